package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 单张图片: one picture shown large; tapping it closes the dialog.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class SingleImageDialog extends CustomViewDialog {

    public SingleImageDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_singleimage);
    }
}
