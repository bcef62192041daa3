package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 选择图片来源: take a photo or pick one from the album.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseImageUPDialog extends CustomViewDialog {

    public ChoseImageUPDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_choseimageup);
    }
}
