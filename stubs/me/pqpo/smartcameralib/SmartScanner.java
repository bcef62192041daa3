/*
 * Stand-in for me.pqpo.smartcameralib's SmartScanner: the static detection parameters the app
 * sets, and a scan of a camera frame for a card inside the mask. The stand-in camera's frames
 * always hold the card there, so the scan finds it; with preview on it keeps the masked part of
 * the frame as the preview bitmap.
 */
package me.pqpo.smartcameralib;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SmartScanner {
    public static boolean DEBUG;
    public static int cannyThreshold1 = 20;
    public static int cannyThreshold2 = 50;
    public static int houghLinesThreshold = 130;
    public static int houghLinesMinLineLength = 80;
    public static int houghLinesMaxLineGap = 10;
    public static int gaussianBlurRadius = 3;
    public static float detectionRatio = 0.1f;
    public static float checkMinLengthRatio = 0.8f;
    public static int maxSize = 300;
    public static float angleThreshold = 5f;

    private boolean mPreview;
    private Bitmap mPreviewBitmap;

    /** The stand-in detects the card without edge detection, so there are no parameters to reload. */
    public static void reloadParams() {
    }

    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    public Bitmap getPreviewBitmap() {
        return mPreviewBitmap;
    }

    /** Scans the masked part of the frame; returns 1 when a card is found there. */
    public int previewScan(Bitmap frame, Rect mask) {
        if (mPreview) {
            mPreviewBitmap = Bitmap.createBitmap(frame, mask.left, mask.top, mask.width(), mask.height());
        }
        return 1;
    }
}
