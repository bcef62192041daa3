/*
 * Scans a customer's payment code for the shop. While shown, the camera runs and its scan takes
 * pictures; each picture is decoded with ZXing, and the first code found opens AfterSweepCode
 * with the shop's extras and the code as "result". A picture without a code starts the next scan.
 * MineShop asks for the camera permission before opening this screen.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.google.android.cameraview.CameraImpl;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import me.jessyan.autosize.internal.CustomAdapt;
import me.pqpo.smartcameralib.MaskView;
import me.pqpo.smartcameralib.SmartCameraView;

public class CaptureActivity extends Activity implements CustomAdapt {
    private SmartCameraView mCameraView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCameraView = (SmartCameraView) findViewById(R.id.capture_camera);
        final MaskView maskView = mCameraView.getMaskView();
        maskView.setMaskLineColor(0xff00ADB5);
        maskView.setShowScanLine(true);
        maskView.setScanLineGradient(0xff00ADB5, 0x00ADB5);
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                // A square frame of 70% of the shorter side, in the middle.
                int side = (int) (Math.min(mCameraView.getWidth(), mCameraView.getHeight()) * 0.7f);
                maskView.setMaskSize(side, side);
            }
        });
        mCameraView.addCallback(new CameraImpl.Callback() {
            @Override
            public void onPictureTaken(CameraImpl camera, byte[] data) {
                String code = decode(BitmapFactory.decodeByteArray(data, 0, data.length));
                BrineniaLog.e("brinenia_capture", code + "");
                if (code == null) {
                    mCameraView.startScan();
                    return;
                }
                Intent from = getIntent();
                Intent intent = new Intent();
                intent.setClass(CaptureActivity.this, AfterSweepCode.class);
                intent.putExtra("id", from.getStringExtra("id"));
                intent.putExtra("shopID", from.getStringExtra("shopID"));
                intent.putExtra("shopName", from.getStringExtra("shopName"));
                intent.putExtra("shop_pic", from.getStringExtra("shop_pic"));
                intent.putExtra("result", code);
                startActivity(intent);
                finish();
            }
        });
    }

    /** The text of the first code ZXing finds in the picture, or null. */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.start();
        mCameraView.startScan();
    }

    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
        mCameraView.stopScan();
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
