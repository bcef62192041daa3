/*
 * Binds HomeAlterLocationShopBeen shops to home_alter_locat_shop_item. Each row shows a picture
 * loaded by xUtils, the name, popularity, hot and recommended badges, and the address followed by
 * a distance. The distance comes from tool.getDistance, given the coordinates saved in the
 * checkInfo SharedPreferences and the shop's own, and is formatted with a km or m suffix.
 * Implementing CustomAdapt declares a width-based 750 design size for AutoSize.
 */
package com.brinenia.doukebao.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.Auxiliarylayout.RoundImageView;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.HomeAlterLocationShopBeen;
import com.brinenia.doukebao.util.tool;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeAlterLocationShopAdapter extends RecyclerViewAdapter<HomeAlterLocationShopBeen> implements CustomAdapt {

    public HomeAlterLocationShopAdapter(RecyclerView recyclerView, List<HomeAlterLocationShopBeen> datas) {
        super(recyclerView, R.layout.home_alter_locat_shop_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, HomeAlterLocationShopBeen model) {
        RoundImageView iamgeView = (RoundImageView) helper.getView(R.id.home_alter_locationshop_img);
        ImageOptions options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(iamgeView, model.getShop_pic(), options);
        // Any parse failure, including a missing or non-numeric shop coordinate, drops the
        // distance but keeps the shop address.
        try {
            SharedPreferences checkInfo = mContext.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
            // Missing saved coordinates default to "0", so the distance is then measured from
            // latitude 0, longitude 0 instead of failing.
            double distance = tool.getDistance(Double.parseDouble(checkInfo.getString("NowAddressLat", "0")),
                    Double.parseDouble(checkInfo.getString("NowAddressLng", "0")),
                    Double.parseDouble(model.getLatitude()),
                    Double.parseDouble(model.getLongitude()));
            String jl;
            // Results above 1000 are divided by 1000 and given a km suffix; 1000 or less keeps the
            // raw value with an m suffix.
            if (distance > 1000) {
                jl = distance / 1000 + "";
                if (jl.contains(".")) {
                    int i = jl.indexOf(".");
                    // Keeps at most two digits after the dot; a shorter fraction such as "1.5" is
                    // kept whole.
                    jl = jl.substring(0, Math.min(jl.length(), i + 3)) + "km";
                }
            } else {
                // Double's string form always contains a dot, so i is never -1 here; 523.4567
                // gives "523.45m".
                jl = distance + "";
                int i = jl.indexOf(".");
                jl = jl.substring(0, Math.min(jl.length(), i + 3)) + "m";
            }
            helper.setText(R.id.home_alter_locationshop_address, model.getShop_address() + "  " + jl);
        }catch (Exception e){
            helper.setText(R.id.home_alter_locationshop_address, model.getShop_address());
        }
        helper.setText(R.id.home_alter_locationshop_rq, "人气:" + model.getHits());
        helper.setText(R.id.home_alter_locationshop_shop_name, model.getShop_name());
        // Any is_hot value other than "0" shows the hot badge, and is_tuijian works the same way
        // for the recommended badge; both must be non-null.
        if (model.getIs_hot().equals("0")) {
            helper.setVisibility(R.id.home_alter_locationshop_hot, View.GONE);
        } else {
            helper.setVisibility(R.id.home_alter_locationshop_hot, View.VISIBLE);
        }
        if (model.getIs_tuijian().equals("0")) {
            helper.setVisibility(R.id.home_alter_locationshop_t, View.GONE);
        } else {
            helper.setVisibility(R.id.home_alter_locationshop_t, View.VISIBLE);
        }
    }


    @Override
    public boolean isBaseOnWidth() {
        // Together with getSizeInDp, this sets width-based adaptation against a design size of
        // 750.
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
