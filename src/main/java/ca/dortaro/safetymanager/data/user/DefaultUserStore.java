/*
 * Combines the server client with the local Realm cache as a read-through store. Each read asks
 * the server first and writes the reply into the local store. It then answers from the local
 * store, so a failed fetch is tracked and swallowed and the caller gets whatever was cached. Saves
 * go local, then server, then the server's copy back into local.
 */
package ca.dortaro.safetymanager.data.user;

import ca.dortaro.safetymanager.data.ConflictException;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.InsightHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DefaultUserStore implements UserStore {
    /**
     * Both collaborators are required; a null for either fails at construction rather than on the
     * first read or save.
     */
    public DefaultUserStore(final ServerStore server, final RealmUserStore localStore) {
        if(server == null || localStore == null) {
            throw new IllegalArgumentException("Parameters cannot be null");
        }

        this.serverAPI = server;
        this.localStore = localStore;
    }

    protected final ServerStore serverAPI;
    protected final RealmUserStore localStore;

    @Override
    public List<User> getUsers() throws IOException {
        try {
            // An IOException here skips the cache refresh, but the local read below still runs, so
            // callers see cached data instead of an error.
            final List<User> result = serverAPI.getUsers();
            localStore.storeUsers(result);
        }
        catch (IOException ex) {
            InsightHelper.trackException("DefaultUserStore.getUser(): Error loading from server", ex);
        }

        return localStore.getUsers();
    }

    @Override
    public User getUser(int userId) throws IOException {
        try {
            final User result = serverAPI.getUser(userId);
            localStore.storeUser(result);
        }
        catch (IOException ex) {
            InsightHelper.trackException("DefaultUserStore.getUser(): Error loading from server", ex);
        }

        return localStore.getUser(userId);
    }

    @Override
    public List<User> getAllUsers() throws IOException {
        try {
            final List<User> result = serverAPI.getAllUsers();
            // Stored one user at a time, each in its own local write, unlike getUsers which hands
            // the whole list to storeUsers at once.
            for(final User cur : result) {
                localStore.storeUser(cur);
            }
        }
        catch (IOException ex) {
            InsightHelper.trackException("DefaultUserStore.getAllUsers(): Error loading from server", ex);
        }

        return localStore.getAllUsers();
    }

    @Override
    public User saveUser(User user) throws IOException, ConflictException {
        // The edit is written locally before the server call, so it stays in the cache even when
        // the server throws a ConflictException or IOException, which then propagate to the
        // caller.
        localStore.saveUser(user);

        final User resultUser = serverAPI.saveUser(user);

        // The server's returned copy replaces the local one, bringing in any values the server
        // set.
        return localStore.saveUser(resultUser);
    }

    @Override
    public User saveUserNoConflictCheck(User user) throws IOException {
        localStore.saveUserNoConflictCheck(user);

        final User resultUser = serverAPI.saveUserNoConflictCheck(user);

        return localStore.saveUserNoConflictCheck(resultUser);
    }

    @Override
    public FieldDefaults getUserDefaults(final User user, final OrganizationTeamHierarchy forTeam) {
        try {
            final Map<String, String> result = serverAPI.getUserDefaultsValues(user, forTeam);
            // A team without an id is treated like no team; the team overload of setUserDefaults
            // rejects a null team or team id, so this branch keeps that case on the team-less
            // overload.
            if (forTeam == null || forTeam.getId() == null) {
                localStore.setUserDefaults(user, result);
            } else {
                localStore.setUserDefaults(user, forTeam, result);
            }
        }
        catch (IOException ex) {
            InsightHelper.trackException("DefaultUserStore.getUserTeams(): Error getting user team listing from server", ex);
        }

        return localStore.getUserDefaults(user, forTeam);
    }

    @Override
    public List<OrganizationTeamHierarchy> getUserTeams(final User user) throws IOException {
        try {
            final List<TeamMembershipObject> result = serverAPI.getUserTeamMemberships(user);
            localStore.setUserTeams(user, result);
        }
        catch (IOException ex) {
            InsightHelper.trackException("DefaultUserStore.getUserTeams(): Error getting user team listing from server", ex);
        }

        return localStore.getUserTeams(user);
    }

    @Override
    public List<OrganizationTeamHierarchy> getAllTeams() throws IOException {
        // Only cached teams are returned; the server is not asked.
        return localStore.getAllTeams();
    }

}
