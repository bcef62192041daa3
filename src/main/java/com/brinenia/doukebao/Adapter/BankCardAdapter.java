/*
 * Renders bank cards as rows that show a masked card number, an icon and a background loaded
 * through xUtils, and a status label; taps on the label are forwarded with the row position to the
 * listener stored by setOnItemListener, which must be set before rows can be tapped.
 */
package com.brinenia.doukebao.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.hadlink.rvhelpperlib.adapter.RecyclerViewAdapter;
import com.hadlink.rvhelpperlib.adapter.ViewHolderHelper;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BankCardBeen;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BankCardAdapter extends RecyclerViewAdapter<BankCardBeen> {

    /**
     * Receives label taps from every row; it is called without a check, so it has to be assigned
     * before the list is shown.
     */
    private OnItemListener mOnItemListener;


    public BankCardAdapter(RecyclerView recyclerView, List<BankCardBeen> datas) {
        super(recyclerView, R.layout.add_card_item, datas);
    }

    @Override
    protected void fillData(ViewHolderHelper viewHolderHelper, int position, BankCardBeen model) {
        viewHolderHelper.setText(R.id.bank_name, model.getName());
        String card = model.getBankcardnum();
        // Keeps the first and last four characters, so "6222021234567890" becomes "6222 **** ****
        // 7890"; the number must have at least four characters or substring throws.
        card = card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4, card.length());
        viewHolderHelper.setText(R.id.bankcard_num, card);

        // Icon requests show js_ico both while loading and on failure, while the background
        // requests below use js_bg for both.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
//             加载中默认显示图片
                .setLoadingDrawableId(R.mipmap.js_ico)
                .setFailureDrawableId(R.mipmap.js_ico)
                .build();
        ImageOptions imageOptions2 = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
//             加载中默认显示图片
                .setLoadingDrawableId(R.mipmap.js_bg)
                .setFailureDrawableId(R.mipmap.js_bg)
                .build();
        // Status "1" wins over everything else and shows the in-review label; otherwise the
        // default-card label appears only when both is_normal and banktype are "1", and every
        // other combination shows the unbind label.
        if (model.getStatus().equals("1")) {
            viewHolderHelper.setText(R.id.bank_type_can, "审核中");
        } else {
            if (model.getIs_normal().equals("1")) {
                if (model.getBanktype().equals("1")) {
                    viewHolderHelper.setText(R.id.bank_type_can, "默认卡");
                } else {
                    viewHolderHelper.setText(R.id.bank_type_can, "解绑卡片");
                }
            } else {
                viewHolderHelper.setText(R.id.bank_type_can, "解绑卡片");
            }
        }

        // The position tag lets code outside fillData map the tagged view back to its list index.
        viewHolderHelper.setTag(R.id.bank_card_tag, position);
        ImageView imageView = (ImageView) viewHolderHelper.getView(R.id.bank_icon);
        ImageView imageViewBg = (ImageView) viewHolderHelper.getView(R.id.add_bankcard_back);
        x.image().bind(imageView, model.getIcon(), imageOptions);
        x.image().bind(imageViewBg, model.getBg(), imageOptions2);

        // A new listener is attached on each bind, replacing the one from the view's previous
        // item, so the reported position always matches the current data.
        viewHolderHelper.getView(R.id.bank_type_can).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemListener.onItemClick(view, position);
            }
        });
    }


    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }
}
