package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 选择支付通道: the list of payment channels and a cancel button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChosePayTDDialog extends Dialog {

    private View mCustomView;

    public ChosePayTDDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_chosepaytd, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
