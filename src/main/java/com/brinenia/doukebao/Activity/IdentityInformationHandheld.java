/*
 * Hand-held ID photo check. The photo is taken with SmartScannerCamera (result 8088 with the
 * picture path), uploaded at once to UploadCardUrl, and the submit button sends the address the
 * upload returned to RealNameUrl, after which the check is under review. The hand-held photo with
 * a bank card works the same way with its own kind (IdentityInformationHandheldAndBankCard).
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.io.File;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The subclass sets mKind and mLayout in its constructor, which runs after these field
 * initialisers but before onCreate, so setContentView and every request use the subclass values.
 */
public class IdentityInformationHandheld extends Activity implements CustomAdapt {
    /**
     * The photo kind: sent as the upload's type, and "card_" + kind names both the address in the
     * upload reply and the submitted field ("card_hand" here, "card_bank_hand" for the bank card).
     */
    protected String mKind = "hand";
    /**
     * Read once, by setContentView in onCreate; changing it later has no effect on the shown
     * screen.
     */
    protected int mLayout = R.layout.activity_identity_information_handheld;
    private String id;
    private ImageView mHandheldImgShow;
    /** Address of the uploaded photo; empty until an upload succeeds. */
    private String mCardUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        // Sent as user_id in both the upload and the submit.
        id = getIntent().getStringExtra("id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        findViewById(R.id.handheld_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHandheldImgShow = (ImageView) findViewById(R.id.handheld_img_show);
        ((FrameLayout) findViewById(R.id.handheld_pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IdentityInformationHandheld.this, SmartScannerCamera.class);
                // Tells the camera screen which photo kind it is taking.
                intent.putExtra("type", mKind);
                // 8088 is used both as the request code here and as the result code the camera
                // returns; onActivityResult checks for both.
                startActivityForResult(intent, 8088);
            }
        });
        ((TextView) findViewById(R.id.handheld_put_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCardUrl is filled only by a successful upload, so the submit button works only
                // after one. A later photo replaces the address.
                if (TextUtils.isEmpty(mCardUrl)) {
                    Toast.makeText(IdentityInformationHandheld.this, "请拍摄手持照片", Toast.LENGTH_SHORT).show();
                } else {
                    upLoadInfo();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, skips this block, so data is not read.
        if (resultCode == 8088 && requestCode == 8088) {
            File file = new File(data.getStringExtra("imgFile"));
            // Files larger than UrlBeen.imageSize are rejected before any request is sent, and the
            // preview keeps its earlier picture.
            if (file.length() > UrlBeen.imageSize) {
                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
            } else {
                // The drawable is built now but is shown only when the upload succeeds, so the
                // preview always matches the address held in mCardUrl.
                uploadImage(file, new BitmapDrawable(getResources(), ImageUtils.showBitmap(file.getPath())));
            }
        }
    }

    private void uploadImage(File file, final BitmapDrawable bd) {
        RequestParams params = new RequestParams(UrlBeen.UploadCardUrl);
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type", mKind);
        // One millisecond string feeds both timestamp and sign, so the two values come from the
        // same moment.
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UploadCardUrl_result", result);
                JSONObject json = JSON.parseObject(result);
                if (json.getString("code").equals("200")) {
                    // Each successful upload overwrites mCardUrl, so the last photo taken is the
                    // one that gets submitted.
                    mCardUrl = json.getJSONObject("data").getString("card_" + mKind);
                    mHandheldImgShow.setImageDrawable(bd);
                } else {
                    Toast.makeText(IdentityInformationHandheld.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed upload is only logged. mCardUrl keeps its previous value and the
                // preview does not change.
                BrineniaLog.e("UploadCardUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void upLoadInfo() {
        RequestParams params = new RequestParams(UrlBeen.RealNameUrl);
        // Only the one photo field is sent, along with user_id and the signed time.
        params.addBodyParameter("card_" + mKind, mCardUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("RealNameUrl_result", result);
                // The server's message is shown for every reply, success or not.
                Toast.makeText(IdentityInformationHandheld.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                // IdentityInformation reloads the check states when it resumes.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the screen stays open so the user can submit
                // again.
                BrineniaLog.e("RealNameUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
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
