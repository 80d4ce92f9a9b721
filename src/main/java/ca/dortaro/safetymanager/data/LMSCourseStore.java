/*
 * Declares lookups of all courses, of one user's course entries, and of the link that opens one
 * such entry.
 */
package ca.dortaro.safetymanager.data;

import android.net.Uri;

import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;

import java.util.List;

/**
 * Learning-management courses and the links to open them.
 */
public interface LMSCourseStore {
    Uri getCourseLink(LMSCourseUser forCourse);

    List<LMSCourse> getCourses();

    List<LMSCourseUser> getUserCourses(User forUser);
}
