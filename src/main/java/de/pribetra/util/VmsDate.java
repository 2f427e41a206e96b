package de.pribetra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class VmsDate parses VMS style dates and formats them in different precisions.
 *
 * <pre>
 *               Legal dates
               -----------

   General format

     dd-mmm-yyyy hh:mm:ss.cc
</pre>
 *
 */
public class VmsDate {
  public static final int PRECISION_DATE = 1;
  public static final int PRECISION_MINUTE = 2;
  public static final int PRECISION_SECOND = 3;
  public static final int PRECISION_CENTISECOND = 4;
  public static final int PRECISION_MILLISECOND = 5;

  public static final String DATE_STRING =           "dd-MMM-yyyy";
  public static final String TIME_MINUTES_STRING =   "HH:mm";
  public static final String TIME_SECONDS_STRING =   "HH:mm:ss";
  public static final String TIME_MILLIS_STRING =    "HH:mm:ss.SSS";
  /**
   * SimpleDateFormat is not thread-safe, and these shared static instances are used without
   * locking. Locale.US keeps English month abbreviations matching MONTH_PATTERN.
   */
  public static final SimpleDateFormat dateFormatDate =    new SimpleDateFormat(DATE_STRING, Locale.US);
  public static final SimpleDateFormat dateFormatMinutes = new SimpleDateFormat(DATE_STRING + " " + TIME_MINUTES_STRING, Locale.US);
  public static final SimpleDateFormat dateFormatSeconds = new SimpleDateFormat(DATE_STRING + " " + TIME_SECONDS_STRING, Locale.US);
  public static final SimpleDateFormat dateFormatMillis =  new SimpleDateFormat(DATE_STRING + " " + TIME_MILLIS_STRING, Locale.US);
  public static final String MONTH_PATTERN = "JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC";
  /**
   * The day may be one digit with an optional leading space; the time may follow after whitespace,
   * a colon or a dash, and each smaller unit requires the larger one before it.
   */
  public static final String DATE_PATTERN =  "^( ?\\d|\\d{2})" +    // date
    "-(" + MONTH_PATTERN + ")" +                                // month
    "-(\\d{4})" +                                               // year
    "(?:(?:\\s+|:|-)(\\d{2})" +                                 // hour
    "(?::(\\d{2})" +                                            // minute, optional
    "(?::(\\d{2})" +                                            // second, optional
    "(?:\\.(\\d{2}))?)?)?)?" +                                  // centisecond, optional
    "$";
  /**
   * Case-insensitive, so "jan" and "Jan" match; group 2 is upper-cased before the month lookup.
   */
  public static final Pattern  datePattern = Pattern.compile(DATE_PATTERN, Pattern.CASE_INSENSITIVE);

  /**
   * The calendar reused for date and time computations.
   */
  private static Calendar workingCalendar = null;

  /**
   * Disallow public instantiation of this class.
   */
  private VmsDate() {
  }

  /**
   * This method converts the given date and time fields to milliseconds.
   *
   * @param year  year.
   * @param month month.
   * @param day   day.
   * @param hour  hour.
   * @param minute minute.
   * @param second second.
   * @param millisecond millisecond.
   *
   * @return The number of milliseconds since midnight, January 1, 1970 UTC.
   */
  private synchronized static long convertToMillis(int year, int month, int day,
						   int hour, int minute, int second,
						   int millisecond) {
    // The calendar is shared, hence the method is synchronized; clear() resets leftover fields
    // such as milliseconds from the previous call.
    if (workingCalendar == null) workingCalendar = Calendar.getInstance();
    workingCalendar.clear();
    workingCalendar.set(year, month, day, hour, minute, second);

    // Milliseconds are added afterwards since set() takes only fields down to seconds. The default
    // time zone applies.
    return workingCalendar.getTimeInMillis() + millisecond;
  }

  /**
   * This method parses a Date from the given String. If the String
   * alone cannot be parsed, it is parsed prefixed with the given date.
   *
   * @param s    string to be parsed.
   * @param date date to put in front of the string if it cannot be parsed alone.
   *
   * @return parsed Date Object.
   *
   * @exception ParseException
   */
  public static Date parse(String s, String date) throws ParseException {
    Date d = null;
    try {
      d = parse(s);
    } catch (ParseException e) {
      // A time-only string such as "12:30" fails alone and is retried with the date in front, e.g.
      // "01-JAN-2000 12:30". The second failure propagates.
      d = parse(date + " " + s);
    }

    return d;
  }

  /**
   * This method parses a Date from the given String.
   *
   * @param s    string to be parsed.
   *
   * @return parsed Date Object.
   *
   * @exception ParseException
   */
  public static Date parse(String s) throws ParseException {
    Matcher m = datePattern.matcher(s);
    if (!m.matches())
      throw new ParseException(s, 0);
    int day, month, year, hour, minute, second, centi;
    try {
      day = Integer.parseInt(m.group(1).trim());
      month = MONTH_PATTERN.indexOf(m.group(2).toUpperCase()) / 4;
                // ^--- tricky. E.g. MAR -> position 8/4 i.e. integer division! = 2 = March (zero-based)
      year = Integer.parseInt(m.group(3));
      // Missing time parts default to zero, so a bare date means midnight.
      hour = (m.group(4) != null) ? Integer.parseInt(m.group(4)) : 0;
      minute = (m.group(5) != null) ? Integer.parseInt(m.group(5)) : 0;
      second = (m.group(6) != null) ? Integer.parseInt(m.group(6)) : 0;
      // Two digits are hundredths, so "05" becomes 50 milliseconds.
      centi = (m.group(7) != null) ? Integer.parseInt(m.group(7)) : 0;
    }
    catch (NumberFormatException e) {
      throw new ParseException(s, 0);
    }

    return new Date(convertToMillis(year, month, day, hour, minute, second, centi * 10));
  }

  /**
   * This method returns the String with a precision of CENTISECOND.
   *
   * @param date to produce the String.
   *
   * @return string of date.
   */
  public static String toString(Object date) {
    return toString(date, PRECISION_CENTISECOND);
  }

  /**
   * This method returns the String with the given precision.
   *
   * @param date to produce the String.
   * @param specifier specifies precision of String.
   *
   * @return string of date.
   */
  public static String toString(Object date, int specifier) {
    String ds;
    switch (specifier) {
      case PRECISION_DATE:
        return dateFormatDate.format(date);
      case PRECISION_MINUTE:
        return dateFormatMinutes.format(date);
      case PRECISION_SECOND:
        return dateFormatSeconds.format(date);
      case PRECISION_CENTISECOND:
	// The millisecond pattern gives three fractional digits; dropping the last truncates rather
	// than rounds, e.g. .129 becomes .12.
	ds = dateFormatMillis.format(date);
	// Strip last digit
        return ds.substring(0, ds.length() - 1);
      case PRECISION_MILLISECOND:
        return dateFormatMillis.format(date);
      default:
        throw new IllegalArgumentException("Invalid precision " + specifier);
    }
  }
}
