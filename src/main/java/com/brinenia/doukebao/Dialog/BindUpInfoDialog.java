package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 绑定上级: a field for the superior's phone number and a confirm button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class BindUpInfoDialog extends CustomViewDialog {

    public BindUpInfoDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_bindupinfo);
    }
}
