package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;

import java.util.List;

/**
 * Two-text rows (such as a contact's name and number): textA on the left, textB on the right.
 */
public class SingleTextAdapter extends RecyclerViewAdapter<SingleTextBeen> {

    public SingleTextAdapter(RecyclerView recyclerView, List<SingleTextBeen> datas) {
        super(recyclerView, R.layout.item_singl_text_ab, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, SingleTextBeen model) {
        helper.setText(R.id.single_text_a, model.getTextA());
        helper.setText(R.id.single_text_b, model.getTextB());
    }
}
