package com.brinenia.doukebao.Auxiliarylayout;

import android.support.v7.widget.RecyclerView;

/**
 * 分页滑动: makes a RecyclerView move by whole pages (one page = the list's visible width, or
 * height for a vertical list). A fling turns one page in its direction; a drag let go without a
 * fling settles on the nearest page. Each time the list comes to rest on another page the listener
 * hears the new page index.
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    private boolean mHorizontal = true;
    private int mStartPage;
    private int mPage;

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int velocity = mHorizontal ? velocityX : velocityY;
                scrollToPage(velocity > 0 ? mStartPage + 1 : velocity < 0 ? mStartPage - 1 : mStartPage);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int size = pageSize();
                if (size <= 0) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStartPage = mPage;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = offset();
                    if (offset % size != 0) {
                        // Let go between two pages without a fling: settle on the nearer one.
                        scrollToPage((offset + size / 2) / size);
                    } else if (offset / size != mPage) {
                        mPage = offset / size;
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageChange(mPage);
                        }
                    }
                }
            }
        });
        updateLayoutManger();
    }

    /**
     * Reads the direction from the list's current layout manager and starts again at page 0.
     */
    public void updateLayoutManger() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager != null) {
            mHorizontal = manager.canScrollHorizontally();
        }
        mPage = 0;
        mStartPage = 0;
    }

    private void scrollToPage(int page) {
        int size = pageSize();
        if (size <= 0) {
            return;
        }
        int range = mHorizontal ? mRecyclerView.computeHorizontalScrollRange() : mRecyclerView.computeVerticalScrollRange();
        int last = Math.max(0, (range + size - 1) / size - 1);
        int distance = Math.max(0, Math.min(page, last)) * size - offset();
        if (mHorizontal) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    private int offset() {
        return mHorizontal ? mRecyclerView.computeHorizontalScrollOffset() : mRecyclerView.computeVerticalScrollOffset();
    }

    private int pageSize() {
        return mHorizontal ? mRecyclerView.computeHorizontalScrollExtent() : mRecyclerView.computeVerticalScrollExtent();
    }
}
