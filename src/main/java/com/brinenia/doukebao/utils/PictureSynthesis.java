package com.brinenia.doukebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Builds the share picture: places a picture (the QR code) and then a line of text in the
 * bottom-right corner of a background. Paddings and the text size are in dp.
 */
public class PictureSynthesis {

    /** A copy of src with watermark drawn paddingRight / paddingBottom dp from its bottom-right corner. */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(watermark,
                result.getWidth() - watermark.getWidth() - dp2px(context, paddingRight),
                result.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom), null);
        return result;
    }

    /** A copy of bitmap with text right-aligned paddingRight / paddingBottom dp from its bottom-right corner. */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size,
                                               int color, int paddingRight, int paddingBottom) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        paint.setTextAlign(Paint.Align.RIGHT);
        new Canvas(result).drawText(text, result.getWidth() - dp2px(context, paddingRight),
                result.getHeight() - dp2px(context, paddingBottom), paint);
        return result;
    }

    private static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
