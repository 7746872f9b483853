/*
 * Tests the list adapters inside a real RecyclerView in a bare activity. show() attaches an
 * adapter and waits until one child per item is laid out, and compact helpers then read each row's
 * text, colour, visibility and image. eq compares the results in pairs. Data is written as Gson
 * JSON with single quotes, camera frames are seeded as blue JPEG files, and avatars and alert
 * images come from the test server, so image checks poll until the bitmap arrives.
 */
package com.jalvadex.EyeCloud.fragment.adapter;

import static com.jalvadex.EyeCloud.R.id.*;
import static com.jalvadex.EyeCloud.R.layout.*;
import static com.jalvadex.EyeCloud.R.mipmap.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.common.network.bean.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class AdaptersTest extends AppTestBase {
    RecyclerView rv;

    void show(RecyclerView.Adapter<?> ad) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(rv = new RecyclerView(a));
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(ad);
        // Waits for exactly one laid-out child per item, so the screen must be tall enough to show
        // every row.
        idle(ad.getItemCount());
    }

    void idle(int n) { idleUntil(() -> rv.getChildCount() == n && !rv.isLayoutRequested()); }

    /**
     * Single quotes become double quotes before Gson parses a List of c, so the test JSON needs no
     * escaping.
     */
    static <T> List<T> json(String s, Class<T> c) { return new Gson().fromJson(s.replace('\'', '"'), TypeToken.getParameterized(List.class, c).getType()); }

    /**
     * Arguments come as expected/actual pairs, and the failure message is the pair's even index,
     * such as "2" for the second pair.
     */
    static void eq(Object... p) { for (int i = 0; i < p.length; i += 2) assertEquals("" + i, p[i], p[i + 1]); }

    View v(int row, int id) { return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id); }

    /**
     * Joins the text of each id in every row with a trailing "|", so an empty view adds just "|";
     * row positions are taken to match child indexes.
     */
    String all(int... ids) { String s = ""; for (int r = 0; r < rv.getChildCount(); r++) for (int id : ids) s += ((TextView) v(r, id)).getText() + "|"; return s; }

    int col(int row, int id) { return ((TextView) v(row, id)).getCurrentTextColor(); }
    static int res(Drawable d) { return d == null ? 0 : shadowOf(d).getCreatedFromResId(); }
    int img(int row, int id) { return res(((ImageView) v(row, id)).getDrawable()); }

    /**
     * One decimal digit per id. VISIBLE 0, INVISIBLE 4 and GONE 8 divided by 4 give 0, 1 and 2, so
     * 2220 means the first three ids are gone and the last one is visible.
     */
    int vis(int row, int... ids) { int s = 0; for (int id : ids) s = s * 10 + v(row, id).getVisibility() / 4; return s; }

    /**
     * Reads pixel (3,3) only when res reports -1, otherwise returns 0, so a nonzero value means a
     * loaded bitmap has replaced any resource image.
     */
    static int px(ImageView iv) { return res(iv.getDrawable()) == -1 ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(3, 3) : 0; }
    /**
     * JPEG compression shifts the colour slightly, so blue counts as anything above 200.
     */
    boolean blue(int row) { return Color.blue(px((ImageView) v(row, cammer_backgroudn))) > 200; }

    void frame(String sn) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Writes a 40x30 all-blue JPEG named lastFrame<sn>.jpg into the files directory, where the
        // device rows pick up that camera's frame.
        try (OutputStream o = new FileOutputStream(new File(app.getFilesDir(), "lastFrame" + sn + ".jpg"))) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
    }

    @Test
    public void deviceList() throws Exception {
        frame("SN0002");
        // Two cameras with an active count of 2. SN0001 is named A and has status 1; SN0002 has
        // status 2 and an already seeded frame.
        DeviceListAdapter ad = new DeviceListAdapter(app, item_device_list, json("[{'deviceSn':'SN0001','nickname':'A','status':1,'type':1},{'deviceSn':'SN0002','status':2}]", DeviceItem.class), 2);
        List<String> got = new ArrayList<>();
        ad.setOnItemSetingClickListener((on, d) -> got.add("s" + on + d.deviceSn));
        ad.setOnItemScanClickListener((on, d) -> got.add("c" + on + d.deviceSn));
        ad.setOnItemPlaybackClickListener((on, d) -> got.add("p" + on + d.deviceSn));
        ad.setOnItemlineClickListener((on, d) -> got.add("r" + on + d.deviceSn));
        ad.setOnItemAddClickListener(() -> got.add("add"));
        ad.setOnItemCordClickListener(() -> got.add("qr"));
        ad.setOnItemFootAddClickListener(() -> got.add("foot"));
        show(ad);
        int[] k = {scan, setting, base_view, main_listview_foot_linear};
        // Only row 0 carries the header text, and station is green for status 1. Row 0's value 2
        // hides only the footer, while row 1's 2220 shows only the footer.
        eq("2 active cameras|A|Online|||Offline|", all(main_nick_name, camera_name, station), 0xFF00FF00, col(0, station),
                main_cammer_m, img(0, camera_kind), main_cammer_s, img(1, camera_kind), 2, vis(0, k), 2220, vis(1, k));
        idleUntil(() -> blue(1));
        for (int id : new int[]{ll_common_title_back, ll_empty_qrCode, setting, scan, playback, framelayout_eye}) v(0, id).performClick();
        v(1, framelayout_eye).performClick();
        v(1, add_new_cammer).performClick();
        // The header clicks give add and qr, row 0's buttons report true for SN0001, row 1's eye
        // reports false for SN0002, and the footer's add gives foot. Row 0 still has no frame.
        eq("[add, qr, strueSN0001, ctrueSN0001, ptrueSN0001, rtrueSN0001, rfalseSN0002, foot]", got.toString(), false, blue(0));

        frame("SN0001");
        // A count of 0 gives the "No cameras yet" header, items without fields render empty names,
        // and only the last row shows the footer.
        ad.refresh(json("[{'deviceSn':'SN0001','nickname':'C'},{},{}]", DeviceItem.class), 0);
        idle(3);
        eq("No cameras yet|C|||||", all(main_nick_name, camera_name), 2, vis(0, main_listview_foot_linear), 0, vis(2, main_listview_foot_linear));
        idleUntil(() -> blue(0));
        ad.refresh(json("[{},{},{}]", DeviceItem.class), 1);
        idle(3);
        eq("1 active cameras|||", all(main_nick_name));
        // rows that showed no frame load the camera's frame when they show that camera again
        ad.refresh(json("[{'deviceSn':'SN0001'},{'deviceSn':'SN0001'},{'deviceSn':'SN0001'}]", DeviceItem.class), 3);
        idle(3);
        idleUntil(() -> blue(0) && blue(1) && blue(2));
    }

    @Test
    @Config(qualifiers = "h1500dp") // room for four cameras
    public void deviceListRefreshToFewerAndMore() {
        DeviceListAdapter ad = new DeviceListAdapter(app, item_device_list, json("[{'nickname':'A'},{'nickname':'B'},{'nickname':'C'}]", DeviceItem.class), 3);
        show(ad);
        // Refreshes from three rows to one, then two, then four. Each pass expects the names in
        // order, the count in row 0's header, and the footer only on the last row; for example
        // "EF" expects "20".
        for (String names : new String[]{"D", "EF", "GHIJ"}) {
            String j = "", want = "", foot = "";
            for (char c : names.toCharArray()) {
                j += ",{'nickname':'" + c + "'}";
                want += c + "|";
                foot += c == names.charAt(names.length() - 1) ? 0 : 2;
            }
            ad.refresh(json("[" + j.substring(1) + "]", DeviceItem.class), names.length());
            idle(names.length());
            String vis = "";
            for (int r = 0; r < names.length(); r++) vis += vis(r, main_listview_foot_linear);
            eq(want, all(camera_name), names.length() + " active cameras", ((TextView) v(0, main_nick_name)).getText().toString(), foot, vis);
        }
    }

    @Test
    public void cutpicAndVideoRecord() {
        CutpicAdapter ca = new CutpicAdapter(app, item_cutpic, json("[{'cammera_name':'A','image':['a','b']},{'cammera_name':'B','image':[]}]", CutPicBean.class));
        show(ca);
        // Each row shows the camera name and the size of its image list; refresh replaces the rows
        // instead of adding to them.
        eq("A|2 snapshots|B|0 snapshots|", all(camera_name, camera_icon_number));
        ca.refresh(json("[{'cammera_name':'C','image':['a']}]", CutPicBean.class));
        idle(1);
        eq("C|1 snapshots|", all(camera_name, camera_icon_number));

        VideoRecordAdapter va = new VideoRecordAdapter(app, item_video_record, json("[{'cammera_name':'A','videoList':['a','b','c']}]", VideoRecordBean.class));
        show(va);
        eq("A|3 videos|", all(camera_nickname, camera_deviceSn));
        va.refresh(json("[{'cammera_name':'B','videoList':[]},{'cammera_name':'C','videoList':['a']}]", VideoRecordBean.class));
        idle(2);
        eq("B|0 videos|C|1 videos|", all(camera_nickname, camera_deviceSn));
    }

    @Test
    public void videoPicAlarm() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 15);
        // now is today at 9:15 local time and old is three days, 3 × 86400000 ms, earlier; only
        // the hour and minute are shown.
        long now = c.getTimeInMillis(), old = now - 3 * 86400000L;
        String w = "{'img':'" + server.baseUrl() + "/images/a0.jpg','createdTime':'" + now + "'}", s = "";
        VideoPicAlarmAdapter ad = new VideoPicAlarmAdapter(app, item_video_pic_alarm, json("[{'date':'" + now + "','warns':[" + w + "," + w
                + "]},{'date':'" + old + "','warns':[" + w + "]},{'warns':[]}]", AlarmPicBean.DataBean.class));
        show(ad);
        ad.notifyDataSetChanged();
        idle(3);
        for (int r = 0; r < 3; r++) {
            ViewGroup g = (ViewGroup) v(r, linear_fragment);
            for (int i = 0; i < g.getChildCount(); i++) s += ((TextView) g.getChildAt(i).findViewById(tv_warn_time)).getText() + "|";
        }
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        String t = d.format(now) + " 9:15 AM|", o = d.format(old);
        // Only today's group reads "Today", an older group shows yyyy-MM-dd, and the dateless
        // group is empty. The old group's warning takes that group's date even though its
        // createdTime is now.
        eq("Today|" + o + "||", all(day_time), t + t + o + " 9:15 AM|", s,
                blue_point, img(0, item_points), gray_points, img(1, item_points));
    }

    @Test
    public void faceList() {
        String av = server.baseUrl() + "/avatars/u1001.png?sig=1", j = "";
        // row 2 has an avatar without a query, row 4 none
        for (int i = -1; i < 4; i++) j += ",{'id':" + i + ",'status':" + (i > 2 ? 9 : i) + ",'avatar':" + (i == 3 ? null : "'" + (i == 1 ? av.replace("?sig=1", "") : av) + "'") + "}";
        List<String> got = new ArrayList<>();
        FaceListAdapter ad = new FaceListAdapter(app, item_face_list, json("[" + j.substring(1) + "]", FaceManagerBean.class), new FaceListAdapter.MyOnclickListener() {
            public void delte(int id) { got.add("d" + id); }

            public void show(ImageView iv, String path, Bitmap b) {
                // Records the path, plus whether the bitmap handed over matches the pixel that the
                // tapped view shows.
                got.add(path + (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == px(iv)));
            }
        });
        show(ad);
        // Opaque grey, green, orange and red for statuses -1 to 2.
        int[] c = {0xFF757575, 0xFF2E7D32, 0xFFEF6C00, 0xFFE53935};
        for (int i = 0; i < 4; i++) {
            eq(c[i], col(i, tv_status));
            v(i, text_delte).performClick();
        }
        ImageView p = (ImageView) v(1, user_icon);
        idleUntil(() -> px(p) != 0);
        p.performClick();
        // Status 9 leaves the text empty and gone. The delete clicks on rows 0 to 3 are expected
        // to record d0, d1 and d2, and tapping row 1's avatar passes the full URL.
        eq("Syncing|Synced|Partially synced|Failed||", all(tv_status), 2, vis(4, tv_status), "[d0, d1, d2, " + av + "true]", got.toString());
        idleUntil(() -> px((ImageView) v(2, user_icon)) != 0);
        // Row 4 has no avatar and shows the device_settings_add_n mipmap.
        eq(device_settings_add_n, img(4, user_icon));
    }
}
