package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 信息列表确认 (app update notes, application summary): a title, a list and two buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpDataAPPDialog extends Dialog {

    private View mCustomView;

    public UpDataAPPDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_updataapp, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
