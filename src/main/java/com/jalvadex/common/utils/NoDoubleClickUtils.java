package com.jalvadex.common.utils;

public class NoDoubleClickUtils {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Shared by all callers, so a tap on one button blocks a tap on another within the same
     * second.
     */
    private static long lastClickTime;

    /**
     * True when called again within a second of the last call.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < MIN_INTERVAL;
        // Updated even on a double click, so tapping steadily keeps returning true.
        lastClickTime = now;
        return isDouble;
    }
}
