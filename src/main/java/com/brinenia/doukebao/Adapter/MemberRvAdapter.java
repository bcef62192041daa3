/*
 * Shows member entries in a RecyclerView, one member_rv_item row each. Each row has an icon loaded
 * by xUtils from the bean's icon value, plus a name and a label. The adapter also reports a 750
 * dp, width-based design size through AutoSize's CustomAdapt interface.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.MemberRvBeen;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 适配器
 */
public class MemberRvAdapter extends RecyclerViewAdapter<MemberRvBeen> implements CustomAdapt{

    public MemberRvAdapter(RecyclerView recyclerView, List<MemberRvBeen> data) {
        super(recyclerView, R.layout.member_rv_item, data);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int i, MemberRvBeen item) {
        ImageView img = (ImageView) viewHolderHelper.getView(R.id.member_rv_item_img);
        // Crop plus center-crop scaling makes icons of any aspect ratio fill the view without
        // distortion, trimming the overflow.
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(img, item.getIcon(), options);
        viewHolderHelper.setText(R.id.member_rv_item_big_text, item.getName());
        viewHolderHelper.setText(R.id.member_rv_item_small_text, item.getLabel());
    }

    @Override
    public float getSizeInDp() {
        // Design size in dp; isBaseOnWidth returning true makes this a width value.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
