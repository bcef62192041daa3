package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 单张图片: one picture shown large; tapping it closes the dialog.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class SingleImageDialog extends Dialog {

    private View mCustomView;

    public SingleImageDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_singleimage, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
