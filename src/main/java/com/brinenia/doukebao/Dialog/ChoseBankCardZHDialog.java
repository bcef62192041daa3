package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 选择支行: a titled list of bank branches with a keyword search and a back button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseBankCardZHDialog extends Dialog {

    private View mCustomView;

    public ChoseBankCardZHDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_chosebankcardzh, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
