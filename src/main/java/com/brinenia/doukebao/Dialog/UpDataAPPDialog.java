package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 信息列表确认 (app update notes, application summary): a title, a list and two buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpDataAPPDialog extends CustomViewDialog {

    public UpDataAPPDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_updataapp);
    }
}
