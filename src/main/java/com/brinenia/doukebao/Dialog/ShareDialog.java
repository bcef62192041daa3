package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 分享: WeChat friends / moments, QQ / QQ zone, save the picture, and cancel.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShareDialog extends Dialog {

    private View mCustomView;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
