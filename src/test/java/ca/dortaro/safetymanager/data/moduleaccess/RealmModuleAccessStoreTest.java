/*
 * Tests that RealmModuleAccessStore answers access checks from the last stored rule set. Each rule
 * carries separate flags for plain users and for managers, matched against the user's security
 * level. In the first test, an administrator is let in by a rule that refuses managers. In the
 * second, a module missing from the latest rule set is refused even to an administrator. The
 * temporary Realm is deleted after each test.
 */
package ca.dortaro.safetymanager.data.moduleaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.dortaro.safetymanager.data.TestRealmProvider;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.JsonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RealmModuleAccessStoreTest {
    private final TestRealmProvider realm = new TestRealmProvider();
    private final RealmModuleAccessStore store = new RealmModuleAccessStore(realm);

    @After
    public void dropStore() {
        realm.delete();
    }

    private static User user(SecurityLevels level) throws Exception {
        // The level goes into the JSON as its numeric value. Only the level varies between users
        // here.
        return JsonHelper.getDefaultMapper().readValue("{\"Id\":1,\"SecurityLevel\":" + level.getValue() + "}", User.class);
    }

    private static ModuleAccessObject rule(Modules module, boolean user, boolean manager) {
        ModuleAccessObject rule = new ModuleAccessObject();
        // Rules are keyed by the module's numeric value, the same value canUserAccess is given the
        // module for.
        rule.setModuleId(module.getValue());
        rule.setCanUserAccess(user);
        rule.setCanManagerAccess(manager);
        return rule;
    }

    @Test
    public void accessFollowsTheStoredRuleForTheUsersLevel() throws Exception {
        store.setModuleAccess(Collections.singletonList(rule(Modules.DocumentLibrary, true, false)));

        assertTrue(store.canUserAccess(user(SecurityLevels.User), Modules.DocumentLibrary));
        // The rule's manager flag is false, so a manager is refused even though plain users are
        // allowed.
        assertFalse(store.canUserAccess(user(SecurityLevels.Management), Modules.DocumentLibrary));
        assertTrue(store.canUserAccess(user(SecurityLevels.Administrator), Modules.DocumentLibrary));
    }

    @Test
    public void aModuleLeftOutOfANewRuleSetIsDeniedEvenToAnAdministrator() throws Exception {
        store.setModuleAccess(Collections.singletonList(rule(Modules.DocumentLibrary, true, true)));
        store.setModuleAccess(Collections.singletonList(rule(Modules.CameraEvents, true, true)));

        assertFalse(store.canUserAccess(user(SecurityLevels.Administrator), Modules.DocumentLibrary));
        assertTrue(store.canUserAccess(user(SecurityLevels.User), Modules.CameraEvents));
    }
}
