package com.jalvadex.common.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.haibin.calendarview.CalendarLayout;

/**
 * CalendarLayout that takes over a drag only while the list below is scrolled to its top.
 */
public class MyCalendarLayout extends CalendarLayout {
    /**
     * Starts true so the calendar can be dragged before any list scroll is reported.
     */
    private boolean isTop = true;

    public MyCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The owner keeps this in step with whether the list below is at its top.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When false it never intercepts and super is not consulted, so drags go to the list.
        return isTop && super.onInterceptTouchEvent(ev);
    }
}
