package ca.dortaro.safetymanager.db;

/**
 * This interface abstracts team membership.
 */
public interface TeamMembership {

    /**
     * Retrieves the team ID associated with this entry.
     *
     * @return The team ID
     */
    int getTeamId();

    /**
     * Retrieves the user ID associated with this entry.
     *
     * @return The user ID.
     */
    int getUserId();
}
