/*
 * Stand-in for com.lwj.widget's ViewPagerIndicator: a line under a ViewPager, split into one
 * segment per page, whose highlighted segment follows the pager as it scrolls.
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private float mPosition;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int count) {
        mCount = count;
        mPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                mPosition = position + offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float segment = (float) getWidth() / mCount;
        mPaint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(0xFFFF8A00);
        canvas.drawRect(mPosition * segment, 0, (mPosition + 1) * segment, getHeight(), mPaint);
    }
}
