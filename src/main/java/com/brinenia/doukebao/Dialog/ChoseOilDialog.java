package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 选择油卡: Sinopec or PetroChina, with a back button.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ChoseOilDialog extends Dialog {

    private View mCustomView;

    public ChoseOilDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_choseoil, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
