package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 拆红包: the remaining count and the button that opens the red packet.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class AISecondDialog extends CustomViewDialog {

    public AISecondDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_aisecond);
    }
}
