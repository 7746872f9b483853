package com.jalvadex.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of a screen that shows its own empty view.
 */
public class RecyclerViewForEmpty extends RecyclerView {
    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation calls.
     */
    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
