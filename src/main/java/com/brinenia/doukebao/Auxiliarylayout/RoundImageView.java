package com.brinenia.doukebao.Auxiliarylayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片 for the list rows (nearby shops, points goods): drawn round like ImageViewPlus.
 */
public class RoundImageView extends ImageViewPlus {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
