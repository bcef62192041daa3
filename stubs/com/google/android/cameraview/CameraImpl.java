/*
 * Stand-in for com.google.android.cameraview's CameraImpl (a camera device, which is not here):
 * opening it tells the callbacks, and taking a picture hands them a JPEG that it draws itself:
 * a card lying in the middle of the frame, where the scanner's mask expects one.
 */
package com.google.android.cameraview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraImpl {
    public abstract static class Callback {
        public void onCameraOpened(CameraImpl camera) {
        }

        public void onPictureTaken(CameraImpl camera, byte[] data) {
        }
    }

    /** What the lens is pointed at, when a test chooses it; otherwise frame() draws the card. */
    public static Bitmap lens;
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    private final List<Callback> mCallbacks = new ArrayList<>();
    private boolean mOpened;

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        if (!mOpened) {
            mOpened = true;
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        mOpened = false;
    }

    public boolean isCameraOpened() {
        return mOpened;
    }

    /** What the lens sees: a dark table with a white card and a coloured band on it. */
    public Bitmap frame() {
        if (lens != null) {
            return lens;
        }
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(0xFF37474F);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float cardWidth = WIDTH * 0.6f;
        float cardHeight = cardWidth / 0.63f;
        RectF card = new RectF((WIDTH - cardWidth) / 2, (HEIGHT - cardHeight) / 2 - WIDTH * 0.1f, 0, 0);
        card.right = card.left + cardWidth;
        card.bottom = card.top + cardHeight;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(card, 20, 20, paint);
        paint.setColor(0xFF00ADB5);
        canvas.drawRect(card.left, card.top + cardHeight * 0.2f, card.right, card.top + cardHeight * 0.35f, paint);
        return frame;
    }

    public byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Hands every callback the picture of what the lens sees now. */
    public void takePicture() {
        if (mOpened) {
            byte[] picture = jpeg();
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onPictureTaken(this, picture);
            }
        }
    }
}
