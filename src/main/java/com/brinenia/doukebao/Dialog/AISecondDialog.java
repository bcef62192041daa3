package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 拆红包: the remaining count and the button that opens the red packet.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class AISecondDialog extends Dialog {

    private View mCustomView;

    public AISecondDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_aisecond, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
