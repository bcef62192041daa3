/*
 * Lists payment channels, labelling each row with its name and fees; tapping the row's info icon
 * passes the view and position to the listener given through setOnItemListener.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChoseTDBeen;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.List;

public class ByCouponChoseTdAdapter extends RecyclerViewAdapter<ChoseTDBeen> {

    public ByCouponChoseTdAdapter(RecyclerView recyclerView, List<ChoseTDBeen> datas) {
        super(recyclerView, R.layout.chose_pay_td_item, datas);
    }

    private OnItemListener mOnItemListener;

    @Override
    protected void fillData(ViewHolderHelper vh, final int position, ChoseTDBeen model) {
        // Builds labels such as "Name(0.6%+2)": the rate is followed by a percent sign, and the
        // fee rate is appended without a unit.
        vh.setText(R.id.name, model.getName() + "(" + model.getRate() + "%+" +
                model.getFee_rate() + ")");
        ImageView right_info = vh.getIamgeView(R.id.click_info);

        // The listener is reset on each bind so the captured position belongs to the item now in
        // the row.
        right_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemListener.onItemClick(v,position);
            }
        });


    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }
}
