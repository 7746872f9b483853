/*
 * Turns push broadcasts into alerts: a custom message is parsed into a PushPOJO, given a detection
 * result, cached under its image URL and, if the user's filter allows, shown as a custom
 * notification. If the push carries no detection result, one is requested over the network on a
 * worker thread under goAsync(). bfUtils, set for the message's device in onReceive, is then
 * reused by receivingNotification to pick the channel, vibration and importance. Tapping a
 * notification the push service showed itself opens MainActivity with fields read from the extras.
 */
package com.jalvadex.EyeCloud;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.jalvadex.EyeCloud.bean.PushPOJO;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.BrainFrameUtils;
import com.jalvadex.common.utils.CommonUtil;
import com.jalvadex.common.utils.LogUtil;
import com.jalvadex.common.utils.MyGlideUrl;
import com.jalvadex.common.utils.SharedPrefConfig;
import com.jalvadex.common.utils.TimeUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Receiver instances are created by the system per broadcast, so the fields only carry state
 * within one onReceive call and the methods it calls.
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;
    int item = 0;
    /**
     * Set only in the MESSAGE_RECEIVED branch, so receivingNotification must run after that
     * assignment.
     */
    BrainFrameUtils bfUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        // Each action is compared as a constant string, so a null action matches no branch and the
        // broadcast is ignored.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            LogUtil.d("PushDebug", "JPush用户註冊成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("PushDebug", "接受到推送下来的自定义消息");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // The extras JSON is decoded into PushPOJO here and again in receivingNotification.
            PushPOJO mPushPOJO = (PushPOJO) CommonUtil.JSONToObject(extras, PushPOJO.class);
            String imgUrl = mPushPOJO.getImage();
            String deviceSn = mPushPOJO.getDeviceSn();
            String bfResponse = mPushPOJO.getDetectionResult();
            Response result = null;
            // One instance per message, bound to the pushing device's serial; it both fetches and
            // judges detection results.
            bfUtils = new BrainFrameUtils(context, deviceSn);
            LogUtil.d(TAG, "onReceive: bfResponse = " + bfResponse);

            // When the push carries no detection result, one is requested on a worker thread; any
            // failure or non-200 reply leaves "[]" so matching and the notification still proceed.
            if (bfResponse.isEmpty()) { // No detection result in the push, request one from BrainFrame
                // The main thread must not wait for the network: the message is handled again on a
                // worker thread, and the broadcast is kept alive until that is done.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // On the worker thread Looper.myLooper() is not the main looper, so the second
                    // pass falls through to the fetch below instead of spawning another thread.
                    PendingResult pending = goAsync();
                    new Thread(() -> {
                        onReceive(context, intent);
                        pending.finish();
                    }).start();
                    return;
                }
                try {
                    // The stored flag is turned into a boolean; only the value 1 passes true.
                    int iBoxes = (Integer) ADSharedPreferences.get(context, Content.APP_ALERTS_BOXES, 0);
                    result = bfUtils.sendBrainFrame(imgUrl, iBoxes == 1);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    if(result != null && result.code() == 200)
                    {
                        // Reading the body as a string also closes the response, so only non-200
                        // replies need the explicit close below.
                        bfResponse = result.body().string();
                        // The raw result is stored with the image URL as its preference key, so
                        // later readers can look it up by image URL.
                        ADSharedPreferences.put(context, imgUrl, bfResponse);
                    }
                    else {
                        if (result != null) {
                            result.close();
                        }
                        bfResponse = "[]";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    bfResponse = "[]";
                }
                // With the notify setting at its default 0 every message alerts; any other value
                // alerts only when matchResults accepts the result, e.g. "[]" from a failed
                // request alerts only under 0 unless matchResults accepts an empty list.
                int iNotify = (Integer) ADSharedPreferences.get(context, Content.APP_ALERTS_NOTIFY, 0);
                if (iNotify == 0 || bfUtils.matchResults(bfResponse)) {
                    receivingNotification(context, bundle, bfResponse);
                }
            } else {
                // A result that came with the push is cached and filtered the same way as a
                // fetched one.
                ADSharedPreferences.put(context, imgUrl, bfResponse);
                int iNotify = (Integer) ADSharedPreferences.get(context, Content.APP_ALERTS_NOTIFY, 0);
                if (iNotify == 0 || bfUtils.matchResults(bfResponse)) {
                    receivingNotification(context, bundle, bfResponse);
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("PushDebug", "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            openNotification(context, bundle);
        }

    }

    /**
     * Builds and posts the alert for one message, starts the floating window if enabled, and
     * broadcasts the new image to the app; nothing happens unless a last_login value is stored.
     */
    private void receivingNotification(Context context, Bundle bundle, String bfResponse) {

        String channelId;
        NotificationCompat.Builder notificationBuilder;
        SharedPrefConfig mSpConfig;
        mSpConfig = new SharedPrefConfig();
        mSpConfig.open(context, Content.SP_FILE_CONFIG);
        String last_login = mSpConfig.getString("last_login", "");
        if (!TextUtils.isEmpty(last_login)) {
            String title;

            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String notification_message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.d("PushDebug", "notification extras = " + extras);
            String notification_image = "";
            String notification_time = "";
            String alarmType = "";
            String deviceSn = "";
            String videoName = "";
            String deviceName = "";
            String createdTime = "";
            int type = 0;
            int memberType = 0;
            // A random ID in 0..99, shared by notify(), PTCApplication.list and the Glide target
            // so the late-loaded image updates this same notification.
            int notificationId = (int) (Math.random() * 100);
            title = bundle.getString("cn.jpush.android.TITLE");
            // If parsing or any getter throws, the fields keep their empty or zero defaults and
            // the alert is still built.
            PushPOJO mPushPOJO = (PushPOJO) CommonUtil.JSONToObject(extras, PushPOJO.class);
            try {
                // throws on malformed extras, which skips reading the push fields
                new JSONObject(extras);
                int showTime = mPushPOJO.getShowTime();

                alarmType = mPushPOJO.getAlarmType();
                deviceSn = mPushPOJO.getDeviceSn();
                videoName = mPushPOJO.getVideoName();
                deviceName = mPushPOJO.getDeviceName();
                type = mPushPOJO.getType();
                createdTime = mPushPOJO.getCreatedTime();
                notification_image = mPushPOJO.getImage();
                memberType = mPushPOJO.getMemberType();

                // Only when showTime is 1 does the formatted creation time reach the title layout
                // and the floating body; otherwise they get an empty string.
                if (showTime == 1) {
                    notification_time = String.format("%s", TimeUtils.timedate(createdTime));
                }

            } catch (Exception e) {
                LogUtil.d("PushDebug", e.toString());
            }
            LogUtil.d("PushDebug", "notification title = " + title);
            LogUtil.d("PushDebug", "notification message = " + notification_message);

            PendingIntent pendingIntent;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果栈中已经存在该的Activity，使用该Activity并将它之上的Activity服出栈
                intent.putExtra("alarmType", alarmType);
                intent.putExtra("deviceSn", deviceSn);
                intent.putExtra("videoName", videoName);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("createdTime", createdTime);
                intent.putExtra("type", type);
                intent.putExtra("memberType", memberType);
                intent.putExtra("imageUrl", notification_image);
                intent.putExtra("bfResponse", bfResponse);
                // requestID falls in 1..9; with FLAG_UPDATE_CURRENT, alerts that draw the same
                // value share one PendingIntent whose extras take the latest message's values.
                int requestID = (int) (Math.random() * 9 + 1);
            pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Android keeps a channel's first settings, so each of the three behaviours below has
            // its own channel, chosen before the builder so that both agree.
            int iVibrate = (Integer) ADSharedPreferences.get(context, Content.APP_ALERTS_VIBRATE, 0);
            channelId = context.getResources().getString(R.string.default_notification_channel_id);
            // Example: base ID plus "_vibrate" when vibration is on and the result matches,
            // "_quiet" when it is on and does not, and the bare base ID when vibration is off.
            if (iVibrate == 1) {
                channelId += bfUtils.matchResults(bfResponse) ? "_vibrate" : "_quiet";
            }
            Uri defaultSoundOri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PTCApplication.list.add(notificationId);
            // set notification layout
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.custom_navigation_layout);

            // set notification texts
            remoteViews.setTextViewText(R.id.notification_title, title);
            remoteViews.setTextViewText(R.id.notification_message, notification_message);
            // This second layout shows the message as its title plus the time; it is the one
            // attached to the builder and to the image target.
            RemoteViews remoteViewsTitle = new RemoteViews(context.getPackageName(),
                    R.layout.custom_navigation_title_layout);
            remoteViewsTitle.setTextViewText(R.id.notification_title, notification_message);
            remoteViewsTitle.setTextViewText(R.id.tv_time, notification_time);

            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.jpush_notification_icon)
                    .setCustomBigContentView(remoteViewsTitle)
                    .setColor(Color.rgb(61, 93, 170))
                    .setContent(remoteViewsTitle)
                    .setAutoCancel(true)
                    .setNumber(4)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setTicker(notification_message)
                    .setContentText(notification_message)
                    .setSound(defaultSoundOri)
                    .setContentIntent(pendingIntent);

            // Android reads this as a 500 ms delay followed by alternating 500 ms on and off
            // periods.
            long[] vibrationPattern = {500, 500, 500, 500, 500};

            int iICU = (Integer) ADSharedPreferences.get(context, Content.APP_ALERTS_ICU, 0);

            // Without overlay permission the ICU setting is written back as 0, so it stays off
            // until the user enables it again.
            if (iICU == 1 && !Settings.canDrawOverlays(context)) {
                ADSharedPreferences.put(context, Content.APP_ALERTS_ICU, 0);
                iICU = 0;
            }
            LogUtil.d(TAG, "ICU" + Integer.toString(iICU));

            LogUtil.d(TAG, "Vibrate" + Integer.toString(iVibrate));

            // The builder's vibration drives pre-O devices; on O and later the channel settings
            // below decide.
            if(iVibrate == 1 && bfUtils.matchResults(bfResponse)) {
                notificationBuilder = notificationBuilder.setVibrate(vibrationPattern);
            }
            Notification notification = notificationBuilder.build();
            // imageView image url "imageUrl"
            NotificationTarget notificationTarget = new NotificationTarget(
                    context,
                    R.id.notification_image,
                    remoteViewsTitle,
                    notification,
                    notificationId
            );
            // Glide loads the bitmap asynchronously, puts it into the notification_image view and
            // re-posts the notification under notificationId.
            if (!TextUtils.isEmpty(notification_image)) {
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(new MyGlideUrl(notification_image))
                        .into(notificationTarget);
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A channel is created on every alert; each ID always gets the same settings, so the
            // system keeping a channel's first settings changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel;
                if (iVibrate == 1) {
                    // A matching result gets high importance with the same vibration pattern; a
                    // non-match gets low importance with vibration off.
                    if (bfUtils.matchResults(bfResponse)) {
                        mChannel = new NotificationChannel(channelId, "Smart alerts", NotificationManager.IMPORTANCE_HIGH);
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(vibrationPattern);
                    } else {
                        mChannel = new NotificationChannel(channelId, "Smart alerts", NotificationManager.IMPORTANCE_LOW);
                        mChannel.enableVibration(false);
                        mChannel.setVibrationPattern(new long[]{0});
                    }
                } else {
                    // With vibration off, the base channel uses default importance and system
                    // vibration settings.
                    mChannel = new NotificationChannel(channelId, "Smart alerts", NotificationManager.IMPORTANCE_DEFAULT);
                }
                notificationManager.createNotificationChannel(mChannel);

            }
            // A fresh build() is posted here, so the builder changes above are all included.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

            // 用来显示ICU悬浮窗
            if (iICU == 1) {
                // Started as a service through the application context, carrying the
                // notification's extras plus title and a body that appends the time.
                Intent floatingWindowIntent = new Intent(context, FloatingLayout.class);
                floatingWindowIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果栈中已经存在该的Activity，使用该Activity并将它之上的Activity服出栈
                floatingWindowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                floatingWindowIntent.putExtra("alarmType", alarmType);
                floatingWindowIntent.putExtra("image", notification_image);
                floatingWindowIntent.putExtra("deviceSn", deviceSn);
                floatingWindowIntent.putExtra("videoName", videoName);
                floatingWindowIntent.putExtra("deviceName", deviceName);
                floatingWindowIntent.putExtra("createdTime", createdTime);
                floatingWindowIntent.putExtra("type", type);
                floatingWindowIntent.putExtra("memberType", memberType);
                floatingWindowIntent.putExtra("imageUrl", notification_image);
                floatingWindowIntent.putExtra("bfResponse", bfResponse);
                floatingWindowIntent.putExtra("title", title);
                floatingWindowIntent.putExtra("body", notification_message + " " + notification_time);
                Log.d("MyJPushMsging", "FloatingWindowIntent");

                context.getApplicationContext().startService(floatingWindowIntent);
            }

            //更新updateCamera时间
            Intent updateIntent = new Intent();
            updateIntent.setAction("update_camera_image");
            // Restricting the broadcast to this package means only the app's own receivers for
            // "update_camera_image" get the new image and result.
            updateIntent.setPackage(context.getPackageName());
            updateIntent.putExtra("createdTime", createdTime);
            updateIntent.putExtra("deviceSn", deviceSn);
            updateIntent.putExtra("imageUrl", notification_image);
            updateIntent.putExtra("bfResponse", bfResponse);
            updateIntent.putExtra("alarmType", alarmType);
            context.sendBroadcast(updateIntent);
        }

    }


    /**
     * Handles a tap on a notification the push service displayed, not one built by
     * receivingNotification.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        String alarmType = "";
        String deviceSn = "";
        String videoName = "";
        int type = 0;
        int memberType = 0;
        try {
            // getString and getInt throw on a missing key, so fields read before it keep their
            // values and the rest stay default; e.g. without "videoName", alarmType and deviceSn
            // are set but type stays 0.
            JSONObject extrasJson = new JSONObject(extras);
            alarmType = extrasJson.getString("alarmType");
            deviceSn = extrasJson.getString("deviceSn");
            videoName = extrasJson.getString("videoName");
            type = extrasJson.getInt("type");
            memberType = extrasJson.getInt("memberType");

        } catch (Exception e) {
            LogUtil.d("PushDebug", e.toString());
        }

        // Type 1 also passes deviceSn and videoName; any other type, including the default 0 after
        // a parse failure, omits them.
        if (type == 1) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // NEW_TASK is needed because the receiver's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("alarmType", alarmType);
            intent.putExtra("deviceSn", deviceSn);
            intent.putExtra("videoName", videoName);
            intent.putExtra("type", type);
            intent.putExtra("memberType", memberType);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("alarmType", alarmType);
            intent.putExtra("type", type);
            intent.putExtra("memberType", memberType);
            context.startActivity(intent);
        }
    }

}
