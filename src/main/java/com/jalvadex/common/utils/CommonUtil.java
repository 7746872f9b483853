package com.jalvadex.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvadex.common.content.Content;
import com.jalvadex.ec.device.DeviceInfo;

public class CommonUtil {
    /**
     * Milliseconds the view stays disabled.
     */
    private static final long DISABLED_TIME = 1000;

    /**
     * Second-generation hardware, which deletes its recordings itself.
     */
    public static boolean isTwoNewDevice(DeviceInfo deviceInfo) {
        // hwVersion 2 and above count as second generation.
        return deviceInfo.hwVersion >= 2;
    }

    public static int getAlertsYear(String date) {
        // Field 0 of the '-' split. Text that is not a number throws NumberFormatException.
        return Integer.parseInt(date.split("-")[0]);
    }

    public static int getAlertsMonth(String date) {
        // A leading zero parses normally, for example "07" gives 7.
        return Integer.parseInt(date.split("-")[1]);
    }

    public static int getAlertsDay(String date) {
        return Integer.parseInt(date.split("-")[2]);
    }

    /**
     * A new Gson on each call. Null or empty json gives null.
     */
    public static Object JSONToObject(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Shrinks long titles: one sp less per two characters, within titleTextMinSize..titleTextMaxSize.
     */
    public static void titleTextSize(TextView textView, Context context) {
        // Example: if the max is 20, a 12-character title gives 20 - 12/2 = 14, which is then
        // clamped to the range.
        int size = Content.titleTextMaxSize - textView.getText().length() / 2;
        size = Math.max(Content.titleTextMinSize, Math.min(Content.titleTextMaxSize, size));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Disables the view for a second so a tap cannot start the same action twice.
     */
    public static void disabledView(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLED_TIME);
    }

    /**
     * Keeps the stored nickname of the device current.
     */
    public static void updateInTx(Context context, String deviceSn, String nickname) {
        String key = "nickname" + deviceSn;
        // Writes only on a change. A null nickname never clears the stored one.
        if (nickname != null && !nickname.equals(ADSharedPreferences.get(context, key, ""))) {
            ADSharedPreferences.put(context, key, nickname);
        }
    }
}
