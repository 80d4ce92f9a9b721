package ca.dortaro.safetymanager.data.companymessage;

/**
 * Company Message
 * ---------------
 * Enum for selecting the interval
 */
public enum MessageInterval {
    /**
     * Renaming a constant changes its name() and the string valueOf() expects.
     */
    ShowAlways, //Show the message on every login
    ShowOnce, //Show the message once
    ShowDaily, //Show only once every day
    ShowWeekly //Show only once every week
}
