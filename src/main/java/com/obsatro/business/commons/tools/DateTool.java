package com.obsatro.business.commons.tools;

import android.content.ContentValues;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;

import com.obsatro.business.commons.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Date tool for easy date handling. */
public class DateTool {
  /**
   * Zone id for the Time objects below that must not depend on the device's default zone.
   */
  private static final String UTC = "UTC";

  public static final long HALF_MINUTE_IN_MS = 30 * 1000;
  public static final long QUARTER_MINUTE_IN_MS = 15 * 1000;
  public static final long MINUTE_IN_MS = 60 * 1000;
  public static final long HOUR_IN_MS = 3600 * 1000;
  public static final long DAY_IN_MS = 24 * HOUR_IN_MS;
  /**
   * Only the duration buckets in formatDuration use this. A month is fixed at 31 days and a year
   * at 12 of them (372 days), so these are approximations.
   */
  private static final long MONTH_IN_MS = 31 * DAY_IN_MS;
  private static final long YEAR_IN_MS = 12 * MONTH_IN_MS;

  /**
   * Are the days equal?
   *
   * @param date1 the first date.
   * @param date2 the second date.
   * @return true if dates originate from the same day of the same month.
   */
  public static boolean isSameDay(Time date1, Time date2) {
    // A null on either side counts as "not the same day" rather than throwing.
    if (date1 == null || date2 == null) {
      return false;
    } else {
      // Compares calendar fields only, so the result is only meaningful when both Times use the
      // same zone.
      return date1.monthDay == date2.monthDay
          && date1.month == date2.month
          && date1.year == date2.year;
    }
  }

  /**
   * Are the weekdays equal?
   *
   * @param date1 the first date.
   * @param date2 the second date.
   * @return true if dates originate from the same weekday.
   */
  public static boolean isSameWeekDay(Long date1, Long date2) {
    // Both stamps are read in the default zone and only the weekday is compared. Two Mondays weeks
    // apart count as equal.
    if (date1 == null || date2 == null) {
      return false;
    } else {
      Time timeOfDate1 = new Time();
      timeOfDate1.set(date1);
      Time timeOfDate2 = new Time();
      timeOfDate2.set(date2);
      return timeOfDate1.weekDay == timeOfDate2.weekDay;
    }
  }

  /**
   * Format a time only.
   *
   * @param date the date.
   * @param context context to use for formatting.
   * @return formatted time.
   */
  public static String formatTime(Time date, Context context) {
    return DateUtils.formatDateTime(context, date.toMillis(true), DateUtils.FORMAT_SHOW_TIME);
  }

