/*
 * Binds CouponBeen items to the item_coupon layout and forwards taps on each row's click area to
 * an OnItemListener. isTrue selects between two looks. True shows the bought count, the buy button
 * and a yellow background labelled 购买券. False shows a remaining count of zero, a hint image in
 * place of the button, and a gray 满减券 style. isOpen decides whether the remark text is expanded
 * and turns the arrow to match.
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

public class CouponAdapter extends RecyclerViewAdapter<CouponBeen> {
    /**
     * Set only through setOnItemListener and read on every click, so it must be set before the
     * first row is tapped.
     */
    private OnItemListener mOnItemListener;

    public CouponAdapter(RecyclerView recyclerView, List<CouponBeen> datas) {
        super(recyclerView, R.layout.item_coupon, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, final int position, CouponBeen model) {
        helper.setText(R.id.coupon_rv_item_money, model.getMoney());
        helper.setText(R.id.coupon_rv_item_msg, model.getUse_condition());
        helper.setText(R.id.coupon_rv_item_goods_name, model.getGoods_name());
        TextView mByBotton = helper.getTextView(R.id.coupon_rv_item_by_botton);
        ImageView iamgeView = helper.getIamgeView(R.id.item_coupon_hind_img);
        model.getSold();
        // Both branches set the visibility of the button and the hint image, so a recycled row
        // never keeps the other state's views.
        if (!model.isTrue()) {//true买返券false满减券
            helper.setText(R.id.coupon_rv_item_sold, "剩余0份");
            iamgeView.setVisibility(View.VISIBLE);
            mByBotton.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.coupon_rv_item_sold, "已购" + model.getSold() + "份");
            mByBotton.setVisibility(View.VISIBLE);
            iamgeView.setVisibility(View.GONE);
        }
        // The content appears twice: in the remark line with a 备注 prefix, and in the hint text
        // that expands and collapses.
        helper.setText(R.id.coupon_rv_item_content, "备注:" + model.getContent());
        helper.setText(R.id.coupon_rv_item_hint_text, model.getContent());
        ImageView coupon_rv_item_hint_img = helper.getIamgeView(R.id.coupon_rv_item_hint_img);
        if (model.isOpen()) {
            helper.setVisibility(R.id.coupon_rv_item_hint_text, View.VISIBLE);
            // A 180-degree rotation marks the expanded state; 0 restores the arrow when collapsed.
            coupon_rv_item_hint_img.setRotation(180);
        } else {
            helper.setVisibility(R.id.coupon_rv_item_hint_text, View.GONE);
            coupon_rv_item_hint_img.setRotation(0);
        }
        // This second isTrue check picks the label and backgrounds, and it matches the branch
        // choice made above for the sold text and button.
        if (model.isTrue()) {
            helper.setBackgroundRes(R.id.coupon_rv_item_stuta, R.drawable.yellow_orange);
            helper.setBackgroundRes(R.id.coupon_rv_item_bg, R.mipmap.yellow_bg);
            helper.setText(R.id.coupon_rv_item_stuta, "购买券");
        } else {
            helper.setBackgroundRes(R.id.coupon_rv_item_stuta, R.drawable.gray);
            helper.setBackgroundRes(R.id.coupon_rv_item_bg, R.mipmap.gray_bg);
            helper.setText(R.id.coupon_rv_item_stuta, "满减券");
        }
        LinearLayout coupon_rv_item_click = (LinearLayout) helper.getView(R.id.coupon_rv_item_click);
        coupon_rv_item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the clicked view and the bound position to the listener.
                mOnItemListener.onItemClick(view, position);
            }
        });
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

}
