/*
 * Task priority levels, each tied to a string resource ID for its label.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

public enum Priority {
    NotSet(R.string.labelItemNotSet),
    High(R.string.labelPriorityHigh),
    Normal(R.string.labelPriorityNormal),
    Medium(R.string.labelPriorityMedium),
    Low(R.string.labelPriorityLow);

    private int stringResourceId;

    Priority(int strResourceId) {
        stringResourceId = strResourceId;
    }

    @Override
    public String toString() {
        // Looks up the string resource on every call, so the text follows the current language; no
        // label is cached.
        return ObjectHelper.getStringResource(stringResourceId).toString();
    }
}
