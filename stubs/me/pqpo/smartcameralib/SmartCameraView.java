/*
 * Stand-in for me.pqpo.smartcameralib's SmartCameraView: a camera preview (the stand-in
 * CameraImpl's frame) under a MaskView. While scanning it looks at the masked part of the frame,
 * reports each scan to the OnScanResultListener, and once the card is found takes the picture, so
 * the camera callbacks get the JPEG; cropJpegImage cuts the masked part out of such a picture.
 */
package me.pqpo.smartcameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.cameraview.CameraImpl;

public class SmartCameraView extends FrameLayout {
    public interface OnScanResultListener {
        boolean onScanResult(SmartCameraView view, int status, byte[] data);
    }

    public interface CropCallback {
        void onCropped(Bitmap cropped);
    }

    private static final int SCAN_DELAY = 500;
    private final CameraImpl mCamera = new CameraImpl();
    private final SmartScanner mScanner = new SmartScanner();
    private final ImageView mPreview;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MaskView mMaskView;
    private OnScanResultListener mScanListener;
    private final Runnable mScan = this::scan;

    public SmartCameraView(Context context) {
        this(context, null);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMaskView = new MaskView(context);
        addView(mMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MaskView getMaskView() {
        return mMaskView;
    }

    public void setMaskView(MaskView maskView) {
        if (maskView != mMaskView) {
            removeView(mMaskView);
            mMaskView = maskView;
            addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public SmartScanner getSmartScanner() {
        return mScanner;
    }

    public Bitmap getPreviewBitmap() {
        return mScanner.getPreviewBitmap();
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        mScanListener = listener;
    }

    public void addCallback(CameraImpl.Callback callback) {
        mCamera.addCallback(callback);
    }

    public void start() {
        mCamera.start();
        // The preview is the one still frame fetched here, set once per start. The library view
        // shows the live camera preview instead.
        mPreview.setImageBitmap(mCamera.frame());
    }

    public void stop() {
        mCamera.stop();
    }

    public void startScan() {
        mHandler.removeCallbacks(mScan);
        // Only one scan is posted. scan() does not post itself again, so each startScan gives a
        // single scan half a second later. The library keeps scanning preview frames until
        // stopScan.
        mHandler.postDelayed(mScan, SCAN_DELAY);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScan);
    }

    private void scan() {
        if (!mCamera.isCameraOpened()) {
            return;
        }
        Bitmap frame = mCamera.frame();
        int status = mScanner.previewScan(frame, pictureMask(frame));
        if (mScanListener != null) {
            mScanListener.onScanResult(this, status, mCamera.jpeg());
        }
        if (status == 1) {
            mCamera.takePicture();
        }
    }

    public void cropJpegImage(byte[] jpeg, CropCallback callback) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (picture == null) {
            callback.onCropped(null);
            return;
        }
        Rect mask = pictureMask(picture);
        callback.onCropped(Bitmap.createBitmap(picture, mask.left, mask.top, mask.width(), mask.height()));
    }

    /**
     * The mask frame mapped onto a picture shown centre-cropped in this view, as the preview
     * shows it; the whole picture while the view or mask has no size yet.
     */
    private Rect pictureMask(Bitmap picture) {
        int w = getWidth();
        int h = getHeight();
        Rect mask = mMaskView.getMaskRect(w, h);
        if (w == 0 || h == 0 || mask.isEmpty()) {
            return new Rect(0, 0, picture.getWidth(), picture.getHeight());
        }
        float scale = Math.max((float) w / picture.getWidth(), (float) h / picture.getHeight());
        float dx = (w - picture.getWidth() * scale) / 2;
        float dy = (h - picture.getHeight() * scale) / 2;
        Rect r = new Rect((int) ((mask.left - dx) / scale), (int) ((mask.top - dy) / scale),
                (int) ((mask.right - dx) / scale), (int) ((mask.bottom - dy) / scale));
        r.intersect(0, 0, picture.getWidth(), picture.getHeight());
        return r;
    }
}
