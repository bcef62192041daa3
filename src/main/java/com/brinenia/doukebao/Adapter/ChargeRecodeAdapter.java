/*
 * Lists recharge records, each with the goods name, the phone number, an icon chosen by plat, a
 * colored state label and a formatted time.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeRecodeBeen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChargeRecodeAdapter extends RecyclerViewAdapter<ChargeRecodeBeen> {
    public ChargeRecodeAdapter(RecyclerView recyclerView, List<ChargeRecodeBeen> datas) {
        super(recyclerView, R.layout.recharge_list_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper vh, final int position, ChargeRecodeBeen model) {
        vh.setTag(R.id.recharge_tag, position);
        vh.setText(R.id.rv_item_name, model.getGoodsname());

        String plat = model.getPlat();
        // "yd" and "liantong" have their own icons, and any other plat, including an empty one,
        // gets record_wire_ico; plat must not be null.
        if (plat.equals("yd")) {
            vh.setImageResource(R.id.rv_item_icon, R.mipmap.record_shift_ico);
        } else if (plat.equals("liantong")) {
            vh.setImageResource(R.id.rv_item_icon, R.mipmap.record_log_in_ico);
        } else {
            vh.setImageResource(R.id.rv_item_icon, R.mipmap.record_wire_ico);
        }
        vh.setText(R.id.rv_item_phone, model.getPhone());
        // Only success ("1") uses colorPrimary, and every other state, matched or not, is colored
        // c9.
        String state = model.getIsfukuan();
        // State values outside 1 to 5 clear the state text, so a recycled row shows no old state.
        switch (state) {
            case "1":
                vh.setText(R.id.rv_item_state, "充值成功");
                vh.setTextColor(R.id.rv_item_state, R.color.colorPrimary);
                break;
            case "2":
                vh.setText(R.id.rv_item_state, "充值失败");
                vh.setTextColor(R.id.rv_item_state, R.color.c9);
                break;
            case "3":
                vh.setTextColor(R.id.rv_item_state, R.color.c9);
                vh.setText(R.id.rv_item_state, "处理中");
                break;
            case "4":
                vh.setTextColor(R.id.rv_item_state, R.color.c9);
                vh.setText(R.id.rv_item_state, "交易关闭");
                break;
            case "5":
                vh.setTextColor(R.id.rv_item_state, R.color.c9);
                vh.setText(R.id.rv_item_state, "已退款");
                break;
            default:
                vh.setTextColor(R.id.rv_item_state, R.color.c9);
                vh.setText(R.id.rv_item_state, "");
                break;
        }
        vh.setText(R.id.rv_item_time, times(model.getTime()));
    }

    /**
     * Treats time as Unix seconds: it multiplies by 1000 to get milliseconds and formats them as
     * "yyyy-MM-dd HH:mm" in the device's default time zone. The value must parse as an int, or
     * parseInt throws NumberFormatException, and a new formatter is built on every call.
     */
    public static String times(String time) {
        SimpleDateFormat sdtime = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 声明一个sdtime转化格式用来转化传进来的时间戳
        long timeLong = Long.valueOf(time); // time的长整形
        String times = sdtime.format(new Date(Integer.parseInt(time) * 1000L)); // 利用sdtime转化之后的时间
        return times;
    }
}
