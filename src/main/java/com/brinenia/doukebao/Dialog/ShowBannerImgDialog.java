package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 图片浏览: a pager over the shop's photos with a line indicator under it.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShowBannerImgDialog extends Dialog {

    private View mCustomView;

    public ShowBannerImgDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_showbannerimg, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
