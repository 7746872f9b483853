/*
 * Drives the app's push receiver with broadcasts shaped like JPush intents and checks what each
 * one produces: a detection result stored under the image URL, a notification whose id is appended
 * to PTCApplication.list, an update_camera_image broadcast, the FloatingLayout service, or a
 * started activity. extras() builds the JSON payload and records its image URL and creation time.
 * send() broadcasts it, then waits for any async receiver work and for the newest notification's
 * picture, so the assertions read a settled state. PTCApplication.list is static, so tests compare
 * its size with a value read before sending.
 */
package com.jalvadex.EyeCloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.stubs.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyJpushReceiverTest extends AppTestBase {
    /**
     * This is the action for a custom message; the last test sends the opened, received and
     * registration actions directly.
     */
    private static final String MSG = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /**
     * A detection result holding one person at confidence 0.93. The tests expect it back
     * unchanged, both in preferences and as bfResponse.
     */
    private static final String R0 = "[{\"class_name\":\"person\",\"extra_data\":{\"detection_confidence\":0.93,"
            + "\"mask_confidence\":0.2}}]";
    /**
     * Today's date, fixed when the test instance is built; videoName, createdTime and the expected
     * display times all derive from it.
     */
    private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final List<Intent> updates = new ArrayList<>();
    /**
     * Both are set by extras(). url decides whether send() waits for a picture, and created is the
     * epoch-millisecond string that the update broadcast must echo.
     */
    private String url, created;

    private String img(int alert) {
        return server.baseUrl() + "/images/a" + alert + ".jpg";
    }

    private String extras(String img, String result, int type) throws Exception {
        url = img;
        JsonObject o = new JsonObject();
        o.addProperty("image", img);
        o.addProperty("deviceSn", "SN0001");
        // With null, detectionResult is absent from the payload, which is the case where the tests
        // expect the app to produce a result itself.
        if (result != null) o.addProperty("detectionResult", result);
        o.addProperty("showTime", 1);
        o.addProperty("alarmType", "1");
        o.addProperty("videoName", "SN0001/" + day + " 06:12:05.jpg");
        o.addProperty("deviceName", "Front Door");
        o.addProperty("type", type);
        // Today at 06:12:05 in the default time zone, as epoch milliseconds in a string; the views
        // must show it back as "<day> 06:12:05".
        created = "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 06:12:05").getTime();
        o.addProperty("createdTime", created);
        o.addProperty("memberType", 0);
        return o.toString();
    }

    @Before
    public void listen() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                updates.add(i);
            }
        }, new IntentFilter("update_camera_image"), Context.RECEIVER_NOT_EXPORTED);
    }

    private void send(String action, String extras) throws Exception {
        // Read before sending, so that a picture is awaited only when this broadcast added a
        // notification.
        int before = PTCApplication.list.size();
        // The package and a category equal to the package name address the app's own receiver.
        Intent i = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        app.sendBroadcast(i.putExtra("cn.jpush.android.EXTRA", extras)
                .putExtra("cn.jpush.android.TITLE", "Front Door").putExtra("cn.jpush.android.MESSAGE", "Person"));
        // A zero-wait idle lets onReceive run; wentAsync can only report goAsync after that.
        AppHost.idleUntil(() -> true, 0);
        ShadowBroadcastReceiver receiver = shadowOf(shadowOf(app).getReceiversForIntent(i).get(0));
        if (receiver.wentAsync()) {
            ShadowBroadcastPendingResult pending = Shadow.extract(receiver.getOriginalPendingResult());
            // After goAsync, the pending result's future completes only when the receiver finishes
            // its background work.
            idleUntil(pending.getFuture()::isDone);
            AppHost.idleUntil(() -> true, 0); // delivers what it broadcast last
        }
        // The zz.jpg push and the picture-less push skip this wait, because their URL does not
        // contain /images/a.
        if (PTCApplication.list.size() > before && url.contains("/images/a")) {
            // The centre pixel of the served image identifies the picture that the notification
            // must end up showing.
            int px = pixel(url);
            idleUntil(() -> picture(drawable(view(last()), R.id.notification_image), px));
        }
    }

    private static int last() {
        return PTCApplication.list.get(PTCApplication.list.size() - 1);
    }

    private Notification posted(int id) {
        return shadowOf(nm()).getNotification(id);
    }

    private View view(int id) {
        // Inflates the notification's custom RemoteViews into real views so that their text and
        // image can be read.
        return posted(id).contentView.apply(app, null);
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private StatusBarNotification[] shown() {
        return shadowOf(nm()).getActiveNotifications();
    }

    private static Drawable drawable(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable();
    }

    private static int pixel(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int pixel(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return pixel(BitmapFactory.decodeStream(in));
        }
    }

    /** Whether the view shows the alert picture of that centre pixel. */
    private static boolean picture(Drawable d, int px) {
        // Stays false while the view shows something other than a BitmapDrawable, or a bitmap with
        // another centre pixel.
        return d instanceof BitmapDrawable && pixel(((BitmapDrawable) d).getBitmap()) == px;
    }

    @Test
    public void messageWithResultNotifies() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        int before = PTCApplication.list.size();
        send(MSG, extras(img(0), R0, 1));

        assertEquals(R0, ADSharedPreferences.get(app, img(0), ""));
        assertEquals(1, shown().length);
        int id = shown()[0].getId();
        assertEquals(before + 1, PTCApplication.list.size());
        // The posted notification's id is the one appended at the end of PTCApplication.list.
        assertEquals(id, (int) PTCApplication.list.get(before));
        Notification n = shown()[0].getNotification();
        assertEquals("eyecloud_alerts", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm().getNotificationChannel("eyecloud_alerts").getImportance());
        View v = view(id);
        assertTrue(picture(drawable(v, R.id.notification_image), pixel(img(0))));
        // The title is the MESSAGE extra, and tv_time is createdTime formatted back into a date
        // and time.
        assertEquals("Person", text(v, R.id.notification_title));
        assertEquals(day + " 06:12:05", text(v, R.id.tv_time));

        assertEquals(1, updates.size());
        Intent u = updates.get(0);
        assertEquals("SN0001", u.getStringExtra("deviceSn"));
        assertEquals(img(0), u.getStringExtra("imageUrl"));
        assertEquals(R0, u.getStringExtra("bfResponse"));
        assertEquals("1", u.getStringExtra("alarmType"));
        assertEquals(created, u.getStringExtra("createdTime"));
    }

    @Test
    public void messageWithoutResultAsksBrainFrame() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        ADSharedPreferences.put(app, "alerts_vibrate", 1);
        // the threads inside BrainFrameUtils' network calls while the server answers them
        List<Thread> callers = new CopyOnWriteArrayList<>(), receiving = new CopyOnWriteArrayList<>();
        // On each request the server receives, this snapshots every thread's stack and sorts the
        // threads by what they are running at that moment.
        server.onRequest = () -> Thread.getAllStackTraces().forEach((t, st) -> {
            if (Arrays.toString(st).contains("BrainFrameUtils") && Arrays.toString(st).contains("okhttp3.")) callers.add(t);
            if (Arrays.toString(st).contains("MyJpushReceiver.onReceive")) receiving.add(t);
        });
        send(MSG, extras(img(2), null, 1));
        // Exactly two threads are caught inside BrainFrameUtils' okhttp calls, and none of them is
        // the main thread.
        assertEquals(2, callers.size());
        assertFalse(callers.contains(Looper.getMainLooper().getThread()));
        assertFalse(receiving.contains(Looper.getMainLooper().getThread())); // nor waits for them
        String plain = (String) ADSharedPreferences.get(app, img(2), "");
        // While alerts_boxes is unset, the stored result names a dog but has no coords; setting
        // the flag to 1 adds them to the next result.
        assertTrue(plain.contains("\"dog\""));
        assertFalse(plain.contains("coords"));
        ADSharedPreferences.put(app, "alerts_boxes", 1);
        send(MSG, extras(img(6), null, 1));
        assertTrue(((String) ADSharedPreferences.get(app, img(6), "")).contains("coords"));

        // Nothing is stored for this image, yet an update still goes out with "[]" as bfResponse.
        String gone = server.baseUrl() + "/images/zz.jpg";
        send(MSG, extras(gone, null, 1));
        assertFalse(ADSharedPreferences.contains(app, gone));
        assertEquals("[]", updates.get(2).getStringExtra("bfResponse"));
        assertEquals(3, updates.size());
        // The newest notification's channel has low importance and a vibration pattern of a single
        // 0, even though alerts_vibrate is 1.
        NotificationChannel c = nm().getNotificationChannel(posted(last()).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, c.getImportance());
        assertArrayEquals(new long[]{0}, c.getVibrationPattern());

        send(MSG, extras("", null, 1)); // a push without a picture
        // Even without a picture, an update is broadcast with an empty result.
        assertEquals(4, updates.size());
        assertEquals("[]", updates.get(3).getStringExtra("bfResponse"));
    }

    @Test
    public void notifyAndVibrateFollowCameraClasses() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        ADSharedPreferences.put(app, "alerts_notify", 1);
        ADSharedPreferences.put(app, "alerts_vibrate", 1);
        // Only person detection is enabled for SN0001, so of the three pushes below only the
        // confident person alert may notify.
        ADSharedPreferences.put(app, "SN0001detection_person", 1);
        int before = PTCApplication.list.size();
        send(MSG, extras(img(5), null, 1)); // person below 0.8
        send(MSG, extras(img(2), "[{\"class_name\":\"dog\",\"extra_data\":{\"detection_confidence\":0.9}}]", 1));
        // Neither the low-confidence person nor the dog adds a notification or broadcasts an
        // update.
        assertEquals(before, PTCApplication.list.size());
        assertTrue(updates.isEmpty());
        send(MSG, extras(img(0), R0, 1));
        assertEquals(before + 1, PTCApplication.list.size());
        NotificationChannel c = nm().getNotificationChannel(posted(last()).getChannelId());
        // With alerts_vibrate on, the channel has high importance and a pattern of five 500 ms
        // entries.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, c.getImportance());
        assertArrayEquals(new long[]{500, 500, 500, 500, 500}, c.getVibrationPattern());
    }

    @Test
    public void vibrateTurnedOnAfterAQuietAlertVibrates() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        ADSharedPreferences.put(app, "SN0001detection_person", 1);
        send(MSG, extras(img(0), R0, 1));
        ADSharedPreferences.put(app, "alerts_vibrate", 1);
        send(MSG, extras(img(0), R0, 1));
        // Android keeps a channel's importance and vibration once the app has created it, so an
        // alert that should vibrate needs a channel id of its own.
        String matching = posted(last()).getChannelId();
        send(MSG, extras(img(2), "[]", 1));
        // A push whose result is "[]" is not posted on that channel.
        assertNotEquals(matching, posted(last()).getChannelId());
        NotificationChannel c = nm().getNotificationChannel(matching);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, c.getImportance());
        assertTrue(c.shouldVibrate());
    }

    @Test
    public void floatingWindowShowsAndGoesOnTap() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        ADSharedPreferences.put(app, "alerts_icu", 1);
        // With overlay permission granted, the receiver may start FloatingLayout.
        ShadowSettings.setCanDrawOverlays(true);
        send(MSG, extras(img(0), R0, 1));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FloatingLayout.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is run here by hand.
        Robolectric.buildService(FloatingLayout.class, start).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        View w = views.get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) w.getLayoutParams()).type);
        assertEquals("Front Door", text(w, R.id.tv_floating_title));
        // The body joins the push message and the formatted createdTime with a space.
        assertEquals("Person " + day + " 06:12:05", text(w, R.id.tv_floating_body));
        int px = pixel(img(0));
        idleUntil(() -> picture(drawable(w, R.id.iv_floating_image), px));
        w.performClick();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());

        ShadowSettings.setCanDrawOverlays(false);
        send(MSG, extras(img(0), R0, 1));
        assertNull(shadowOf(app).getNextStartedService());
        // Without the permission, no service starts and alerts_icu is written back as 0; the
        // default of 1 passed to get shows that the value was really stored.
        assertEquals(0, ADSharedPreferences.get(app, "alerts_icu", 1));
    }

    @Test
    public void nothingWithoutSignIn() throws Exception {
        // These are the same flags as in the notifying tests, but without signIn neither push may
        // leave any trace.
        ADSharedPreferences.put(app, "alerts_icu", 1);
        ShadowSettings.setCanDrawOverlays(true);
        int before = PTCApplication.list.size();
        send(MSG, extras(img(0), R0, 1));
        send(MSG, extras(img(2), null, 1));
        assertEquals(0, shown().length);
        assertEquals(before, PTCApplication.list.size());
        assertTrue(updates.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void openedShowsTodaysAlerts() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        app.getApplicationInfo().targetSdkVersion = 28; // Android 9+ then refuses activities started outside a task
        send("cn.jpush.android.intent.NOTIFICATION_OPENED", extras(img(0), R0, 1));
        // The intent carries deviceSn, videoName and type from the payload, and a MainActivity
        // built from it lists today's ten alerts.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("SN0001", open.getStringExtra("deviceSn"));
        assertEquals("SN0001/" + day + " 06:12:05.jpg", open.getStringExtra("videoName"));
        assertEquals(1, open.getIntExtra("type", 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idleUntil(() -> rows(a) > 0);
        assertEquals(10, rows(a));
        assertEquals("Front Door", text(row(a, 0), R.id.tv_time));

        send("cn.jpush.android.intent.NOTIFICATION_OPENED", extras(img(0), R0, 2));
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("type", 0));
        assertFalse(open.hasExtra("deviceSn"));

        // Registration sends null extras. url keeps the earlier value, but no notification is
        // added, so send() waits for no picture.
        send("cn.jpush.android.intent.REGISTRATION", null);
        send("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras(img(0), R0, 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shown().length);
        // Neither action starts an activity or posts anything; the two PushDebug log entries are
        // the only effect.
        assertEquals(2, ShadowLog.getLogsForTag("PushDebug").size());
    }
}