  /**
   * Format a time only.
   *
   * @param date the date.
   * @param context context to use for formatting.
   * @return formatted time.
   */
  public static String formatTime(Long date, Context context) {
    // date is unboxed, so a null here throws instead of formatting.
    return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME);
  }

  /**
   * Formats a date and time into a short human readable string.
   *
   * @param date timestamp to format
   * @param context
   * @return Date and time formatted into a short human readable string.
   */
  public static String formatShortDateTime(Long date, Context context) {
    return DateUtils.formatDateTime(
        context,
        date,
        DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
  }

  /**
   * Format a date, taking relevant date info from today into account.
   *
   * @param date the date.
   * @param today the 'today' date to take into account.
   * @param context context to use for formatting.
   * @return formatted date.
   */
  public static String formatDateTime(Long date, Long today, Context context) {
    // Both arguments are unboxed by set(), so neither may be null. Both are read in the default
    // zone.
    Time dateAsTime = new Time();
    dateAsTime.set(date);
    Time todayAsTime = new Time();
    todayAsTime.set(today);
    return formatDateTime(dateAsTime, todayAsTime, context);
  }

  /**
   * Format a date, taking relevant date info from today into account.
   *
   * @param date the date.
   * @param today the 'today' date to take into account. If today is null, the current time will be
   *     taken as 'today'.
   * @param context context to use for formatting.
   * @return formatted date.
   */
  public static String formatDateTime(Time date, Time today, Context context) {
    // Stays null when date is null, so callers must handle a null result.
    String result = null;
    if (date != null) {
      if (today == null) {
        today = new Time();
        today.setToNow();
      }
      // Same calendar day as today shows only the time. Any other day also gets the abbreviated
      // month and date.
      if (isSameDay(today, date)) {
        result = DateUtils.formatDateTime(context, date.toMillis(true), DateUtils.FORMAT_SHOW_TIME);
      } else {
        result =
            DateUtils.formatDateTime(
                context,
                date.toMillis(true),
                DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_TIME);
      }
    }
    return result;
  }

  /**
   * Format a date, taking relevant date info from today into account.
   *
   * @param date the date.
   * @param context context to use for formatting.
   * @return formatted date.
   */
  public static String formatDateTime(Time date, Context context) {
    return formatDateTime(date, null, context);
  }

  /**
   * Formats a date.
   *
   * @param date timestamp to format
   * @param context
   * @return formatted date String or null if <i>date</i> was null.
   */
  public static String formatDate(Time date, Context context) {
    return formatDate(date, context, true);
  }

  /**
   * Formats a date, optionally with an abbreviated month.
   *
   * @param date timestamp to format
   * @param context
   * @param addYear if <code>true</code> then the month is abbreviated
   * @return formatted date String or null if <i>date</i> was null.
   */
  public static String formatDate(Time date, Context context, boolean addYear) {
    String result = null;
    if (date != null) {
      if (addYear) {
        result =
            DateUtils.formatDateTime(
                context,
                date.toMillis(true),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
      } else {
        // Unlike the branch above, the month is not abbreviated here.
        result = DateUtils.formatDateTime(context, date.toMillis(true), DateUtils.FORMAT_SHOW_DATE);
      }
    }
    return result;
  }

  /**
   * Formats a date as String including the weekday. Today's date is wrapped into the string
   * resource given by prefixId, dates of other years also show the year. Weekend days can be
   * highlighted in a color.
   *
   * @param timestamp timestamp to format
   * @return formatted date
   */
  public static CharSequence formatDate(
      long timestamp,
      int prefixId,
      Context context,
      boolean isWeekendHighlighted,
      int weekendColor,
      boolean allowCap) {
    // Both date and today are in the default zone, so "today" and the weekend check follow the
    // device zone.
    Time date = new Time();
    date.set(timestamp);

    Time today = new Time();
    today.setToNow();

    CharSequence result;

    String todayString;
    if (isSameDay(date, today)) {
      // prefixId must be a format string with one placeholder, which receives the formatted date.
      todayString =
          context.getString(
              prefixId,
              DateUtils.formatDateTime(
                  context,
                  timestamp,
                  DateUtils.FORMAT_ABBREV_MONTH
                      | DateUtils.FORMAT_SHOW_DATE
                      | DateUtils.FORMAT_SHOW_WEEKDAY));
      result = todayString;
    } else if (today.year == date.year) {
      todayString =
          DateUtils.formatDateTime(
              context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
      result = todayString;
    } else {
      // Another year: the year is shown and the month is abbreviated.
      todayString =
          DateUtils.formatDateTime(
              context,
              timestamp,
              DateUtils.FORMAT_ABBREV_MONTH
                  | DateUtils.FORMAT_SHOW_DATE
                  | DateUtils.FORMAT_SHOW_YEAR
                  | DateUtils.FORMAT_SHOW_WEEKDAY);
      result = todayString;
    }

    if (allowCap) {
      // Upper-casing uses the default locale.
      todayString = todayString.toUpperCase();
      result = todayString;
    }

    // The span covers the whole text, already upper-cased if allowCap is set. getColor takes a
    // color resource id, not a color value.
    if (isWeekendHighlighted && (date.weekDay == Time.SUNDAY || date.weekDay == Time.SATURDAY)) {
      SpannableStringBuilder str = new SpannableStringBuilder(todayString);
      int color = context.getResources().getColor(weekendColor);
      str.setSpan(new ForegroundColorSpan(color), 0, todayString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      result = str;
    }
    return result;
  }

  /**
   * Extracts a time value from the given contentvalues container.
   *
   * @param values container to extract time from.
   * @param timeFieldName name of the values into which the time is stored.
   * @return a time representation if a value for the given timeFieldName was present in values,
   *     null otherwise.
   */
  public static Time extractTimeFrom(ContentValues values, String timeFieldName) {
    // Yields null when the key is absent, which is mapped to a null Time.
    Long longValue = values.getAsLong(timeFieldName);
    Time timeValue;
    if (longValue == null) {
      timeValue = null;
    } else {
      timeValue = new Time();
      timeValue.set(longValue);
    }
    return timeValue;
  }

  /**
   * Computes the offset string of the given timezone at the given date and time.
   *
   * @param year year component of the datum for which to calculate the timezone.
   * @param monthOfYear month component of the datum for which to calculate the timezone.
   * @param dayOfMonth day component of the datum for which to calculate the timezone.
   * @param hourOfDay hour component of the datum for which to calculate the timezone.
   * @param minuteOfHour minute component of the datum for which to calculate the timezone.
   * @param timezone the timezone definition.
   * @return timezone offset String in the form +HH:MM or -HH:MM.
   */
  public static String computeTimeZoneOffsetString(
      int year,
      int monthOfYear,
      int dayOfMonth,
      int hourOfDay,
      int minuteOfHour,
      TimeZone timezone) {
    // Calendar.MONTH is zero-based, so monthOfYear must be 0 for January. The DST rule in force at
    // that local moment decides the offset.
    Calendar calendarOfDateTime = Calendar.getInstance(timezone);
    calendarOfDateTime.set(Calendar.YEAR, year);
    calendarOfDateTime.set(Calendar.MONTH, monthOfYear);
    calendarOfDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    calendarOfDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendarOfDateTime.set(Calendar.MINUTE, minuteOfHour);
    // never include seconds and milliseconds.
    calendarOfDateTime.set(Calendar.SECOND, 0);
    calendarOfDateTime.set(Calendar.MILLISECOND, 0);
    int timeZoneOffset = timezone.getOffset(calendarOfDateTime.getTimeInMillis());
    String result;
    if (timeZoneOffset == 0) {
      result = "+00:00";
    } else {
      // offsets are in milliseconds.
      long minutes = Math.abs((timeZoneOffset % HOUR_IN_MS) / MINUTE_IN_MS);
      long hours = Math.abs(timeZoneOffset / HOUR_IN_MS);

      String sign = (timeZoneOffset > 0) ? "+" : "-";
      String minutesString = ((minutes < 10) ? "0" : "") + minutes;
      String hoursString = ((hours < 10) ? "0" : "") + hours;
      String timeString = (hoursString) + ':' + minutesString;
      result = sign + timeString;
    }
    return result;
  }

  /**
   * Formats a datetime, showing only the time if it lies today and the date and time otherwise.
   *
   * @param context context to use for formatting.
   * @param dateTimeInMillis the datetime to format. Negative values are converted into empty
   *     strings.
   * @return formatted datetime.
   */
  public static String formatDateTime(Context context, long dateTimeInMillis) {
    String result = "";
    // Zero and positive stamps are formatted; any negative stamp gives "" rather than null.
    if (dateTimeInMillis > -1) {
      Time time = new Time();
      time.set(dateTimeInMillis);
      String formattedDate = formatDateTime(time, null, context);
      if (formattedDate != null) {
        result = formattedDate;
      }
    }
    return result;
  }

  /**
   * Set's the hour, minute and second to zero for the given UTC timestamp. All other date
   * information except for year, monthOfYear, and day remains untouched.
   *
   * @param utcTimestamp timestamp for which to reset the hour, minute and second portions of the
   *     time.
   * @return the modified utc timestamp.
   */
  public static long resetToMidnight(long utcTimestamp) {
    // Read and rebuilt in UTC, so "midnight" is UTC midnight, not local midnight.
    Time time = new Time(UTC);
    time.set(utcTimestamp);
    time.hour = 0;
    time.minute = 0;
    time.second = 0;
    return time.toMillis(false);
  }

  /**
   * Format this timestamp as ISO 3339 date in UTC time.
   *
   * @param utcTimestamp timestamp to format as ISO 3339 date.
   * @return ISO 3339 date-time.
   */
  public static String toISO8601(long utcTimestamp) {
    Time time = new Time(UTC);
    time.set(utcTimestamp);
    // false formats a full date-time rather than a date only.
    return time.format3339(false);
  }

  /**
   * Extract the ISO 3339 DateTime to a utc epoch time.
   *
   * @param iso8601 ISO3339 DateTime.
   * @return utc epoch time.
   */
  public static long fromISO8601(String iso8601) {
    // The parsed value is converted from UTC. A string with an explicit offset is adjusted by
    // parse3339.
    Time time = new Time(UTC);
    time.parse3339(iso8601);
    return time.toMillis(false);
  }

  /**
   * Extract the ISO 3339 DateTime to time in utc time.
   *
   * @param iso8601 ISO3339 DateTime.
   * @return utc time.
   */
  public static Time extractFromISO8601(String iso8601) {
    Time time = new Time(UTC);
    time.parse3339(iso8601);
    return time;
  }

  /**
   * Returns the first day of the year N years ago. Hours, seconds etc are all reset.
   *
   * @param yearsAgo specifies how many years ago to reset the date to.
   * @return time for the first day of the year N years ago.
   */
  public static long newYearFromYearsAgo(int yearsAgo) {
    // Built in UTC: the result is January 1st, 00:00 UTC of the current year minus yearsAgo.
    Time eventTime = new Time(UTC);
    eventTime.setToNow();
    eventTime.month = 0;
    eventTime.monthDay = 1;
    eventTime.hour = 0;
    eventTime.minute = 0;
    eventTime.second = 0;
    eventTime.year = eventTime.year - yearsAgo;
    return eventTime.toMillis(true);
  }

  /**
   * Returns the monthly from - to ranges starting with the first day of the year N years ago and
   * ending with the month that contains the current time.
   *
   * @param yearsAgo specifies how many years ago the first day corresponds.
   * @return range of time for the N last year/months.
   */
  public static List<long[]> toAndFromForMonthsButNotOlderThan(int yearsAgo) {
    List<long[]> fromToLongList = new LinkedList<long[]>();
    // The loop stops after the first range whose end reaches this moment, so the last range
    // contains now.
    long currentTime = System.currentTimeMillis();
    Time eventTime = new Time(UTC);
    eventTime.setToNow();
    // Example: with yearsAgo 1 the first range starts on January 1st, 00:00 UTC of last year.
    eventTime.year = eventTime.year - yearsAgo;
    eventTime.monthDay = 1;
    eventTime.month = 0;
    eventTime.hour = 0;
    eventTime.minute = 0;
    eventTime.second = 0;
    long time;
    // The do-while always yields at least one range, even if the start already lies past now.
    do {
      long from = eventTime.toMillis(false);

      // Month 12 is normalized by toMillis into January of the next year, so ranges roll across
      // year boundaries. Each range's "to" equals the next range's "from".
      eventTime.month++;

      long to = eventTime.toMillis(false);
      time = to;
      long[] fromTo = new long[] {from, to};
      fromToLongList.add(fromTo);
    } while (time < currentTime);
    return fromToLongList;
  }

  /**
   * Returns the monthly from - to ranges starting with the given time, but not before the first day
   * of the year N years ago, and ending with the month that contains the current time.
   *
   * @param from start of the first range.
   * @param yearsAgo specifies how many years ago the first day corresponds.
   * @return range of time for the N last year/months.
   */
  public static List<long[]> toAndFromForMonthsButNotOlderThan(long from, int yearsAgo) {
    // now is in the default zone while firstDay is in UTC.
    Time now = new Time();
    now.setToNow();

    Time firstDay = new Time(UTC);
    firstDay.set(from);

    int year = now.year - yearsAgo;
    // from is only moved forward when it lies before January 1st of (current year - yearsAgo).
    // Otherwise it keeps its own day and time of day, and every range starts at that day and time.
    if (firstDay.year < year) {
      firstDay.year = year;
      firstDay.monthDay = 1;
      firstDay.month = 0;

      firstDay.hour = 0;
      firstDay.minute = 0;
      firstDay.second = 0;
    }

    List<long[]> fromToLongList = new LinkedList<long[]>();
    long endTime = now.toMillis(false);
    long time;
    // At least one range is produced. The last one ends at or after now.
    do {
      long fromMs = firstDay.toMillis(false);

      firstDay.month++;

      long to = firstDay.toMillis(false);
      time = to;
      long[] fromTo = new long[] {fromMs, to};
      fromToLongList.add(fromTo);
    } while (time < endTime);

    return fromToLongList;
  }

  /**
   * Calculates the datetime range between days contained in the given timestamp, with the after,
   * and before, fields describing the number of days after, and before, the timestamp day that give
   * an inclusive range.
   *
   * @param timestamp for which a time range is requested.
   * @param before number of days before the timestamp day.
   * @param after number of days after the timestamp day.
   * @return time range for the given day.
   */
  public static DateRange getDateRangeInMs(long timestamp, int before, int after) {
    // Day boundaries are computed in UTC.
    Time realTime = new Time(UTC);
    realTime.set(timestamp);

    realTime.hour = 0;
    realTime.minute = 0;
    realTime.second = 0;

    // toMillis normalizes a monthDay below 1 into the previous month(s). Example: the 3rd minus 5
    // days lands on the 29th or 30th of the previous month.
    realTime.monthDay = realTime.monthDay - before;
    long from = realTime.toMillis(true);

    // Start again from the timestamp so that the "before" shift does not add to the "after" shift.
    realTime.set(timestamp);

    realTime.hour = 0;
    realTime.minute = 0;
    realTime.second = 0;

    // "to" is 00:00 UTC of the day following the last included day. Example: the 10th, before=1,
    // after=1 gives the 9th 00:00 to the 12th 00:00.
    realTime.monthDay = realTime.monthDay + after + 1;
    long to = realTime.toMillis(true);

    DateRange range = new DateRange(from, to);

    return range;
  }

  /**
   * Formats the given duration into a quantity string.
   *
   * @param duration duration in milliseconds to format.
   * @param context resources to find the suitable quantity string.
   * @param shortFormat if true then durations of at least an hour and below a day are formatted as
   *     zero-padded hours and minutes, otherwise as hours.
   * @param justNowIsOneMinute if true, then anything shorter than a minute is formatted as zero
   *     minutes, otherwise it is formatted as 'just now'.
   * @return duration formatted as a quantity string.
   */
  public static String formatDuration(
      long duration, Context context, boolean shortFormat, boolean justNowIsOneMinute) {
    int resourceId = -1;
    // Negative durations are treated as zero.
    duration = (duration >= 0) ? duration : 0;
    String firstParam = null;
    int quantity = 0;
    String secondParam = null;
    // Bucket edges are exclusive: exactly 60000 ms already counts as one minute.
    if (duration < MINUTE_IN_MS) {
      if (justNowIsOneMinute) {
        resourceId = R.plurals.duration_in_minutes;
        firstParam = "0";
        quantity = 0;
      } else {
        // A plain string with no quantity. firstParam stays null, which selects getString below.
        resourceId = R.string.duration_just_now;
      }
    } else if (duration < (MINUTE_IN_MS * 2)) {
      resourceId = R.plurals.duration_in_minutes;
      firstParam = "1";
      quantity = 1;
    } else if (duration < HOUR_IN_MS) {
      resourceId = R.plurals.duration_in_minutes;
      firstParam = "" + (duration / MINUTE_IN_MS);
      // The plural form is chosen with quantity 2 for every count of two or more, not with the
      // real count. Example: 150000 ms gives "2" minutes.
      quantity = 2;
    } else {
      // more than an hour into duration
      if (duration < DAY_IN_MS) {
        long hours = duration / HOUR_IN_MS;
        firstParam = "" + hours;
        if (shortFormat) {
          // Example: 5400000 ms gives hours "01" and minutes "30".
          long minutesRemaining = (duration % HOUR_IN_MS) * 60 / HOUR_IN_MS;
          secondParam = "" + minutesRemaining;

          // single digit parameters are zero-padded.
          if (firstParam.length() == 1) {
            firstParam = "0" + firstParam;
          }
          if (secondParam.length() == 1) {
            secondParam = "0" + secondParam;
          }
          resourceId = R.plurals.duration_in_hours_minutes;
          // quantity 1 picks the singular form regardless of the hour count.
          quantity = 1;
        } else {
          resourceId = R.plurals.duration_in_hours;
          quantity = (int) hours;
        }
      } else if (duration < 2 * DAY_IN_MS) {
        resourceId = R.plurals.duration_in_days;
        firstParam = "1";
        quantity = 1;
      } else if (duration < MONTH_IN_MS) {
        resourceId = R.plurals.duration_in_days;
        firstParam = "" + (duration / DAY_IN_MS);
        quantity = 2;
      } else if (duration < 2 * MONTH_IN_MS) {
        resourceId = R.plurals.duration_in_months;
        firstParam = "1";
        quantity = 1;
      } else if (duration < YEAR_IN_MS) {
        resourceId = R.plurals.duration_in_months;
        firstParam = "" + (duration / MONTH_IN_MS);
        quantity = 2;
      } else if (duration < 2 * YEAR_IN_MS) {
        resourceId = R.plurals.duration_in_years;
        firstParam = "1";
        quantity = 1;
      } else {
        resourceId = R.plurals.duration_in_years;
        firstParam = "" + (duration / YEAR_IN_MS);
        quantity = 2;
      }
    }

    String formatted = null;
    if (firstParam == null) {
      formatted = context.getResources().getString(resourceId);
    } else {
      if (secondParam == null) {
        formatted = context.getResources().getQuantityString(resourceId, quantity, firstParam);
      } else {
        formatted =
            context.getResources().getQuantityString(resourceId, quantity, firstParam, secondParam);
      }
    }
    return formatted;
  }

  /**
   * Creates year ranges starting with 'yearsAgo'. Only returns up to and including the current
   * year.
   *
   * @param yearsAgo specifies how far back in time to go.
   * @return list of ranges with the year string as text and the from - to time-frame in ms, newest
   *     first.
   */
  public static List<DisplayableDateRange> getYearStrings(int yearsAgo) {
    List<DisplayableDateRange> dateRanges = new ArrayList<DisplayableDateRange>();

    Time now = new Time();
    now.setToNow();

    // Default zone: ranges start at local midnight on January 1st.
    Time maxDaysAgoDate = new Time();
    maxDaysAgoDate.setToNow();
    maxDaysAgoDate.year -= yearsAgo;

    maxDaysAgoDate.hour = 0;
    maxDaysAgoDate.minute = 0;
    maxDaysAgoDate.second = 0;

    maxDaysAgoDate.monthDay = 1;
    maxDaysAgoDate.month = 0;
    maxDaysAgoDate.normalize(true);

    // Includes the current year, so yearsAgo + 1 ranges are produced for a non-negative yearsAgo.
    while (maxDaysAgoDate.year <= now.year) {
      long fromInMillis = maxDaysAgoDate.toMillis(true);

      String date = "" + maxDaysAgoDate.year;

      maxDaysAgoDate.year += 1;

      // normalize returns millis; minus 1 ms makes "to" the last instant of the year, so ranges
      // never overlap.
      long toInMillis = maxDaysAgoDate.normalize(true) - 1;

      DisplayableDateRange range =
          new DisplayableDateRange(date, fromInMillis, toInMillis);

      dateRanges.add(range);
    }

    // compareTo sorts by start descending, so the newest range comes first.
    Collections.sort(dateRanges);

    return dateRanges;
  }

  /**
   * Creates month ranges starting with 'yearsAgo'. Only returns up to and including the current
   * month.
   *
   * @param yearsAgo specifies how far back in time to go.
   * @return list of ranges with the month and year string as text and the from - to time-frame in
   *     ms, newest first.
   */
  public static List<DisplayableDateRange> getYearMonthStrings(int yearsAgo) {
    List<DisplayableDateRange> dateRanges = new ArrayList<DisplayableDateRange>();

    Time now = new Time();
    now.setToNow();

    Time maxDaysAgoDate = new Time();
    maxDaysAgoDate.setToNow();
    maxDaysAgoDate.year -= yearsAgo;

    maxDaysAgoDate.hour = 0;
    maxDaysAgoDate.minute = 0;
    maxDaysAgoDate.second = 0;

    maxDaysAgoDate.monthDay = 1;
    maxDaysAgoDate.month = 0;
    maxDaysAgoDate.normalize(true);

    Calendar calendar = Calendar.getInstance();
    // Runs through the current month inclusive, starting from January of the start year.
    while ((maxDaysAgoDate.year < now.year)
        || ((maxDaysAgoDate.year == now.year) && (maxDaysAgoDate.month <= now.month))) {
      long fromInMillis = maxDaysAgoDate.toMillis(true);

      String date = "" + maxDaysAgoDate.year;

      // Month 12 is normalized into January of the next year.
      maxDaysAgoDate.month += 1;

      long toInMillis = maxDaysAgoDate.normalize(true) - 1;

      calendar.setTimeInMillis(fromInMillis);
      // The month name uses the default locale and the Calendar's default zone, which matches the
      // local Time above.
      String monthOfYear = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
      DisplayableDateRange range =
          new DisplayableDateRange(monthOfYear + " " + date, fromInMillis, toInMillis);
      dateRanges.add(range);
    }

    Collections.sort(dateRanges);

    return dateRanges;
  }

  /**
   * Extract the time part in milliseconds.
   *
   * @param time Date time for extraction.
   * @return Milliseconds representing the time of the day
   */
  public static long dayTimeFromUTC(Long time) {

    Time date = new Time();
    date.set(time);
    // Hour, minute and second come from the default zone, so this is the local time of day. time
    // must not be null.
    long dayTimeMillis =
        (date.hour * HOUR_IN_MS)
            + (date.minute * MINUTE_IN_MS)
            + (date.second * 1000)
            + (time % 1000);

    return dayTimeMillis;
  }

  /**
   * Class to hold a millisecond range in time.
   *
   * @see DateTool#getDateRangeInMs(long, int, int)
   */
  public static class DateRange {
    public long from; // ms resolution
    public long to; // ms resolution

    /**
     * Create a date range from - to in ms.
     *
     * @param from start in ms resolution.
     * @param to end in ms resolution.
     */
    public DateRange(long from, long to) {
      this.from = from;
      this.to = to;
    }
  }

  /**
   * Class to hold a displayable from - to date, i.e. "January 2011". Sorts by start in descending
   * order. Also overrides toString() to only return the displayString.
   *
   * @see DateTool#getYearMonthStrings(int)
   * @see DateTool#getYearStrings(int)
   */
  public static class DisplayableDateRange implements Comparable<DisplayableDateRange> {
    public final String text;
    public final long from;
    public final long to;

    /**
     * Create a displayable date range between from - to in ms.
     *
     * @param text text describing the time-frame.
     * @param from start in ms resolution.
     * @param to end in ms resolution.
     */
    public DisplayableDateRange(String text, long from, long to) {
      this.text = text;
      this.from = from;
      this.to = to;
    }

    @Override
    public String toString() {
      return text;
    }

    @Override
    public int compareTo(DisplayableDateRange another) {
      // Descending by start. Ranges with equal starts compare as equal whatever their text or end.
      return (another.from == from) ? 0 : ((another.from > from) ? 1 : -1);
    }
  }
}
