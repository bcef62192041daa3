package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 选择图片来源: take a photo or pick one from the album.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseImageUPDialog extends Dialog {

    private View mCustomView;

    public ChoseImageUPDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_choseimageup, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
