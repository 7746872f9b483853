/*
 * Checks the view binding of the alerts fragment on the main screen. Binding sets each field to
 * the view with the matching id. The bound clicks change the month and start SelectParActivity.
 * Unbinding clears every field and click listener and can't be done twice.
 */
package com.example.playback.alerts;

import static com.example.playback.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.EyeCloud.MainActivity;
import com.jalvadex.appar.SelectParActivity;
import com.jalvadex.stubs.AppHost;

import org.junit.Test;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class AlertsBindingTest extends AppTestBase {

    /**
     * The order must match the id array in bindAndUnbind, since the two are compared index by
     * index.
     */
    static Object[] fields(Alertsfragment f) {
        return new Object[]{f.mCalendarView, f.rcyContent, f.calendarLayout, f.tvClickBackMonth, f.tvMonth, f.tvClickNextMonth,
                f.mSrfLayout, f.empty, f.tvWeekNow, f.tvSelectDevice, f.llClickSelect, f.llClickAddDevice};
    }

    @Test
    public void bindAndUnbind() {
        signIn(AppHost.DEMO_TOKEN);
        MainActivity a = startMain();
        Alertsfragment f = (Alertsfragment) a.getSupportFragmentManager().findFragmentById(fl_content);
        View v = f.getView();
        // Clearing one field first proves bind sets it again rather than the check passing on an
        // earlier binding.
        f.tvMonth = null;
        Unbinder u = ButterKnife.bind(f, v);
        int[] ids = {calendarView, rcy_content, calendarLayout, tv_click_back_month, tv_month, tv_click_next_month,
                srf_layout, empty, tv_week_now, tv_select_device, ll_click_select, ll_click_add_device};
        Object[] got = fields(f);
        for (int i = 0; i < ids.length; i++) assertSame(v.findViewById(ids[i]), got[i]);

        // the second quick tap is dropped until the looper runs
        String month = f.tvMonth.getText().toString();
        f.tvClickNextMonth.performClick();
        f.tvClickNextMonth.performClick();
        assertNotEquals(month, f.tvMonth.getText().toString());
        // Running the looper lets the next tap on a month arrow through again.
        idleUntil(() -> true);
        f.tvClickBackMonth.performClick();
        assertEquals(month, f.tvMonth.getText().toString());
        idleUntil(() -> true);
        f.llClickAddDevice.performClick();
        idleUntil(() -> true);
        assertEquals(SelectParActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        u.unbind();
        for (Object o : fields(f)) assertNull(o);
        for (int id : ids) assertFalse(v.findViewById(id).hasOnClickListeners());
        assertThrows(IllegalStateException.class, u::unbind);
    }
}
