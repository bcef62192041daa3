/*
 * Binds a list of ShopInfoBeen to a RecyclerView through the rvhelpper base adapter, inflating
 * shop_info_img_item for each row. Each row's image is loaded by xUtils from the item's img value.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The shop's photo strip: one image per row, loaded from the item's img.
 */
public class ShopInfoImgRvAdapter extends RecyclerViewAdapter<ShopInfoBeen> {

    public ShopInfoImgRvAdapter(RecyclerView recyclerView, List<ShopInfoBeen> datas) {
        super(recyclerView, R.layout.shop_info_img_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, ShopInfoBeen model) {
        // setCrop with CENTER_CROP scales each photo to cover the cell and trims what overflows,
        // so photos of any ratio fill the row without stretching.
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(helper.getIamgeView(R.id.shop_info_img), model.getImg(), options);
    }
}
