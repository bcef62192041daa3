/*
 * Fills each by_coupon_item row with the goods name and money of a ByCouponBeen, showing both
 * strings exactly as stored, with no click handling or position tag.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ByCouponBeen;

import java.util.List;

public class ByCouponAdapter extends RecyclerViewAdapter<ByCouponBeen> {

    public ByCouponAdapter(RecyclerView recyclerView, List<ByCouponBeen> datas) {
        super(recyclerView, R.layout.by_coupon_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper vh, int position, ByCouponBeen model) {
        vh.setText(R.id.quan_name,model.getGoods_name());
        vh.setText(R.id.quan_money,model.getMoney());
    }
}
