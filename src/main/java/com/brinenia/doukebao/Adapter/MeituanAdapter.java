/*
 * Fills each row of a CommonAdapter-based list from a MeiTuanBean, showing only its city name in
 * the tvCity view. The caller chooses the row layout id.
 */
package com.brinenia.doukebao.Adapter;

import android.content.Context;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.MeiTuanBean;
import com.brinenia.doukebao.utils.CommonAdapter;
import com.brinenia.doukebao.utils.ViewHolder;

import java.util.List;

public class MeituanAdapter extends CommonAdapter<MeiTuanBean> {
    public MeituanAdapter(Context context, int layoutId, List<MeiTuanBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, MeiTuanBean t) {
        holder.setText(R.id.tvCity,t.getCity());
    }
}
