package com.brinenia.doukebao.Auxiliarylayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分页网格分割线: draws a thin line along the right and bottom edge of each cell of a
 * HorizontalPageLayoutManager grid, so the equity cells show as a grid.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final HorizontalPageLayoutManager mLayoutManager;

    public PagingItemDecoration(Context context, HorizontalPageLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mPaint.setColor(0xFFEEEEEE);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() != mLayoutManager) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mPaint);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
        }
    }
}
