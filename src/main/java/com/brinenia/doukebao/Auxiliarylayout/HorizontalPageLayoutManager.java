/*
 * Keeps a single horizontal offset, mOffsetX, and rebuilds the attached children from it on every
 * layout and scroll pass. Item i goes on page i / (rows * columns), at the row and column of its
 * index within that page, shifted left by the offset. Only cells that overlap the visible page
 * area are attached; scrapped views that are not reused are recycled. The offset is clamped to 0
 * through (pages - 1) * pageWidth, and the computeHorizontalScroll* methods report offset, one
 * page and all pages, which is what PagingScrollHelper reads to snap.
 */
package com.brinenia.doukebao.Auxiliarylayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 横向分页网格: lays items out in pages of rows x columns, page after page to the right, each page
 * as wide as the RecyclerView, filled row by row. Scrolls sideways; PagingScrollHelper snaps it
 * to whole pages. With a height that is not fixed (wrap_content, or in a scroll view) the grid is
 * as tall as its rows, each as high as the first item.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Both counts are divisors in measuring and filling, so they must be positive.
     */
    private final int mRows;
    private final int mColumns;
    /**
     * Pixels scrolled from the left edge of page 0.
     */
    private int mOffsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // A fixed height, or no items to measure, falls back to the default measuring.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        // E.g. width 720, no padding, 4 columns gives cells 180 wide.
        int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
        View first = recycler.getViewForPosition(0);
        first.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                        first.getLayoutParams().height));
        // E.g. a first item 150 tall and 2 rows give 300 plus vertical padding.
        int height = first.getMeasuredHeight() * mRows + getPaddingTop() + getPaddingBottom();
        // The measuring view goes back to the pool so fill can reuse it.
        recycler.recycleView(first);
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST) {
            // AT_MOST caps the grid at the offered height; UNSPECIFIED keeps the full height.
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Re-clamped here because the item count or width may have shrunk the scrollable range
        // since the last pass.
        mOffsetX = Math.max(0, Math.min(mOffsetX, maxOffset()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Consumed is less than dx at either end. E.g. 3 pages of 720 give a maximum of 1440, so
        // offset 1400 with dx 100 moves to 1440 and returns 40.
        int target = Math.max(0, Math.min(mOffsetX + dx, maxOffset()));
        int consumed = target - mOffsetX;
        mOffsetX = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
        return consumed;
    }

    /** Adds and places the items whose cells overlap the visible page area. */
    private void fill(RecyclerView.Recycler recycler) {
        int pageWidth = pageWidth();
        int itemWidth = pageWidth / mColumns;
        // Cell height comes from the actual height, so rows stretch or shrink to whatever height
        // the view was given.
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        int perPage = mRows * mColumns;
        // pageWidth > 0 keeps anything from being added before the view has a width.
        for (int i = 0; i < getItemCount() && pageWidth > 0; i++) {
            int index = i % perPage;
            // E.g. rows 2, columns 4, pageWidth 720: item 10 is on page 1 with index 2, so left =
            // 720 + 2 * 180 - mOffsetX.
            int left = getPaddingLeft() + (i / perPage) * pageWidth + (index % mColumns) * itemWidth - mOffsetX;
            // Cells wholly left or right of the page area are skipped; a cell touching an edge
            // exactly counts as outside.
            if (left + itemWidth <= getPaddingLeft() || left >= getPaddingLeft() + pageWidth) {
                continue;
            }
            int top = getPaddingTop() + (index / mColumns) * itemHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
        // Views scrapped for this pass that are no longer visible go back to the pool.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        int perPage = mRows * mColumns;
        // Rounds up, e.g. 9 items at 8 per page give 2 pages. 0 items give 0 pages, and maxOffset
        // then clamps to 0.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int maxOffset() {
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return pageCount() * pageWidth();
    }
}
