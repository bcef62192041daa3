package com.brinenia.doukebao.Auxiliarylayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: an ImageView whose image is drawn inside the largest circle that fits the view, used
 * for shop logos and head images (xUtils binds the image into it like any ImageView).
 */
public class ImageViewPlus extends ImageView {

    private final Path mClipPath = new Path();

    public ImageViewPlus(Context context) {
        this(context, null);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mClipPath.reset();
        mClipPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
