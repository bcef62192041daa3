/*
 * Binds HomeAlterRvBeen goods to home_alter_integral_item. The cover image is loaded
 * center-cropped through xUtils, and the goods name and its points are set as text. Implementing
 * CustomAdapt with isBaseOnWidth true and a size of 750 declares a width-based design size for
 * AutoSize.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.HomeAlterRvBeen;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeAlterRvAdapter extends RecyclerViewAdapter<HomeAlterRvBeen> implements CustomAdapt {

    public HomeAlterRvAdapter(RecyclerView recyclerView, List<HomeAlterRvBeen> datas) {
        super(recyclerView,R.layout.home_alter_integral_item,datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, HomeAlterRvBeen model) {
        ImageView iamgeView = helper.getIamgeView(R.id.home_alter_rv_item_img);
        // A fresh ImageOptions is built on every bind, with cropping only and no loading or
        // failure drawable.
        ImageOptions options= new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(iamgeView,model.getCover_img(),options);
        helper.setText(R.id.home_alter_rv_item_goods_name,model.getGoods_name());
        // The integral value is joined as it is, so 200 shows as "200积分".
        helper.setText(R.id.home_alter_rv_item_goods_point,model.getIntegral()+"积分");
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

}
