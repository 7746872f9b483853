/*
 * Drives Main_listview_adapter in a ListView with device rows parsed from JSON and checks what
 * each row shows: name, online text and colour, camera and alarm icons, visible detection icons,
 * the last-event time, and the preview picture with its detection box drawn on it. The show helper
 * builds the list and waits until every row is laid out; the small helpers then read views of one
 * row. Pictures arrive from the test server or a saved last frame, so tests wait with idleUntil
 * for the picture view to change.
 */
package com.jalvadex.common.device_list;

import static com.jalvadex.common.R.drawable.*;
import static com.jalvadex.common.R.id.*;
import static com.jalvadex.common.R.mipmap.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.common.pojo.HomePOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.stubs.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.*;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MainListTest extends AppTestBase {
    /**
     * Gson type of the bean list the adapter takes.
     */
    static final Type T = new TypeToken<List<HomePOJO.PageBean.DataBean>>() {}.getType();
    ListView lv;

    /**
     * Sets lv, which all the row helpers read, so show must run before them.
     */
    Main_listview_adapter show(String json) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(lv = new ListView(a));
        Main_listview_adapter ad = new Main_listview_adapter(a, beans(json));
        lv.setAdapter(ad);
        idleUntil(() -> lv.getChildCount() == ad.getCount());
        return ad;
    }

    /**
     * Every list starts with device SN0001, whose image comes from the test server and whose
     * result has one box of class p from (52,18) to (98,112); json completes that object and may
     * add rows. Single quotes become double quotes before parsing, and the escaped quotes keep the
     * nested bfResponse string valid.
     */
    List<HomePOJO.PageBean.DataBean> beans(String json) {
        return new Gson().fromJson(("[{'deviceSn':'SN0001','imageUrl':'" + server.baseUrl() + "/images/a0.jpg','bfResponse':'[{\\'class_name\\':\\'p\\',"
                + "\\'coords\\':[[52,18],[98,18],[98,112],[52,112]]}]'" + json).replace('\'', '"'), T);
    }

    /**
     * Takes expected and actual values in pairs and labels a failure with the index of the
     * expected value.
     */
    static void eq(Object... p) { for (int i = 0; i < p.length; i += 2) assertEquals("" + i, p[i], p[i + 1]); }

    View v(int row, int id) { return lv.getChildAt(row).findViewById(id); }
    Object t(int row, int id) { return ((TextView) v(row, id)).getText().toString(); }
    int col(int row) { return ((TextView) v(row, station)).getCurrentTextColor(); }

    /**
     * Packs one decimal digit per view: VISIBLE 0 gives 0, INVISIBLE 4 gives 1 and GONE 8 gives 2,
     * so 222 means three gone views.
     */
    int vis(int row, int... ids) { int s = 0; for (int id : ids) s = s * 10 + v(row, id).getVisibility() / 4; return s; }

    /**
     * Returns 0 when there is no drawable, else the resource id it was created from; the tests
     * wait for -1 to see a picture set from a bitmap rather than a resource.
     */
    int res(int row, int id) { Drawable d = ((ImageView) v(row, id)).getDrawable(); return d == null ? 0 : shadowOf(d).getCreatedFromResId(); }

    /**
     * Reads a pixel of the first row's preview; (52,60) lies on the left edge of the detection
     * box, so green there means the box was drawn.
     */
    int px(int x, int y) { return ((BitmapDrawable) ((ImageView) v(0, cammer_backgroudn)).getDrawable()).getBitmap().getPixel(x, y); }
    /**
     * Formats a time as the row's last-event text, in US English so the month abbreviation is
     * fixed.
     */
    static String last(long t) { return "Last event: " + new SimpleDateFormat("MMM d h:mm a", Locale.US).format(t); }

    @Test
    public void rows() {
        long now = System.currentTimeMillis();
        // Each key joins a serial and a detection type; value 1 turns that detection icon on for
        // the device.
        for (String k : "SN0001detection_bike SN0001detection_person SN0002detection_pet SN0002detection_person".split(" "))
            ADSharedPreferences.put(app, k, 1);
        Main_listview_adapter ad = show(",'nickname':'Door','serialNo':'X1','status':1,'type':1,'alarmType':'1','createdTime':'" + now
                + "'},{'deviceSn':'SN0002','status':2,'type':2,'alarmType':'0'}]");
        List<String> got = new ArrayList<>();
        int[] k = {iv_bike, iv_vehicle, iv_pet, iv_person, iv_no_mask};
        ad.setOnItemSetingClickListener((on, d) -> got.add("s" + on + d.deviceSn + d.nickname + d.serialNo + d.status + d.type));
        ad.setOnItemScanClickListener((on, d) -> got.add("c" + on + d.deviceSn));
        ad.setOnItemPlaybackClickListener((on, d) -> got.add("p" + on + d.deviceSn));
        ad.setOnItemlineClickListener((on, d) -> got.add("r" + on + d.deviceSn));
        // Row 0 is online with an alarm and a fresh event, so its scan, setting and base views all
        // show; row 1 is offline with no event, so they are gone and it keeps the camera
        // placeholder. Read as five digits, 2222 is 02222: only the bike icon shows for SN0001,
        // while 22002 shows pet and person for SN0002.
        eq("Door", t(0, camera_name), "Online", t(0, station), Color.GREEN, col(0), icon_main_status_live, res(0, iv_status),
                main_cammer_m, res(0, camera_kind), people_icon, res(0, iv_alarm_type), 0, vis(0, scan, setting, base_view),
                last(now), t(0, tv_last_play_time_show), "Offline", t(1, station), Color.WHITE, col(1),
                main_cammer_s, res(1, camera_kind), 222, vis(1, scan, setting, base_view), icon_camera, res(1, cammer_backgroudn), "", t(1, tv_last_play_time_show),
                2222, vis(0, k), 22002, vis(1, k));
        // The downloaded picture must replace the placeholder before its pixels are read.
        idleUntil(() -> res(0, cammer_backgroudn) == -1);
        eq(Color.GREEN, px(52, 60));

        // Clicks on row 0 reach the setting, scan, playback and line listeners in that order with
        // true, the setting listener getting the whole bean; the offline row 1 reports false.
        for (int id : new int[]{setting, scan, playback, framelayout_eye}) v(0, id).performClick();
        v(1, framelayout_eye).performClick();
        eq("[strueSN0001DoorX111, ctrueSN0001, ptrueSN0001, rtrueSN0001, rfalseSN0002]", got.toString());
    }

    @Test
    public void pictureRules() throws Exception {
        // With a saved play time one millisecond after the event and a saved frame on disk, the
        // row is expected to show that blue frame instead of the download.
        long when = 1700000000000L;
        ADSharedPreferences.put(app, "last_play_timeSN0001", "" + (when + 1));
        File f = new File(app.getFilesDir(), "lastFrameSN0001.jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        String row = ",'alarmType':'1','createdTime':'" + when + "'}]";
        Main_listview_adapter ad = show(row);
        idleUntil(() -> res(0, cammer_backgroudn) == -1);
        eq(true, Color.blue(px(3, 3)) > 200);

        // Once the frame file is gone the same row shows the camera placeholder.
        f.delete();
        ad.refresh(beans(row));
        idleUntil(() -> res(0, cammer_backgroudn) == icon_camera);

        // no new picture: the stored last one, with its boxes
        ADSharedPreferences.put(app, "last_play_timeSN0001", "0");
        // The refreshed bean has no alarm type or event time, so the expected time text is the
        // earlier row's createdTime.
        ad.refresh(new Gson().fromJson("[{\"deviceSn\":\"SN0001\"}]", T));
        idleUntil(() -> res(0, cammer_backgroudn) == -1);
        eq(Color.GREEN, px(52, 60), last(when), t(0, tv_last_play_time_show));
    }

    @Test
    public void reusedRowWithoutAlarmTypeKeepsItsPicture() {
        ADSharedPreferences.put(app, "SN0002detection_person", 1);
        CountDownLatch held = new CountDownLatch(1);
        // The test server blocks each request until the latch opens or 20 seconds pass, so the
        // first picture download stays pending.
        server.onRequest = () -> { try { held.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { } };
        // the first camera's picture is still downloading when its row shows a camera without alarm type
        Main_listview_adapter ad = show(",'alarmType':'1','createdTime':'" + System.currentTimeMillis() + "'}]");
        ad.refresh(new Gson().fromJson("[{\"deviceSn\":\"SN0002\"}]", T));
        idleUntil(() -> res(0, cammer_backgroudn) == icon_camera);
        // After the held download is released and the looper runs for 1500 ms with a condition
        // that never holds, the late picture must not overwrite the reused row.
        held.countDown();
        AppHost.idleUntil(() -> false, 1500);
        eq(icon_camera, res(0, cammer_backgroudn));
    }
}
