package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 红包结果: the amount won, a link to the details and "open again".
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class AIThirdDialog extends CustomViewDialog {

    public AIThirdDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_aithird);
    }
}
