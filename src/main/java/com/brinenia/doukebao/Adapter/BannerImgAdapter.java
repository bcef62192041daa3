/*
 * Shows one image per ShopInfoBeen in a ViewPager, loading each URL with Glide into a freshly
 * inflated show_single_image view. The adapter also replaces the pager's page-change listeners
 * with itself, so currentPosition mirrors the selected page and onClick hands that index to the
 * optional ItemClickListener.
 */
package com.brinenia.doukebao.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;

import java.util.ArrayList;

public class BannerImgAdapter extends PagerAdapter implements View.OnClickListener, ViewPager
        .OnPageChangeListener {
    private Context mContext;
    /**
     * Set only by onPageSelected; it reads 0 until the first page change.
     */
    private int currentPosition = 0;
    private ArrayList<ShopInfoBeen> data;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerImgAdapter(Context context, ViewPager vPager, ArrayList<ShopInfoBeen> data) {
        mContext = context;
        // Removes any listeners other code placed on the pager before adding this one.
        vPager.clearOnPageChangeListeners();
        vPager.addOnPageChangeListener(this);
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Reports the currently selected page, not the position of the view that was clicked, and
        // does nothing while no listener is set.
        if (itemClickListener != null) itemClickListener.onItemClick(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        currentPosition = arg0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null root, and the view becomes the page key compared by
        // isViewFromObject.
        View contentView = inflater.inflate(R.layout.show_single_image, null);
        ImageView ivToDetail = (ImageView) contentView.findViewById(R.id
                .show_single_img);
        Glide.with(mContext).load(data.get(position).getImg()).into(ivToDetail);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
