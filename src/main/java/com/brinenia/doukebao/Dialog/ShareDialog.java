package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 分享: WeChat friends / moments, QQ / QQ zone, save the picture, and cancel.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShareDialog extends CustomViewDialog {

    public ShareDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_share);
    }
}
