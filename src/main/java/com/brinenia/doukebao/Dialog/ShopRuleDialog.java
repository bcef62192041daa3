package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 推广规则: the team rules with a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShopRuleDialog extends Dialog {

    private View mCustomView;

    public ShopRuleDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_shoprule, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
