/*
 * Builds member-level card pages for a ViewPager from a list of MemberBeen, inflating one
 * member_vp_item per entry. The constructor makes the adapter the pager's only page-change
 * listener, so onPageSelected keeps currentPosition in step with the selected page. onClick then
 * reports that index, not the clicked view's own position, to the optional ItemClickListener. Each
 * card compares its level with the user's current level: it shows the current level's name or a
 * locked label, and picks background art by its own level.
 */
package com.brinenia.doukebao.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.MemberBeen;

import java.util.ArrayList;

/**
 * 适配器
 */
public class MemberVPAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context mContext;
    private ArrayList<MemberBeen> data;
    /**
     * Optional callback; clicks do nothing while it is null.
     */
    private MemberVPAdapter.ItemClickListener itemClickListener;
    /**
     * Index of the last selected page; it starts at 0, the first page.
     */
    private int currentPosition = 0; //当前页索引

    public MemberVPAdapter(Context mContext, ViewPager mViewpager, ArrayList<MemberBeen> data) {
        this.mContext = mContext;
        // Clearing first drops any listener added to this pager elsewhere, so afterwards only this
        // adapter hears page changes.
        mViewpager.clearOnPageChangeListeners();
        mViewpager.addOnPageChangeListener(this);
        this.data = data;
    }


    /**
     * 设置回调的点击事件
     */
    public void setItemClickListener(MemberVPAdapter.ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position; //记录当前页的索引
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public int getCount() {
        // data must be non-null; its size is the number of pages.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so the two are compared
        // by identity.
        return view==object;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached to the container explicitly below. Every page
        // shares this adapter as its click listener.
        View v = LayoutInflater.from(mContext).inflate(R.layout.member_vp_item, null);
        v.setOnClickListener(this);

        String levelId = data.get(position).getLevel_id(); //该项会员等级
        String levelIdNow = data.get(position).getNow_level(); //当前会员等级
        TextView nowLevel = v.findViewById(R.id.member_rv_item_now_level); //等级
        // Both level ids must be numeric strings: parseDouble throws NumberFormatException on
        // other text and NullPointerException on null.
        double temp1 = Double.parseDouble(levelId);
        double temp2 = Double.parseDouble(levelIdNow);
        // A card at or below the user's level counts as unlocked, and its label shows the user's
        // current level name, not the card's. For example, card "2" with current "3" shows 白银会员,
        // while card "4" with current "3" shows 未解锁.
        if(temp1<=temp2){
            String levelText = "";
            // Matching is on the raw string, so a current level such as "3.0" passes the numeric
            // test but matches no case and leaves the label empty.
            switch (levelIdNow){
                case "0":
                    levelText = "游客";
                    break;
                case "1":
                    levelText = "普通会员";
                    break;
                case "2":
                    levelText = "青铜会员";
                    break;
                case "3":
                    levelText = "白银会员";
                    break;
                case "4":
                    levelText = "黄金会员";
                    break;
            }
            nowLevel.setText(levelText);
        }else{
            nowLevel.setText("未解锁");
        }

        TextView level= v.findViewById(R.id.member_rv_item_level); //等级名称
        TextView qytext = v.findViewById(R.id.member_rv_item_qy_num);
        TextView HadSold = v.findViewById(R.id.member_rv_item_had_sold);
        TextView money = v.findViewById(R.id.member_rv_item_now_money);
        TextView oldMoney = v.findViewById(R.id.member_rv_item_old_money);

        level.setText(data.get(position).getLevel_name());//等级名字
        qytext.setText("当前享受"+data.get(position).getEquity_number()+"项权益"); //所含权品数量
        HadSold.setText("已有"+data.get(position).getBuy_number()+"人购买"); //已售数量
        money.setText("¥"+data.get(position).getPrice()); //会员价格
        // The whole original-price text is struck through; e.g. "原价 ¥99" gets one
        // StrikethroughSpan from index 0 to its length.
        String oMoney = "原价 "+"¥"+data.get(position).getOprice();
        SpannableString span = new SpannableString(oMoney);
        span.setSpan(new StrikethroughSpan(), 0, oMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldMoney.setText(span);

        ImageView img = v.findViewById(R.id.bg_img);
        // Background art and label background follow this card's own level. Level "0" or any
        // unlisted value keeps the layout's defaults.
        switch (levelId){
            case "0":
                break;
            case "1":
                img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.pt));
                nowLevel.setBackground(mContext.getResources().getDrawable(R.drawable.switch_button_right_black));
                break;
            case "2":
                img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.sivler));
                nowLevel.setBackground(mContext.getResources().getDrawable(R.drawable.switch_button_right_blue));
                break;
            case "3":
                img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.baiyin));
                nowLevel.setBackground(mContext.getResources().getDrawable(R.drawable.switch_button_right_baiyin));
                break;
            case "4":
                img.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.member_vp_bg));
                nowLevel.setBackground(mContext.getResources().getDrawable(R.drawable.switch_button_right_orange));
                break;
        }

        container.addView(v);//往ViewPager的容器添加该页
        return v;//返回添加的view
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned for this page.
        container.removeView((View)object);
    }

    @Override
    public void onClick(View v) {
        // The index passed on comes from currentPosition, kept by onPageSelected, not from the
        // clicked view.
        if(itemClickListener!=null){
            itemClickListener.onItemClick(currentPosition);
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface ItemClickListener{
        /**
         * Receives the index of the page that was selected when the click happened.
         */
        void onItemClick(int position);
    }
}
