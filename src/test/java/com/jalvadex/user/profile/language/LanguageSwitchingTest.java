/*
 * Tests the language screen: each of its seven rows stores a language index and code, marks the
 * chosen row, changes the app's locale, sends the choice to the server and puts it in the locale
 * header of later requests. The screen is opened by its ARouter path and started from the intent
 * the router recorded. Other tests check how back returns to MainActivity after a change, the
 * translated texts MainActivity then shows, and what is kept when the server is down.
 */
package com.jalvadex.user.profile.language;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.EyeCloud.MainActivity;
import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.netapi.UserInfo;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.stubs.AppHost;
import com.jalvadex.user.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LanguageSwitchingTest extends AppTestBase {
    /**
     * All four arrays share one index, the stored language type: 0 is the language_self row, which
     * has no mark, so MARKS holds 0 there; 1 to 6 are English, Chinese, Japanese, Polish, Romanian
     * and Hindi.
     */
    static int[] ROWS = {R.id.language_self, R.id.ll_click_en, R.id.ll_click_ch, R.id.ll_click_ja,
            R.id.ll_click_pl, R.id.ll_click_ro, R.id.ll_click_hi};
    static int[] LABELS = {R.id.language_self, R.id.language_english, R.id.language_chinese,
            R.id.language_ja, R.id.language_pl, R.id.language_ro, R.id.language_hi};
    static int[] MARKS = {0, R.id.iv_language_en, R.id.iv_language_ch, R.id.iv_language_ja,
            R.id.iv_language_pl, R.id.iv_language_ro, R.id.iv_language_hi};
    static String[] CODES = {"en_US", "en_US", "zh_CN", "ja_JP", "pl", "ro", "hi"};
    private ActivityController<Language_switching> ctl;
    private Language_switching a;

    @After
    public void close() {
        ctl.destroy();
    }

    private void open() {
        ARouter.getInstance().build("/user/Language_switching").navigation();
        ctl = Robolectric.buildActivity(Language_switching.class, shadowOf(app).getNextStartedActivity()).setup();
        a = ctl.get();
    }

    private int color(int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * True only when the mark of row i is visible and every other mark is hidden; for i 0 no mark
     * may show.
     */
    private boolean marked(int i) {
        for (int j = 1; j < 7; j++) {
            if ((a.findViewById(MARKS[j]).getVisibility() == View.VISIBLE) != (i == j)) return false;
        }
        return true;
    }

    /**
     * Reads the choice also kept in the signed-in user's own preferences file, -1 when it is
     * missing.
     */
    private int perUser() {
        return app.getSharedPreferences("u1001_config", 0).getInt("language", -1);
    }

    /**
     * Sends one request through a copy of the app's OkHttp client with an extra interceptor added
     * after the app's own, so it records the locale header they set.
     */
    private String header() throws Exception {
        String[] h = new String[1];
        ((OkHttpClient) RetrofitUtils.getInstance().callFactory()).newBuilder().addInterceptor(c -> {
            h[0] = c.request().header("locale");
            return c.proceed(c.request());
        }).build().newCall(new Request.Builder().url(server.baseUrl()).build())
                .execute().close();
        return h[0];
    }

    @Test
    public void eachEntryStoresAppliesAndSends() throws Exception {
        signIn(AppHost.DEMO_TOKEN);
        // Starting from Japanese, index 3, the first click already changes the language.
        ADSharedPreferences.put(app, Content.LANGUAGE_TYPE_T, 3);
        open();
        assertTrue(marked(3));
        int on = a.getResources().getColor(R.color.app_title_color);
        for (int i = 0; i < 7; i++) {
            a.findViewById(ROWS[i]).performClick();
            TextView title = a.findViewById(R.id.tv_title);
            title.setText("");
            idleUntil(() -> title.length() > 0); // refreshed again on the UserInfo event
            assertEquals(on, color(LABELS[i]));
            assertNotEquals(on, color(LABELS[(i + 1) % 7]));
            assertTrue("" + i, i == 0 || marked(i));
            assertEquals(i, ADSharedPreferences.get(app, Content.LANGUAGE_TYPE_T, -1));
            assertEquals(i, perUser());
            assertEquals(CODES[i], ADSharedPreferences.get(app, Content.LANGUAGE_TYPE, ""));
            assertEquals(CODES[i], PTCApplication.mlocal);
            // Indexes 0 and 1 both give the configuration locale en, while the stored code is
            // en_US.
            assertEquals(i < 2 ? "en" : CODES[i], a.getResources().getConfiguration().locale.toString());
            // The server keeps en_US for every language but Chinese and Japanese, and its auto
            // flag is 1 only for index 0.
            assertEquals(i == 2 || i == 3 ? CODES[i] : "en_US", server.userLanguage("u1001"));
            assertEquals(i == 0 ? 1 : 0, server.userAuto("u1001"));
            assertEquals(CODES[i], header());
        }
        // After a change, back starts MainActivity in a new, cleared task with fromLanguageType 1.
        a.findViewById(R.id.iv_click_back).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("fromLanguageType", 0));
        int f = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(f, main.getFlags() & f);
    }

    @Test
    public void restartedAlertsScreenShowsTheChosenLanguage() {
        signIn(AppHost.DEMO_TOKEN);
        int[] rows = {R.id.ll_click_ja, R.id.ll_click_pl};
        // Expected select, filter and empty-day texts of MainActivity for Japanese and for Polish.
        String[] want = {"すべて|フィルター|この日のアラートはありません", "Wszystkie|Filtruj|Brak alertów w tym dniu"};
        for (int i = 0; i < 2; i++) {
            // The previous screen is destroyed before open replaces its controller.
            if (i > 0) ctl.destroy();
            open();
            a.findViewById(rows[i]).performClick();
            a.findViewById(R.id.iv_click_back).performClick();
            MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ViewGroup empty = m.findViewById(R.id.empty);
            assertEquals(want[i], text(m, R.id.tv_select_device) + "|" + text(m, R.id.tv_filter) + "|" + ((TextView) empty.getChildAt(0)).getText());
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithStoredOrEnglishAndSavesIt() {
        signIn(AppHost.DEMO_TOKEN);
        open();
        // With nothing stored the screen marks English and saves index 1 for the user.
        assertTrue(marked(1));
        assertEquals(1, perUser());
        ctl.destroy();
        // A stored 0 highlights the language_self label, shows no mark and is saved for the user
        // as 0.
        ADSharedPreferences.put(app, Content.LANGUAGE_TYPE_T, 0);
        open();
        assertEquals(a.getResources().getColor(R.color.app_title_color), color(R.id.language_self));
        assertTrue(marked(0));
        assertEquals(0, perUser());
    }

    @Test
    public void backFinishesUnlessChanged() {
        signIn(AppHost.DEMO_TOKEN);
        open();
        // Without a change back only finishes and starts nothing.
        a.findViewById(R.id.iv_click_back).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        ctl.destroy();
        open();
        // A UserInfo event counts as a change, so back starts MainActivity and the screen does not
        // finish itself.
        EventBus.getDefault().post(new UserInfo());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("fromLanguageType", 0));
    }

    @Test
    public void apiErrorShowsToastAndKeepsLocalChoice() {
        signIn(AppHost.DEMO_TOKEN);
        open();
        // With the server stopped the update fails with a toast, but the local code and the
        // per-user index 4 stay set.
        server.stop();
        a.findViewById(R.id.ll_click_pl).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Check NetWork,try again", ShadowToast.getTextOfLatestToast());
        assertEquals("pl", PTCApplication.mlocal);
        assertEquals(4, perUser());
    }
}
