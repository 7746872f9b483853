// Replaces SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): wraps one RecyclerView and asks
// for more items when it is scrolled down to its end, or pulled up there when it cannot scroll
// further. There is no pull-to-refresh gesture.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loading;
    private RecyclerView content;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the first RecyclerView child drives load-more here, whereas the library takes any
        // content view.
        if (content == null && child instanceof RecyclerView) {
            content = (RecyclerView) child;
            content.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0) {
                        loadMoreAtEnd();
                    }
                }
            });
        }
    }

    /** A finger moving up by more than the touch slop is a pull-up. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            loadMoreAtEnd();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadMoreAtEnd() {
        if (content != null && enableLoadMore && loadMoreListener != null && !loading
                && !content.canScrollVertically(1)) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    /** No refresh gesture exists, so the listener is never called. */
    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** No refresh gesture exists to switch on or off. */
    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** No refresh gesture exists, so there is never a running refresh to end. */
    @Override
    public RefreshLayout finishRefresh() {
        return this;
    }

    /** Ends the running load; the next scroll to the end may ask for more again. */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // success is ignored here, while the library passes it on to its footer.
        loading = false;
        return this;
    }
}
