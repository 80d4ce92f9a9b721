/*
 * Tests LMSCourseRealmStore on a temporary Realm that is deleted after each test. Setting a user's
 * course entries replaces only that user's earlier ones. Each entry is returned linked to the
 * catalogue course named by its course id. A new catalogue replaces the old one. Courses, entries
 * and users are parsed from JSON with the app's mapper, as the server sends them.
 */
package ca.dortaro.safetymanager.data.lmscourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ca.dortaro.safetymanager.data.TestRealmProvider;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.JsonHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LMSCourseRealmStoreTest {
    private final TestRealmProvider realm = new TestRealmProvider();
    /**
     * Built on the same provider, so its writes land in the database that dropStore deletes.
     */
    private final LMSCourseRealmStore store = new LMSCourseRealmStore(realm);

    @After
    public void dropStore() {
        realm.delete();
    }

    /** An object as the server sends it. */
    private static <T> T json(String text, Class<T> type) throws Exception {
        return JsonHelper.getDefaultMapper().readValue(text, type);
    }

    private static LMSCourseUser entry(int id, int userId, int courseId) throws Exception {
        return json("{\"Id\":" + id + ",\"UserId\":" + userId + ",\"LMSCourseId\":" + courseId + "}", LMSCourseUser.class);
    }

    @Test
    public void aUsersCoursesAreMergedWithTheCatalogue() throws Exception {
        User ann = json("{\"Id\":7}", User.class);
        store.setCourses(Arrays.asList(json("{\"LMSCourseId\":5,\"Name\":\"First aid\"}", LMSCourse.class)));
        // Entry 2 names course 6, which is not in the catalogue.
        store.setUserCourses(ann, Arrays.asList(entry(1, 7, 5), entry(2, 7, 6)));
        store.setUserCourses(json("{\"Id\":8}", User.class), Collections.singletonList(entry(3, 8, 5)));

        // Replaces ann's entries 1 and 2 with entry 2, which now names course 5. User 8's entry 3
        // is left as it was.
        store.setUserCourses(ann, Collections.singletonList(entry(2, 7, 5)));

        List<LMSCourseUser> courses = store.getUserCourses(ann);
        assertEquals(1, courses.size());
        assertEquals(2, courses.get(0).getId());
        // Course 5 from the catalogue is attached to the entry by its id.
        assertEquals("First aid", courses.get(0).getLMSCourse().getName());
        // User 8's entry survives ann's replacement.
        assertEquals(1, store.getUserCourses(json("{\"Id\":8}", User.class)).size());
    }

    @Test
    public void aNewCatalogueReplacesTheOldOne() throws Exception {
        store.setCourses(Arrays.asList(json("{\"LMSCourseId\":5,\"Name\":\"First aid\"}", LMSCourse.class)));
        store.setCourses(Arrays.asList(json("{\"LMSCourseId\":6,\"Name\":\"Rigging\"}", LMSCourse.class)));

        assertEquals(1, store.getCourses().size());
        assertEquals("Rigging", store.getCourses().get(0).getName());
        // Course 5 was dropped by the second catalogue, so an entry naming it links to no course.
        store.setUserCourses(json("{\"Id\":7}", User.class), Collections.singletonList(entry(1, 7, 5)));
        assertNull(store.getUserCourses(json("{\"Id\":7}", User.class)).get(0).getLMSCourse());
    }
}
