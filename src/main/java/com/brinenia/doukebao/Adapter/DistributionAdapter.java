/*
 * Binds DistributionBeen members to distribution_lv_item. Each row shows the nickname, a head
 * image loaded by xUtils, badges driven by string flags, the mobile number and the summed profit.
 * Each flag is compared as a string, and every branch sets its view's visibility both ways, so
 * recycled rows are reset.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.DistributionBeen;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DistributionAdapter extends RecyclerViewAdapter<DistributionBeen> {

    public DistributionAdapter(RecyclerView recyclerView, List<DistributionBeen> datas) {
        super(recyclerView, R.layout.distribution_lv_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, DistributionBeen model) {
        helper.setText(R.id.head_name, model.getNick_name());
        ImageViewPlus view = (ImageViewPlus) helper.getView(R.id.head_image);
        // people_icon serves as both the loading and the failure drawable, so a slow or broken URL
        // still shows the default head.
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.people_icon)
                .setFailureDrawableId(R.mipmap.people_icon)
                .build();
        x.image().bind(view, model.getHeadImage(), options);
        String is_v = model.getIs_v();
        // equals is called on is_v, so it must be non-null. "0" hides the badge; any other value
        // shows it as V plus the value, so "3" gives "V3".
        if (is_v.equals("0")) {
            helper.setVisibility(R.id.hint_v1, View.GONE);
        } else {
            helper.setVisibility(R.id.hint_v1, View.VISIBLE);
            helper.setText(R.id.hint_v1, "V" + is_v);
        }
        // is_pid, is_business and isRecheing are likewise compared with "1" and must be non-null.
        if (model.getIs_pid().equals("1")) {
            helper.setVisibility(R.id.hint_vn, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.hint_vn, View.GONE);
        }
        ImageView iamgeView = helper.getIamgeView(R.id.hint_img_reaching);
        if (model.getIs_business().equals("1")) {
            helper.setVisibility(R.id.hint_sj, View.VISIBLE);
            // The reaching image shows only for a business row whose isRecheing is "1"; a
            // non-business row always hides it.
            if (model.getIsRecheing().equals("1")) {
                iamgeView.setVisibility(View.VISIBLE);
            } else {
                iamgeView.setVisibility(View.GONE);
            }
        } else {
            helper.setVisibility(R.id.hint_sj, View.GONE);
            iamgeView.setVisibility(View.GONE);
        }
        // The phone number is shown only when is_v is exactly "1"; it is made visible again there,
        // since a recycled row may have hidden it.
        if (is_v.equals("1")) {
            helper.setVisibility(R.id.phone, View.VISIBLE);
            helper.setText(R.id.phone, model.getMobile());
        } else {
            helper.setVisibility(R.id.phone, View.GONE);
        }
        // Profit is shown after a fullwidth yuan sign, with no number formatting.
        helper.setText(R.id.money, "￥" + model.getSum_profit());
    }

}
