/*
 * Binds the user's own CouponBeen records to item_coupon_my, with the same gray 购买券 style on every
 * row. Several bean fields fill other labels: content goes into the money slot, sort and status
 * are shown as amounts, and use_condition as the order number. A tap on a row's click area is sent
 * to the OnItemListener, which has to be set through setOnItemListener before any tap. isOpen
 * toggles the hint view and its arrow, and isTrue picks the corner image.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.CouponBeen;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.List;

public class CouponMyAdapter extends RecyclerViewAdapter<CouponBeen> {
    private OnItemListener mOnItemListener;
    public CouponMyAdapter(RecyclerView recyclerView, List<CouponBeen> datas) {
        super(recyclerView, R.layout.item_coupon_my, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, final int position, CouponBeen model) {
        // getContent fills the money field here, while getMoney is shown further down as the paid
        // amount.
        helper.setText(R.id.coupon_rv_item_money, model.getContent());
        helper.setText(R.id.coupon_rv_item_msg, "无金额门槛");
        helper.setText(R.id.coupon_rv_item_goods_name, model.getGoods_name());
        TextView byBotton = helper.getTextView(R.id.coupon_rv_item_by_botton);
        model.getSold();
        helper.setText(R.id.coupon_rv_item_sold, "购买份数"+model.getSold() + "份");
        // The buy button is hidden on every row of this list.
        byBotton.setVisibility(View.GONE);
        helper.setText(R.id.coupon_rv_item_content, "备注:仅用于当日使用");
        ImageView coupon_rv_item_hint_img = helper.getIamgeView(R.id.coupon_rv_item_hint_img);
        if (model.isOpen()) {
            // The whole hint_view container is toggled here, not only the text as in
            // CouponAdapter.
            helper.setVisibility(R.id.coupon_rv_item_hint_view, View.VISIBLE);
            coupon_rv_item_hint_img.setRotation(180);
        } else {
            helper.setVisibility(R.id.coupon_rv_item_hint_view, View.GONE);
            coupon_rv_item_hint_img.setRotation(0);
        }
        helper.setBackgroundRes(R.id.coupon_rv_item_stuta, R.drawable.gray);
        helper.setBackgroundRes(R.id.coupon_rv_item_bg, R.mipmap.gray_bg);
        helper.setText(R.id.coupon_rv_item_stuta, "购买券");
        LinearLayout coupon_rv_item_click = (LinearLayout) helper.getView(R.id.coupon_rv_item_click);
        coupon_rv_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemListener.onItemClick(view, position);
            }
        });
        // Transaction detail lines: each amount gets a 元 suffix and the count a 份 suffix, so a
        // sold value of 3 shows as 3份.
        helper.setText(R.id.item_coupon_my_time, model.getCreate_time());
        helper.setText(R.id.item_coupon_my_pay_money, model.getMoney() + "元");
        helper.setText(R.id.item_coupon_my_buy_back_money_num, model.getSold() + "份");
        helper.setText(R.id.item_coupon_my_buy_back_money, model.getSort() + "元");
        helper.setText(R.id.item_coupon_my_service_money, model.getStatus() + "元");
        helper.setText(R.id.coupon_rv_item_hint_dd, "交易订单编号:" + model.getUse_condition());
        // Only the corner image changes with isTrue; the label and backgrounds set above are the
        // same in both cases.
        if (model.isTrue()) {//true买返券false满减券
            helper.setImageResource(R.id.item_coupon_hind_img, R.mipmap.buy_back);
        } else {
            helper.setImageResource(R.id.item_coupon_hind_img, R.mipmap.buying);
        }
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

}
