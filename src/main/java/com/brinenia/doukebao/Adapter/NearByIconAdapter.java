/*
 * Shows nearby category icons in a RecyclerView; each row has a name and a thumbnail loaded by
 * xUtils with center cropping. The row's position is stored as a tag on the item view. Removing by
 * bean is redirected to removing by index.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.NearByIconBeen;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NearByIconAdapter extends RecyclerViewAdapter<NearByIconBeen> {

    public NearByIconAdapter(RecyclerView recyclerView, List<NearByIconBeen> dataList) {
        super(recyclerView, R.layout.nearby_icon_item, dataList);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int i, NearByIconBeen model) {
        //用ViewHolderHelper的setTag(id, tag)方法可以存储一些数据内容.
        // 例如id是R.id.txt,tag是模型数据model,
        // 可以通过viewHolderHelper.getTag(R.id.txt)获取到model.
        // 前提要保证ViewHolderHelper持有该item的itemView.
        viewHolderHelper.setTag(R.id.nearby_icon_item, i);
        viewHolderHelper.setText(R.id.nearby_icon_item_text, model.getName());

        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        ImageView img = (ImageView) viewHolderHelper.getView(R.id.nearby_icon_item_image);
        x.image().bind(img, model.getThumb(), options);
    }

    /**
     * 移除相应项
     */
    @Override
    public void removeItem(NearByIconBeen mRvBeen) {
        // indexOf uses the bean's equals, so the first equal bean is removed. A bean not in mDatas
        // yields -1, which is passed on unchanged to the index-based removeItem.
        int index = mDatas.indexOf(mRvBeen);
        removeItem(index);
    }

}
