// Replaces the month view of the CalendarView library (com.haibin.calendarview): a plain month grid
// of TextView day cells built in code, Sunday first.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Draws the shown month as rows of plain TextView day cells, Sunday first, which build() rebuilds
 * in full on each month change, where the library pages between month views it draws itself. Each
 * cell's tag holds its Calendar. style() sets a cell's look from the scheme map and the selected
 * day. applyRowVisibility hides every row but the selected day's week while weekOnly is set.
 */
public class CalendarView extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF212121;
    private static final int SELECTED_STROKE = 0xFF0D47A1;

    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private boolean weekOnly;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final List<LinearLayout> rows = new ArrayList<>();
    private final List<TextView> cells = new ArrayList<>();

    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        Calendar today = today();
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        build();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) {
        selectListener = l;
    }

    public void setOnYearChangeListener(OnYearChangeListener l) {
        yearListener = l;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) {
        monthListener = l;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) {
        interceptListener = l;
    }

    /** Today's month, 1-12. */
    public int getCurMonth() {
        return today().getMonth();
    }

    /** Shows the current month and selects today, without calling the select listener. */
    public void scrollToCurrent() {
        Calendar t = today();
        scrollToCalendar(t.getYear(), t.getMonth(), t.getDay());
    }

    /** Shows that month and selects that day, without calling the select listener. */
    public void scrollToCalendar(int year, int month, int day) {
        selected = day(year, month, day);
        showMonth(year, month);
    }

    public void scrollToPre() {
        if (shownMonth == 1) {
            pageTo(shownYear - 1, 12);
        } else {
            pageTo(shownYear, shownMonth - 1);
        }
    }

    public void scrollToNext() {
        if (shownMonth == 12) {
            pageTo(shownYear + 1, 1);
        } else {
            pageTo(shownYear, shownMonth + 1);
        }
    }

    /** Pages to a month and selects its first day (today in the current month), calling the select listener. */
    private void pageTo(int year, int month) {
        Calendar t = today();
        selected = t.getYear() == year && t.getMonth() == month ? t : day(year, month, 1);
        showMonth(year, month);
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    /** Marks the days of the map's values (keys are ignored); all other days are unmarked. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            for (Calendar c : map.values()) {
                schemes.put(c.toString(), c);
            }
        }
        for (TextView cell : cells) {
            style(cell);
        }
    }

    /** Used by CalendarLayout: true shows only the week row of the selected day. */
    void setWeekOnly(boolean weekOnly) {
        this.weekOnly = weekOnly;
        applyRowVisibility();
    }

    /** Shows another month; fires the month listener, and the year listener when the year changes. */
    private void showMonth(int year, int month) {
        boolean monthChanged = year != shownYear || month != shownMonth;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        build();
        if (monthChanged && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(year);
        }
    }

    private void build() {
        removeAllViews();
        rows.clear();
        cells.clear();
        GregorianCalendar first = new GregorianCalendar(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int rowCount = (offset + days + 6) / 7;
        int pad = dp(8);
        for (int r = 0; r < rowCount; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                int d = r * 7 + col - offset + 1;
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                TextView cell = new TextView(getContext());
                cell.setPadding(0, pad, 0, pad);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                if (d < 1 || d > days) {
                    row.addView(cell, lp); // blank, as high as a day
                    continue;
                }
                Calendar c = day(shownYear, shownMonth, d);
                cell.setTag(c);
                cell.setContentDescription(String.format(Locale.US, "%04d-%02d-%02d", shownYear, shownMonth, d));
                cell.setText(String.valueOf(d));
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(v -> onCellClick((Calendar) v.getTag()));
                cells.add(cell);
                style(cell);
                row.addView(cell, lp);
            }
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        applyRowVisibility();
    }

    private void onCellClick(Calendar c) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        selected = c;
        for (TextView cell : cells) {
            style(cell);
        }
        applyRowVisibility();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, true);
        }
    }

    /** Marked days get a solid scheme-colour background, the selected day a dark outline and bold text. */
    private void style(TextView cell) {
        Calendar c = (Calendar) cell.getTag();
        String key = c.toString();
        Calendar mark = schemes.get(key);
        boolean isSelected = selected != null && key.equals(selected.toString());
        c.setSchemeColor(mark == null ? 0 : mark.getSchemeColor());
        c.setScheme(mark == null ? null : mark.getScheme());
        cell.setActivated(mark != null);
        cell.setSelected(isSelected);
        cell.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        int textColor = TEXT_COLOR;
        if (mark == null && !isSelected) {
            cell.setBackground(null);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(4));
            if (mark != null) {
                int color = mark.getSchemeColor() | 0xFF000000;
                bg.setColor(color);
                int lum = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
                textColor = lum < 110 ? Color.WHITE : TEXT_COLOR;
            }
            if (isSelected) {
                bg.setStroke(dp(2), SELECTED_STROKE);
            }
            cell.setBackground(bg);
        }
        cell.setTextColor(textColor);
    }

    private void applyRowVisibility() {
        int keep = 0;
        if (selected != null && selected.getYear() == shownYear && selected.getMonth() == shownMonth) {
            int offset = new GregorianCalendar(shownYear, shownMonth - 1, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
            keep = (offset + selected.getDay() - 1) / 7;
        }
        for (int r = 0; r < rows.size(); r++) {
            rows.get(r).setVisibility(!weekOnly || r == keep ? VISIBLE : GONE);
        }
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub has no minimum or maximum date, so this is never called, unlike the library,
         * which calls it for a click on a day outside its set range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    /**
     * Nothing in this stub registers or calls this listener, unlike the library, whose
     * CalendarView takes it through a setter and calls it on a long press on a day.
     */
    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }
}
