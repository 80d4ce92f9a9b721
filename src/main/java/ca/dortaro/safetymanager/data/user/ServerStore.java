/*
 * Talks to the server API through Retrofit calls executed synchronously, turning unsuccessful or
 * empty responses into IOExceptions. User reads and updates first check that the network is
 * allowed, then retry on IOException by calling themselves with a growing retry count. Team,
 * membership and field-default calls make a single attempt. Saving routes by user id: id 0 takes
 * the create path; otherwise the user is updated, optionally after comparing entity tags with the
 * server copy. Updates return the user as re-read from the server rather than the object sent.
 */
package ca.dortaro.safetymanager.data.user;

import android.util.SparseArray;

import ca.dortaro.safetymanager.data.ConflictException;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.ServerList;
import ca.dortaro.safetymanager.data.formfields.DefaultFieldDefaultsBuilder;
import ca.dortaro.safetymanager.data.formfields.FieldDefaults;
import ca.dortaro.safetymanager.data.formfields.FieldDefaultsBuilder;
import ca.dortaro.safetymanager.data.formfields.FormFieldType;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.exception.NetworkUnavailableException;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class ServerStore implements UserStore {
    /**
     * API client for all requests; set only by the constructor.
     */
    private SafetyManagerAPI mAPI;

    public ServerStore(final SafetyManagerAPI api) {
        this.mAPI = api;
    }

    /**
     * Highest retry count before an IOException is rethrown: counts 0 through 5 give up to six
     * attempts per call.
     */
    public static final int MaxRetryCount = 5;

    protected List<User> internalGetUsers(int currentRetryCount) throws IOException {
        // Checked before the try, so a disallowed network fails at once and is not retried; on a
        // retry the check runs again and its exception escapes the caller's catch.
        if(!NetworkHelper.getInstance().isNetworkAllowed()) {
            throw new NetworkUnavailableException("Network is unavailable");
        }

        try {
            final Response<ODataList<User>> usersResponse = this.mAPI.getActiveUsers().execute();

            if(!usersResponse.isSuccessful()) {
                throw new IOException(String.format(
                        "ServerStore.getUser(): Unexpected result from server: %s",
                        usersResponse.code()));
            }

            if(usersResponse.body() == null) {
                throw new IOException("ServerStore.getUser(): Unexpected empty result from server");
            }

            return ObjectHelper.defaultIfNull(usersResponse.body().value, new LinkedList<User>());
        }
        catch (IOException ex) {
            // Retries recurse: attempt 0 fails and calls with 1, and so on; the failure at count 5
            // is rethrown to the caller.
            if(currentRetryCount >= MaxRetryCount) {
                throw ex;
            }
            else {
                return internalGetUsers(currentRetryCount + 1);
            }
        }
    }

    @Override
    public List<User> getUsers() throws IOException {
        return internalGetUsers(0);
    }

    /**
     * Fetches one user by id, sending the id as a string; returns null when the server answers
     * 404.
     */
    protected User internalGetUser(final int userId, final int currentRetryCount) throws IOException {
        if(!NetworkHelper.getInstance().isNetworkAllowed()) {
            throw new NetworkUnavailableException("Network is unavailable");
        }

        try {
            final String userIdString = Integer.toString(userId);
            final Response<User> response = this.mAPI.getUser(userIdString).execute();

            // The 404 check comes before the body check, so a missing user becomes null instead of
            // an error and is not retried.
            if(response.code() == 404) {
                // If status code is Not Found, the user no longer exists on the server.
                return null;
            }

            // Any other unsuccessful code or a missing body becomes an IOException and is retried
            // like a network failure.
            if(response.body() == null || !response.isSuccessful())  {
                throw new IOException("Invalid response getting current state from server: " + Integer.toString(response.code()));
            }
            else {
                return response.body();
            }
        }
        catch (IOException ex) {
            if(currentRetryCount >= MaxRetryCount) {
                throw ex;
            }
            else {
                return internalGetUser(userId, currentRetryCount + 1);
            }
        }
    }

    @Override
    public User getUser(final int userId) throws IOException {
        return internalGetUser(userId, 0);
    }

    /**
     * Same flow as internalGetUsers but calls mAPI.getUsers() instead of getActiveUsers().
     */
    protected List<User> internalGetAllUsers(int currentRetryCount) throws IOException {
        if(!NetworkHelper.getInstance().isNetworkAllowed()) {
            throw new NetworkUnavailableException("Network is unavailable");
        }

        try {
            final Response<ODataList<User>> usersResponse = this.mAPI.getUsers().execute();

            if(!usersResponse.isSuccessful()) {
                throw new IOException(String.format(
                        "ServerStore.getUser(): Unexpected result from server: %s",
                        usersResponse.code()));
            }

            if(usersResponse.body() == null) {
                throw new IOException("ServerStore.getUser(): Unexpected empty result from server");
            }

            return ObjectHelper.defaultIfNull(usersResponse.body().value, new LinkedList<User>());
        }
        catch (IOException ex) {
            if(currentRetryCount >= MaxRetryCount) {
                throw ex;
            }
            else {
                return internalGetAllUsers(currentRetryCount + 1);
            }
        }
    }

    @Override
    public List<User> getAllUsers() throws IOException {
        return internalGetAllUsers(0);
    }

    @Override
    public User saveUser(final User user)
            throws IOException, ConflictException {
        // Id 0 marks a user not yet on the server; any other id takes the update path with the
        // entity-tag check.
        if(user.getId() == 0) {
            return createUserAtServer(user, 0);
        }
        else {
            return updateUserOnServerWithConflictCheck(user);
        }
    }

    @Override
    public User saveUserNoConflictCheck(User user) throws IOException {
        if(user.getId() == 0) {
            return createUserAtServer(user, 0);
        }
        else {
            return updateUserOnServer(user, 0);
        }
    }

    @Override
    public FieldDefaults getUserDefaults(final User user, final OrganizationTeamHierarchy forTeam) throws IOException {
        // Each returned key/value pair becomes a Text field with the value passed for both value
        // arguments.
        Map<String, String> fields = getUserDefaultsValues(user, forTeam);

        final FieldDefaultsBuilder builder = new DefaultFieldDefaultsBuilder();

        for(Map.Entry<String, String> item : fields.entrySet()) {
            builder.addField(item.getKey(), item.getValue(), item.getValue(), FormFieldType.Text);
        }

        return builder.build();
    }

    @Override
    public List<OrganizationTeamHierarchy> getUserTeams(final User user) throws IOException {
        if(user == null) {
            throw new IllegalArgumentException("User cannot be null");
        }

        // Memberships are fetched first; if that fails, no team request is made.
        final List<TeamMembershipObject> memberships = getUserTeamMemberships(user);
        final Response<ODataList<OrganizationTeamHierarchy>> response = mAPI.getTeams().execute();

        // Validate team response
        if(response == null) {
            throw new IOException("Invalid response");
        }

        if(!response.isSuccessful()) {
            throw new IOException("Failed with error code " + response.code());
        }

        if(response.body() == null) {
            throw new IOException("No information returned");
        }

        // Teams are indexed by id so each membership resolves in one lookup; teams without an id
        // cannot be matched and are left out.
        final SparseArray<OrganizationTeamHierarchy> teamMap = new SparseArray<>();
        for(final OrganizationTeamHierarchy item : response.body().value) {
            if(item.getId() != null) {
                teamMap.put(item.getId(), item);
            }
        }

        final List<OrganizationTeamHierarchy> teams = new LinkedList<>();
        // Result order follows the memberships; a membership whose team is not in the response is
        // dropped. For memberships to teams 7 and 9 with only team 9 returned, the list holds just
        // team 9.
        for (final TeamMembershipObject membership : memberships) {
            final OrganizationTeamHierarchy existing = teamMap.get(membership.getTeamId(), null);
            if(existing != null) {
                teams.add(existing);
            }
        }

        return teams;
    }

    public Map<String, String> getUserDefaultsValues(
            final User user, final OrganizationTeamHierarchy forTeam)
            throws IOException {
        if(user == null) {
            throw new IllegalArgumentException("user cannot be null");
        }

        Response<Map<String, String>> response = mAPI.getUserFields(user.getId()).execute();

        if(response == null) {
            throw new IOException("Invalid response");
        }

        if(!response.isSuccessful()) {
            throw new IOException("Failed with error code " + response.code());
        }

        if(response.body() == null) {
            throw new IOException("No information returned");
        }

        return response.body();
    }

    public List<TeamMembershipObject> getUserTeamMemberships(final User forUser) throws IOException {
        if(forUser == null) {
            throw new IllegalArgumentException("forUser cannot be null");
        }

        // Filter expression sent with the request; for user 42 it reads "UserId eq 42".
        final String filterPart = "UserId eq " + forUser.getId();
        Response<ServerList<TeamMembershipObject>> response = mAPI.getTeamMemberships(filterPart).execute();

        if(response == null) {
            throw new IOException("Invalid response");
        }

        if(!response.isSuccessful()) {
            throw new IOException("Failed with error code " + response.code());
        }

        if(response.body() == null) {
            throw new IOException("No information returned");
        }

        return response.body().value;
    }

    protected User createUserAtServer(final User user, final int currentRetryCount) throws IOException {
        throw new IOException("Endpoint not implemented");
    }

    /**
     * Sends the update, then re-reads the user. The re-read sits inside the try, so an IOException
     * from it, after its own retries, also causes the update to be sent again; a 404 on the
     * re-read makes this return null.
     */
    protected User updateUserOnServer(final User user, final int currentRetryCount) throws IOException {
        if(!NetworkHelper.getInstance().isNetworkAllowed()) {
            throw new NetworkUnavailableException("Network is unavailable");
        }

        try {
            final String userIdString = Integer.toString(user.getId());
            final Response<ResponseBody> response = mAPI.updateUser(userIdString, user).execute();

            if(!response.isSuccessful()) {
                throw new IOException("Update failed with response: " + Integer.toString(response.code()));
            }

            // User update was successful, retrieve the updated data from the server and return it.
            return getUser(user.getId());
        }
        catch (IOException ex) {
            if(currentRetryCount >= MaxRetryCount) {
                throw ex;
            }
            else {
                return updateUserOnServer(user, currentRetryCount + 1);
            }
        }
    }

    /**
     * Compares against the current server copy before updating; getUser's own retries apply to
     * this fetch.
     */
    protected User updateUserOnServerWithConflictCheck(final User user) throws ConflictException, IOException {
        // Get the current server data
        User userFromServer = getUser(user.getId());

        // Check for conflict
        if(userFromServer == null) {
            throw new IOException("User " + user.getId() + " no longer exists on the server");
        }
        // A conflict needs a non-null server tag that differs from the local one, e.g. server "v2"
        // against local "v1"; a server record with no tag skips the check.
        if(userFromServer.getEntityTag() != null && !userFromServer.getEntityTag().contentEquals(user.getEntityTag())) {
            throw new ConflictException("Conflict with server record for user " + user.getId());
        }

        // No conflict so we can update the user and return the user data from the server.
        return updateUserOnServer(user, 0);
    }

    @Override
    public List<OrganizationTeamHierarchy> getAllTeams() throws IOException {
        return null;
    }
}
