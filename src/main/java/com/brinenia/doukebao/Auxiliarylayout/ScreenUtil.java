package com.brinenia.doukebao.Auxiliarylayout;

import android.content.Context;

/**
 * 屏幕尺寸工具.
 */
public class ScreenUtil {

    /**
     * The display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
