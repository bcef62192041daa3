package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 选择支付通道: the list of payment channels and a cancel button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChosePayTDDialog extends CustomViewDialog {

    public ChosePayTDDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_chosepaytd);
    }
}
