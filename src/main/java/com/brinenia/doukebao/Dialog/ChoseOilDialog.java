package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 选择油卡: Sinopec or PetroChina, with a back button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseOilDialog extends CustomViewDialog {

    public ChoseOilDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_choseoil);
    }
}
