package com.brinenia.doukebao.Dialog;

import android.content.Context;

import com.brinenia.doukebao.R;

/**
 * 全返失败: the challenge result, reward, and continue / upgrade buttons.
 * The screen that opens it looks its views up on getCustomView() and wires them.
 */
public class CouponBackFailDialog extends CustomViewDialog {

    public CouponBackFailDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_couponbackfail);
    }
}
