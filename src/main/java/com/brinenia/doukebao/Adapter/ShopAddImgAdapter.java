/*
 * Shows shop images in a RecyclerView. The first row shows the add-image control and hides the
 * image view; later rows hide the control and show the image. Every row, the first included, still
 * loads the bean's textB through Glide as a bitmap into the image view.
 */
package com.brinenia.doukebao.Adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;

import java.util.List;

public class ShopAddImgAdapter extends RecyclerViewAdapter<SingleTextBeen> {

    public ShopAddImgAdapter(RecyclerView recyclerView, List<SingleTextBeen> dataList) {
        super(recyclerView, R.layout.shop_add_img_item, dataList);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int i, SingleTextBeen model) {
        // Both branches set visibility so recycled rows never keep another position's state. For
        // example, a view that held position 0 shows the picture again when rebound at position 2.
        if (i == 0) {
            viewHolderHelper.setVisibility(R.id.shop_add_img, View.VISIBLE);
            viewHolderHelper.setVisibility(R.id.shop_img_hint, View.GONE);
        } else {
            viewHolderHelper.setVisibility(R.id.shop_add_img, View.GONE);
            viewHolderHelper.setVisibility(R.id.shop_img_hint, View.VISIBLE);
        }
        // Every row uses this same image view, so the Glide request also runs for position 0,
        // where the view is hidden.
        ImageView img = (ImageView) viewHolderHelper.getView(R.id.shop_img_hint);
        //以Glide为例
        Glide.with(mContext).load(model.getTextB()).asBitmap().into(new BitmapImageViewTarget(img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                //取消圆角弧度
                circularBitmapDrawable.setCircular(false);
                img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
