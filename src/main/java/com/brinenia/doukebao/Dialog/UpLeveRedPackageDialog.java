package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 升级红包金额: the amount the opened upgrade red packet gave.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpLeveRedPackageDialog extends Dialog {

    private View mCustomView;

    public UpLeveRedPackageDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_upleveredpackage, null);
        super.setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }

    /**
     * The screens pass their own layout here before show(); the red packet stays the content,
     * since it holds the views they wire through getCustomView().
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(mCustomView);
    }
}
