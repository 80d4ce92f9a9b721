/*
 * Formats a Date as text from a one-letter format code: build asks getPattern for a formatter
 * matching the letter, then formats the date with it. Every call to getPattern builds a new
 * formatter, so no formatter is shared between calls.
 */
package ca.dortaro.safetymanager.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains formatting logic for dates
 */
public class DateFormatHelper
{
	/**
	 * Get the formatting pattern
	 *
	 * @param format The format of the string
	 * @return The formatting pattern
	 */
	public DateFormat getPattern(char format)
	{
		// Letter case matters only for d, D, t, T, f, F, g, G; the pairs m/M, o/O, r/R and y/Y
		// share a case, 'U' matches 'F', and any unlisted letter falls to medium date and time.
		switch (format)
		{
			case 'd':
				return SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
			case 'D':
				return SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.getDefault());
			case 't':
				return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
			case 'T':
				return SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
			case 'f':
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT, Locale.getDefault());
			case 'F':
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG, Locale.getDefault());
			case 'g':
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, Locale.getDefault());
			case 'G':
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.LONG, Locale.getDefault());
			case 'm':
			case 'M':
				return new SimpleDateFormat("MMMMM dd");
			case 'o':
			case 'O':
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			case 'r':
			case 'R':
				// The zone is pinned to GMT so the literal 'GMT' suffix matches the printed clock
				// time instead of local time.
				return withZone(new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm:ss 'GMT'"), "GMT");
			case 'u':
				return withZone(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'"), "UTC");
			case 's':
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			case 'y':
			case 'Y':
				return new SimpleDateFormat("MMMMM yyyy");
			case 'U':
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG, Locale.getDefault());

			default:
				return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, Locale.getDefault());
		}
	}

	/**
	 * Sets the zone on the formatter passed in and returns that same instance, so callers can use
	 * it inline in a return.
	 */
	private static DateFormat withZone(DateFormat fmt, String zone)
	{
		fmt.setTimeZone(TimeZone.getTimeZone(zone));
		return fmt;
	}

	/**
	 * Format the date using the given format
	 *
	 * @param format The format
	 * @param date The date
	 * @return The string representation of the date
	 */
	public String build(char format, Date date)
	{
		try
		{
			// If the cast fails or date is null, the catch prints the stack trace and returns
			// null, so callers must handle a null result.
			SimpleDateFormat fmt = (SimpleDateFormat)getPattern(format);
			return fmt.format(date);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
