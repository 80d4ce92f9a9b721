/*
 * Contract turning a team hierarchy entry into its full name.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;

public interface TeamStore
{
	String fullName( OrganizationTeamHierarchy teamItem );
}
