/*
 * Binds points-shop goods to integral_shop_rv_item. Each row shows a cover image loaded by xUtils,
 * the name, the points cost, the stock, the exchanged count, and an exchange button whose image
 * and word depend on status. Taps on the button go to the OnItemListener set through
 * setOnItemListener, which must be set before the first tap. CustomAdapt declares a width-based
 * 750 design size for AutoSize.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.Auxiliarylayout.RoundImageView;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.IntegralShopRvBeen;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IntegralShopRvAdapter extends RecyclerViewAdapter<IntegralShopRvBeen> implements CustomAdapt {
    /**
     * Receives exchange-button taps; it stays null until setOnItemListener is called.
     */
    private OnItemListener mOnItemListener;

    public IntegralShopRvAdapter(RecyclerView recyclerView, List<IntegralShopRvBeen> datas) {
        super(recyclerView, R.layout.integral_shop_rv_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, final int position, IntegralShopRvBeen model) {
        RoundImageView view = (RoundImageView) helper.getView(R.id.intehral_shop_goods_img);
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(view, model.getCover_img(), options);
        helper.setText(R.id.intehral_shop_goods_name, model.getGoods_name());
        helper.setText(R.id.intehral_shop_goods_point, "会员积分:" + model.getIntegral());
        helper.setText(R.id.intehral_shop_goods_number, "数量:" + model.getNumber());
        helper.setText(R.id.intehral_shop_goods_sold, "已兑换:" + model.getSold());
        // The listener is attached whatever the status, so taps on a sold-out item still reach it,
        // with only the view and position to go on.
        helper.getIamgeView(R.id.intehral_shop_goods_get_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemListener.onItemClick(view, position);
            }
        });
        // Status "3" switches to the sold-out image and 已兑完; every other value shows the exchange
        // image and 兑换. Status must be non-null.
        if (model.getStatus().equals("3")) {
            helper.setImageResource(R.id.intehral_shop_goods_get_now, R.mipmap.integral_shop_solded);
            helper.setText(R.id.intehral_shop_goods_get_now_word, "已兑完");
        } else {
            helper.setImageResource(R.id.intehral_shop_goods_get_now, R.mipmap.integral_shop_get_now);
            helper.setText(R.id.intehral_shop_goods_get_now_word, "兑换");
        }
    }


    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }
}
