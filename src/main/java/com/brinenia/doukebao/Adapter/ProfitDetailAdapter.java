/*
 * Fills each profit record row in a RecyclerView with content, status, time, and the reward amount
 * prefixed by the bean's add value. The icon is loaded by Glide and drawn circular. A second
 * amount line for real money appears only when that value is non-empty, using the same prefix.
 */
package com.brinenia.doukebao.Adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ProfitDetailBeen;

import java.util.List;

public class ProfitDetailAdapter extends RecyclerViewAdapter<ProfitDetailBeen> {

    public ProfitDetailAdapter(RecyclerView recyclerView, List<ProfitDetailBeen> dataList) {
        super(recyclerView, R.layout.profit_rv_item, dataList);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int i, ProfitDetailBeen model) {
        viewHolderHelper.setText(R.id.title_text, model.getContent());
        viewHolderHelper.setText(R.id.title_stuta, model.getStatus());
        viewHolderHelper.setText(R.id.title_time, model.getTime());
        // Prefix and amount are joined as text, e.g. add "+" and reward_money "5.00" display
        // "+5.00".
        viewHolderHelper.setText(R.id.title_money, model.getAdd() + model.getReward_money());

        ImageView img = viewHolderHelper.getIamgeView(R.id.title_img);
        final ImageView title_img = img;
        // Glide loads the icon as a center-cropped bitmap with a placeholder. The custom target
        // then wraps it in a circular RoundedBitmapDrawable, so the icon is drawn as a circle.
        Glide.with(mContext).load(model.getIcon()).asBitmap().centerCrop().placeholder(R.mipmap.jl_yhj)
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        title_img.setImageDrawable(circularBitmapDrawable);
                    }
                });

        String realMoney = model.getReal_money();
        TextView real_money = viewHolderHelper.getTextView(R.id.real_money);
        // Visibility is set in both branches because rows are recycled. Without the VISIBLE
        // branch, a row reused after a hidden one would keep its real-money line hidden.
        if (TextUtils.isEmpty(realMoney)) {
            real_money.setVisibility(View.GONE);
        } else {
            real_money.setVisibility(View.VISIBLE);
            real_money.setText(model.getAdd() + realMoney);
        }
    }
}
