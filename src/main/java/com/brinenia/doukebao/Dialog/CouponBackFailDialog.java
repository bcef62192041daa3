package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 全返失败: the challenge result, reward, and continue / upgrade buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CouponBackFailDialog extends Dialog {

    private View mCustomView;

    public CouponBackFailDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_couponbackfail, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
