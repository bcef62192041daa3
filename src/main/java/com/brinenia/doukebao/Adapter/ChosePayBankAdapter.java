/*
 * Fills the chose_add_card_item layout for each BankCardBeen with the bank name, a hidden
 * selection mark and the bank icon. The icon is loaded by Glide into a RoundedBitmapDrawable. The
 * position is stored as the tag of the row background, so click code outside this adapter can map
 * a view back to its item.
 */
package com.brinenia.doukebao.Adapter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;

import java.util.List;

/**
 * 说明：支持银行的适配器
 */

public class ChosePayBankAdapter extends RecyclerViewAdapter<BankCardBeen> {

    public ChosePayBankAdapter(RecyclerView recyclerView, List<BankCardBeen> datas) {
        super(recyclerView, R.layout.chose_add_card_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int itemPosition, BankCardBeen model) {
        helper.setTag(R.id.chose_add_card_bg, itemPosition);
        helper.setText(R.id.chose_add_card_text, model.getName());
        // chose_add_xz is hidden on every bind, so no row in this list shows it.
        helper.setVisibility(R.id.chose_add_xz, View.GONE);
        final ImageView mBankIcon = (ImageView) helper.getView(R.id.chose_add_card_icon);
        // Unlike ChoseBankCardZHAdapter, there is no empty-icon check or placeholder here; the
        // value from getIcon goes to Glide as it is.
        Glide.with(mContext).load(model.getIcon()).asBitmap().into(new BitmapImageViewTarget(mBankIcon) {
            @Override
            protected void setResource(Bitmap resource) {
                // No corner radius or circular flag is set, so the drawable draws the bitmap
                // without rounding.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                mBankIcon.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }
}
