/*
 * Combines the Realm and server stores: when NetworkHelper allows network use, reads first fetch
 * from the server and write the result into Realm, and course and assignment reads are then
 * answered from Realm, so callers get cached data offline or when the server call fails.
 */
package ca.dortaro.safetymanager.data.lmscourse;

import android.net.Uri;

import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import java.util.List;

public class LMSCourseSyncStore implements LMSCourseStore {

    private final NetworkHelper networkStatus;
    private final LMSCourseRealmStore realmStore;
    private final LMSCourseServerStore serverStore;

    public LMSCourseSyncStore(RealmProvider withRealmProvider, SafetyManagerAPI withAPI, NetworkHelper networkStatus) {
        if (withRealmProvider == null) {
            throw new IllegalArgumentException("withRealmProvider cannot be null");
        }
        if (withAPI == null) {
            throw new IllegalArgumentException("withAPI cannot be null");
        }
        if (networkStatus == null) {
            throw new IllegalArgumentException("networkStatus cannot be null");
        }

        this.realmStore = new LMSCourseRealmStore(withRealmProvider);
        this.serverStore = new LMSCourseServerStore(withAPI);
        this.networkStatus = networkStatus;
    }


    @Override
    public Uri getCourseLink(LMSCourseUser forCourse) throws IllegalArgumentException {
        // Links come only from the server, so with no network allowed this returns null.
        if (networkStatus.isNetworkAllowed()) {
            return serverStore.getCourseLink(forCourse);
        }

        return null;
    }

    @Override
    public List<LMSCourseUser> getUserCourses(User forUser) throws IllegalArgumentException {

        if (networkStatus.isNetworkAllowed()) {
            // refresh the course catalogue before syncing the user's courses
            getCourses();

            List<LMSCourseUser> userCourses = (serverStore.getUserCourses(forUser));

            // A null from the server marks a failed call and leaves the cached assignments as they
            // were; a non-null list, even an empty one, is merged.
            if (userCourses != null) {
                realmStore.setUserCourses(forUser, userCourses);
            }

        }

        return realmStore.getUserCourses(forUser);
    }

    @Override
    public List<LMSCourse> getCourses() {
        if (networkStatus.isNetworkAllowed()) {
            List<LMSCourse> lmsCourses = (serverStore.getCourses());

            // As above, null keeps the cache, but an empty list from the server clears the stored
            // catalogue because setCourses deletes before inserting.
            if (lmsCourses != null) {
                realmStore.setCourses(lmsCourses);
            }
        }

        return realmStore.getCourses();
    }
}
