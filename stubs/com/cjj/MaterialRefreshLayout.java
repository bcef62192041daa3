/*
 * Stand-in for the MaterialRefreshLayout library: a FrameLayout around one scrolling child. A
 * pull down while the child is at its top calls onRefresh, a pull up while it is at its bottom
 * calls onRefreshLoadMore (when load-more is on); a spinner shows until finishRefresh or
 * finishRefreshLoadMore.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private final int mTouchSlop;
    private final int mTrigger;
    private float mDownY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /** Shows the spinner and calls onRefresh as if the user had pulled down. */
    public void autoRefresh() {
        startRefresh();
    }

    public void finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    private View content() {
        return getChildAt(0);
    }

    /** The sign of a drag that may start an action here: 1 down, -1 up, 0 none. */
    private int pullDirection(float dy) {
        if (mRefreshing || mLoadingMore || content() == null) {
            return 0;
        }
        if (dy > mTouchSlop && !content().canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && mLoadMore && !content().canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                // Nothing moves while the finger drags, unlike the library, whose content and
                // header follow the pull. Only the release acts, and only once the drag covers
                // mTrigger, 48dp (144 px at density 3).
                int direction = Math.abs(dy) >= mTrigger ? pullDirection(dy) : 0;
                if (direction > 0) {
                    startRefresh();
                } else if (direction < 0) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                gravity | Gravity.CENTER_HORIZONTAL));
        return bar;
    }

    private void startRefresh() {
        if (mHeader == null) {
            mHeader = spinner(Gravity.TOP);
        }
        mHeader.setVisibility(VISIBLE);
        mRefreshing = true;
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mFooter == null) {
            mFooter = spinner(Gravity.BOTTOM);
        }
        mFooter.setVisibility(VISIBLE);
        mLoadingMore = true;
        if (mListener != null) {
            mListener.onRefreshLoadMore(this);
        }
    }
}
