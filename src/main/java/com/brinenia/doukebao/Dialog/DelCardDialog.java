package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 删除确认: a message with a confirm and a cancel button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class DelCardDialog extends Dialog {

    private View mCustomView;

    public DelCardDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_delcard, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
