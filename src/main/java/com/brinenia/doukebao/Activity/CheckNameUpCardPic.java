/*
 * Collects photos of both sides of an ID card and submits them for real-name verification. Each
 * card frame opens SmartScannerCamera with a type, "0" or "1". The camera returns an image path,
 * whose size is checked before the image is uploaded. Each upload reply supplies a stored image
 * key and, when recognition succeeds, the card fields, plus a per-side success flag. Submitting
 * needs both sides captured; it sends the recognized fields only when both sides succeeded. A
 * reply whose message contains 认证成功 writes isPicSM="1" into the "checkInfo" preferences.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.io.File;
import java.io.FileInputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CheckNameUpCardPic extends Activity implements View.OnClickListener{
    private FrameLayout mFmImg;
    private FrameLayout mZmPic;
    private ImageView mChecknameUpPicBack;
    private ImageView mZmImgShow;
    private ImageView mFmImgShow;
    private TextView mChecknameUpPicPutSure;
    private String id;
    /**
     * Files of the last image returned for each side, replaced on each retake.
     */
    private File fileZM;
    private File fileFM;
    /**
     * card_fm, card_zm and the recognized fields start empty, so a side whose upload never
     * succeeded is submitted as an empty string.
     */
    private String card_fm ="";
    private String nickname ="";
    private String idcard ="";
    private String card_zm ="";
    private String validity_date ="";
    /**
     * IsGM is set by type "1" uploads and IsRM by type "0" uploads: true on a code "200" reply,
     * false on any other code, and unchanged on a network error.
     */
    private boolean IsGM=false;
    private boolean IsRM=false;
    /**
     * Byte sizes of the last returned images, 0 until a photo comes back. They are set before the
     * size check and upload, so they are non-zero even if that photo was too large or failed to
     * upload.
     */
    private int fileLenZ = 0;
    private int fileLenF = 0;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_name_up_pic);
        tool.translucentStatusBar(this,false);
        id = getIntent().getStringExtra("id");
        mChecknameUpPicBack = (ImageView) findViewById(R.id.checkname_up_pic_back);
        mChecknameUpPicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mZmPic = (FrameLayout) findViewById(R.id.zm_pic);
        mZmImgShow = (ImageView) findViewById(R.id.zm_img_show);
        mFmImg = (FrameLayout) findViewById(R.id.fm_img);
        mFmImgShow = (ImageView) findViewById(R.id.fm_img_show);

        mZmPic.setOnClickListener(this);
        mFmImg.setOnClickListener(this);
        mChecknameUpPicPutSure = (TextView) findViewById(R.id.checkname_up_pic_put_sure);
        mChecknameUpPicPutSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero length means the camera never returned a photo for that side; the front
                // side is checked first.
                if(fileLenZ == 0){
                    Toast.makeText(CheckNameUpCardPic.this,"请拍摄身份证人面照",Toast.LENGTH_SHORT).show();
                }else if(fileLenF == 0){
                    Toast.makeText(CheckNameUpCardPic.this,"请拍摄身份证国徽面相",Toast.LENGTH_SHORT).show();
                }else{
                    upLoadInfo();
                }
            }
        });
    }

    private void upLoadInfo() {
        RequestParams params = new RequestParams(UrlBeen.RealNameUrl);
        params.addBodyParameter("card_fm",card_fm);
        params.addBodyParameter("card_zm",card_zm);
        // Recognized fields are sent only when both sides passed recognition; otherwise
        // failure="1" is sent with just the image keys.
        if(IsGM&&IsRM){
            params.addBodyParameter("validity_date",validity_date);
            params.addBodyParameter("idcard",idcard);
            params.addBodyParameter("nickname",nickname);
        }else{
            params.addBodyParameter("failure","1");
        }

        params.addBodyParameter("user_id",id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("RealNameUrl_result",result);
                if(JSON.parseObject(result).getString("code").equals("200")){
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(CheckNameUpCardPic.this,msg,Toast.LENGTH_SHORT).show();
                    // Any code "200" reply closes the screen, but only a message containing the
                    // success text marks the photo verification as done in preferences.
                    if(msg.contains("认证成功")){
                        SharedPreferences.Editor mEdit1 =getSharedPreferences("checkInfo", Activity.MODE_PRIVATE).edit();    //获取编辑器
                        mEdit1.putString("isPicSM","1");
                        mEdit1.apply();
                    }
                    finish();
                }else{
                    Toast.makeText(CheckNameUpCardPic.this,JSON.parseObject(result).getString("msg"),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("RealNameUrl_error",ex.toString());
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
    public void onClick(View v) {
        switch (v.getId()){
            // Both frames use request code 8088; the "type" extra, "0" for this side and "1" for
            // the other, tells the result apart.
            case R.id.zm_pic:
                type = "0";
                Intent intent = new Intent();
                intent.setClass(CheckNameUpCardPic.this,SmartScannerCamera.class);
                intent.putExtra("type",type);
                startActivityForResult(intent,8088);
                break;
            case R.id.fm_img:
                type = "1";
                Intent intent2 = new Intent();
                intent2.setClass(CheckNameUpCardPic.this,SmartScannerCamera.class);
                intent2.putExtra("type",type);
                startActivityForResult(intent2,8088);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera screen must reply with result code 8088 as well; any other result, including
        // a cancel, is ignored.
        if(resultCode == 8088 && requestCode == 8088){
            String type = data.getStringExtra("type");
            String imgFile = data.getStringExtra("imgFile");
            try {
                if(type.equals("1")){
                    fileFM =new File(imgFile);
                    // Opening the stream throws if the path is missing; the catch below only
                    // prints the trace, and nothing is uploaded.
                    FileInputStream fis = new FileInputStream(fileFM);
                    // available() on a freshly opened file stream is used as the file size. The
                    // stream is closed right after.
                    fileLenF = fis.available();
                    fis.close();
                    Bitmap bit_F = ImageUtils.showBitmap(imgFile) ;
                    BitmapDrawable bitmapDrawable_F =  new BitmapDrawable(bit_F);
                    Log.e("brinenia_image_size",fileLenF+"");
                    // Over UrlBeen.imageSize, the photo is shown neither as a preview nor
                    // uploaded, but fileLenF keeps its size.
                    if(fileLenF > UrlBeen.imageSize){
                        Toast.makeText(this,"拍摄的照片大于10M,无法上传",Toast.LENGTH_SHORT).show();
                    }else{
                        uploadImage(fileFM,bitmapDrawable_F,type);
                    }
                }else{
                    fileZM = new File(imgFile);
                    FileInputStream fis = new FileInputStream(fileZM);
                    fileLenZ = fis.available();
                    fis.close();
                    Bitmap bit_Z = ImageUtils.showBitmap(imgFile) ;
                    BitmapDrawable bitmapDrawable_Z =  new BitmapDrawable(bit_Z);
                    Log.e("brinenia_image_size",fileLenZ+"");
                    if(fileLenZ > UrlBeen.imageSize){
                        Toast.makeText(this,"拍摄的照片大于10M,无法上传",Toast.LENGTH_SHORT).show();
                    }else{
                        uploadImage(fileZM,bitmapDrawable_Z,type);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the image as multipart with user_id, a side label ("zm" for type "1", "fm" otherwise),
     * and the timestamp and sign pair.
     */
    private void uploadImage(File file, final BitmapDrawable bd,final String type) {
        RequestParams params = new RequestParams(UrlBeen.UploadCardUrl);
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type",type.equals("1")?"zm":"fm");
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UploadCardUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                // The preview and image key are set before the code is checked, so they update
                // even on a non-200 reply. Type "1" fills the fm preview and reads card_zm,
                // matching the "zm" label sent.
                if(type.equals("1")){
                    mFmImgShow.setVisibility(View.VISIBLE);
                    mFmImgShow.setBackground(bd);
                    card_zm = JSON.parseObject(result).getJSONObject("data").getString("card_zm");
                }else{
                    mZmImgShow.setVisibility(View.VISIBLE);
                    mZmImgShow.setBackground(bd);
                    card_fm = JSON.parseObject(result).getJSONObject("data").getString("card_fm");
                }
                // On success, type "1" yields validity_date and type "0" yields nickname and
                // idcard. A failed retake clears only its own side's flag, so fields recognized
                // from an earlier photo of that side are no longer sent.
                if(code.equals("200")){
                    if(type.equals("1")){
                        validity_date = JSON.parseObject(result).getJSONObject("data").getString("validity_date");
                        IsGM = true;
                    }else{
                        nickname = JSON.parseObject(result).getJSONObject("data").getString("nickname");
                        idcard = JSON.parseObject(result).getJSONObject("data").getString("idcard");
                        IsRM = true;
                    }
                }else if(type.equals("1")){
                    IsGM = false;
                }else{
                    IsRM = false;
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the preview, image key and flag for that side stay as
                // they were.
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
}
