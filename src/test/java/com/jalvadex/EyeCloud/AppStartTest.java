/*
 * Signs in with the demo token, starts MainActivity from the launch intent and checks today's
 * alert list: ten rows, the device selector on All and the newest alert first.
 */
package com.jalvadex.EyeCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.stubs.AppHost;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherOpensTodaysAlertsNewestFirst() {
        assertTrue(app instanceof PTCApplication);
        signIn(AppHost.DEMO_TOKEN);
        MainActivity activity = startMain();

        assertEquals(10, rows(activity));
        assertEquals("All", text(activity.getWindow().getDecorView(), R.id.tv_select_device));
        View first = row(activity, 0);
        // In a row, tv_time holds the camera name and tv_title holds the clock time.
        assertEquals("Front Door", text(first, R.id.tv_time));
        assertEquals("5:31 PM", text(first, R.id.tv_title));
        assertEquals("Person", text(first, R.id.tv_content));
        assertEquals("Back Yard", text(row(activity, 1), R.id.tv_time));
    }
}
