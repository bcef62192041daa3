package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 图片浏览: a pager over the shop's photos with a line indicator under it.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShowBannerImgDialog extends CustomViewDialog {

    public ShowBannerImgDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_showbannerimg);
    }
}
