package ca.dortaro.safetymanager.helpers;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.text.DateFormat;

/**
 * Reads and writes ISO-8601 dates, such as 2021-03-04T05:06:07.000Z, with or without the time
 * zone or milliseconds.
 */
public class ISO8601DateFormat extends StdDateFormat {

    public static DateFormat getISO8601Instance() {
        return new ISO8601DateFormat();
    }
}
