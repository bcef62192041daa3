package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 绑定上级: a field for the superior's phone number and a confirm button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class BindUpInfoDialog extends Dialog {

    private View mCustomView;

    public BindUpInfoDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_bindupinfo, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
