/*
 * Lists bill entries, each with a goods name, a signed amount, a status, a time and a circular
 * icon loaded by Glide. Through the AutoSize CustomAdapt interface it asks for layouts scaled
 * against a 750-unit design width.
 */
package com.brinenia.doukebao.Adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BillBeen;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class BillAdapter extends RecyclerViewAdapter<BillBeen> implements CustomAdapt {
    public BillAdapter(RecyclerView recyclerView, List<BillBeen> datas) {
        super(recyclerView, R.layout.intergral_central_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper vh, int position, BillBeen been) {
        vh.setTag(R.id.intergral, position);
        vh.setText(R.id.intergral_name, been.getGoods_name());

        String type_s = been.getType();

        // An empty type becomes "9", which is not matched by any case, so it is shown with the
        // minus sign.
        if (TextUtils.isEmpty(type_s)){
            type_s = "9";
        }

        String type = "-";
        // Only types "1" and "2" are credits with "+"; any other type keeps "-". For example, type
        // "2" with pay_money "15" shows "+15", and type "3" with no pay_money shows "-0".
        switch (type_s) {
            case "1":
            case "2":
                type = "+";
                break;

        }
        String pay_money = been.getPay_money();
        String money = TextUtils.isEmpty(pay_money) ? "0" : pay_money;

        vh.setText(R.id.intergral_num, type + money);
        vh.setText(R.id.intergral_statu, been.getStatus());
        vh.setText(R.id.intergral_time, been.getTime());

        final ImageView bill_img = vh.getIamgeView(R.id.bill_img);
        // asBitmap makes Glide deliver a Bitmap, which BitmapImageViewTarget needs; setResource
        // then wraps it in a RoundedBitmapDrawable marked circular instead of setting it directly.
        Glide.with(mContext).load(been.getIcon()).asBitmap() //必须
                .centerCrop()
                .placeholder(R.mipmap.jl_yhj)
                .into(new BitmapImageViewTarget(bill_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        bill_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth returning true, sizes are scaled so that 750 units match the
        // screen width.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
