/*
 * Drives the alerts screen of the main activity against the stub server in the server field and
 * checks what the user sees. It covers marked calendar days, paged loading as the list scrolls,
 * month and day navigation, the camera picker, pictures with detection boxes, the filter and its
 * kept choices, and the activities a row opens. Most tests sign in with the demo account and act
 * through clicks. click, tapDay and pick wait in settle until no progress dialog shows, so each
 * assertion sees loaded rows. A test that stops the server starts a new one and stores it in the
 * same field.
 */
package com.example.playback.alerts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.playback.alerts.bigpic.LookBigPicActivity;
import com.example.playback.playback.PlayDownLoadActivity;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.EyeCloud.MainActivity;
import com.jalvadex.EyeCloud.R;
import com.jalvadex.appar.SelectParActivity;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.dialog.CPProgressDialog;
import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.MainPageApi;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.ec.device.ECDeviceApi;
import com.jalvadex.stubs.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AlertsBrowseTest extends AppTestBase {

    /**
     * The seeded alerts fall on today and on one, two, four and five days ago, so three days ago
     * shows the empty view. Paging, retry after a failure and the stop at the last page are
     * checked on today's list.
     */
    @Test
    public void opensMarkedDaysPagesAndEmptyDay() {
        MainActivity a = start();
        Set<String> marked = marked(a);
        // Seeded days can fall in the previous month near a month start, so that month's marks are
        // added too.
        click(a, R.id.tv_click_back_month);
        marked.addAll(marked(a));
        assertEquals(Set.of(day(0), day(1), day(2), day(4), day(5)), marked);
        click(a, R.id.tv_click_next_month);
        assertEquals(10, rows(a));
        server.stop(); // the next page fails, and the next pull-up asks for it again
        // The wait below ends only once a newer dialog, from the failing page request, has
        // appeared and closed.
        Dialog failed = ShadowDialog.getLatestDialog();
        list(a).scrollBy(0, 100000);
        idleUntil(() -> ShadowDialog.getLatestDialog() != failed && !ShadowDialog.getLatestDialog().isShowing());
        server = AppHost.startServer();
        // Scrolling up a little first makes the next scroll reach the end anew, which retries the
        // page.
        list(a).scrollBy(0, -300);
        list(a).scrollBy(0, 100000);
        // The retried page adds two rows to the first ten.
        idleUntil(() -> rows(a) == 12);
        assertEquals("7:45 AM", text(row(a, 9), R.id.tv_title));
        assertEquals("6:12 AM", text(row(a, 11), R.id.tv_title));
        // at the last page a further scroll to the end asks for nothing
        Dialog last = ShadowDialog.getLatestDialog();
        list(a).scrollBy(0, -300);
        list(a).scrollBy(0, 100000);
        // The same latest dialog means no request was made.
        assertSame(last, ShadowDialog.getLatestDialog());
        tapDay(a, 3);
        assertEquals(0, rows(a));
        assertTrue(a.findViewById(R.id.empty).isShown());
    }

    /**
     * With the friend token's account the add-camera entry is shown instead of the empty view, and
     * tapping it starts SelectParActivity.
     */
    @Test
    public void userWithoutCamerasIsAskedToAddOne() {
        signIn(AppHost.FRIEND_TOKEN);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View add = a.findViewById(R.id.ll_click_add_device);
        idleUntil(add::isShown);
        assertFalse(a.findViewById(R.id.empty).isShown());
        add.performClick();
        assertEquals(SelectParActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Tapping a day lists its alerts and sets the month and weekday labels. The calendar button
     * switches to a view where the calendar is gone and the next-month arrow hidden, and a second
     * tap restores both.
     */
    @Test
    public void dayMonthAndDayView() {
        MainActivity a = start();
        tapDay(a, 1);
        assertEquals(3, rows(a));
        assertEquals("9:10 PM", text(row(a, 0), R.id.tv_title));
        assertEquals("Back Yard", text(row(a, 1), R.id.tv_time));
        Calendar c = cal(1);
        // %tB is the full month name and %tA the full weekday name in US English.
        assertEquals(String.format(Locale.US, "%tB", c), text(a, R.id.tv_month));
        assertEquals(String.format(Locale.US, "%tA", c), text(a, R.id.tv_week_now));
        c.add(Calendar.MONTH, 1);
        click(a, R.id.tv_click_next_month);
        assertEquals(String.format(Locale.US, "%tB", c), text(a, R.id.tv_month));
        // One forward and two back clicks leave the calendar one month before the tapped day's
        // month, so c goes back two from its forward step.
        c.add(Calendar.MONTH, -2);
        click(a, R.id.tv_click_back_month);
        click(a, R.id.tv_click_back_month);
        assertEquals(String.format(Locale.US, "%tB", c), text(a, R.id.tv_month));
        click(a, R.id.bt_calendar);
        assertEquals(R.drawable.calendarview, icon(a.findViewById(R.id.bt_calendar)));
        assertEquals(View.GONE, a.findViewById(R.id.calendarView).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_click_next_month).getVisibility());
        // The label here is the year and month number without padding, with the day fixed at the
        // literal 1.
        assertEquals(new SimpleDateFormat("yyyy-M-1").format(c.getTime()), text(a, R.id.tv_month));
        click(a, R.id.bt_calendar);
        assertTrue(a.findViewById(R.id.calendarView).isShown());
        assertTrue(a.findViewById(R.id.tv_click_next_month).isShown());
        assertEquals(String.format(Locale.US, "%tB", c), text(a, R.id.tv_month));
    }

    /**
     * Going to another month lists its first day. Coming back to the current month lists today.
     */
    @Test
    public void monthArrowsListFirstDayThenToday() {
        MainActivity a = start();
        click(a, R.id.tv_click_back_month);
        Calendar first = cal(0);
        // first becomes day 1 of last month, whose weekday must be the one shown.
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(String.format(Locale.US, "%tA", first), text(a, R.id.tv_week_now));
        assertEquals(0, rows(a)); // the seeded alerts are at most five days old
        assertTrue(a.findViewById(R.id.empty).isShown());
        click(a, R.id.tv_click_next_month);
        assertEquals(String.format(Locale.US, "%tA", cal(0)), text(a, R.id.tv_week_now));
        assertEquals(10, rows(a));
    }

    /**
     * On this tall screen the one filtered row fits and the list can't scroll. The next page must
     * therefore come from a pull-up on the refresh layout, not a scroll.
     */
    @Test
    @Config(qualifiers = "h1500dp") // room for a few rows
    public void pullUpAtEndLoadsNextPageWhenRowsFit() {
        MainActivity a = start();
        click(a, R.id.tog_btn_filter);
        tapDay(a, 4); // 51 alerts: the filter keeps one of the first page of 50, and one of the second
        assertEquals(1, rows(a));
        assertFalse(list(a).canScrollVertically(1));
        View srf = a.findViewById(R.id.srf_layout);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300, moves to y 100 and lifts, a 200-pixel upward drag.
        srf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        srf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        srf.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 100, 0));
        // The second page's one kept alert appears as row 1.
        idleUntil(() -> rows(a) == 2);
        assertEquals("8:00 AM", text(row(a, 1), R.id.tv_title));
    }

    /**
     * Picking a camera limits the rows and calendar marks to that camera, and picking All restores
     * the full list.
     */
    @Test
    public void cameraPicker() {
        MainActivity a = start();
        // Item 1 is Front Door, which has seven of today's ten rows and no alert two days ago.
        ListView picker = pick(a, 1);
        assertEquals(3, picker.getCount());
        assertEquals("All", picker.getItemAtPosition(0));
        assertEquals("Back Yard", picker.getItemAtPosition(2));
        assertEquals("Front Door", text(a, R.id.tv_select_device));
        assertEquals(7, rows(a));
        for (int i = 0; i < 7; i++) assertEquals("Front Door", text(row(a, i), R.id.tv_time));
        assertTrue(marked(a).contains(day(0)));
        assertFalse(marked(a).contains(day(2)));
        pick(a, 0);
        assertEquals("All", text(a, R.id.tv_select_device));
        assertEquals(10, rows(a));
        assertEquals("Back Yard", text(row(a, 1), R.id.tv_time));
    }

    /**
     * With the server stopped, a pick shows the network-error toast and keeps the ten rows already
     * listed.
     */
    @Test
    public void pickerWithServerDownToastsNetworkError() {
        MainActivity a = start();
        server.stop();
        pick(a, 2);
        assertEquals(app.getString(R.string.toast_common_networkerror), ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(a));
    }

    /**
     * Row 0 shows the camera name, type text and icon. The pictures of rows 0 and 2 carry green
     * boxes at the checked pixels.
     */
    @Test
    public void rowsShowTypeAndBoxes() {
        MainActivity a = start();
        View r = row(a, 0);
        assertEquals("Front Door", text(r, R.id.tv_time));
        assertEquals("Person", text(r, R.id.tv_content));
        assertEquals(R.drawable.people_icon, icon(r.findViewById(R.id.iv_alarm_type)));
        assertEquals(Color.GREEN, picture(a, 0).getPixel(80, 60));
        // no result in the item: BrainFrame answers, and the answer is cached
        assertEquals(Color.GREEN, picture(a, 2).getPixel(15, 60));
        // The reply is stored under images/ plus the picture's file name without .jpg, here
        // images/a9.
        assertTrue(((String) ADSharedPreferences.get(app, "images/a9", "")).contains("coords"));
    }

    /**
     * Each visible row must end with its own picture even when its view was reused while other
     * rows' picture requests were still pending.
     */
    @Test
    public void recycledRowsKeepTheirOwnPicture() throws Exception {
        MainActivity a = start();
        int shown = list(a).getChildCount();
        for (int i = 0; i < shown; i++) picture(a, i);
        // the rows further down start loading, and their views come back up before the loads end
        CountDownLatch held = new CountDownLatch(1);
        // Every server request now waits up to 20 seconds on the latch, so the loads started by
        // the scroll stay pending while the views come back.
        server.onRequest = () -> { try { held.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { } };
        // Six row heights take the first rows out of view, so their views are reused further down.
        int down = 6 * list(a).getChildAt(0).getHeight();
        list(a).scrollBy(0, down);
        settle();
        list(a).scrollBy(0, -down);
        settle();
        held.countDown();
        AppHost.idleUntil(() -> false, 2000);
        Alertsfragment f = (Alertsfragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        for (int i = 0; i < shown; i++) {
            URL own = new URL(f.dataList.get(i).getImg());
            // The top-left pixel of the server picture is compared with pixel (1, 1) of the shown
            // bitmap.
            assertEquals(BitmapFactory.decodeStream(own.openStream()).getPixel(0, 0), picture(a, i).getPixel(1, 1));
        }
    }

    /**
     * A result already stored for a picture is used as is and left unchanged. Row 4's type text
     * and icon still read Face.
     */
    @Test
    public void cachedResultWinsOverBrainFrame() {
        // The coords are the corners of the square from (4, 4) to (20, 20), so pixel (4, 12) lies
        // on its left edge.
        String mine = "[{\"class_name\":\"cat\",\"extra_data\":{\"detection_confidence\":0.9},\"coords\":[[4,4],[20,4],[20,20],[4,20]]}]";
        signIn(AppHost.DEMO_TOKEN);
        ADSharedPreferences.put(app, "images/a6", mine);
        MainActivity a = startMain();
        View r = row(a, 4);
        assertEquals("Face", text(r, R.id.tv_content));
        assertEquals(R.drawable.face_icon, icon(r.findViewById(R.id.iv_alarm_type)));
        Bitmap b = picture(a, 5);
        assertEquals(Color.GREEN, b.getPixel(4, 12));
        assertNotEquals(Color.GREEN, b.getPixel(30, 80));
        assertEquals(mine, ADSharedPreferences.get(app, "images/a6", ""));
    }

    /**
     * Each class icon toggles its class. The filter state and choices are kept for a new main
     * activity.
     */
    @Test
    public void filterHidesAndKeepsChoices() {
        MainActivity a = filtered();
        // The first click drops the list to five rows, and the second brings back nine.
        click(a, R.id.iv_click_bf_person);
        assertEquals(5, rows(a));
        click(a, R.id.iv_click_bf_person);
        assertEquals(9, rows(a));
        // Person is left off so the new activity must restore that choice.
        click(a, R.id.iv_click_bf_person);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> rows(b) == 5);
        assertTrue(b.findViewById(R.id.ll_filter_select).isShown());
        assertEquals(R.mipmap.person_detection_off_new, icon(b.findViewById(R.id.iv_click_bf_person)));
        click(b, R.id.tog_btn_filter);
        assertFalse(b.findViewById(R.id.ll_filter_select).isShown());
        // With the filter off all twelve of today's alerts are listed.
        assertEquals(12, rows(b));
    }

    /**
     * Each click turns one more class off, so the counts are cumulative: 7, 6, 5, 1, then 0.
     */
    @Test
    public void filterConfidenceAndClassRules() {
        MainActivity a = filtered();
        // vehicle off: a bike at 0.05 does not keep its row; bike: 0.35 counts; mask: face below -0.6
        int[] ids = {R.id.iv_click_vehicle, R.id.iv_click_bike, R.id.iv_click_no_mask, R.id.iv_click_bf_person, R.id.iv_click_pet};
        int[] left = {7, 6, 5, 1, 0};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(left[i], rows(a));
            // After person goes off, the one row left is the 7:45 alert.
            if (i == 3) assertEquals("7:45 AM", text(row(a, 0), R.id.tv_title));
        }
    }

    /**
     * Tapping a row starts PlayDownLoadActivity with a stream address and names built from the
     * device serial and alert time. Tapping its picture opens LookBigPicActivity showing the
     * picture at imgUrl.
     */
    @Test
    public void rowOpensPlayerAndPicture() throws Exception {
        MainActivity a = start();
        row(a, 0).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayDownLoadActivity.class.getName(), play.getComponent().getClassName());
        // The stream address writes the time as 17-31-14, while VideoName keeps 17:31:14.
        assertEquals("rtsp://127.0.0.1:10554/SN0001/" + day(0) + " 17-31-14", play.getStringExtra("Video_file"));
        assertEquals("SN0001/" + day(0) + " 17:31:14", play.getStringExtra("VideoName"));
        assertEquals("Front Door", play.getStringExtra("Camera_name"));
        assertEquals(1, play.getIntExtra("memberType", 0));
        VideoView v = Robolectric.buildActivity(PlayDownLoadActivity.class, play).setup().get().findViewById(R.id.video_view);
        assertEquals(play.getStringExtra("Video_file"), shadowOf(v).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        row(a, 0).findViewById(R.id.rl_look_big_pic).performClick();
        settle();
        Intent pic = shadowOf(a).getNextStartedActivity();
        assertEquals(LookBigPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals(1, pic.getIntExtra("deleteType", -1));
        assertEquals("SN0001", ((DeviceItem) pic.getSerializableExtra("DeviceItem")).deviceSn);
        ImageView big = Robolectric.buildActivity(LookBigPicActivity.class, pic).setup().get().findViewById(R.id.iv_big_pic);
        assertEquals(server.baseUrl() + "/images/a11.jpg", pic.getStringExtra("imgUrl"));
        // Waits until the camera placeholder icon is replaced by the loaded picture.
        idleUntil(() -> big.getDrawable() != null && icon(big) != R.drawable.icon_camera);
        // the shown picture is the one at imgUrl (its top-left pixel)
        Bitmap shown = ((BitmapDrawable) big.getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeStream(new URL(pic.getStringExtra("imgUrl")).openStream()).getPixel(0, 0), shown.getPixel(1, 1));
    }

    /**
     * What a picture tap starts depends on the camera, the device API in use and the kind of
     * account.
     */
    @Test
    public void pictureRulesByCameraAndMember() {
        MainActivity a = start();
        row(a, 1).findViewById(R.id.rl_look_big_pic).performClick();
        settle();
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("deleteType", -1));
        // With this device API set globally, the next picture tap starts no activity.
        PTCApplication.deviceApi = new ECDeviceApi();
        row(a, 0).findViewById(R.id.rl_look_big_pic).performClick();
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        // a member (type 2) gets the picture at once, without deleteType
        signIn(AppHost.FRIEND_TOKEN);
        // The friend's invite token lets the demo account share SN0002 with it, and the friend
        // then opens rows as member type 2.
        String invite = (String) RetrofitUtils.getInstance().create(AccountApi.class).getInviteToken().toBlocking().first().getResult();
        signIn(AppHost.DEMO_TOKEN);
        RetrofitUtils.getInstance().create(MainPageApi.class).addFamily_Together(invite, "SN0002").toBlocking().first();
        MainActivity f = start(AppHost.FRIEND_TOKEN);
        row(f, 0).findViewById(R.id.rl_look_big_pic).performClick();
        Intent pic = shadowOf(f).getNextStartedActivity();
        assertEquals(2, pic.getIntExtra("memberType", 0));
        assertFalse(pic.hasExtra("deleteType"));
    }

    private MainActivity start() {
        return start(AppHost.DEMO_TOKEN);
    }

    private MainActivity start(String token) {
        signIn(token);
        return startMain();
    }

    /** Filter on, with BrainFrame's answers for the three rows without a result cached. */
    private MainActivity filtered() {
        MainActivity a = start();
        click(a, R.id.tog_btn_filter);
        assertTrue(a.findViewById(R.id.ll_filter_select).isShown());
        // Each reply is stored under images/ plus the picture name, so these keys show the three
        // replies have arrived.
        idleUntil(() -> ADSharedPreferences.contains(app, "images/a2") && ADSharedPreferences.contains(app, "images/a6")
                && ADSharedPreferences.contains(app, "images/a9"));
        return a;
    }

    /**
     * Now minus ago days, which may land in the previous month.
     */
    private static Calendar cal(int ago) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -ago);
        return c;
    }

    /**
     * The yyyy-MM-dd form is the content description the calendar cells carry.
     */
    private static String day(int ago) {
        return new SimpleDateFormat("yyyy-MM-dd").format(cal(ago).getTime());
    }

    /**
     * Reads the calendar's rows of day cells and collects the content description of each
     * activated one, which is how a marked day shows.
     */
    private static Set<String> marked(Activity a) {
        Set<String> out = new TreeSet<>();
        ViewGroup cv = a.findViewById(R.id.calendarView);
        for (int r = 0; r < cv.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) cv.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).isActivated()) out.add(row.getChildAt(c).getContentDescription().toString());
            }
        }
        return out;
    }

    /**
     * Finds the cell for that day, going back one month if the shown month lacks it. ago must fall
     * within the shown or previous month, or get(0) throws.
     */
    private static void tapDay(Activity a, int ago) {
        ArrayList<View> found = new ArrayList<>();
        View cv = a.findViewById(R.id.calendarView);
        cv.findViewsWithText(found, day(ago), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (found.isEmpty()) {
            click(a, R.id.tv_click_back_month);
            cv.findViewsWithText(found, day(ago), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        found.get(0).performClick();
        settle();
    }

    /**
     * Opens the camera picker, takes the last DialogFragment in the fragment manager as the picker
     * list, clicks the given item and waits.
     */
    private static ListView pick(MainActivity a, int item) {
        click(a, R.id.ll_click_select);
        DialogFragment d = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) d = (DialogFragment) f;
        ListView lv = (ListView) d.getView();
        lv.performItemClick(null, item, item);
        settle();
        return lv;
    }

    /**
     * Waits until the row's image holds a bitmap 160 wide, then returns that bitmap.
     */
    private static Bitmap picture(Activity a, int pos) {
        idleUntil(() -> {
            Drawable d = ((ImageView) row(a, pos).findViewById(R.id.imageView)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 160;
        });
        return ((BitmapDrawable) ((ImageView) row(a, pos).findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    /**
     * The resource id the drawable was created from, as recorded by Robolectric's shadow.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Runs the looper until the latest dialog is not a progress dialog or is no longer showing.
     */
    private static void settle() {
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CPProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }
}
