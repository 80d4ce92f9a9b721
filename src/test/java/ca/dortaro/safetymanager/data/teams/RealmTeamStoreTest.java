/*
 * Checks RealmTeamStore.fullName, which walks a team's chain of stored parents and joins the names
 * with the labelTeamHierarchy string. A blank placeholder stands in where a parent id names no
 * stored team. The expected strings are built from the same string resources, so the test does not
 * depend on their wording.
 */
package ca.dortaro.safetymanager.data.teams;

import static org.junit.Assert.assertEquals;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.TestRealmProvider;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RealmTeamStoreTest {
    private final TestRealmProvider realm = new TestRealmProvider();

    @After
    public void dropStore() {
        realm.delete();
    }

    private static OrganizationTeamHierarchy team(int id, Integer parentId, String name) {
        OrganizationTeamHierarchy team = new OrganizationTeamHierarchy();
        team.setId(id);
        // parentId is an Integer, so null marks a team without a parent.
        team.setParentTeamId(parentId);
        team.setName(name);
        return team;
    }

    private static String joined(String parent, String name) {
        return ObjectHelper.getStringResource(R.string.labelTeamHierarchy, parent, name).toString();
    }

    @Test
    public void fullNameJoinsTheStoredParentsAndMarksAMissingOne() {
        // Team 3's parent id 99 names no stored team.
        realm.insert(Arrays.asList(team(1, null, "North"), team(2, 1, "Crew 2"), team(3, 99, "Lost")));
        RealmTeamStore store = new RealmTeamStore(realm);
        String blank = ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder).toString();

        // Team 4 itself is never stored. Its parent chain, 2 and then 1, gives
        // joined(joined("North", "Crew 2"), "Welders").
        assertEquals(joined(joined("North", "Crew 2"), "Welders"), store.fullName(team(4, 2, "Welders")));
        // The chain stops at the missing parent 99, which shows as the placeholder.
        assertEquals(joined(blank, "Lost"), store.fullName(team(3, 99, "Lost")));
    }
}
