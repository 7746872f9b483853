/*
 * Wraps android.util.Log so that debug and info messages are written only while Content.BUILD_TYPE
 * is true.
 */
package com.jalvadex.common.utils;

import android.util.Log;

import com.jalvadex.common.content.Content;

/**
 * Logs only in debug builds.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        if (Content.BUILD_TYPE) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Content.BUILD_TYPE) {
            Log.i(tag, msg);
        }
    }
}
