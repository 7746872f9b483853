// Replaces CalendarLayout of the CalendarView library (com.haibin.calendarview): a vertical layout
// holding a CalendarView and the content below it, which can shrink the month to one week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean expanded = true;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the whole month of the calendar. */
    public void expand() {
        expanded = true;
        apply();
    }

    /** Collapses the calendar to the week of the selected day. */
    public void shrink() {
        expanded = false;
        apply();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply();
    }

    /**
     * Shows or hides the week rows at once, unlike the library's layout, which animates the
     * change.
     */
    private void apply() {
        CalendarView cv = findCalendar(this);
        if (cv != null) {
            cv.setWeekOnly(!expanded);
        }
    }

    private static CalendarView findCalendar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
