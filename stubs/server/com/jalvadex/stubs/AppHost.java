/*
 * Stands in for the phone the app runs on, under Robolectric: starts the API replacement and points
 * the app at it, pairs the seeded cameras with the device SDK stand-in, signs a user in, runs the
 * main looper until background work has landed, and reads a screen as text.
 */
package com.jalvadex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.ec.device.DeviceInfo;

import java.util.function.BooleanSupplier;

public final class AppHost {
    public static final String DEMO_TOKEN = "demo-token";
    public static final String FRIEND_TOKEN = "friend-token";

    private AppHost() {
    }

    /** Starts the API replacement and points the running app at it. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start();
        System.setProperty(RetrofitUtils.API_URL_PROPERTY, server.baseUrl());
        RetrofitUtils.chnageRetrofitByEnlish();
        return server;
    }

    /** Pairs every camera of the API replacement, with its recordings, with the device SDK stand-in. */
    public static void pairCameras(ApiServer server) {
        for (String sn : server.deviceSns()) {
            DeviceInfo info = new DeviceInfo();
            info.deviceSn = sn;
            info.deviceModel = "EC-" + server.hwVersion(sn);
            info.hwVersion = server.hwVersion(sn);
            PTCApplication.deviceApi.addDevice(info, server.fileNames(sn));
        }
    }

    /** Runs the main looper until the condition holds; false after timeoutMs. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The visible texts of a view tree, one line per text. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
