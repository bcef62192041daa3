/*
 * Runs the real-name verification screen: the user captures or picks a photo of each ID card side,
 * and each photo is uploaded and recognised by the server before the form is sent. Side "1" goes
 * through card_fm and fills name and ID number; side "2" goes through card_zm and fills the
 * validity period. The shared field tag carries the chosen side from the chooser dialog through
 * camera, album and crop results into showImg and uploadImage. The code button requests an SMS
 * code and starts a 60-second TimeCount. Submitting checks four fields, posts everything, then
 * stores status in the "checkInfo" preferences before GETPicSMInfo finishes the activity.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseImageUPDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
** 实名认证主页
* */
public class CheckNameSimple extends Activity {

    private ImageView mChecknameSimpleBack;
    /**
     * mChecknameSimpleGetcode is both the send-code button and the countdown display; TimeCount
     * changes its text and clickable state.
     */
    private  TextView mChecknameSimplePutSure,mChecknameSimpleLoginPhone,mChecknameSimpleGetcode;
    /**
     * Name, ID number and validity start non-focusable; they are filled from recognition results,
     * and uploadImage makes them editable only when recognition fails.
     */
    private EditText mChecknameSimpleInputName,mChecknameSimpleInputIdcard,mChecknameSimpleInputCode,mChecknameSimpleInputUseful;
    /**
     * id comes from the launching Intent and is sent as user_id in every request; tag ("1" or "2")
     * marks which card side the current photo flow is for; phone is read from the "checkInfo"
     * preferences.
     */
    private String id,tag,phone;
    private ImageView mHintIdCardName,mHintIdCardUsefulImg;
    private  TextView mRegisterXy;//协议

    //拍照
    public static final int TAKE_PHOTO = 1;
    //从相册选图
    public static final int CHOOSE_PHOTO = 2;
    //截取图片
    public static final int CROP_PHOTO=3;
    /**
     * Camera or crop output file for side "1"; openCamera and startPhotoZoom each replace it with
     * a fresh UUID-named cache file, and showImg reads it back.
     */
    private File cameraFileFm;
    /**
     * cameraFileZm is the side "2" counterpart of cameraFileFm; fileFM and fileZM hold the file
     * that is actually size-checked and uploaded.
     */
    private File cameraFileZm,fileFM,fileZM;
    /**
     * Fixed cache paths where showImg writes the compressed bitmap, so every new camera or crop
     * result overwrites the last one.
     */
    private String cachPathZm;
    private String cachPathFm;
    /**
     * Passed to the camera as EXTRA_OUTPUT: a content Uri on API 24 and up or on the special-cased
     * device, otherwise a file Uri.
     */
    private Uri imageUri;
    /**
     * Byte counts read with available() and compared against UrlBeen.imageSize before upload.
     */
    private int fileLenF,fileLenZ;

    /**
     * Returned by the upload endpoint for side "1" and sent with the final submit; starts empty,
     * so a submit with no upload sends empty strings.
     */
    private String card_fm="";
    /**
     * isF and isZ are true only after the server recognised side "1" or side "2"; UPLoadInfo sends
     * is_img "1" only when both are true.
     */
    boolean isZ=false,isF=false;
    private String card_zm ="";

    /**
     * Created only after a successful SendCode; onDestroy cancels it if it exists.
     */
    private TimeCount time;
    /**
     * Device model and manufacturer, captured in onCreate and compared in the chooser and
     * openCamera to pick the camera path.
     */
    private String  model="";
    private String carrier="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_name_simple);
        tool.translucentStatusBar(this,false);

        // user_id for every request made by this screen.
        id = getIntent().getStringExtra("id");


        model = android.os.Build.MODEL;
        carrier = android.os.Build.MANUFACTURER;
        BrineniaLog.e("---abis",model+"//"+carrier);

        // Same preferences file (mode 0, private) that UPLoadInfo and GETPicSMInfo write to after
        // a successful submit.
        SharedPreferences preferences = CheckNameSimple.this.getSharedPreferences("checkInfo", 0);
        phone = preferences.getString("phone","");

