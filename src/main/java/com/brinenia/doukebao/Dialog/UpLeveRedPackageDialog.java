package com.brinenia.doukebao.Dialog;

import android.content.Context;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 升级红包金额: the amount the opened upgrade red packet gave.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpLeveRedPackageDialog extends CustomViewDialog {

    public UpLeveRedPackageDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_upleveredpackage);
    }

    /**
     * The screens pass their own layout here before show(); the red packet stays the content,
     * since it holds the views they wire through getCustomView().
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(getCustomView());
    }
}
