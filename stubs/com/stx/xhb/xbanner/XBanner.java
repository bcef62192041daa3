/*
 * Stand-in for com.stx.xhb.xbanner's XBanner view: a ViewPager whose pages are inflated from the
 * item layout given with the data and bound by the XBannerAdapter, moving on by itself while
 * auto-play runs, with a row of dots, an optional "clip children" look where the neighbouring
 * pages show at the sides, and taps reported to the OnItemClickListener.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 3000;
    private final ViewPager mPager;
    private final LinearLayout mPoints;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<?> mModels = new ArrayList<>();
    private int mLayoutResId;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mListener;
    private boolean mAutoPlayAble = true;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlayAble && mModels.size() > 1) {
                // Wrapping with the modulo moves the pager from the last page back to page 0,
                // scrolling back over the pages between. The library XBanner keeps looping forward
                // instead.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mModels.size());
            }
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        mPoints.setGravity(Gravity.CENTER);
        mPoints.setPadding(0, dp(8), 0, dp(8));
        addView(mPoints, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPoint(position);
            }
        });
    }

    /** Only Default is used, which is the pager's own slide, so nothing is set on the pager. */
    public void setPageTransformer(Transformer transformer) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
    }

    /** Lets the neighbouring pages show at both sides of the current one. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        int side = clipChildrenMode ? dp(30) : 0;
        mPager.setPadding(side, 0, side, 0);
        mPager.setClipToPadding(!clipChildrenMode);
        mPager.setPageMargin(clipChildrenMode ? dp(10) : 0);
    }

    public void setPointsIsVisible(boolean visible) {
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows one page per model, each inflated from layoutResId and bound by the XBannerAdapter. */
    public void setBannerData(int layoutResId, List<?> models) {
        mLayoutResId = layoutResId;
        mModels = models;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final View page = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
                final Object model = mModels.get(position);
                if (mAdapter != null) {
                    mAdapter.loadBanner(XBanner.this, model, page, position);
                }
                page.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(XBanner.this, model, page, position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPoints.removeAllViews();
        for (int i = 0; mModels.size() > 1 && i < mModels.size(); i++) {
            GradientDrawable point = new GradientDrawable();
            point.setShape(GradientDrawable.OVAL);
            point.setColor(0xFFFFFFFF);
            View view = new View(getContext());
            view.setBackground(point);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mPoints.addView(view, lp);
        }
        markPoint(0);
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNext);
    }

    private void markPoint(int position) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            mPoints.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
