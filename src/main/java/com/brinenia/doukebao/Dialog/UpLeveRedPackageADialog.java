package com.brinenia.doukebao.Dialog;

import android.content.Context;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 升级红包: the unopened upgrade red packet with its open button and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpLeveRedPackageADialog extends CustomViewDialog {

    public UpLeveRedPackageADialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_upleveredpackagea);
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
