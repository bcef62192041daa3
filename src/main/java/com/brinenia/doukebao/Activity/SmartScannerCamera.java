/*
 * Runs a SmartScanner-backed camera preview, lets the user take a picture, crops it and returns
 * the saved file path to the caller. onCreate styles the mask, sets the static scanner parameters
 * and registers the scan and picture callbacks, then requests camera and storage permissions. Only
 * the permission success callback starts the camera and scanning, and it sets granted so that
 * onResume can restart them on later returns. A cropped picture is written to a per-launch cache
 * file, and the activity finishes with result code 8088. onPause stops the camera and the scan.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.cameraview.CameraImpl;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.UUID;

import me.pqpo.smartcameralib.MaskView;
import me.pqpo.smartcameralib.SmartCameraView;
import me.pqpo.smartcameralib.SmartScanner;

public class SmartScannerCamera extends Activity {

    private SmartCameraView mCameraView;
    private ImageView ivPreview;
    /**
     * Taken from the launching intent and sent back unchanged as the "type" result extra.
     */
    private String type;
    /**
     * Fixed once per onCreate from a random UUID, so each launch writes its own "<disk cache
     * dir>/<uuid>.jpg" file.
     */
    private String cachPath;
    /**
     * Only the permission success callback sets this. onResume also runs right after onCreate
     * while the request is still pending, and this flag keeps it from starting the camera then.
     */
    private boolean granted=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_scanner);
        type = getIntent().getStringExtra("type");
        try {
            mCameraView = (SmartCameraView) findViewById(R.id.camera_view);
            //设置缓存文件路径
            String uuid = UUID.randomUUID().toString();
            cachPath = tool.getDiskCacheDir(SmartScannerCamera.this) + "/" + uuid + ".jpg";
            //相机界面设置
            final MaskView maskView = (MaskView) mCameraView.getMaskView();
            maskView.setMaskLineColor(0xff00ADB5);
            maskView.setShowScanLine(true);
            maskView.setScanLineGradient(0xff00ADB5, 0x00ADB5);
            maskView.setMaskLineWidth(2);
            maskView.setMaskRadius(5);
            maskView.setScanSpeed(6);
            maskView.setScanGradientSpread(80);
            // The mask size depends on the view's measured size; getWidth and getHeight are 0
            // before layout, so the sizing is posted to run after the view is laid out.
            mCameraView.post(new Runnable() {
                @Override
                public void run() {
                    int width = mCameraView.getWidth();
                    int height = mCameraView.getHeight();
                    // In portrait the mask is 60% of the width wide, with a height of that width
                    // divided by 0.63, and it is raised by 10% of the width. A 1080-wide view
                    // gives 648 by 1028, moved up 108. In landscape a 1920-wide view gives 1152 by
                    // 725.
                    if (width < height) {
                        maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f / 0.63));
                        maskView.setMaskOffset(0, -(int) (width * 0.1));
                    } else {
                        maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f * 0.63));
                    }
                }
            });
            mCameraView.setMaskView(maskView);
            //对焦识别图片显示
            ivPreview = (ImageView) findViewById(R.id.image);
            // initMaskView repeats the styling above but with the scan line hidden, and it runs
            // last, so the scan line stays hidden until the permission success callback turns it
            // back on.
            initMaskView();
            initScannerParams();
            initCameraView();
            //获取授权
            AndPermission.with(this)
                    .requestCode(300)
                    .permission(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    // 设置权限结果监听类
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // 权限申请成功回调。
                            // 这里的requestCode就是申请时设置的requestCode。
                            try {
                                // Set before starting, so onResume will restart the camera even if
                                // the start below fails.
                                granted=true;
                                // A failure to start is caught and logged here, and the screen
                                // stays open without a running camera.
                                try {
                                    ((MaskView) mCameraView.getMaskView()).setShowScanLine(true);
                                    mCameraView.start();
                                    mCameraView.startScan();
                                } catch (Exception e) {
                                    BrineniaLog.e("------------", e.getMessage());
                                }
                            }catch (Exception e){
                                BrineniaLog.e("------------", e.getMessage());
                                showDialogLogin(SmartScannerCamera.this);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // 权限申请失败回调。
                            //用户拒绝权限给出的说明。
                            showDialogLogin(SmartScannerCamera.this);
                        }
                    })
                    .start();
        }catch (Exception e){
            // Any exception during setup is only logged; the activity stays open in whatever state
            // it reached.
            BrineniaLog.e("---------onCreat---", e.getMessage());
        }
    }

    private void initScannerParams() {
        BrineniaLog.e("----Open---","initScannerParams");
        try {
            // These are static fields, so they apply to every SmartScanner in the process;
            // reloadParams is called only after all of them have been assigned.
            SmartScanner.DEBUG = true;

            SmartScanner.cannyThreshold1 = 20;
            SmartScanner.cannyThreshold2 = 50;

            SmartScanner.houghLinesThreshold = 130;
            SmartScanner.houghLinesMinLineLength = 80;
            SmartScanner.houghLinesMaxLineGap = 10;

            SmartScanner.gaussianBlurRadius = 3;
            SmartScanner.detectionRatio = 0.1f;
            SmartScanner.checkMinLengthRatio = 0.8f;
            SmartScanner.maxSize = 300;
            SmartScanner.angleThreshold = 5.0f;
            SmartScanner.reloadParams();
        }catch (Exception e){
            BrineniaLog.e("----","initScannerdebug"+e);
        }
    }


    private void initCameraView() {
        mCameraView.getSmartScanner().setPreview(true);
        mCameraView.setOnScanResultListener(new SmartCameraView.OnScanResultListener() {
            @Override
            public boolean onScanResult(SmartCameraView view, int status, byte[] data) {
                // The scanner's current preview bitmap is copied into ivPreview only when it is
                // non-null; otherwise the previous image stays on screen.
                Bitmap previewBitmap = view.getPreviewBitmap();
                if (previewBitmap != null) {
                    ivPreview.setImageBitmap(previewBitmap);
                }
                return false;
            }
        });
        try {
            //数据回调
            mCameraView.addCallback(new CameraImpl.Callback() {
                @Override
                public void onCameraOpened(CameraImpl camera) {
                    super.onCameraOpened(camera);
                }
                @Override
                public void onPictureTaken(CameraImpl camera, byte[] data) {
                    super.onPictureTaken(camera, data);
                    // The JPEG bytes are cropped by the camera view, and the result arrives in
                    // onCropped. A null crop saves nothing and leaves the screen open, so the user
                    // can take another picture.
                    mCameraView.cropJpegImage(data, new SmartCameraView.CropCallback() {
                        @Override
                        public void onCropped(Bitmap cropped) {
                            if (cropped != null) {
                                ImageUtils.saveBitmapFile(cropped, cachPath);
                                Intent intent = new Intent();
                                intent.putExtra("type", type);
                                intent.putExtra("imgFile", cachPath);
                                // The file is written to cachPath before setResult, so the
                                // "imgFile" path refers to a file that already holds this crop
                                // when the caller receives result 8088.
                                setResult(8088, intent);
                                finish();
                            }
                        }
                    });
                }
            });
        }catch (Exception e) {
            BrineniaLog.e("----","addCallback"+e.getMessage());
        }
    }

    /**
     * Applies the shared mask styling with the scan line off. The width-based sizing runs after
     * layout, using the same rule and numbers as onCreate.
     */
    private void initMaskView() {
        try {
            final MaskView maskView = (MaskView) mCameraView.getMaskView();
            maskView.setMaskLineColor(0xff00ADB5);
            maskView.setShowScanLine(false);
            maskView.setScanLineGradient(0xff00ADB5, 0x00ADB5);
            maskView.setMaskLineWidth(2);
            maskView.setMaskRadius(5);
            maskView.setScanSpeed(6);
            maskView.setScanGradientSpread(80);
            mCameraView.post(new Runnable() {
                @Override
                public void run () {
                    int width = mCameraView.getWidth();
                    int height = mCameraView.getHeight();
                    if (width < height) {
                        maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f / 0.63));
                        maskView.setMaskOffset(0, -(int) (width * 0.1));
                    } else {
                        maskView.setMaskSize((int) (width * 0.6f), (int) (width * 0.6f * 0.63));
                    }
                }
            });
            mCameraView.setMaskView(maskView);
        }catch (Exception e){
            BrineniaLog.e("----","initMaskView_try"+e.getMessage());
        }
    }
    private void showDialogLogin(final Activity activity) {
        // Shows a dialog telling the user to enable the camera permission manually. check_info_n
        // is hidden, so it can be closed by tapping outside it or through check_info_q, which also
        // finishes the activity.
        final CheckInfoDialog newDialog =  new CheckInfoDialog(activity, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);  //设置为true点击就可关闭
        View view = newDialog.getCustomView(); //获取自定义布局的View
        final TextView mText2 = (TextView) view.findViewById(R.id.check_info_text);
        final TextView mText3 = (TextView) view.findViewById(R.id.check_info_n);mText3.setVisibility(View.GONE);
        final TextView mText4 = (TextView) view.findViewById(R.id.check_info_q);
        mText2.setText("请手动开启相机权限");//设置其他内容
        mText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();   //关闭对话框
            }
        });
        mText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
                activity.finish();   //关闭对话框并结束页面
            }
        });
        newDialog.show();

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is the display width minus 200 px, e.g. 1080 gives 880. It is applied to the
        // window's attributes after show().
        p.width = display.getWidth() - 200;  //宽度设置为屏幕宽度减200
        newDialog.getWindow().setAttributes(p);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts the camera only after permission was granted. A failure here shows the
            // permission dialog, whose button finishes the activity.
            if(granted){
                mCameraView.start();
                mCameraView.startScan();
            }
        } catch (Exception e) {
            BrineniaLog.e("------------", e.getMessage());
            showDialogLogin(SmartScannerCamera.this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause and the scan after it, so neither keeps
        // running while the activity is paused.
        mCameraView.stop();
        super.onPause();
        mCameraView.stopScan();
    }
}
