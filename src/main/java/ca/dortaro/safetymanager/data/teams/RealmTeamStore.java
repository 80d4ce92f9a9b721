package ca.dortaro.safetymanager.data.teams;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.TeamStore;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import io.realm.Realm;

/**
 * Builds display names for teams by walking their parent ids stored in Realm.
 */
public class RealmTeamStore implements TeamStore {

    protected final RealmProvider realmProvider;

    /**
     * Constructor.
     *
     * @param provider Cannot be null.
     */
    public RealmTeamStore(RealmProvider provider) {
        if (provider == null) throw new IllegalArgumentException("fromRealm cannot be null");
        realmProvider = provider;
    }

    /**
     * Gets the full name of the team.
     *
     * @param forTeam The target team.
     * @return A string representing the full name of the team or if team is null, an empty string.
     */
    @Override
    public String fullName(final OrganizationTeamHierarchy forTeam) {
        if (forTeam == null) return "";

        return realmProvider.doOperation(new RealmProvider.OperationWithResult<String>() {
            @Override
            public String execute(Realm onRealm) {
                // Parent lookups need the Realm, so the whole recursive walk runs inside one
                // operation.
                return getFullName(forTeam, onRealm);
            }
        });
    }

    /**
     * Gets the full name of a team via the team hierarchy.
     *
     * @param forTeam The target.
     * @param fromRealm The Realm used to query.
     * @return This string representing the full name of the team, using the blank assignment placeholder where a name is null.
     */
    private String getFullName(OrganizationTeamHierarchy forTeam, Realm fromRealm) {
        // The parent's full name is formatted before the team's own name. For example, root
        // "North" with child "Crew 2" gives labelTeamHierarchy("North", "Crew 2").
        String name;

        //get the team name
        if (forTeam.getName() == null) {
            name = ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder).toString();
        }
        else {
            name = forTeam.getName();
        }

        //has no parent id
        if (forTeam.getParentTeamId() == null) {
            return name;
        }

        //find the next parent
        OrganizationTeamHierarchy hierarchy = fromRealm.where(OrganizationTeamHierarchy.class)
                .equalTo(OrganizationTeamHierarchy.FIELDS.id.name(), forTeam.getParentTeamId())
                .findFirst();

        //couldn't find the parent hierarchy
        if (hierarchy == null) {
            // An unknown parent id ends the walk, and a single placeholder stands in for all
            // missing ancestors.
            return ObjectHelper.getStringResource(R.string.labelTeamHierarchy, ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder).toString(), name ).toString();
        }

        //get the next level
        return ObjectHelper.getStringResource(R.string.labelTeamHierarchy, getFullName(hierarchy, fromRealm),name ).toString();
    }
}
