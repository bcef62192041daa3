package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 选择列表: a titled list (bank cards, industries...) with a back button and an "add bank card" row.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseBankCardTypeDialog extends CustomViewDialog {

    public ChoseBankCardTypeDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_chosebankcardtype);
    }
}
