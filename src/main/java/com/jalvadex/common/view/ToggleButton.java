/*
 * Draws a pill-shaped on/off switch whose track colour and knob side follow one boolean. A click
 * flips it, redraws, then calls the listener if one is set. The setToggle methods redraw but never
 * call the listener.
 */
package com.jalvadex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and notifies the listener; setToggleOn/Off only set the state.
 */
public class ToggleButton extends View {
    private static final int COLOR_ON = Color.rgb(61, 93, 170);
    private static final int COLOR_OFF = Color.rgb(200, 200, 200);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn;
    private OnToggleChanged mListener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // The state flips before the listener runs, so onToggle gets the new value.
            mToggleOn = !mToggleOn;
            invalidate();
            if (mListener != null) {
                mListener.onToggle(mToggleOn);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // With h = 40 and w = 100, the knob centre is at x = 80 when on and x = 20 when off. Its
        // radius is h/2 - 3, which leaves a 3-pixel rim of track.
        canvas.drawCircle(mToggleOn ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
    }
}
