package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 升级红包: the unopened upgrade red packet with its open button and a close icon.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class UpLeveRedPackageADialog extends Dialog {

    private View mCustomView;

    public UpLeveRedPackageADialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_upleveredpackagea, null);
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
