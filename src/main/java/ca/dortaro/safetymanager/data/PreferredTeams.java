/*
 * Lets a holder read and replace a list of team hierarchy entries.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;

import java.util.List;

// teams the user prefers
public interface PreferredTeams {
    List<OrganizationTeamHierarchy> getPreferredTeams();
    void setPreferredTeams(List<OrganizationTeamHierarchy> teams);
}
