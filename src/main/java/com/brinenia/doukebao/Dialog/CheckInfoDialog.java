package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 提示框: a message with a cancel and a confirm button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CheckInfoDialog extends CustomViewDialog {

    public CheckInfoDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_checkinfo);
    }
}
