package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 选择支行: a titled list of bank branches with a keyword search and a back button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseBankCardZHDialog extends CustomViewDialog {

    public ChoseBankCardZHDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_chosebankcardzh);
    }
}
