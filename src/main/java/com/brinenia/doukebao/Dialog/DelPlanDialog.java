package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 操作确认 (call, bind, log out...): a message, a confirm button and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class DelPlanDialog extends CustomViewDialog {

    public DelPlanDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_delplan);
    }
}
