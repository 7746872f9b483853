/*
 * Hosts a BaseFargment in a Robolectric FragmentActivity and checks its placeholder text, its
 * progress dialog and toast helpers, and how it picks a locale from the stored language code. Each
 * test calls host first, because the other helpers read the fields f and fm that it sets. Dialog
 * checks always read the latest dialog Robolectric recorded, so an earlier dialog is expected to
 * be dismissed when a new one is shown.
 */
package com.jalvadex.common.baseActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.common.content.Content;
import com.jalvadex.common.utils.ADSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class BaseFargmentTest extends AppTestBase {
    private BaseFargment f;
    private FragmentManager fm;

    /**
     * commitNow attaches the fragment synchronously, so its view exists as soon as host returns.
     */
    private void host() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        f = new BaseFargment();
        fm = a.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, f).commitNow();
    }

    private static ProgressDialog dialog() {
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The code is stored before the hide and show, because the test expects the locale to be
     * applied when the fragment becomes visible again; the result is the fragment's current
     * configuration locale.
     */
    private Locale unhideWith(int stored) {
        ADSharedPreferences.put(app, Content.LANGUAGE_TYPE_T, stored);
        fm.beginTransaction().hide(f).commitNow();
        fm.beginTransaction().show(f).commitNow();
        return locale();
    }

    private Locale locale() {
        return f.getResources().getConfiguration().locale;
    }

    @Test
    public void placeholderDialogToastAndLanguage() {
        host();
        assertEquals("Hello blank fragment", ((TextView) f.getView()).getText().toString());

        f.showDialog("Saving");
        ProgressDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("Saving", shadowOf(d).getMessage());
        assertFalse(shadowOf(d).isCancelable());
        DialogInterface.OnCancelListener l = di -> { };
        // A null message falls back to the default loading text, and a cancel listener makes the
        // dialog cancelable with that same listener; the earlier non-cancelable dialog must be
        // closed by then.
        f.showDialog(null, l);
        assertFalse(d.isShowing());
        d = dialog();
        assertEquals("Loading…", shadowOf(d).getMessage());
        assertTrue(shadowOf(d).isCancelable());
        assertSame(l, shadowOf(d).getOnCancelListener());
        f.dismissDialog();
        assertFalse(d.isShowing());
        // With the three-argument form a null message gives an empty message instead of the
        // default text.
        f.showDialog(null, false, null);
        assertEquals("", shadowOf(dialog()).getMessage());

        // The empty text must show no toast, and the second toast reuses the first Toast object
        // with new text, so the count is two and the latest toast is still t.
        f.showToast("one");
        Toast t = ShadowToast.getLatestToast();
        f.showToast("two");
        f.showToast("");
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(t, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());

        assertEquals(Locale.SIMPLIFIED_CHINESE, unhideWith(2));
    }

    @Test
    public void unhideMapsStoredCodesToLocales() {
        host();
        // Code 0 gives English, and codes 3 and 4 both give Japan.
        assertEquals(Locale.ENGLISH, unhideWith(0));
        assertEquals(Locale.JAPAN, unhideWith(3));
        assertEquals(Locale.JAPAN, unhideWith(4));
        // With the key removed, hiding alone keeps the Japanese locale and only showing again
        // falls back to English.
        ADSharedPreferences.remove(app, Content.LANGUAGE_TYPE_T);
        fm.beginTransaction().hide(f).commitNow();
        assertEquals(Locale.JAPAN, locale());
        fm.beginTransaction().show(f).commitNow();
        assertEquals(Locale.ENGLISH, locale());
    }
}
