/*
 * Shows recharge products in a single-choice list, where each item's isSelect flag drives the
 * selected state of its mainContent view. setSelectItem changes the selection and redraws the
 * list, and the member tip on each row appears only when tongdao is "1".
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeBeen;

import java.util.List;

public class ChargeLLAdapter extends RecyclerViewAdapter<ChargeBeen> {
    public ChargeLLAdapter(RecyclerView recyclerView, List<ChargeBeen> datas) {
        super(recyclerView, R.layout.item_charge_ll, datas);
    }

    @Override
    protected void fillData(final ViewHolderHelper vh, final int position, ChargeBeen model) {
        vh.setText(R.id.goods_name_ll, model.getGoodsname());
        vh.setTag(R.id.charge_item_ll, position);

        // The selected state comes from the model on every bind, so recycled rows follow the data
        // rather than earlier taps.
        vh.getView(R.id.mainContent).setSelected(model.isSelect);
        String money = model.getGoodsMoney();
        vh.setText(R.id.goods_money, "售价:" + money + "元");
        TextView member_price = (TextView) vh.getView(R.id.d_need_text);
        String can_use = model.getKucun2();

        vh.setTextColor(R.id.d_need_text, R.color.colorWtitegray);

        SpannableString text = new SpannableString(can_use);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        text.setSpan(strikethroughSpan, 0, can_use.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        member_price.setText(text);


        String is_member = model.getTongdao();
        // An empty, null, or non-"1" tongdao hides the tip, so a recycled row cannot keep a tip
        // from an earlier item.
        if (TextUtils.isEmpty(is_member)) {
            vh.setVisibility(R.id.is_member_tip, View.GONE);
        } else {
            if (is_member.equals("1")) {
                vh.setVisibility(R.id.is_member_tip, View.VISIBLE);
            } else {
                vh.setVisibility(R.id.is_member_tip, View.GONE);
            }
        }
    }

    /**
     * Clears every isSelect flag, sets the tapped one, redraws all rows and then runs the
     * callback. Tapping the item that is already selected changes nothing and skips the callback,
     * so the callback runs only when the selection really changes.
     */
    public void setSelectItem(int postion, Runnable runnable) {
        List<ChargeBeen> chargeBeenList = getDatas();
        ChargeBeen clickItem = chargeBeenList.get(postion);
        if (!clickItem.isSelect){
            for (ChargeBeen item :
                    chargeBeenList) {
                item.isSelect = false;
            }
            clickItem.isSelect = true;
            notifyDataSetChanged();
            if (runnable != null){
                runnable.run();
            }
        }



    }
}
