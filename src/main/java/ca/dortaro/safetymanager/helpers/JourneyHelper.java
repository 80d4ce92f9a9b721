/*
 * Starts the journey editor activity from an intent that JourneyItemEditor builds, either for a
 * new journey or for a given Journey. Both methods are static and synchronized on the class, log a
 * trace first, and report the outcome as a boolean: any exception while building or starting the
 * intent is logged and returned as false.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ca.dortaro.safetymanager.db.Journey;
import ca.dortaro.safetymanager.ui.journeyManagement.JourneyItemEditor;

public class JourneyHelper {

    synchronized static public boolean startNewJourneyActivity(Fragment callingFragment) {
        try {
            InsightHelper.trackTrace( "JourneyHelper.startNewJourneyActivity begun" );

            callingFragment.startActivity(JourneyItemEditor.createNewJourneyActivity(callingFragment.getContext()));

            return true;
        } catch (Exception ex) {
            InsightHelper.trackException( "JourneyHelper.startNewJourneyActivity begun", ex );
        }

        return false;
    }

    @SuppressWarnings("WeakerAccess")
    synchronized static public boolean startEditJourneyActivity(final Journey journey, Context callingContext) {
        try {
            InsightHelper.trackTrace( "JourneyHelper.startEditJourneyActivity: opening form " + journey.toString() );

            // Unlike the new-journey case, this starts from any Context rather than from a
            // fragment.
            callingContext.startActivity(JourneyItemEditor.createEditJourneyActivity(callingContext, journey));

            return true;
        } catch (Exception ex) {
            InsightHelper.trackException( "JourneyHelper.startEditActivity(" + journey.getId() + "): ", ex );
        }

        return false;
    }
}
