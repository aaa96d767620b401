// A small replacement of the SmartRefreshLayout library, written from the Telecity app's callers
// (BrandFragment, ShippingAddressActivity and their layouts); not the library's own code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Wraps one list (a RecyclerView or a GridView). Pulling the list down from its top and letting go
 * refreshes it, through SwipeRefreshLayout's own pull gesture and spinner; the spinner stays until
 * finishRefresh. Pushing the list up while it is already at its end loads more: the load-more
 * listener is told when such a drag is let go, and a spinner shows at the bottom until
 * finishLoadMore.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The list this layout wraps: the child given in the layout file.
     */
    private View content;
    private final ProgressBar loadMoreView;
    private final int touchSlop;
    private float downY;
    private boolean loading;
    /**
     * Set by finishLoadMoreWithNoMoreData; a refresh starts the list over and clears it.
     */
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreView = new ProgressBar(context);
        loadMoreView.setVisibility(View.GONE);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        loadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
        // Added after the list, so that SwipeRefreshLayout still takes the list as the view it
        // moves and asks about scrolling.
        addView(loadMoreView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        loadMoreView.measure(unspecified, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The load-more spinner sits at the bottom centre, over the list.
        int width = loadMoreView.getMeasuredWidth();
        int height = loadMoreView.getMeasuredHeight();
        int x = (getMeasuredWidth() - width) / 2;
        int y = getMeasuredHeight() - getPaddingBottom() - height;
        loadMoreView.layout(x, y, x + width, y + height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            // The pull went past the threshold and was let go: SwipeRefreshLayout is refreshing.
            // The listener is told now, not at the end of the spinner's animation.
            refresh();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag let go while the list cannot scroll further down.
                if (downY - ev.getY() > touchSlop) {
                    loadMoreAtEnd();
                }
                break;
        }
        return handled;
    }

    private void refresh() {
        noMoreData = false;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void loadMoreAtEnd() {
        if (loadMoreListener == null || loading || noMoreData || isRefreshing()
                || content.canScrollVertically(1)) {
            return;
        }
        loading = true;
        loadMoreView.setVisibility(View.VISIBLE);
        loadMoreListener.onLoadMore(this);
    }
}
