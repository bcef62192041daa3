/*
 * Pages through identity upgrade cards in a ViewPager, inflating one card view per position and
 * removing it when the pager discards it. The adapter also registers itself as the pager's
 * page-change listener so that currentPosition follows the selected page, and onClick reports that
 * tracked page rather than the index of whatever view was clicked.
 */
package com.brinenia.doukebao.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.IdentityEscalationBeen;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager
        .OnPageChangeListener {
    private Context mContext;
    /**
     * Updated only by onPageSelected, so it stays 0 until the user changes page.
     */
    private int currentPosition = 0;
    private ArrayList<IdentityEscalationBeen> data;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerAdapter(Context context, ViewPager vPager, ArrayList<IdentityEscalationBeen> data) {
        mContext = context;
        // Clearing first drops every listener already on the pager, including one left by an
        // earlier adapter, so only this adapter tracks pages afterwards.
        vPager.clearOnPageChangeListeners();
        vPager.addOnPageChangeListener(this);
        this.data = data;
    }

    @Override
    public void onClick(View v) {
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
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return arg0 == arg1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.identity_escalation_card_item, null);
        TextView toLevel = (TextView) contentView.findViewById(R.id.to_level);
        TextView nowLevel = (TextView) contentView.findViewById(R.id.now_level);
        TextView nowShowPay = (TextView) contentView.findViewById(R.id.now_show_pay);
        TextView toShowPay = (TextView) contentView.findViewById(R.id.to_show_pay);
        String oldMoney = data.get(position).getOldmoney();
        // With an old price, it is shown struck through and the current price is money minus
        // tiptextc, so money "99" and tiptextc "20" print "￥79.0"; both fields must parse as
        // numbers. Without an old price, both price views are hidden.
        if (!TextUtils.isEmpty(oldMoney)) {
            SpannableString spannableString = new SpannableString("￥" + oldMoney);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toShowPay.setText(spannableString);
            nowShowPay.setText("￥" + BigDecimal.valueOf(Double.parseDouble(data.get(position).getMoney()))
                    .subtract(BigDecimal.valueOf(Double.parseDouble(data.get(position).getTiptextc())))
                    .doubleValue());
        } else {
            nowShowPay.setVisibility(View.GONE);
            toShowPay.setVisibility(View.GONE);
        }
        nowLevel.setText("当前等级:" + data.get(position).getDd_level());
        toLevel.setText(data.get(position).getName());
        // The view must be added to the container here; destroyItem later removes this same
        // object.
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
