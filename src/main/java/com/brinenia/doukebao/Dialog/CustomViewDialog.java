package com.brinenia.doukebao.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog built with the caller's style that shows its own layout; the screen that opens it
 * looks the views up on getCustomView() and wires them.
 */
public class CustomViewDialog extends Dialog {

    private View mCustomView;

    public CustomViewDialog(Context context, int theme, int layout) {
        super(context, theme);
        mCustomView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mCustomView);
    }

    public View getCustomView() {
        return mCustomView;
    }
}
