/*
 * Tests RealmUserStore on a temporary Realm that is deleted after each test. Saving a user with an
 * existing id replaces that user. getUsers lists only active users, ordered by last then first
 * name, while getAllUsers lists everyone. A user's new team memberships replace the earlier ones.
 * Defaults kept for a team stay apart from defaults kept for no team. Users are parsed from JSON
 * with the app's mapper as the server sends them, while teams and memberships are built by hand.
 */
package ca.dortaro.safetymanager.data.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ca.dortaro.safetymanager.data.TestRealmProvider;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.JsonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmUserStoreTest {
    private final TestRealmProvider realm = new TestRealmProvider();
    private final RealmUserStore store = new RealmUserStore(realm);

    @After
    public void dropStore() {
        realm.delete();
    }

    /** A user as the server sends it. */
    static User user(int id, String first, String last, boolean active) throws Exception {
        // The values are placed straight into JSON text under the server's field names and read
        // back with the app's mapper.
        return JsonHelper.getDefaultMapper().readValue("{\"Id\":" + id + ",\"Firstname\":\"" + first
                + "\",\"Lastname\":\"" + last + "\",\"IsActive\":" + active + "}", User.class);
    }

    private static OrganizationTeamHierarchy team(int id) {
        OrganizationTeamHierarchy team = new OrganizationTeamHierarchy();
        team.setId(id);
        team.setName("Team " + id);
        return team;
    }

    private static TeamMembershipObject membership(User user, int teamId) {
        TeamMembershipObject membership = new TeamMembershipObject();
        membership.setUserId(user.getId());
        membership.setTeamId(teamId);
        return membership;
    }

    private static List<Integer> ids(List<User> users) {
        List<Integer> ids = new ArrayList<>();
        for (User user : users) ids.add(user.getId());
        return ids;
    }

    @Test
    public void aSavedUserIsFoundAgainAndASecondSaveReplacesIt() throws Exception {
        store.saveUser(user(7, "Ann", "Lee", true));
        store.saveUser(user(7, "Ann", "Smith", true));

        assertEquals("Smith", store.getUser(7).getLastname());
        // A single user with id 7: the second save replaced the first rather than adding a copy.
        assertEquals(Arrays.asList(7), ids(store.getAllUsers()));
        assertNull(store.getUser(8));
    }

    @Test
    public void getUsersListsTheActiveUsersByLastThenFirstName() throws Exception {
        store.storeUsers(Arrays.asList(user(1, "Bo", "Young", true), user(2, "Al", "Young", true),
                user(3, "Cy", "Adams", false), user(4, "Di", "Brown", true)));

        // Cy (3) is inactive and left out. The two Youngs tie on last name, so Al (2) comes before
        // Bo (1), after Brown (4).
        assertEquals(Arrays.asList(4, 2, 1), ids(store.getUsers()));
        // getAllUsers includes inactive Cy (3), and here its order is Adams, Brown, then the two
        // Youngs.
        assertEquals(Arrays.asList(3, 4, 2, 1), ids(store.getAllUsers()));
    }

    @Test
    public void newTeamMembershipsReplaceTheUsersEarlierOnes() throws Exception {
        final User ann = user(7, "Ann", "Lee", true);
        // Both teams are stored, so the membership team ids have teams to resolve to.
        realm.insert(Arrays.asList(team(10), team(11)));

        store.setUserTeams(ann, Arrays.asList(membership(ann, 10), membership(ann, 11)));
        // Replaces the memberships for teams 10 and 11 with the one for team 11.
        store.setUserTeams(ann, Collections.singletonList(membership(ann, 11)));

        List<OrganizationTeamHierarchy> teams = store.getUserTeams(ann);
        assertEquals(1, teams.size());
        assertEquals(Integer.valueOf(11), teams.get(0).getId());
    }

    @Test
    public void defaultsAreKeptForEachTeamApartFromTheOnesForNoTeam() throws Exception {
        User ann = user(7, "Ann", "Lee", true);

        store.setUserDefaults(ann, team(10), Collections.singletonMap("Site", "North yard"));
        store.setUserDefaults(ann, Collections.singletonMap("Site", "Office"));
        store.setUserDefaults(ann, Collections.singletonMap("Crew", "B"));

        // A fresh team object with id 10 finds the defaults saved under the earlier object.
        assertEquals("North yard", store.getUserDefaults(ann, team(10)).getDefaultValue("Site"));
        assertEquals("B", store.getUserDefaults(ann, null).getDefaultValue("Crew"));
        assertNull(store.getUserDefaults(ann, null).getDefaultValue("Site"));
    }
}
