package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 删除确认: a message with a confirm and a cancel button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class DelCardDialog extends CustomViewDialog {

    public DelCardDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_delcard);
    }
}
