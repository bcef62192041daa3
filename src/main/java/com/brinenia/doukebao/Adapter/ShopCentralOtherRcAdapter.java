/*
 * Fills each shop row in a RecyclerView with the shop's name, popularity count, today's and
 * yesterday's takings, and a thumbnail loaded by xUtils. A status line maps the status code to a
 * label. Any shop not open for business gets its status word styled through a ClickableSpan
 * subclass, which recolours the word and removes the underline.
 */
package com.brinenia.doukebao.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopCentralOtherBeen;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopCentralOtherRcAdapter extends RecyclerViewAdapter<ShopCentralOtherBeen> {

    public ShopCentralOtherRcAdapter(RecyclerView recyclerView, List<ShopCentralOtherBeen> dataList) {
        super(recyclerView, R.layout.shop_central_other_item, dataList);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int i, ShopCentralOtherBeen model) {
        ImageOptions options;
        ImageViewPlus img = (ImageViewPlus) viewHolderHelper.getView(R.id.shop_other_head);

        // workcount must not be null, since equals is called on it. Either branch yields the same
        // form, e.g. "0" shows "店铺人气: 0" and "12" shows "店铺人气: 12".
        String workCont = model.getWorkcount();
        if (workCont.equals("0")) {
            viewHolderHelper.setText(R.id.shop_other_cashier_num, "店铺人气: 0");
        } else {
            viewHolderHelper.setText(R.id.shop_other_cashier_num, "店铺人气: " + workCont);
        }

        viewHolderHelper.setText(R.id.shop_other_todaymoney, model.getTodaymoney());
        viewHolderHelper.setText(R.id.shop_other_yesdaymoney, model.getYesdaymoney());

        // Options are rebuilt on every bind; the logo is shown while the thumbnail loads and if
        // loading fails.
        options = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.logo)
                .setFailureDrawableId(R.mipmap.logo)
                .build();
        x.image().bind(img, model.getThumb(), options);

        String status = model.getStatus();
        String statusShow = "";
        // status must be non-null. "1", "2" and "3" map to under review, open and review failed;
        // any other code, such as "0", falls to the frozen label.
        switch (status) {
            case "1":
                statusShow = "审核中";
                break;
            case "2":
                statusShow = "营业中";
                break;
            case "3":
                statusShow = "审核失败";
                break;
            default:
                statusShow = "冻结中";
                break;
        }
        statusShow = "店铺状态:" + statusShow;
        TextView shop_stuta = viewHolderHelper.getTextView(R.id.shop_other_cashier_stuta);
        // Only an open shop ("2") gets plain text; every other status gets the styled span.
        if (status.equals("2")) {
            shop_stuta.setText(statusShow);
        } else {
            SpannableString spannableString = new SpannableString(statusShow);
            ClickableSpan myClickableSpan = new MyClickText(mContext);
            // Index 5 is the length of the 店铺状态: prefix, so only the status word is styled; e.g.
            // "店铺状态:审核中" is spanned from 5 to 8.
            spannableString.setSpan(myClickableSpan, 5, statusShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shop_stuta.setText(spannableString);
        }

        viewHolderHelper.getTextView(R.id.shop_other_name).setText(model.getName());
    }

    /**
     * A ClickableSpan used only for its look: onClick does nothing, and drawing reads the
     * adapter's mContext rather than the stored context.
     */
    class MyClickText extends ClickableSpan {
        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link colour and underline first; the next two
            // lines then override both.
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.c19));   //设置颜色
            ds.setUnderlineText(false);      //去掉下划线
        }
    }
}
