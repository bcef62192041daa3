/*
 * Binds each LiveFreeBeen to one item_live_hf row in a RecyclerView. The row shows the bean's unit
 * and its goods price, both as yuan amounts, through the helper library's fillData hook.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.LiveFreeBeen;

import java.util.List;

public class LiveHfAdapter extends RecyclerViewAdapter<LiveFreeBeen> {

    public LiveHfAdapter(RecyclerView recyclerView, List<LiveFreeBeen> dataList) {
        super(recyclerView, R.layout.item_live_hf, dataList);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int position, LiveFreeBeen model) {
        // The unit is shown with only a yuan suffix, e.g. unit "50" displays "50元".
        viewHolderHelper.setText(R.id.live_hf_item_name, model.getUnit() + "元");
        viewHolderHelper.setText(R.id.live_hf_item_money, "售价:" + model.getGoodsMoney() + "元");
    }
}
