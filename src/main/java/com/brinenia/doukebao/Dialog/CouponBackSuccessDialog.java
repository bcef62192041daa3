package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 全返成功: the refund, order number, count bought, and continue / upgrade buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CouponBackSuccessDialog extends CustomViewDialog {

    public CouponBackSuccessDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_couponbacksuccess);
    }
}
