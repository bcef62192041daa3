package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 提示框: a message with a cancel and a confirm button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CheckInfoDialog extends Dialog {

    private View mCustomView;

    public CheckInfoDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_checkinfo, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
