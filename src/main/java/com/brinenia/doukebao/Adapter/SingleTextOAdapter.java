package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;

import java.util.List;

/**
 * One-text rows (such as an industry name): only textA is shown; textB (the id) stays in the
 * item for the click handler.
 */
public class SingleTextOAdapter extends RecyclerViewAdapter<SingleTextBeen> {

    public SingleTextOAdapter(RecyclerView recyclerView, List<SingleTextBeen> datas) {
        super(recyclerView, R.layout.item_singl_text_o, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, SingleTextBeen model) {
        helper.setText(R.id.single_text_o, model.getTextA());
    }
}