        mChecknameSimpleBack = findViewById(R.id.checkname_simple_back);
        mChecknameSimpleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckNameSimple.this.finish();
            }
        });

        mChecknameSimpleInputName = findViewById(R.id.checkname_simple_input_name);
        mChecknameSimpleInputIdcard = findViewById(R.id.checkname_simple_input_idcard);
        mChecknameSimpleLoginPhone = findViewById(R.id.checkname_simple_login_phone);
        mChecknameSimpleInputCode = findViewById(R.id.checkname_simple_input_code);
        mChecknameSimpleGetcode = findViewById(R.id.checkname_simple_getcode);
        mChecknameSimplePutSure = findViewById(R.id.checkname_simple_put_sure);


        // The label shows the same phone field that SendCode and UPLoadInfo send, so the displayed
        // and submitted numbers match.
        mChecknameSimpleLoginPhone.setText(phone);
        // Both cache paths sit in the same disk cache directory that openCamera and startPhotoZoom
        // use for their UUID-named files.
        cachPathZm = tool.getDiskCacheDir(CheckNameSimple.this) + "/zm_image.jpg";
        cachPathFm = tool.getDiskCacheDir(CheckNameSimple.this) + "/fm_image.jpg";

        mChecknameSimpleInputUseful = findViewById(R.id.checkname_simple_input_useful);
        mHintIdCardUsefulImg = findViewById(R.id.hint_id_card_useful_img);
        mRegisterXy = findViewById(R.id.register_xy);
        //点击协议

        mRegisterXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CheckNameSimple.this,WebViewActivity.class);
                intent.putExtra("url", UrlBeen.agreement_realNameUrl);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });

        // Locked until an upload result arrives; uploadImage unlocks them only on a recognition
        // failure.
        mChecknameSimpleInputName.setFocusable(false);
        mChecknameSimpleInputName.setFocusableInTouchMode(false);
        mChecknameSimpleInputIdcard.setFocusable(false);
        mChecknameSimpleInputIdcard.setFocusableInTouchMode(false);
        mChecknameSimpleInputUseful.setFocusable(false);
        mChecknameSimpleInputUseful.setFocusableInTouchMode(false);

        //点击拍照
        mHintIdCardName = findViewById(R.id.hint_id_card_name);
        // Clears name and ID number first, so values recognised from an earlier side "1" photo
        // cannot be submitted with a new one; submit then stops at the empty-name check until new
        // values arrive.
        mHintIdCardName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mChecknameSimpleInputName.setText("");
                    mChecknameSimpleInputIdcard.setText("");
                    tag = "1";
                    showImageChoseType(tag);
            }
        });

        // Side "2" does not clear the validity field; a new successful upload overwrites it.
        mHintIdCardUsefulImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = "2";
                showImageChoseType(tag);
            }
        });

        // Checks name, ID number, validity and code in that order; the first empty one shows a
        // toast and nothing is sent. UPLoadInfo reads the validity field again itself, so it is
        // not passed as an argument.
        mChecknameSimplePutSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String  nickName =  mChecknameSimpleInputName.getText().toString();
                String  mInputIdcard =  mChecknameSimpleInputIdcard.getText().toString();
                String  mInputCode =  mChecknameSimpleInputCode.getText().toString();
                String  mInputUseful =  mChecknameSimpleInputUseful.getText().toString();

                if (TextUtils.isEmpty(nickName)){
                    Toast.makeText(CheckNameSimple.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(mInputIdcard)){
                    Toast.makeText(CheckNameSimple.this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(mInputUseful)){
                    Toast.makeText(CheckNameSimple.this, "请输入身份证有效期限", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(mInputCode)){
                    Toast.makeText(CheckNameSimple.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    UPLoadInfo(nickName,mInputIdcard,mInputCode);
                }
            }
        });

        // Sends the stored phone, not the label text; while a countdown runs, TimeCount keeps this
        // button unclickable.
        mChecknameSimpleGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendCode(phone);
            }
        });

    }
    /**
     * Shows a bottom-anchored chooser whose width is set to the full display width after show();
     * the camera option (open_c) and the album option (open_e) both route their result back with
     * the given tag.
     */
    private void showImageChoseType(final  String tag){
        final ChoseImageUPDialog nDialog = new ChoseImageUPDialog(CheckNameSimple.this, R.style.customDialog);
        nDialog.setCanceledOnTouchOutside(true);
        final View vii =  nDialog.getCustomView();
        //获取对话框所在的窗体
        Window dialogWindow = nDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        nDialog.show();
        //使用ＷindowManager获取 //获得窗口管理器
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay(); //得到屏幕的高和宽
        //得到对话框的布局参数，并且设置宽度
        WindowManager.LayoutParams layoutParams = nDialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        nDialog.getWindow().setAttributes(layoutParams);


        TextView  open_c = vii.findViewById(R.id.open_c);
        open_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // On one model and manufacturer pair, permissions are requested and the system camera
             // is used through openCamera; every other device launches SmartScannerCamera with the
             // side type, and its request code 8088 is handled in onActivityResult. The dialog is
             // dismissed in both branches.
             if (model.equals("M5s") && carrier.equals("Meizu")){
                 AndPermission.with(CheckNameSimple.this)
                         .requestCode(100)
                         .permission(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                         .callback(new PermissionListener() {
                             @Override
                             public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                 openCamera(tag);
                             }
                             @Override
                             public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                 // A denied camera or storage permission shows a prompt asking the
                                 // user to enable camera permission manually.
                                 showDialogLogin(CheckNameSimple.this);
                             }
                         }).start();
             }else {
                 Intent intent = new Intent();
                 intent.setClass(CheckNameSimple.this,SmartScannerCamera.class);
                 intent.putExtra("type",tag);
                 startActivityForResult(intent,8088);
             }
             nDialog.dismiss();

            }
        });
        TextView  open_e = vii.findViewById(R.id.open_e);
        open_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the storage permission request; openAlbum runs
                // only if the permissions are granted.
                nDialog.dismiss();
                AndPermission.with(CheckNameSimple.this)
                        .requestCode(100)
                        .permission( Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openAlbum();
                            }
                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        }).start();

            }
        });

    }

    /**
     *  打开相册
     */
    private void openAlbum() {
        //打开相册
        Intent intent = new Intent("android.intent.action.GET_CONTENT"); intent.setType("image/*");
        // The result comes back as CHOOSE_PHOTO and goes to handleImageOnKitKat, which crops the
        // image before it can be uploaded.
        startActivityForResult(intent, CHOOSE_PHOTO);
    }
    /**
     *  打开相机
     */

    private void openCamera(String type){
        // For type "1" or "2", creates a fresh cache file such as "image" plus 32 hex characters
        // plus ".jpg" (a UUID without dashes) and points imageUri at it; the camera writes the
        // full photo there.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        switch (type) {
            case "1":
                String uuid = UUID.randomUUID().toString().replace("-", "");
                cameraFileFm = tool.getCacheFile(new File(tool.getDiskCacheDir(CheckNameSimple.this)),"image"+uuid+".jpg");
                if (model.equals("M5s") && carrier.equals("Meizu")){
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CheckNameSimple.this,"com.brinenia.doukebao.fileprovider", cameraFileFm);
                }else {
                    if(Build.VERSION.SDK_INT < 24) {
                        imageUri = Uri.fromFile(cameraFileFm);
                    } else {
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //通过FileProvider创建一个content类型的Uri
                        imageUri = FileProvider.getUriForFile(CheckNameSimple.this,"com.brinenia.doukebao.fileprovider", cameraFileFm);
                    }
                }
                break;
            case "2":
                String uuidZZ = UUID.randomUUID().toString().replace("-", "");
                cameraFileZm = tool.getCacheFile(new File(tool.getDiskCacheDir(CheckNameSimple.this)),"image"+uuidZZ+".jpg");

                if (model.equals("M5s") && carrier.equals("Meizu")){
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CheckNameSimple.this,"com.brinenia.doukebao.fileprovider", cameraFileZm);
                }else {
                    if(Build.VERSION.SDK_INT < 24) {
                        imageUri = Uri.fromFile(cameraFileZm);
                    } else {
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        //通过FileProvider创建一个content类型的Uri
                        imageUri = FileProvider.getUriForFile(CheckNameSimple.this,"com.brinenia.doukebao.fileprovider", cameraFileZm);
                    }
                }
                break;
          default:
                break;
        }
        //将拍照结果保存至imageUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // TAKE_PHOTO results go to showImg, which picks cameraFileFm or cameraFileZm by the
        // current tag.
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Shows a single-button notice: the N button is hidden and Q dismisses. The width becomes the
     * display width minus 200 px, so a 1080 px screen gives 880 px.
     */
    private void showDialogLogin (final Activity activity){
        final CheckInfoDialog newDialog = new CheckInfoDialog(activity, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View vii =  newDialog.getCustomView();
        TextView  checkInfoText = vii.findViewById(R.id.check_info_text);
        TextView  checkInfoN = vii.findViewById(R.id.check_info_n);
        checkInfoN.setVisibility(View.GONE);
        TextView  checkInfoQ = vii.findViewById(R.id.check_info_q);
        checkInfoText.setText("请手动开启相机权限");
        checkInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        checkInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        newDialog.show();
        //使用ＷindowManager获取 //获得窗口管理器
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); //得到屏幕的高和宽
        //得到对话框的布局参数，并且设置宽度
        WindowManager.LayoutParams layoutParams = newDialog.getWindow().getAttributes();
        layoutParams.width  = display.getWidth() - 200;
        newDialog.getWindow().setAttributes(layoutParams);
    }
    //实名验证
    private void UPLoadInfo(final String nickName, final String mInputIdcard, final String code) {

        // Posts the form with card images, code, timestamp and sign. is_img is "1" only when both
        // sides were recognised; for example, side "1" recognised but side "2" failed sends "0".
        RequestParams parms = new RequestParams(UrlBeen.UserRealnameUrl);
        parms.addBodyParameter("user_id",id);
        parms.addBodyParameter("realname",nickName);
        parms.addBodyParameter("idcard",mInputIdcard);
        parms.addBodyParameter("mobile",phone);
        parms.addBodyParameter("validity_date",mChecknameSimpleInputUseful.getText().toString());
        parms.addBodyParameter("card_fm",card_fm);
        parms.addBodyParameter("card_zm",card_zm);
        if(isF &&isZ){
            parms.addBodyParameter("is_img","1");
        }else {
            parms.addBodyParameter("is_img","0");
        }

        parms.addBodyParameter("code",code);
        // One captured millisecond string feeds both the timestamp and the sign parameters, so the
        // two are built from the same value.
        final String timestamp=System.currentTimeMillis()+"";
        parms.addBodyParameter("timestamp",MD5.times(timestamp));
        parms.addBodyParameter("sign",MD5.GETSING(timestamp));
        BrineniaLog.e("----------------",parms.toString());
        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UserRealnameUrl_result", result);
                // Success means the JSON field code equals "200"; any other code shows the
                // server's msg and the screen stays open.
                boolean isSuccess =  JSON.parseObject(result).getString("code").equals("200");
                if(isSuccess){
                    Toast.makeText(CheckNameSimple.this, "实名认证成功", Toast.LENGTH_SHORT).show();

                    // Records ISshiming "3" with the submitted name and ID number, then
                    // GETPicSMInfo queries the picture status and closes the screen.
                    SharedPreferences preferences = CheckNameSimple.this.getSharedPreferences("checkInfo", 0);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("ISshiming","3");
                    edit.putString("Rnick_name",nickName);
                    edit.putString("Rnick_idcard",mInputIdcard);
                    edit.apply();
                    GETPicSMInfo();

                }else {
                    Toast.makeText(CheckNameSimple.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are only logged; the user gets no toast and can submit again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UserRealnameUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the server whether the user's real-name images are accepted: code "200" stores isPicSM
     * "1", any other code stores "2". Both replies then finish the activity, and a network error
     * finishes it without writing anything.
     */
    private void GETPicSMInfo() {
        RequestParams parms = new RequestParams(UrlBeen.IsImgRealNameUrl);
        parms.addBodyParameter("user_id",id);
        final String timestamp=System.currentTimeMillis()+"";
        parms.addBodyParameter("timestamp",MD5.times(timestamp));
        parms.addBodyParameter("sign",MD5.GETSING(timestamp));
        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IsImgRealNameUrl_result", result);
                boolean isSuccess =  JSON.parseObject(result).getString("code").equals("200");
                SharedPreferences preferences = CheckNameSimple.this.getSharedPreferences("checkInfo", 0);
                SharedPreferences.Editor edit = preferences.edit();
                if(isSuccess){
                      edit.putString("isPicSM","1");
                }else {
                    edit.putString("isPicSM","2");
                }
                edit.apply();
                CheckNameSimple.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("isRealNameUrl_error", ex.toString());
                CheckNameSimple.this.finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Requests an SMS code with type "4". Only a "200" reply starts the countdown; any other reply
     * leaves the button as it was, and a network error shows a retry toast.
     */
    private void SendCode(String phone){

        RequestParams parms = new RequestParams(UrlBeen.SendCodeUrl);
        parms.addBodyParameter("user_id",id);
        parms.addBodyParameter("phone",phone);
        parms.addBodyParameter("type","4");
        final String timestamp=System.currentTimeMillis()+"";
        parms.addBodyParameter("timestamp",MD5.times(timestamp));
        parms.addBodyParameter("sign",MD5.GETSING(timestamp));

        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SendCodeUrl_result", result);

                boolean isSuccess =  JSON.parseObject(result).getString("code").equals("200");
                if (isSuccess){
                    // Each success builds a new 60000 ms timer that ticks every 1000 ms.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SendCodeUrl_error", ex.toString());
                Toast.makeText(CheckNameSimple.this, "网络异常,验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick updates the button after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Drives the send-code button: every tick keeps it unclickable and shows the remaining
     * seconds, and the finish callback makes it clickable again with retry text.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("ResourceAsColor")
        public void onFinish() {//计时完毕时触发
            mChecknameSimpleGetcode.setText("重新验证");
            mChecknameSimpleGetcode.setTextColor(getResources().getColor(R.color.c24));
            mChecknameSimpleGetcode.setClickable(true);

        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        public void onTick(long millisUntilFinished) {//计时过程显示
            mChecknameSimpleGetcode.setTextColor(getResources().getColor(R.color.c24));
            mChecknameSimpleGetcode.setClickable(false);
            // Integer division drops the fraction, so 45500 ms left shows "45秒后重试".
            mChecknameSimpleGetcode.setText(millisUntilFinished /1000 + "秒后重试");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SmartScannerCamera returns both request and result code 8088, with extras type and
        // imgFile. Type "1" fills fileFM and any other value fills fileZM, and only files within
        // UrlBeen.imageSize are uploaded. Any exception, such as a missing file, is swallowed
        // without a message.
        if(resultCode == 8088 && requestCode ==8088){
            String type1 = data.getStringExtra("type");
            String uploadFile1 = data.getStringExtra("imgFile");
            boolean isfm=type1.equals("1");

            try{
                if (isfm){
                    fileFM = new File(uploadFile1);
                    // available() on a fresh FileInputStream gives the byte count that is compared
                    // with UrlBeen.imageSize; the stream is closed right after.
                    FileInputStream fisF = new FileInputStream(fileFM);
                    fileLenF = fisF.available();
                    fisF.close();
                    Log.e("brinenia_image_size", "" +fileLenF);

                    if (fileLenF > UrlBeen.imageSize ){
                        Toast.makeText(CheckNameSimple.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                    }else {
                        uploadImage(fileFM,type1);
                    }
                }else{
                    fileZM = new File(uploadFile1);
                    FileInputStream fisZ = new FileInputStream(fileZM);
                    fileLenZ = fisZ.available();
                    fisZ.close();
                    Log.e("brinenia_image_size", "" +fileLenZ);
                    if (fileLenZ > UrlBeen.imageSize ){
                        Toast.makeText(CheckNameSimple.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                    }else {
                        uploadImage(fileZM,type1);
                    }
                }

            }catch (Exception e){

            }
        }

        // Camera and crop results both end in showImg, because startPhotoZoom writes its output to
        // the same cameraFileFm or cameraFileZm that showImg reads.
        if (TAKE_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            //将拍摄的照片显示出来
            showImg();
        }

        if (CHOOSE_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            // The current tag is passed along so the crop writes into the file for the right side.
            handleImageOnKitKat(data,tag);
        }
        if (CROP_PHOTO == requestCode && resultCode == Activity.RESULT_OK) {
            showImg();
        }
    }

    /**
     * Decodes the camera or crop file for the current tag, recompresses it into the fixed cache
     * path, then size-checks and uploads it. An unknown tag does nothing, and any exception is
     * printed and skipped.
     */
    private void showImg() {
        try {
            switch (tag) {
                case "1":
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // A 100 KB scratch buffer for decoding.
                    newOpts.inTempStorage = new byte[100 * 1024];
                    // RGB_565 uses 2 bytes per pixel; with inSampleSize 4, a 4000x3000 photo
                    // decodes at 1000x750, which is about 1.5 MB of pixels.
                    newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                    newOpts.inPurgeable = true;
                    newOpts.inSampleSize = 4;
                    newOpts.inInputShareable = true;
                    InputStream inFm = getContentResolver().openInputStream(Uri.fromFile(cameraFileFm));
                    Bitmap mbitmapfm = BitmapFactory.decodeStream(inFm,null,newOpts);
                    inFm.close();
                    // The compressed bitmap is written to cachPathFm, so the uploaded file is this
                    // result, not the raw camera file.
                    mbitmapfm = ImageUtils.compressImage(mbitmapfm);
                    ImageUtils.saveBitmapFile(mbitmapfm, cachPathFm);

                    fileFM = new File(cachPathFm);
                    FileInputStream fisF = new FileInputStream(fileFM);
                    fileLenF = fisF.available();
                    fisF.close();
                    Log.e("brinenia_image_size", "" +fileLenF);
                    if (fileLenF > UrlBeen.imageSize){
                        Toast.makeText(CheckNameSimple.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                    }else {
                        uploadImage(fileFM,"1");
                    }

                    break;
                case "2":
                    BitmapFactory.Options newOpts2 = new BitmapFactory.Options();
                    newOpts2.inTempStorage = new byte[100 * 1024];
                    newOpts2.inPreferredConfig = Bitmap.Config.RGB_565;
                    newOpts2.inPurgeable = true;
                    newOpts2.inSampleSize = 4;
                    newOpts2.inInputShareable = true;
                    // Same decode, compress, size-check and upload path as side "1", using
                    // cameraFileZm, cachPathZm and upload type "2".
                    InputStream inZm = getContentResolver().openInputStream(Uri.fromFile(cameraFileZm));
                    Bitmap mbitmap2 = BitmapFactory.decodeStream(inZm,null,newOpts2);
                    inZm.close();
                    mbitmap2 = ImageUtils.compressImage(mbitmap2);
                    ImageUtils.saveBitmapFile(mbitmap2, cachPathZm);

                    fileZM = new File(cachPathZm);
                    FileInputStream fisZ = new FileInputStream(fileZM);
                    fileLenZ = fisZ.available();
                    fisZ.close();
                    Log.e("brinenia_image_size", "" +fileLenZ);
                    if (fileLenZ > UrlBeen.imageSize){
                        Toast.makeText(CheckNameSimple.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                    }else {
                        uploadImage(fileZM,"2");
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 开始裁剪
     */
    private void startPhotoZoom(File file,int w,String type) {
        // Resolved once up front for the log line; on API 24 and up it is resolved again and used
        // as the crop input.
        Uri imageContentUri = getImageContentUri(CheckNameSimple.this, file);
        BrineniaLog.i("TAG",imageContentUri+"裁剪照片的真实地址");
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 24) {
                //FileProvider是一个特殊的ContentProvider，他使用了和ContentProvider看起来不一样的
                //content路径而不是file://路径。兼容7.0的访问方式，用Uri访问File
                imageContentUri = getImageContentUri(CheckNameSimple.this, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageContentUri, "image/*");
            } else {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //输出图片大小和质量
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", w);
            
            //允许缩放，不直接返回bitmap，结果写入输出文件
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);

            if(type.equals("1")){
                String uuid = UUID.randomUUID().toString().replace("-", "");
                cameraFileFm = tool.getCacheFile(new File(tool.getDiskCacheDir(CheckNameSimple.this)),"image"+uuid+".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFileFm));
            }else{
                String uuid = UUID.randomUUID().toString().replace("-", "");
                cameraFileZm = tool.getCacheFile(new File(tool.getDiskCacheDir(CheckNameSimple.this)),"image"+uuid+".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFileZm));

            }

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            //有返回值用这个
            startActivityForResult(intent, CROP_PHOTO);

        } catch (ActivityNotFoundException e) {
            // Devices with no activity for the crop action show a toast, and no crop result
            // arrives.
            Toast.makeText(CheckNameSimple.this, "Your device doesn't support the crop action!", Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据文件获取媒体库中图片的content Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // The cursor is closed on both paths.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data,String tag) {
            Uri uri = data.getData();
            BrineniaLog.d("TAG", "handleImageOnKitKat: uri is " + uri);
            String path=uriToPath(uri);
            BrineniaLog.i("TAG","file://"+path+"选择图片的URI"+uri);
        // If the Uri cannot be turned into a path, uriToPath returns null and no crop is
        // started.
        if (path == null) {
            return;
        }
        startPhotoZoom(new File(path),800,tag);
    }


    //uri转路径
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String uriToPath(Uri uri) {
        String imagePath=null;
        if (DocumentsContract.isDocumentUri(this,uri)) {
            //如果是document类型的Uri,则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //解析出数字格式的Id
                String id = docId.split(":")[1];
                String selection= MediaStore.Images.Media._ID +"="+id;
                imagePath=getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
            }else if ("com.android.providers.downloads.documents".equals(
                    uri.getAuthority())){
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse
                            ("content://downloads/public_downloads"),Long.valueOf(docId));
                    imagePath=getImagePath(contentUri,null);
                } catch (NumberFormatException e) {
                    imagePath=null;
                }
            }
        }else if("content".equalsIgnoreCase(uri.getScheme())){
            //普通处理方式
            imagePath=getImagePath(uri,null);
        }else if("file".equalsIgnoreCase(uri.getScheme())){
            //如果是file类型的Uri，直接获取图片路劲即可
            imagePath=uri.getPath();
        }
        return imagePath;
    }

    //获取路径
    private String getImagePath(Uri externalContentUri, String selection) {
        String path=null;
        Cursor cursor = getContentResolver().query(externalContentUri, null, selection, null, null);
        if (cursor!=null){
            //移到第一条记录
            if (cursor.moveToFirst()){
                //文件路径
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    /**
     * 上传图片
     *
     */
    private void uploadImage(File uploadFile1, final String type){
        RequestParams parms = new RequestParams(UrlBeen.UploadCardUrl);
        parms.addBodyParameter("img",uploadFile1);
        parms.setMultipart(true);
        parms.addBodyParameter("user_id",id);
        // Side "2" is sent as "zm" and every other value as "fm", so type "1" maps to "fm",
        // matching the card_fm key read back for it.
        parms.addBodyParameter("type", type.equals("2") ? "zm":"fm");
        final String timestamp=System.currentTimeMillis()+"";
        parms.addBodyParameter("timestamp",MD5.times(timestamp));
        parms.addBodyParameter("sign",MD5.GETSING(timestamp));
        x.http().post(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UploadCardUrl_result", result);
                boolean isSuccess =  JSON.parseObject(result).getString("code").equals("200");
                if (isSuccess) {
                    if (type.equals("1") ){
                        // The data object's card_fm is kept for the final submit even when name
                        // and ID number are later edited by hand.
                        card_fm = JSON.parseObject(result).getJSONObject("data").getString("card_fm");
                        String nickname =  JSON.parseObject(result).getJSONObject("data").getString("nickname");
                        String idcard =  JSON.parseObject(result).getJSONObject("data").getString("idcard");
                        mChecknameSimpleInputName.setText(nickname);
                        mChecknameSimpleInputIdcard.setText(idcard);
                        mChecknameSimpleInputName.setFocusable(false);
                        mChecknameSimpleInputName.setFocusableInTouchMode(false);
                        mChecknameSimpleInputIdcard.setFocusable(false);
                        mChecknameSimpleInputIdcard.setFocusableInTouchMode(false);
                        isF =true;

                    }else{
                        card_zm = JSON.parseObject(result).getJSONObject("data").getString("card_zm");
                        String validity_date = JSON.parseObject(result).getJSONObject("data").getString("validity_date");
                        mChecknameSimpleInputUseful.setText(validity_date);
                        isZ = true;
                        mChecknameSimpleInputUseful.setFocusable(false);
                        mChecknameSimpleInputUseful.setFocusableInTouchMode(false);
                    }
                } else {
                    // On a recognition failure the returned card_fm or card_zm is still stored and
                    // the matching fields are unlocked for manual entry, and isF or isZ is cleared
                    // since this photo was not recognised.
                    if (type.equals("1") ){
                        card_fm = JSON.parseObject(result).getJSONObject("data").getString("card_fm");
                        isF = false;
                        mChecknameSimpleInputName.setFocusable(true);
                        mChecknameSimpleInputName.setFocusableInTouchMode(true);
                        mChecknameSimpleInputIdcard.setFocusable(true);
                        mChecknameSimpleInputIdcard.setFocusableInTouchMode(true);
                        showDialogSuccess(CheckNameSimple.this,"图片识别失败,请输入姓名,身份证号");
                    }else{
                        card_zm = JSON.parseObject(result).getJSONObject("data").getString("card_zm");
                        isZ = false;
                        mChecknameSimpleInputUseful.setFocusable(true);
                        mChecknameSimpleInputUseful.setFocusableInTouchMode(true);
                        showDialogSuccess(CheckNameSimple.this,"图片识别失败,请输入有效期限");
                    }
                    // After the side-specific prompt dialog, the server's msg is also shown as a
                    // toast.
                    Toast.makeText(CheckNameSimple.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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




    /**
     * Same single-button dialog as showDialogLogin, but it shows the caller's message; uploadImage
     * uses it to prompt manual entry after a recognition failure.
     */
    private void showDialogSuccess (final Activity activity,String basd){
        final CheckInfoDialog newDialog = new CheckInfoDialog(activity, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View vii =  newDialog.getCustomView();
        TextView  checkInfoText = vii.findViewById(R.id.check_info_text);
        TextView  checkInfoN = vii.findViewById(R.id.check_info_n);
        checkInfoN.setVisibility(View.GONE);
        TextView  checkInfoQ = vii.findViewById(R.id.check_info_q);
        checkInfoText.setText(basd);
        checkInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        checkInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        newDialog.show();
        //使用ＷindowManager获取 //获得窗口管理器
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); //得到屏幕的高和宽
        //得到对话框的布局参数，并且设置宽度
        WindowManager.LayoutParams layoutParams = newDialog.getWindow().getAttributes();
        layoutParams.width  = display.getWidth() - 200;
        newDialog.getWindow().setAttributes(layoutParams);
    }



}
