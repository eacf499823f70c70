/*
 * Converts between epoch timestamps, ISO-8601 strings and display strings, and builds a coarse
 * "how long ago" label from a date string. Numeric inputs go through toMillis first, so callers
 * may pass seconds or milliseconds. Each method builds its own SimpleDateFormat, so no formatter
 * is shared between calls or threads. Parse failures give an empty string or zero instead of an
 * exception.
 */
package com.ixvarex.myupchardoctor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * Returns the current Unix time in whole seconds as decimal text, for example 1700000000123 ms
     * becomes "1700000000".
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(new Long(System.currentTimeMillis() / 1000)).toString();
    }

    /**
     * Renders the local time of day in 12-hour form with an English AM/PM marker, such as "03:45
     * PM", using the device's default time zone.
     */
    public static String formatTime(long milliSeconds) {
        String format = "hh:mm a";
        long timeInMillis = toMillis(milliSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    /**
     * Reports only the largest unit that differs. Whole years come from subtracting year fields.
     * Months count only within the same calendar year, and days only within the same month. Fields
     * are compared, not elapsed time, so any date in the previous calendar year reads "1 Year". A
     * same-day date, or a later date in the current year, leaves "0 Years".
     */
    public static String getTimeAgo(String startDate) {
        if(TextUtils.isEmpty(startDate)) {
            return "";
        }
        // Line breaks are stripped so that a value ending in a newline still parses.
        startDate = startDate.replace("\n", "");
        startDate = startDate.replace("\r", "");
        SimpleDateFormat format;
        // A slash selects day-first dd/MM/yyyy; any other text is read as yyyy-MM-dd.
        if (startDate.contains("/")) {
            format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        Date fromDate = null;
        try {
            fromDate = format.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String resultText = "";
        if (fromDate == null) {
            return resultText;
        }
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        fromCalendar.setTime(fromDate);
        fromCalendar.set(
                fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH)
                , fromCalendar.get(Calendar.DAY_OF_MONTH));
        // A from-year two below the current year gives "2 Years" whatever the months are.
        int yearOfFromDate = toCalendar.get(Calendar.YEAR) - fromCalendar.get(Calendar.YEAR);
        if (yearOfFromDate == 1) {
            resultText = yearOfFromDate + " Year";
        } else {
            resultText = yearOfFromDate + " Years";
        }
        int toMonth = toCalendar.get(Calendar.MONTH);
        int fromMonth = fromCalendar.get(Calendar.MONTH);
        int diffMonth = toMonth - fromMonth;
        // With the same year, a toMonth of 5 and a fromMonth of 3 give "2 Months".
        if (diffMonth >= 0 && yearOfFromDate == 0) {
            if (toMonth > fromMonth) {
                if (diffMonth == 1) {
                    resultText = diffMonth + " Month";
                } else {
                    resultText = diffMonth + " Months";
                }
            } else if (toMonth == fromMonth) {
                // compute days
                int dom = toCalendar.get(Calendar.DAY_OF_MONTH);
                int dayOfMonth = fromCalendar.get(Calendar.DAY_OF_MONTH);
                int diffDays = dom - dayOfMonth;
                // diffDays > 0 already implies dom >= dayOfMonth. A zero difference keeps the "0
                // Years" text.
                if (diffDays > 0 && dom >= dayOfMonth) {
                    if (diffDays == 1) {
                        resultText = diffDays + " Day";
                    } else {
                        resultText = diffDays + " Days";
                    }
                }
            }
        }
        return resultText;
    }

    /**
     * Parses ISO-8601 with milliseconds and an offset such as "+05:30" or "Z", then renders it in
     * the device zone as "dd MMM yyyy". Any failure, including null input, returns "".
     */
    public static String formatUtcDate(String timeString) {
        try {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
        // The offset written in the text (XXX) fixes the instant, so the UTC zone set here does
        // not shift the parsed value.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = dateFormat.parse(timeString);

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        String strDate= formatter.format(date);
        return strDate;
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Uses the same parsing as formatUtcDate but returns the 12-hour local time instead of the
     * date.
     */
    public static String formatUtcTime(String timeString) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormat.parse(timeString);

            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getDefault());
            String strDate= formatter.format(date);
            return strDate;
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * The digit count decides the unit. 1700000000 (10 digits) becomes 1700000000000 ms, while a
     * 13-digit millisecond value passes through unchanged. A value of any other length, such as
     * 9-digit seconds, is returned as it is.
     */
    public static long toMillis(long timestamp) {
        // a 10-digit value is taken as seconds
        if (String.valueOf(timestamp).length() == 10) {
            timestamp = timestamp * 1000;
        }
        return timestamp;
    }

    /**
     * The time is formatted in UTC, so the literal 'Z' suffix matches it. Milliseconds are
     * dropped.
     */
    public static String formatIsoDate(long milliSeconds) {
        String format = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        long timeInMillis = toMillis(milliSeconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    // Function to parse ISO-8601 string to milliseconds
    public static long parseIsoToMillis(String isoDate) {
        // Stays 0 when parsing throws, including for null input, so 0 is the failure result.
        long milliseconds = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            milliseconds = dateFormat.parse(isoDate).getTime();
        } catch (Exception e) {
        }
        return milliseconds;
    }
}
