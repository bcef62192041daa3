package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 选择列表: a titled list (bank cards, industries...) with a back button and an "add bank card" row.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseBankCardTypeDialog extends Dialog {

    private View mCustomView;

    public ChoseBankCardTypeDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_chosebankcardtype, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
