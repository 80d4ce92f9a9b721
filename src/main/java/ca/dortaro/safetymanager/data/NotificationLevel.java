/*
 * Lists the notification levels, with each constant carrying the string resource ID of its display
 * label, which toString resolves through ObjectHelper.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.helpers.ObjectHelper;

/**
 * Define the levels of notifications that a specific object can have.
 */
public enum NotificationLevel {
    /**
     * NotSet reuses the shared not-set item label rather than a notification-level label.
     */
    NotSet(R.string.labelItemNotSet),
    NoOne(R.string.labelNotificationLevelNoOne),
    Creator(R.string.labelNotificationLevelCreator),
    ImmediateManager(R.string.labelNotificationLevelManager),
    UpToRoot(R.string.labelNotificationLevelRoot),
    Custom(R.string.labelNotificationLevelCustom),
    Everyone(R.string.labelNotificationLevelEveryone),
    SameJobClassification(R.string.labelNotificationLevelJobClass),
    SameDepartment(R.string.labelNotificationLevelDepartment),
    SameDivision(R.string.labelNotificationLevelDivision),
    SameLocation(R.string.labelNotificationLevelLocation),
    AllManagers(R.string.labelNotificationLevelAllManagers);

    /**
     * Assigned once by the constructor from each constant's argument.
     */
    private int stringResourceId;

    NotificationLevel(int stringResourceId) {
        this.stringResourceId = stringResourceId;
    }

    /**
     * Returns the resolved label text rather than the constant name, so code that needs a stable
     * identifier should use name().
     */
    @Override
    public String toString() { return ObjectHelper.getStringResource(this.stringResourceId).toString(); }
}
