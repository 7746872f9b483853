/*
 * Attaches the pull-to-refresh and load-more listeners to a SmartRefreshLayout and switches both
 * gestures on.
 */
package com.jalvadex.common.utils;

import android.app.Activity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshUtil {
    public static void initialize(Activity activity, SmartRefreshLayout layout,
                                  OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        layout.setOnRefreshListener(onRefreshListener);
        layout.setOnLoadMoreListener(onLoadMoreListener);
        // Both gestures are enabled here, so a caller that wants only one must turn the other off
        // after this call.
        layout.setEnableRefresh(true);
        layout.setEnableLoadMore(true);
    }
}
