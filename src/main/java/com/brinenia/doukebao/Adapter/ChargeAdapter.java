/*
 * Shows recharge products with a name, a sale price, a struck-through kucun2 value and a cash-back
 * line built from tongdao, and tags the row with its position.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeBeen;

import java.util.List;

public class ChargeAdapter extends RecyclerViewAdapter<ChargeBeen> {
    public ChargeAdapter(RecyclerView recyclerView, List<ChargeBeen> datas) {
        super(recyclerView, R.layout.item_charge, datas);
    }

    @Override
    protected void fillData(final ViewHolderHelper vh, final int position, ChargeBeen model) {
        // Both backgrounds are reset to blue_white on every bind, so a recycled row never keeps a
        // background from another item.
        vh.setBackgroundRes(R.id.charge_item,R.drawable.blue_white);
        vh.setBackgroundRes(R.id.change_item_f,R.drawable.blue_white);
        vh.setText(R.id.goods_name, model.getGoodsname());
        String money = model.getGoodsMoney();
        vh.setText(R.id.goods_money, "售价:"+money+"元");

        vh.setTag(R.id.charge_item, position);


        TextView member_price = (TextView) vh.getView(R.id.d_need_text);
        String can_use = model.getKucun2();

        vh.setTextColor(R.id.d_need_text, R.color.colorWtitegray);

        // The strikethrough covers the whole kucun2 string, which must not be null, since the
        // SpannableString and its length both need it.
        SpannableString text = new SpannableString(can_use);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        text.setSpan(strikethroughSpan, 0, can_use.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        member_price.setText(text);
        // tongdao is inserted as the cash-back amount, so "5" shows as "特权返现5元".
        vh.setText(R.id.back_money, "特权返现"+model.getTongdao()+"元");
    }
}
