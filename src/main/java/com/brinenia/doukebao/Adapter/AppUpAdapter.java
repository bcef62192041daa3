/*
 * Binds each SingleTextBeen to one row of item_singl_text_up_app, putting textA and textB into the
 * two text views and storing the row position as the tag of the row container so a click handler
 * can recover which item was tapped.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;

import java.util.List;

public class AppUpAdapter extends RecyclerViewAdapter<SingleTextBeen> {


    public AppUpAdapter(RecyclerView recyclerView, List<SingleTextBeen> datas) {
        super(recyclerView, R.layout.item_singl_text_up_app, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int position, SingleTextBeen model) {
        viewHolderHelper.setText(R.id.single_item_text_app, model.getTextA());
        viewHolderHelper.setText(R.id.single_item_text_bpp, model.getTextB());
        viewHolderHelper.setTag(R.id.single_item_app, position);
    }
}
