package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 签到成功: the days signed in, the points won and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class SignInSuccessDialog extends Dialog {

    private View mCustomView;

    public SignInSuccessDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_signinsuccess, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
