/*
 * Stand-in for me.pqpo.smartcameralib's MaskView: darkens the camera preview outside a
 * rounded frame of the given size and offset from the centre, draws the frame's line and, when
 * shown, a scan line with a gradient tail moving down through the frame.
 */
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineColor = 0xFFFFFFFF;
    private int mLineWidth = 2;
    private int mRadius;
    private int mMaskWidth;
    private int mMaskHeight;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mShowScanLine;
    private int mScanStartColor = 0xFFFFFFFF;
    private int mScanEndColor = 0x00FFFFFF;
    private int mScanSpeed = 6;
    private int mScanSpread = 80;
    private int mScanY;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskLineColor(int color) {
        mLineColor = color;
        invalidate();
    }

    public void setMaskLineWidth(int width) {
        mLineWidth = width;
        invalidate();
    }

    public void setMaskRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setMaskSize(int width, int height) {
        mMaskWidth = width;
        mMaskHeight = height;
        invalidate();
    }

    public void setMaskOffset(int offsetX, int offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        invalidate();
    }

    public void setShowScanLine(boolean show) {
        mShowScanLine = show;
        invalidate();
    }

    public void setScanLineGradient(int startColor, int endColor) {
        mScanStartColor = startColor;
        mScanEndColor = endColor;
    }

    public void setScanSpeed(int speed) {
        mScanSpeed = speed;
    }

    public void setScanGradientSpread(int spread) {
        mScanSpread = spread;
    }

    /** The frame in this view's coordinates for a view of the given size (empty before sizing). */
    public Rect getMaskRect(int viewWidth, int viewHeight) {
        int left = (viewWidth - mMaskWidth) / 2 + mOffsetX;
        int top = (viewHeight - mMaskHeight) / 2 + mOffsetY;
        return new Rect(left, top, left + mMaskWidth, top + mMaskHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF mask = new RectF(getMaskRect(getWidth(), getHeight()));
        if (mask.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRoundRect(mask, mRadius, mRadius, Path.Direction.CW);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawPath(outside, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(mLineColor);
        canvas.drawRoundRect(mask, mRadius, mRadius, mPaint);
        if (mShowScanLine) {
            mScanY = (mScanY + mScanSpeed) % (int) mask.height();
            float y = mask.top + mScanY;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(new LinearGradient(0, y - mScanSpread, 0, y, mScanEndColor, mScanStartColor, Shader.TileMode.CLAMP));
            canvas.drawRect(mask.left, Math.max(mask.top, y - mScanSpread), mask.right, y, mPaint);
            postInvalidateDelayed(16);
        }
    }
}
