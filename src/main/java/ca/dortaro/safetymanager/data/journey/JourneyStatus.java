/*
 * Journey states, each bound to an Android string resource; toString looks the label up through
 * ObjectHelper.getStringResource on every call, so it returns display text rather than the
 * constant name, which name() still gives.
 */
package ca.dortaro.safetymanager.data.journey;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

public enum JourneyStatus {

    Unknown (R.string.labelJourneyUnknown),
    Escalated (R.string.labelJourneyEscalated),
    InProgress (R.string.labelJourneyInProgress),
    Pending (R.string.labelJourneyPending),
    Arrived (R.string.labelJourneyArrived),
    Cancelled (R.string.labelJourneyCancelled);

    private int stringResourceId;

    JourneyStatus(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    @Override
    public String toString() {

        return ObjectHelper.getStringResource(stringResourceId).toString();
    }
}
