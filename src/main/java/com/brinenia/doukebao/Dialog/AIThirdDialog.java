package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 红包结果: the amount won, a link to the details and "open again".
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class AIThirdDialog extends Dialog {

    private View mCustomView;

    public AIThirdDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_aithird, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
