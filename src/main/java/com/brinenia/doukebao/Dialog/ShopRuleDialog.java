package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 推广规则: the team rules with a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class ShopRuleDialog extends CustomViewDialog {

    public ShopRuleDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_shoprule);
    }
}
