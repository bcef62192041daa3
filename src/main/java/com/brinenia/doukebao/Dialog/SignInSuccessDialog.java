package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 签到成功: the days signed in, the points won and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class SignInSuccessDialog extends CustomViewDialog {

    public SignInSuccessDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_signinsuccess);
    }
}
