/*
 * Each start command replaces any window already shown with a fresh one. The window is built from
 * the intent's "title", "body" and optional "image" extras and is pinned to the top of the screen
 * over other apps. Tapping it removes the window and stops the service. onDestroy removes it as
 * well, so the window does not outlive the service. removeWindow is the only removal path and
 * clears mFloatingView, so later calls do nothing. Binding is not offered, since onBind returns
 * null.
 */
package com.jalvadex.EyeCloud;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvadex.common.utils.MyGlideUrl;

/**
 * Shows an alert (title, body and picture from the extras) in a window over other apps; a tap
 * removes it.
 */
public class FloatingLayout extends Service {
    private WindowManager mWindowManager;
    private View mFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must be set before removeWindow, which uses it to take down the previous view.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A second alert replaces the first instead of stacking another window.
        removeWindow();
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.floating_layout, null);
        ((TextView) mFloatingView.findViewById(R.id.tv_floating_title)).setText(intent.getStringExtra("title"));
        ((TextView) mFloatingView.findViewById(R.id.tv_floating_body)).setText(intent.getStringExtra("body"));
        String image = intent.getStringExtra("image");
        // With no image extra, the picture view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(image)) {
            // Uses the application context because a service has no activity lifecycle for Glide
            // to follow.
            Glide.with(getApplicationContext()).load(new MyGlideUrl(image))
                    .into((ImageView) mFloatingView.findViewById(R.id.iv_floating_image));
        }
        mFloatingView.setOnClickListener(v -> {
            removeWindow();
            stopSelf();
        });
        // Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it.
        // FLAG_NOT_FOCUSABLE leaves keyboard focus with the app underneath while the window still
        // gets taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        mWindowManager.addView(mFloatingView, params);
        // NOT_STICKY stops the system from restarting the service with a null intent after the
        // process is killed, which matters because the extras are read from intent above.
        return START_NOT_STICKY;
    }

    /**
     * Needs mWindowManager to be set. mFloatingView is non-null only while a view is added, so
     * removal happens at most once per view.
     */
    private void removeWindow() {
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }
}
