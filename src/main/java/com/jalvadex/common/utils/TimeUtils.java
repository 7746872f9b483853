package com.jalvadex.common.utils;

import android.content.Context;

import com.jalvadex.common.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the alert screens. Times arrive as epoch milliseconds in strings.
 */
public class TimeUtils {
    /**
     * One pattern shared by the local formatter, the parser and the UTC formatter, so their texts
     * can be passed between them.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Month name of "1".."12".
     */
    public static String getMonthStr(Context context, String month) {
        // The month text is 1-based and getMonths() is 0-based, so "1" reads index 0. Non-numeric
        // text throws NumberFormatException.
        return new DateFormatSymbols(locale(context)).getMonths()[Integer.parseInt(month) - 1];
    }

    /**
     * Today's weekday name.
     */
    public static String StringWeekData(Context context) {
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) .. 7, so minus 1 gives the 0..6 the overload takes.
        return StringWeekData(context, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Weekday name of 0 (Sunday) .. 6 (Saturday).
     */
    public static String StringWeekData(Context context, int week) {
        // getWeekdays() is indexed by the Calendar constants and leaves index 0 unused, hence week
        // + 1: 0 gives index 1, Sunday.
        return new DateFormatSymbols(locale(context)).getWeekdays()[week + 1];
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" local time of the milliseconds.
     */
    public static String timedate(String time) {
        // Uses the default time zone and locale. Text that is not a long throws
        // NumberFormatException.
        return new SimpleDateFormat(PATTERN).format(new Date(Long.parseLong(time)));
    }

    /**
     * The instant of a local "yyyy-MM-dd HH:mm:ss" (month and day may be unpadded).
     */
    public static Date localToUTC(String localTime) {
        try {
            // Each call makes a new formatter because SimpleDateFormat instances are not
            // thread-safe. Parsing is lenient and numeric fields take fewer digits, so "2024-3-5
            // 08:00:00" parses. The text is read in the default time zone.
            return new SimpleDateFormat(PATTERN).parse(localTime);
        } catch (ParseException e) {
            // The checked ParseException becomes unchecked, with the rejected text as its message.
            throw new IllegalArgumentException(localTime, e);
        }
    }

    /**
     * The instant as UTC "yyyy-MM-dd HH:mm:ss".
     */
    public static String DateStringStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        // Without this the formatter would use the device zone and the text would not be UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Time of day, e.g. "9:15 AM".
     */
    public static String timedateAm(Context context, String time) {
        return new SimpleDateFormat("h:mm a", locale(context)).format(new Date(Long.parseLong(time)));
    }

    /**
     * Month and day, e.g. "Dec 12".
     */
    public static String timedateAmN(Context context, String time) {
        return new SimpleDateFormat("MMM d", locale(context)).format(new Date(Long.parseLong(time)));
    }

    /**
     * The text of the camera's last event, "" when there was none.
     */
    public static String getPLayLastTimeStr(Context context, String deviceSn, long time) {
        // A time of 0 means no event.
        if (time == 0) {
            return "";
        }
        // The date comes before the time, joined by a space, e.g. "Dec 12 9:15 AM". This text
        // fills the placeholder of the string resource.
        return context.getString(R.string.key_device_last_event,
                timedateAmN(context, "" + time) + " " + timedateAm(context, "" + time));
    }
}
