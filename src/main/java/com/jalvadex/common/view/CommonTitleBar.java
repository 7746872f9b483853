/*
 * A FrameLayout built from XML attributes that holds one 18 sp black TextView centred in the bar;
 * setTitle changes its text.
 */
package com.jalvadex.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of a screen: a centred title.
 */
public class CommonTitleBar extends FrameLayout {
    private final TextView mTitle;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.BLACK);
        // WRAP_CONTENT with CENTER gravity keeps the title centred both ways, however long the
        // text is.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
