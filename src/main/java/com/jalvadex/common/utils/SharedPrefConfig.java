/*
 * Wraps one preferences file chosen at run time. open must be called first, because every read and
 * write goes through mSp, which stays null until then.
 */
package com.jalvadex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file, opened before use.
 */
public class SharedPrefConfig {
    private SharedPreferences mSp;

    public void open(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
