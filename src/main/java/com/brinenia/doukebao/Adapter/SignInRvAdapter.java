/*
 * Fills each sign-in goods row from an IntegralShopRvBeen: cover image, name, a points label, and
 * a redeem or sold-out marker picked from the status. Taps on that marker go to the listener given
 * to setOnItemListener, with the row position. The adapter only reports the tap; what a tap on a
 * sold-out row does is left to the listener.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.IntegralShopRvBeen;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Recommended points-shop goods on the sign-in screen. A tap on the redeem image goes to the
 * OnItemListener with the row position.
 */
public class SignInRvAdapter extends RecyclerViewAdapter<IntegralShopRvBeen> implements CustomAdapt {
    /**
     * Stays null until setOnItemListener is called, so it has to be set before the first tap on a
     * redeem image.
     */
    private OnItemListener mOnItemListener;

    public SignInRvAdapter(RecyclerView recyclerView, List<IntegralShopRvBeen> datas) {
        super(recyclerView, R.layout.sign_in_rv_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, final int position, IntegralShopRvBeen model) {
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(helper.getIamgeView(R.id.sign_in_goods_img), model.getCover_img(), options);
        helper.setText(R.id.sign_in_goods_name, model.getGoods_name());
        // The value follows the fixed prefix, e.g. integral 500 shows "会员积分:500".
        helper.setText(R.id.sign_in_goods_point, "会员积分:" + model.getIntegral());
        // Status "3" is sold out; every other status shows the redeem image.
        if (model.getStatus().equals("3")) {
            helper.setImageResource(R.id.sign_in_goods_get_now, R.mipmap.integral_shop_solded);
            helper.setText(R.id.sign_in_goods_get_now_word, "已兑完");
        } else {
            helper.setImageResource(R.id.sign_in_goods_get_now, R.mipmap.integral_shop_get_now);
            helper.setText(R.id.sign_in_goods_get_now_word, "兑换");
        }
        // The listener is attached on every bind, sold-out rows included, so the handler receives
        // those taps too and has to check the status itself.
        helper.getIamgeView(R.id.sign_in_goods_get_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound, not re-read at tap time.
                mOnItemListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        // As CustomAdapt values these ask for width-based scaling against a 750 dp design width.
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
