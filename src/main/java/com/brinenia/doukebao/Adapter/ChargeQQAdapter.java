/*
 * Reuses the item_charge layout for QQ recharge products, filling the name and price and tagging
 * the row with its position. It hides d_need_text because these items have no struck-through value
 * to show.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeQQBeen;

import java.util.List;

public class ChargeQQAdapter extends RecyclerViewAdapter<ChargeQQBeen> {
    public ChargeQQAdapter(RecyclerView recyclerView, List<ChargeQQBeen> datas) {
        super(recyclerView, R.layout.item_charge, datas);
    }

    @Override
    protected void fillData(final ViewHolderHelper vh, final int position, ChargeQQBeen model) {
        vh.setText(R.id.goods_name, model.getName());
        String money = model.getFee();
        vh.setText(R.id.goods_money, "售价:"+money+"元");

        vh.setTag(R.id.charge_item, position);

        vh.setVisibility(R.id.d_need_text, View.GONE);
    }
}
