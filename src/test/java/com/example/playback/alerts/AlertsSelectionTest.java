/*
 * Covers list mode of the alerts screen: ticking rows, deleting, saving and sharing the selected
 * pictures, and the delete_videos broadcast. Each test starts signed in on the main screen built
 * in open(). select enters list mode through the list button and ticks rows, and the dialog's yes
 * button starts the action. After a delete, server files, device recordings and cached results are
 * checked. Two content providers registered as media receive shared pictures: one keeps each as a
 * cache file and one refuses all.
 */
package com.example.playback.alerts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.example.playback.R;
import com.google.gson.Gson;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.EyeCloud.MainActivity;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.dialog.CommonDialogRed;
import com.jalvadex.common.pojo.AlertsListPOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.ec.device.DeviceInfo;
import com.jalvadex.stubs.ApiServer;
import com.jalvadex.stubs.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AlertsSelectionTest extends AppTestBase {
    private MainActivity a;

    /**
     * Runs before each test, so every test begins signed in with a new main screen in a.
     */
    @Before
    public void open() {
        signIn(AppHost.DEMO_TOKEN);
        a = startMain();
    }

    /**
     * The list button shows the bottom bar, select-all and back buttons and unticked boxes.
     * Select-all ticks all ten boxes and items, one box unticks only its own item, and back leaves
     * list mode.
     */
    @Test
    public void selectAllToggleAndBack() {
        click(R.id.ib_list);
        assertTrue(shown(R.id.bottom_bar) && shown(R.id.ib_select) && shown(R.id.iv_click_back));
        assertTrue(box(0).isShown() && !box(0).isChecked());
        v(R.id.ib_select).performClick();
        for (int i = 0; i < 10; i++) assertTrue(box(i).isChecked() && item(i).getSelected());
        box(3).performClick();
        assertFalse(box(3).isChecked() || item(3).getSelected());
        assertTrue(item(2).getSelected());
        click(R.id.iv_click_back);
        assertTrue(shown(R.id.ib_list) && !shown(R.id.bottom_bar) && !shown(R.id.ib_select));
        assertFalse(box(0).isShown());
    }

    @Test
    public void deleteSelectedRows() {
        // rows 0 and 2 are Front Door, row 1 Back Yard: one run on the device
        String f0 = name(0), f1 = name(1), f2 = name(2), key = key(2);
        // Loading row 2 stores its detection result, so the test can check that the delete removes
        // that entry.
        row(a, 2);
        idleUntil(() -> ADSharedPreferences.contains(app, key));
        select(0, 2);
        click(R.id.ll_click_delete);
        assertEquals("Delete the selected alerts?", text(dialog().getView(), R.id.tv_message));
        dialog().getView().findViewById(R.id.tv_yes).performClick();
        // Two deleted rows leave eight, and the Back Yard alert moves to the top.
        idleUntil(() -> rows(a) == 8);
        assertEquals(name(0), f1);
        assertFalse(server.hasAlertFile("SN0001", f0) || server.hasAlertFile("SN0001", f2));
        // The Back Yard camera's file is untouched.
        assertTrue(server.hasAlertFile("SN0002", f1));
        List<String> rec = PTCApplication.deviceApi.getRecordings("SN0001");
        assertFalse(rec.contains(f0) || rec.contains(f2));
        assertFalse(ADSharedPreferences.contains(app, key));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    /**
     * One failed run leaves its alert and file in place, while the other run's delete still goes
     * through.
     */
    @Test
    public void deleteRunsPerCameraAndDeviceFailure() {
        // Front Door rows 0, 2, 4: selecting 0 and 4 makes two runs; the camera lacks row 4's file
        String f0 = name(0), f2 = name(2), f4 = name(4), key = key(2);
        row(a, 2);
        idleUntil(() -> ADSharedPreferences.contains(app, key));
        List<String> rec = server.fileNames("SN0001");
        // Leaving row 4's file out of the device's recording list makes the run for row 4 fail.
        rec.remove(f4);
        DeviceInfo info = new DeviceInfo();
        info.deviceSn = "SN0001";
        PTCApplication.deviceApi.addDevice(info, rec);
        select(0, 4);
        click(R.id.ll_click_delete);
        dialog().getView().findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> rows(a) == 9 && "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // Only row 0 went, so rows 2 and 4 move up to 1 and 3.
        assertEquals(f2, name(1));
        assertEquals(f4, name(3));
        assertFalse(server.hasAlertFile("SN0001", f0));
        assertTrue(server.hasAlertFile("SN0001", f4));
        assertTrue(PTCApplication.deviceApi.getRecordings("SN0001").contains(f2));
        // Row 2 was not selected, so its stored result stays.
        assertTrue(ADSharedPreferences.contains(app, key));
    }

    /**
     * Deleting two shown rows removes only their files, not the hidden alert whose time lies
     * between them.
     */
    @Test
    public void deleteWithFilterKeepsHiddenAlert() {
        // Front Door's 10:22 (a person below 0.8) is hidden between its shown 12:05 and 9:15
        click(R.id.tog_btn_filter);
        // Waits until the filter has hidden 10:22 and the list shows 12:05.
        idleUntil(() -> at("10:22:47") < 0 && at("12:05:33") >= 0);
        // File names write the time with dashes, so the hidden alert's name is the 12:05:33 name
        // with its time swapped.
        String f1 = name(at("12:05:33")), f2 = name(at("09:15:00")), hidden = f1.replace("12-05-33", "10-22-47");
        select(at("12:05:33"), at("09:15:00"));
        click(R.id.ll_click_delete);
        dialog().getView().findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> !server.hasAlertFile("SN0001", f1) && !server.hasAlertFile("SN0001", f2));
        List<String> rec = PTCApplication.deviceApi.getRecordings("SN0001");
        assertFalse(rec.contains(f1) || rec.contains(f2));
        assertTrue(rec.contains(hidden) && server.hasAlertFile("SN0001", hidden));
    }

    /**
     * The first save asks for storage permission with request code 115 and shows no dialog. Once
     * the permission is granted, the save asks for confirmation and writes both pictures under
     * Pictures/test. It then asks the media scanner to scan each file.
     */
    @Test
    public void saveAsksPermissionThenDownloads() {
        select(0, 1);
        click(R.id.ll_click_save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(115, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(dialog());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.ib_list);
        click(R.id.ll_click_save);
        assertEquals("Save the selected images?", text(dialog().getView(), R.id.tv_message));
        // The review panel is made visible so the test can check the save hides it.
        v(R.id.ll_review).setVisibility(View.VISIBLE);
        dialog().getView().findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> !shown(R.id.ll_review));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        List<Uri> scanned = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scanned.add(i.getData());
        }
        assertEquals(2, scanned.size());
        for (int i = 0; i < 2; i++) {
            // Each saved file is named after the last path segment of its picture address.
            File f = new File(dir, Uri.parse(item(i).getImg()).getLastPathSegment());
            assertTrue(f.length() > 0 && scanned.contains(Uri.fromFile(f)));
        }
    }

    @Test
    public void shareSelectedAndSingle() throws Exception {
        // Registers Media as the media provider, so inserted pictures become cache files.
        Robolectric.setupContentProvider(Media.class, "media");
        select(0, 1);
        click(R.id.ll_click_share);
        waitStarted();
        // Rows 0 and 1 are still ticked from the first share, so clicking them again unticks them.
        select(0, 1, 2); // only row 2 stays ticked
        click(R.id.ll_click_share);
        Intent chooser = waitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // The shared stream must hold the same bytes as the server picture.
        try (InputStream in = app.getContentResolver().openInputStream(uris.get(0)); InputStream want = new URL(item(2).getImg()).openStream()) {
            assertArrayEquals(want.readAllBytes(), in.readAllBytes());
        }
        row(a, 2).findViewById(R.id.iv_click_share).performClick();
        send = waitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    /**
     * The delete_videos broadcast removes the named alert. The first reload request after the
     * player opens is skipped, and a later page never brings a deleted alert back.
     */
    @Test
    public void deleteVideosBroadcast() {
        String gone = item(1).getVideoName();
        // playVideo 0 with a name deletes that alert, named by its video name without .jpg.
        send(0, gone.replace(".jpg", ""));
        assertEquals(9, rows(a));
        assertFalse(gone.equals(item(1).getVideoName()));
        row(a, 0).findViewById(R.id.ll_item).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("PlayDownLoadActivity"));
        // the first reload request after opening the player is skipped: no loading dialog
        Dialog last = ShadowDialog.getLatestDialog();
        // playVideo 1 with no name asks for a reload.
        send(1, null);
        assertTrue(last == ShadowDialog.getLatestDialog() && rows(a) == 9);
        send(1, null);
        assertFalse(last == ShadowDialog.getLatestDialog());
        idleUntil(() -> rows(a) == 10);
        // the next page does not bring a deleted alert back
        send(0, item(1).getVideoName().replace(".jpg", ""));
        list(a).scrollBy(0, 100000);
        idleUntil(() -> rows(a) > 9);
        // Eleven, not twelve: the deleted alert stays out of the second page.
        assertEquals(11, rows(a));
    }

    /**
     * When the media store refuses every insert, neither the single share nor the multiple share
     * starts an activity.
     */
    @Test
    public void shareWithMediaStoreFullStartsNothing() {
        Full.refused = 0;
        Robolectric.setupContentProvider(Full.class, "media");
        row(a, 2).findViewById(R.id.iv_click_share).performClick();
        select(0);
        click(R.id.ll_click_share);
        // One refusal for each of the two shares.
        idleUntil(() -> Full.refused == 2);
        AppHost.idleUntil(() -> true, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * getFileName keeps the text after the last slash, drops any extension and turns colons into
     * dashes, so d/12:30.mp4 gives 12-30.
     */
    @Test
    public void fileNameRule() {
        Alertsfragment f = frag();
        assertEquals("2026-12-12 09-15-00", f.getFileName(bean("SN1/2026-12-12 09:15:00.jpg")));
        assertEquals("12-30", f.getFileName(bean("d/12:30.mp4")));
        assertEquals("12-30", f.getFileName(bean("12:30")));
    }

    /** The phone's media store: each inserted row is a file in the app's cache folder. */
    public static class Media extends ContentProvider {
        /**
         * Counter giving each insert the next id, starting at 1.
         */
        private int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert returns the given URI with /1 appended.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A URI ending in 3 maps to the cache file media3, and the mode string decides how it
            // is opened.
            File f = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A full media store: it refuses every picture. */
    public static class Full extends Media {
        /**
         * Static so the test can read it and reset it before registering the provider.
         */
        static int refused;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Counts the refusal and returns null in place of a URI.
            refused++;
            return null;
        }
    }

    /**
     * Sends the broadcast with the given extras, then runs the looper so the receiver's work is
     * done before the test checks.
     */
    private void send(int playVideo, String name) {
        app.sendBroadcast(new Intent("delete_videos").putExtra("playVideo", playVideo).putExtra("mVideoName", name));
        AppHost.idleUntil(() -> true, 0);
    }

    /**
     * An item with only videoName set, built by parsing JSON with Gson.
     */
    private AlertsListPOJO.DataBeanX.DataBean bean(String videoName) {
        return new Gson().fromJson("{\"videoName\":\"" + videoName + "\"}", AlertsListPOJO.DataBeanX.DataBean.class);
    }

    private Alertsfragment frag() {
        return (Alertsfragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The row of the alert at that time of day, or -1. */
    private int at(String time) {
        // The leading space ties the match to the time after the date in the video name.
        for (int i = 0; i < frag().dataList.size(); i++) if (item(i).getVideoName().contains(" " + time)) return i;
        return -1;
    }

    private AlertsListPOJO.DataBeanX.DataBean item(int i) {
        return frag().dataList.get(i);
    }

    private String name(int i) {
        return ApiServer.fileName(item(i).getVideoName());
    }

    /**
     * For example, a picture ending in a9.jpg gives the key images/a9.
     */
    private String key(int i) {
        return "images/" + Uri.parse(item(i).getImg()).getLastPathSegment().replace(".jpg", "");
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        v(id).performClick();
        AppHost.idleUntil(() -> true, 0);
    }

    private CheckBox box(int i) {
        return row(a, i).findViewById(R.id.cb_select);
    }

    /**
     * Clicks the list button first, then clicks each box, so a row that is already ticked becomes
     * unticked.
     */
    private void select(int... rows) {
        click(R.id.ib_list);
        for (int i : rows) box(i).performClick();
    }

    /**
     * The confirmation dialog currently added, or null when none is.
     */
    private CommonDialogRed dialog() {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialogRed && f.isAdded()) return (CommonDialogRed) f;
        }
        return null;
    }

    /**
     * Runs the looper until an activity start is recorded and returns its intent, taking it off
     * Robolectric's record.
     */
    private Intent waitStarted() {
        Intent[] out = new Intent[1];
        idleUntil(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }
}
