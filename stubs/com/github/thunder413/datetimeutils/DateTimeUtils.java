// Small working replacement of the DateTimeUtils library (not the real one): formats a Date with a
// pattern and gives the whole number of units from a date string ("yyyy-MM-dd HH:mm:ss", or
// "yyyy-MM-dd") to a Date.
package com.github.thunder413.datetimeutils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    private DateTimeUtils() {
    }

    public static String formatWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** date1 minus date2, truncated to whole units; 0 when the string is not a date. */
    public static int getDateDiff(Date date1, String date2, DateTimeUnits unit) {
        Date other = parse(date2);
        return other == null ? 0 : getDateDiff(date1, other, unit);
    }

    public static int getDateDiff(Date date1, Date date2, DateTimeUnits unit) {
        long ms = date1.getTime() - date2.getTime();
        switch (unit) {
            case DAYS:
                return (int) (ms / DateUtils.DAY_IN_MILLIS);
            case HOURS:
                return (int) (ms / DateUtils.HOUR_IN_MILLIS);
            case MINUTES:
                return (int) (ms / DateUtils.MINUTE_IN_MILLIS);
            case SECONDS:
                return (int) (ms / DateUtils.SECOND_IN_MILLIS);
            default:
                return (int) ms;
        }
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
