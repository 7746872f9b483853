/*
 * Binds the alert screen's views into fields of an Alertsfragment and routes clicks on four of
 * them to its onClick, then undoes all of that in unbind. The constructor looks up each view by id
 * in the source view and assigns it to the target. The four clickable views are also kept in this
 * object's own fields, so unbind can still detach their listeners after it has cleared the
 * target's fields. Construction runs on the UI thread before the fragment uses its views, and
 * unbind may succeed only once after that.
 */
package com.example.playback.alerts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.example.playback.R;
import com.jalvadex.common.view.RecyclerViewForEmpty;
import com.jalvadex.common.view.calendarview.MyCalendarLayout;

public class Alertsfragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null here is how a second unbind call is detected.
     */
    private Alertsfragment target;

    /**
     * These are kept apart from the target's fields because unbind clears those fields before it
     * removes the listeners that these references reach.
     */
    private View viewClickBackMonth;
    private View viewClickNextMonth;
    private View viewClickSelect;
    private View viewClickAddDevice;

    @UiThread
    public Alertsfragment_ViewBinding(final Alertsfragment target, View source) {
        this.target = target;

        // Each required lookup fails at once if the layout lacks the id or the view has another
        // type, so a layout change shows up at bind time rather than as a later null field.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.rcyContent = Utils.findRequiredViewAsType(source, R.id.rcy_content, "field 'rcyContent'", RecyclerViewForEmpty.class);
        target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", MyCalendarLayout.class);

        // The description mentions both the field and onClick, so a missing view reports
        // which binding failed.
        View view = Utils.findRequiredView(source, R.id.tv_click_back_month, "field 'tvClickBackMonth' and method 'onClick'");
        // The view is found once and then cast, so the same object receives both the field and the
        // click listener.
        target.tvClickBackMonth = Utils.castView(view, R.id.tv_click_back_month, "field 'tvClickBackMonth'", ImageView.class);
        viewClickBackMonth = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one is
        // handled, so onClick runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four clickable views share onClick, which must tell them apart by the
                // clicked view's id.
                target.onClick(clickedView);
            }
        });

        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_click_next_month, "field 'tvClickNextMonth' and method 'onClick'");
        target.tvClickNextMonth = Utils.castView(view, R.id.tv_click_next_month, "field 'tvClickNextMonth'", ImageView.class);
        viewClickNextMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.mSrfLayout = Utils.findRequiredViewAsType(source, R.id.srf_layout, "field 'mSrfLayout'", SmartRefreshLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
        target.tvWeekNow = Utils.findRequiredViewAsType(source, R.id.tv_week_now, "field 'tvWeekNow'", TextView.class);
        target.tvSelectDevice = Utils.findRequiredViewAsType(source, R.id.tv_select_device, "field 'tvSelectDevice'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ll_click_select, "field 'llClickSelect' and method 'onClick'");
        target.llClickSelect = Utils.castView(view, R.id.ll_click_select, "field 'llClickSelect'", LinearLayout.class);
        viewClickSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_click_add_device, "field 'llClickAddDevice' and method 'onClick'");
        target.llClickAddDevice = Utils.castView(view, R.id.ll_click_add_device, "field 'llClickAddDevice'", LinearLayout.class);
        viewClickAddDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared before the target's fields are reset
        // through this reference.
        Alertsfragment target = this.target;
        // A second unbind throws here instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mCalendarView = null;
        target.rcyContent = null;
        target.calendarLayout = null;
        target.tvClickBackMonth = null;
        target.tvMonth = null;
        target.tvClickNextMonth = null;
        target.mSrfLayout = null;
        target.empty = null;
        target.tvWeekNow = null;
        target.tvSelectDevice = null;
        target.llClickSelect = null;
        target.llClickAddDevice = null;

        // Removing each listener drops its captured reference to the fragment, so views that
        // outlive the binding no longer keep the fragment reachable.
        viewClickBackMonth.setOnClickListener(null);
        viewClickBackMonth = null;
        viewClickNextMonth.setOnClickListener(null);
        viewClickNextMonth = null;
        viewClickSelect.setOnClickListener(null);
        viewClickSelect = null;
        viewClickAddDevice.setOnClickListener(null);
        viewClickAddDevice = null;
    }
}
