/*
 * Remote source for LMS data, calling the SafetyManagerAPI Retrofit interface synchronously. Each
 * method executes its Call on the calling thread and turns any IOException, an empty body or, for
 * the list calls, a non-successful response into a null result instead of throwing.
 */
package ca.dortaro.safetymanager.data.lmscourse;

import android.net.Uri;
import android.webkit.URLUtil;

import ca.dortaro.safetymanager.data.LMSCourseStore;
import ca.dortaro.safetymanager.data.ODataList;
import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.db.LMSCourse;
import ca.dortaro.safetymanager.db.LMSCourseUser;
import ca.dortaro.safetymanager.db.User;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LMSCourseServerStore implements LMSCourseStore {

    private final SafetyManagerAPI forAPI;

    public LMSCourseServerStore (SafetyManagerAPI withAPI)
        throws IllegalArgumentException {

        if (withAPI == null) {
            throw new IllegalArgumentException("withAPI cannot be null");
        }

        forAPI = withAPI;
    }

    @Override
    public Uri getCourseLink(LMSCourseUser forCourse) {
        // forCourse must not be null; its user id, LMS user id and LMS course id select the link.
        Call<String> lmsURL = forAPI.getLMSCourseURL(forCourse.getUserId(), forCourse.getLMSUserId(), forCourse.getLMSCourseId());
        Response<String> lmsURLResult = null;

        try {
            lmsURLResult = lmsURL.execute();
        } catch (IOException ex) {
            /* let lmsURLResult remain null */
        }

        // Only a body that is an http or https URL becomes a Uri; any other text gives null.
        if (lmsURLResult != null && lmsURLResult.body() != null) {
            return ((URLUtil.isHttpsUrl(lmsURLResult.body()) || URLUtil.isHttpUrl(lmsURLResult.body())) ?
                Uri.parse(lmsURLResult.body()) :
                null
            );
        }

        return null;
    }

    @Override
    public List<LMSCourseUser> getUserCourses(User forUser)
        throws IllegalArgumentException {

        if (forUser == null) {
            throw new IllegalArgumentException("forUser cannot be null");
        }

        // Server-side filter in OData syntax; a user with id 42 sends "UserId eq 42".
        Call<ODataList<LMSCourseUser>> lmsCall = (forAPI.getLMSCourseUsers("UserId eq " + forUser.getId()));
        Response<ODataList<LMSCourseUser>> lmsCallResult = null;

        try {
            lmsCallResult = lmsCall.execute();
        } catch (IOException ex) {
            /* let lmsCallResult remain null */
        }

        // null means the request failed, while an empty list means the server has no rows;
        // LMSCourseSyncStore relies on this to keep its cache on failure.
        if (lmsCallResult != null && lmsCallResult.body() != null && lmsCallResult.isSuccessful()) {
            return lmsCallResult.body().value;
        }

        return null;
    }

    @Override
    public List<LMSCourse> getCourses() {
        Call<ODataList<LMSCourse>> lmsCourseCall = forAPI.getLMSCourses();
        Response<ODataList<LMSCourse>> lmsCourseCallResult = null;

        try {
            lmsCourseCallResult = lmsCourseCall.execute();
        } catch (IOException ex) {
            /* let lmsCourseCallResult remain null */
        }

        // Same null-on-failure rule as getUserCourses.
        if (lmsCourseCallResult != null && lmsCourseCallResult.body() != null && lmsCourseCallResult.isSuccessful()) {
            return lmsCourseCallResult.body().value;
        }

        return null;
    }
}
