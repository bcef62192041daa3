package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 操作确认 (call, bind, log out...): a message, a confirm button and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class DelPlanDialog extends Dialog {

    private View mCustomView;

    public DelPlanDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_delplan, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
