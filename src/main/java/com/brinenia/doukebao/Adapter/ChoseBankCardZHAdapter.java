/*
 * Binds a list of ZhihangBeen rows to the item_singl_text layout, showing one name and one icon
 * per row. The base RecyclerViewAdapter calls fillData for each bound position. fillData tags the
 * row container with its position and sets the name. It then either loads the icon URL through
 * Glide into a rounded drawable or falls back to the logo resource.
 */
package com.brinenia.doukebao.Adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ZhihangBeen;

import java.util.List;

/**
 * 说明：选择银行卡的 银行 适配器
 */

public class ChoseBankCardZHAdapter extends RecyclerViewAdapter<ZhihangBeen> {

    public ChoseBankCardZHAdapter(RecyclerView recyclerView, List<ZhihangBeen> datas) {
        super(recyclerView, R.layout.item_singl_text, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, ZhihangBeen model) {
        // Storing the position as the row's tag lets click code outside this adapter map a tapped
        // view back to its item.
        helper.setTag(R.id.single_item, itemPosition);
        helper.setText(R.id.single_item_text_a, model.getName());
        // Rows with an empty icon skip the image load and show the default logo instead.
        final ImageView single_img = helper.getIamgeView(R.id.single_img);
        if (!TextUtils.isEmpty(model.getIcon())) {
            Glide.with(mContext).load(model.getIcon()).asBitmap().centerCrop().placeholder(R.mipmap.logo).into(new BitmapImageViewTarget(single_img) {
                       @Override
                       protected void setResource(Bitmap resource) {
                           RoundedBitmapDrawable resource_img = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                           // With setCircular(false) and no corner radius set, the drawable shows
                           // the center-cropped bitmap with square corners.
                           resource_img.setCircular(false);
                           single_img.setImageDrawable(resource_img);
                       }
                   }
            );
        } else {
            // Clearing the view cancels any Glide load still pending from the row's earlier item,
            // so a late bitmap cannot replace the logo set next.
            Glide.clear(single_img);
            single_img.setImageResource(R.mipmap.logo);
        }
    }

}
