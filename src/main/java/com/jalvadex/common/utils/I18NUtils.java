package com.jalvadex.common.utils;

import java.util.TimeZone;

public class I18NUtils {
    /**
     * The id of the phone's time zone, e.g. "Europe/Paris".
     */
    public static String getCurrentTimeZone() {
        // Returns the zone id, not an offset, so the value is the same in summer and winter.
        return TimeZone.getDefault().getID();
    }
}
