package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinenia.doukebao.R;

/**
 * 全返成功: the refund, order number, count bought, and continue / upgrade buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CouponBackSuccessDialog extends Dialog {

    private View mCustomView;

    public CouponBackSuccessDialog(Context context, int theme) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_couponbacksuccess, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
