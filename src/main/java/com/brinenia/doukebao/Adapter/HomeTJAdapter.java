/*
 * Binds ShopInfoBeen recommended shops to nearby_lv_item. Each row shows the name, info, hot
 * badge, popularity, an xUtils image and a distance line. The distance comes from
 * tool.getDistance, given the coordinates saved in the checkInfo SharedPreferences and the shop's
 * own. It uses the same km and m formatting as HomeAlterLocationShopAdapter.
 */
package com.brinenia.doukebao.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;
import com.brinenia.doukebao.util.tool;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 说明：首页推荐
 */

public class HomeTJAdapter extends RecyclerViewAdapter<ShopInfoBeen> {

    public HomeTJAdapter(RecyclerView recyclerView, List<ShopInfoBeen> datas) {
        super(recyclerView, R.layout.nearby_lv_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, ShopInfoBeen model) {
        helper.setText(R.id.nearby_lv_item_name, model.getName());
        helper.setText(R.id.nearby_lv_item_quan_num, model.getInfo());
        // Only "1" shows the hot badge here, while HomeAlterLocationShopAdapter hides the badge
        // only on "0"; is_hot must be non-null.
        if (model.getIs_hot().equals("1")) {
            helper.setVisibility(R.id.pop_num, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.pop_num, View.GONE);
        }
        helper.setText(R.id.nearby_lv_item_hit, "人气:" + model.getHits());
        ImageView view = (ImageView) helper.getView(R.id.nearby_lv_item_image);
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(view, model.getImg(), options);
        try {
            SharedPreferences checkInfo = mContext.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
            // The saved position defaults to "0" when absent; a null or non-numeric shop
            // coordinate throws and lands in the catch below.
            double distance = tool.getDistance(Double.parseDouble(checkInfo.getString("NowAddressLat", "0")),
                    Double.parseDouble(checkInfo.getString("NowAddressLng", "0")),
                    Double.parseDouble(model.getLatitude()),
                    Double.parseDouble(model.getLongitude()));
            String jl;
            if (distance > 1000) {
                // Over 1000 the value is shown in km cut to two decimals, so 2500.0 gives "2.5",
                // which is kept whole as "2.5km".
                jl = distance / 1000 + "";
                if (jl.contains(".")) {
                    int i = jl.indexOf(".");
                    jl = jl.substring(0, Math.min(jl.length(), i + 3)) + "km";
                }
            } else {
                // At 1000 or below the raw value is cut to two decimals, so 87.654 becomes
                // "87.65m"; Double's string form always holds a dot.
                jl = distance + "";
                int i = jl.indexOf(".");
                jl = jl.substring(0, Math.min(jl.length(), i + 3)) + "m";
            }
            helper.setText(R.id.nearby_lv_item_jl, "距离 " + jl);
        } catch (Exception e) {
            // On failure the distance text is cleared, so a recycled row does not keep the
            // previous shop's distance.
            helper.setText(R.id.nearby_lv_item_jl, "");
        }

    }
}
