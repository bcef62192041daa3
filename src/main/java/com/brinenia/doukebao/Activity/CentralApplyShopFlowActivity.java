/*
 * Lets the user apply to open a shop, or resubmit an existing application, by picking an industry,
 * photographing the shop, naming it, typing an address and choosing a point on an AMap map.
 * onCreate reads the user and bank details from the launching Intent, loads the industry list and
 * centres the map on a location saved in SharedPreferences. Three kinds of network callback fill
 * shared fields: the industry list fills dataI, the photo upload sets upUrlA, and reverse
 * geocoding sets province, city and formatted_address. Map taps update dChoseLat/dChoseLng. The
 * submit button checks those fields, shows a confirmation dialog and then posts either a new
 * application or an edit, depending on whether a shopID was passed in.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.AppUpAdapter;
import com.brinenia.doukebao.Adapter.SingleTextOAdapter;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.UpDataAPPDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CentralApplyShopFlowActivity extends Activity implements CustomAdapt, AMap.OnMapClickListener {

    private ImageView mHowToApplyChoseFlowBack;
    private TextView mShopNameIndustry;
    /**
     * Industry choices as (industry_name, industry_id) pairs, appended by LoadIndustryList; the
     * picker dialog only opens once this list is non-empty.
     */
    private ArrayList<SingleTextBeen> dataI = new ArrayList<>();
    private MapView mMapView;
    private AMap aMap = null;
    private TextView mShopAddressChosed;
    private TextView mChoseNowAddress;
    /**
     * Address text saved with the current location; it is shown as the initial label, replaced by
     * each successful reverse geocode, and sent as shop_address.
     */
    private String NowAddressLocation;
    /**
     * Coordinates sent with the application; they start at the saved location and are replaced by
     * each map tap or by the "current address" button.
     */
    private double dChoseLng, dChoseLat;
    private String id;
    private String nickname;
    private String num;
    /**
     * Value returned by the photo upload; submission is refused while this is empty, so a
     * successful upload is a precondition for applying.
     */
    private String upUrlA;
    private TextView mVidoUp;
    /**
     * Rows shown in the confirmation dialog; cleared before each submit attempt and on "修改" so
     * repeated attempts never stack duplicate rows.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();
    private String model;
    private String carrier;
    private String city;
    private EditText mShopNameSmall;
    private String bank_card;
    private String bank_name;
    private String province;
    private EditText mShopInputAddress;
    private FrameLayout mMentouPic;
    private ImageView mMentouPicImg;
    /**
     * Which photo slot the camera flow is for; only "1" (the shop-front photo) is handled by
     * openCamera, onActivityResult and uploadImage.
     */
    private String tag;
    private File cameraFileA;
    private Uri imageUri;
    private File fileMT;
    /**
     * Fixed cache path the compressed photo is written to, so each new shot overwrites the
     * previous one before upload.
     */
    private String cachPathMT;
    private String shopID;
    private String formatted_address;
    private String industry_id;
    private String shopName;
    /**
     * Last focused EditText found by isShouldHideInput; dispatchTouchEvent clears its focus when a
     * touch lands outside it.
     */
    EditText editText = null;
    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    public static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            cameraFileA = (File) savedInstanceState.getSerializable("cameraFileA");
        }
        setContentView(R.layout.activity_how_to_apply_flow);
        Intent intent = getIntent();
        // id must be read before LoadIndustryList runs below, because that request sends it as
        // user_id.
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        model = Build.MODEL;
        carrier = Build.MANUFACTURER;
        tool.translucentStatusBar(this, false);
        nickname = intent.getStringExtra("nickname");
        bank_card = intent.getStringExtra("bank_card");
        bank_name = intent.getStringExtra("bank_name");
        shopName = intent.getStringExtra("shopName");
        mShopInputAddress = (EditText) findViewById(R.id.shop_input_address);
        mHowToApplyChoseFlowBack = (ImageView) findViewById(R.id.how_to_apply_chose_flow_back);
        mHowToApplyChoseFlowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Compressed-photo target inside the app's disk cache directory, computed once per
        // activity instance.
        cachPathMT = tool.getDiskCacheDir(CentralApplyShopFlowActivity.this) + "/mt_image.jpg";
        mMentouPic = (FrameLayout) findViewById(R.id.mentou_pic);
        mMentouPicImg = (ImageView) findViewById(R.id.mentou_pic_img);
        mMentouPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission request so the asynchronous onSucceed callback and the
                // later camera result both know the slot.
                tag = "1";
                // The camera and both storage permissions are requested together; openCamera runs
                // only when all are granted, and a denial does nothing.
                AndPermission.with(CentralApplyShopFlowActivity.this)
                        .requestCode(100)
                        .permission(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                            }
                        })
                        .start();
            }
        });


        mShopNameIndustry = (TextView) findViewById(R.id.shop_name_industry);
        mShopNameIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening an empty picker before the industry list has arrived or
                // when the request failed.
                if (dataI.size() > 0) {
                    SHOWDialog(dataI);
                }
            }
        });
        LoadIndustryList();
        SharedPreferences sharedPreferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // Coordinates are stored as strings; a missing key yields "0", so the map starts at 0.0,
        // 0.0 when nothing was saved.
        final double nowAddressLat = Double.parseDouble(sharedPreferences.getString("NowAddressLat", "0"));
        final double nowAddressLng = Double.parseDouble(sharedPreferences.getString("NowAddressLng", "0"));
        NowAddressLocation = sharedPreferences.getString("NowAddressLocation", "0");
        BrineniaLog.e("----", nowAddressLat + "//" + nowAddressLng);
        // The initial chosen point is the saved location, so an application can be submitted
        // without tapping the map.
        dChoseLng = nowAddressLng;
        dChoseLat = nowAddressLat;
        mMapView = (MapView) findViewById(R.id.shop_address_map);
        mShopAddressChosed = (TextView) findViewById(R.id.shop_address_chosed);
        mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
        mChoseNowAddress = (TextView) findViewById(R.id.chose_now_address);
        mChoseNowAddress.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Resets to the saved location: clears any tapped marker, redraws the marker there
                // and reverse-geocodes it. The label is first set to the saved address text and
                // may be replaced by formatted_address when the geocode reply arrives.
                aMap.clear();
                setUpMap(nowAddressLat, nowAddressLng);
                LoadInfo(nowAddressLat, nowAddressLng);
                dChoseLng = nowAddressLng;
                dChoseLat = nowAddressLat;
                mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
            }
        });
        // MapView needs its own onCreate before getMap is called in init, and it must get the
        // state bundle for restoration.
        mMapView.onCreate(savedInstanceState);
        init(nowAddressLat, nowAddressLng);
        // Geocodes the stored point so province and city are filled without any tap.
        LoadInfo(nowAddressLat, nowAddressLng);
        mShopNameSmall = (EditText) findViewById(R.id.shop_name_small);
        mShopNameSmall.setText(shopName);
        mVidoUp = (TextView) findViewById(R.id.vido_up);
        mVidoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the confirmation rows left from an earlier attempt before the checks, so
                // a failed check also leaves the list empty.
                if (data.size() > 0) {
                    data.clear();
                }
                final String mShopNameSmallT = mShopNameSmall.getText().toString();
                final String mInputAddress = mShopInputAddress.getText().toString();
                // Checks run in a fixed order (industry, photo, shop name, address); the first one
                // that fails shows its toast and stops the submit.
                if (TextUtils.isEmpty(industry_id)) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(upUrlA)) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "请上传经营情况照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mShopNameSmallT)) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mInputAddress)) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rows and the dialog are only built when tool.isNotFastClick() returns true, so a
                // rejected click leaves data empty.
                if (tool.isNotFastClick()) {
                    // The first row shows num, the industry's display name, while the request
                    // itself sends industry_id.
                    data.add(new SingleTextBeen("所属行业", num));
                    data.add(new SingleTextBeen("店铺名字", mShopNameSmallT));
                    data.add(new SingleTextBeen("经营地址", mInputAddress));
                    data.add(new SingleTextBeen("经营者姓名", nickname));
                    data.add(new SingleTextBeen("账户名称", nickname));
                    data.add(new SingleTextBeen("银行卡号", bank_card));
                    data.add(new SingleTextBeen("开户行", bank_name));
                    showDialogInfo(industry_id, mShopNameSmallT, upUrlA, mInputAddress);
                }
            }
        });
    }

    /**
     * Shows the filled data list in a confirmation dialog. "确定" dismisses it and posts the
     * application, and "修改" discards the rows so the user can edit. Outside touches do not close
     * it, so one of the two buttons has to be pressed.
     */
    private void showDialogInfo(final String industry_id, final String shopNameSmallT, final String upUrlA, final String mInputAddress) {
        final UpDataAPPDialog newDialog = new UpDataAPPDialog(CentralApplyShopFlowActivity.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View view = newDialog.getCustomView();
        final TextView cancel = (TextView) view.findViewById(R.id.up_app_cancel);
        cancel.setText("修改");
        final TextView mShopApplyInfoSure = (TextView) view.findViewById(R.id.up_app_now);
        mShopApplyInfoSure.setText("确定");
        TextView mShopApplyInfo = (TextView) view.findViewById(R.id.banben_v);
        mShopApplyInfo.setText("申请信息确认");
        RecyclerView mShopApplyInfoData = (RecyclerView) view.findViewById(R.id.uupapp_rv);
        mShopApplyInfoData.setLayoutManager(new WRGridLayoutManager(CentralApplyShopFlowActivity.this, 1));
        AppUpAdapter appUpAdapter = new AppUpAdapter(mShopApplyInfoData, data);
        mShopApplyInfoData.setAdapter(appUpAdapter);
        newDialog.show();
        Display d = CentralApplyShopFlowActivity.this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is set after show() so the window attributes exist. On a 1080 px wide screen
        // the dialog becomes 1000 px wide.
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        newDialog.getWindow().setAttributes(p);
        mShopApplyInfoSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                // No shopID in the Intent means a fresh application; otherwise the existing shop
                // is resubmitted through the edit endpoint.
                if (TextUtils.isEmpty(shopID)) {
                    upLOADMINISHOP(industry_id, shopNameSmallT, upUrlA, mInputAddress);
                } else {
                    LoadFailInfo(shopID, industry_id, shopNameSmallT, upUrlA, mInputAddress);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.clear();
                newDialog.dismiss();
            }
        });
    }

    /**
     * Posts the edited application for the shop identified by shopID, with business_type "4" and
     * the same fields as a new application. province and city are whatever the last successful
     * reverse geocode set, and stay null if none succeeded. Only code "200" closes the screen;
     * other codes show the server's msg, and network errors are only logged.
     */
    private void LoadFailInfo(String shopID, final String industry_id, final String shopNameSmallT, String upUrlA, String mInputAddress) {
        RequestParams requestParams = new RequestParams(UrlBeen.EditShopUrl);
        requestParams.addBodyParameter("business_id", shopID);
        requestParams.addBodyParameter("business_type", "4");
        requestParams.addBodyParameter("industry_id", industry_id);
        requestParams.addBodyParameter("shop_name", shopNameSmallT);
        requestParams.addBodyParameter("door_img", upUrlA);
        requestParams.addBodyParameter("province", province);
        requestParams.addBodyParameter("city", city);
        requestParams.addBodyParameter("location_address", mInputAddress);
        requestParams.addBodyParameter("latitude", dChoseLat + "");
        requestParams.addBodyParameter("longitude", dChoseLng + "");
        requestParams.addBodyParameter("shop_address", NowAddressLocation);
        requestParams.addBodyParameter("user_id", id);
        // One millisecond timestamp string feeds both the timestamp and sign helpers, so the two
        // values come from the same instant.
        String timestamp = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timestamp));
        requestParams.addBodyParameter("sign", MD5.GETSING(timestamp));
        BrineniaLog.e("-----", requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("EditShopUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "重新提交审核成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopFlowActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("EditShopUrl_result", ex.toString());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Posts a new shop application with business_type "4", the chosen coordinates and the uploaded
     * photo value as door_img. It shares field handling and result handling with LoadFailInfo, but
     * has no business_id and uses a different success message.
     */
    private void upLOADMINISHOP(String industry_id, String shopNameSmallT, String upUrlA, String mInputAddress) {

        RequestParams requestParams = new RequestParams(UrlBeen.OpenShopUrl);
        requestParams.addBodyParameter("business_type", "4");
        requestParams.addBodyParameter("industry_id", industry_id);
        requestParams.addBodyParameter("shop_name", shopNameSmallT);
        requestParams.addBodyParameter("door_img", upUrlA);
        requestParams.addBodyParameter("province", province);
        requestParams.addBodyParameter("city", city);
        requestParams.addBodyParameter("location_address", mInputAddress);
        requestParams.addBodyParameter("latitude", dChoseLat + "");
        requestParams.addBodyParameter("longitude", dChoseLng + "");
        requestParams.addBodyParameter("shop_address", NowAddressLocation);
        requestParams.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timestamp));
        requestParams.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("OpenShopUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopFlowActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopFlowActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("OpenShopUrl_error", ex.toString());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void openCamera(String tag) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (tag.equals("1")) {
            String uuid = UUID.randomUUID().toString();
            String replace = uuid.replace("-", "");
            cameraFileA = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopFlowActivity.this)), "image" + replace + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileA);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFileA);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileA);
                }
            }

        }

        // If tag is not "1", imageUri keeps whatever value an earlier call left in it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // Only a successful capture for slot "1" is processed; a cancelled camera returns
                // without any change.
                if (resultCode == RESULT_OK && tag.equals("1")) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inTempStorage = new byte[100 * 1024];
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inPurgeable = true;
                        // A sample size of 4 divides each dimension by 4. A 4000x3000 shot decodes
                        // to 1000x750, and with RGB_565 at 2 bytes per pixel that is about 1.5 MB
                        // instead of tens of MB.
                        options.inSampleSize = 4;
                        options.inInputShareable = true;
                        // The image is read back from cameraFileA, the file the camera wrote
                        // through imageUri.
                        InputStream photoStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileA));
                        Bitmap photo;
                        try {
                            photo = BitmapFactory.decodeStream(photoStream, null, options);// 解析返回的图片成bitmap
                        } finally {
                            photoStream.close();
                        }
                        // The preview drawable wraps the decoded bitmap before compressImage
                        // replaces photo, so the on-screen preview uses the uncompressed decode.
                        BitmapDrawable photoDrawable = new BitmapDrawable(photo);
                        photo = ImageUtils.compressImage(photo);
                        ImageUtils.saveBitmapFile(photo, cachPathMT);
                        fileMT = new File(cachPathMT);
                        FileInputStream fis = new FileInputStream(fileMT);
                        // For a freshly opened local file, available() returns its full length,
                        // which is then compared against UrlBeen.imageSize.
                        int i;
                        try {
                            i = fis.available();  // 得到文件大小
                        } finally {
                            fis.close();
                        }
                        Log.e("brinenia_image_size", i + "");
                        if (i > UrlBeen.imageSize) {
                            Toast.makeText(CentralApplyShopFlowActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The upload only happens after the size check passes. Any exception in
                        // decoding, saving or reading ends handling silently, with no upload and
                        // no message.
                        uploadImage(fileMT, photoDrawable, tag);
                    } catch (Exception e) {
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Uploads the compressed photo as multipart field img with type "3". On code "200" it stores
     * the returned data as upUrlA, which unlocks submission, and shows the preview. Other codes
     * show the server's msg, and network errors show a message; both leave the previous upUrlA
     * unchanged.
     */
    private void uploadImage(final File fileMd, final BitmapDrawable photoDrawable, final String tag) {
        RequestParams requestParams = new RequestParams(UrlBeen.GetAppImgTypeUrl);
        requestParams.addBodyParameter("img", fileMd);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("type", "3");
        String timestamp = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timestamp));
        requestParams.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    if (tag.equals("1")) {
                        upUrlA = JSON.parseObject(result).getString("data");
                        mMentouPicImg.setVisibility(View.VISIBLE);
                        mMentouPicImg.setBackground(photoDrawable);
                    }
                } else {
                    Toast.makeText(CentralApplyShopFlowActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl_error", ex.toString());
                Toast.makeText(CentralApplyShopFlowActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reuses the bank-card chooser dialog as an industry picker: the add-card row is hidden and
     * the title is changed. Tapping a row stores its display name in num and its id in
     * industry_id, and both are used at submit. Outside touches close the dialog without changing
     * the selection.
     */
    private void SHOWDialog(ArrayList<SingleTextBeen> data) {
        final ChoseBankCardTypeDialog newDialog = new ChoseBankCardTypeDialog(CentralApplyShopFlowActivity.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();
        ImageView bankcard_chose_back = (ImageView) view.findViewById(R.id.chose_bank_card_back);
        TextView chose_bank_card_text = (TextView) view.findViewById(R.id.chose_bank_card_text);
        final RecyclerView bankcard_chose_rv = (RecyclerView) view.findViewById(R.id.bankcard_chose_rv);
        bankcard_chose_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        LinearLayout add_bank_card = (LinearLayout) view.findViewById(R.id.add_bank_card);
        add_bank_card.setVisibility(View.GONE);
        chose_bank_card_text.setText("选择行业");
        bankcard_chose_rv.setLayoutManager(new WRGridLayoutManager(CentralApplyShopFlowActivity.this, 1));
        final SingleTextOAdapter singleTextAdapter = new SingleTextOAdapter(bankcard_chose_rv, data);
        bankcard_chose_rv.setAdapter(singleTextAdapter);
        singleTextAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                SingleTextBeen singleTextBeen = (SingleTextBeen) singleTextAdapter.getItem(position);
                // textA holds industry_name and textB holds industry_id, matching the constructor
                // order used in LoadIndustryList.
                num = singleTextBeen.getTextA();
                industry_id = singleTextBeen.getTextB();
                mShopNameIndustry.setText(num);
                newDialog.dismiss();
            }
        });
        newDialog.show();
        Display d = CentralApplyShopFlowActivity.this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        newDialog.getWindow().setAttributes(p);
    }

    /**
     * Fetches the industry list once per screen and appends each entry to dataI in server order. A
     * non-200 code or an empty array leaves dataI empty, so the industry picker never opens and
     * submission stays blocked on "请选择行业".
     */
    private void LoadIndustryList() {
        RequestParams requestParams = new RequestParams(UrlBeen.GetIndustryListUrl);
        requestParams.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timestamp));
        requestParams.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetIndustryListUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONArray industryArray = JSON.parseObject(result).getJSONArray("data");
                    if (industryArray.size() > 0) {
                        for (int i = 0; i < industryArray.size(); i++) {
                            String industry_id = industryArray.getJSONObject(i).getString("industry_id");
                            String industry_name = industryArray.getJSONObject(i).getString("industry_name");
                            dataI.add(new SingleTextBeen(industry_name, industry_id));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetIndustryListUrl_error", ex.toString());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the map and draws the initial marker only the first time; later calls do nothing
     * while aMap is set.
     */
    private void init(double nowAddressLat, double nowAddressLng) {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap(nowAddressLat, nowAddressLng);
        }
    }

    /**
     * Drops the orange marker at the given point, centres the camera there, zooms to level 18 and
     * registers this activity for map taps. It adds markers without clearing, so callers clear the
     * map first when they need a single marker.
     */
    private void setUpMap(double nowAddressLat, double nowAddressLng) {
        LatLng latlng = new LatLng(nowAddressLat, nowAddressLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOptions.position(latlng);
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setOnMapClickListener((AMap.OnMapClickListener) this);
    }

    /**
     * MapView has to receive each lifecycle callback from the activity to manage its rendering and
     * resources; these overrides only forward them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putSerializable("cameraFileA", cameraFileA);
    }

    /**
     * Replaces the marker with one at the tapped point and stores its coordinates for submission.
     * It re-centres without changing the zoom, then reverse-geocodes the point to refresh the
     * label, city and province.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        aMap.clear();
        dChoseLat = latLng.latitude;
        dChoseLng = latLng.longitude;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        LoadInfo(dChoseLat, dChoseLng);
    }

    /**
     * Reverse-geocodes a point with the AMap web service. The location parameter is "lng,lat", so
     * lat 39.99 and lng 116.48 become "116.48,39.99". Only status "1" updates formatted_address,
     * the label, city and province; any other reply or an error keeps the previous values, and the
     * chosen coordinates stay as they are either way.
     */
    private void LoadInfo(double lat, double lng) {
        RequestParams requestParams = new RequestParams(UrlBeen.amapHost + "v3/geocode/regeo");
        requestParams.addBodyParameter("location", lng + "" + "," + lat);
        requestParams.addBodyParameter("key", "YOUR_AMAP_WEB_API_KEY");
        requestParams.addBodyParameter("output", "JSON");
        BrineniaLog.e("---", requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("点选定位_result", result);
                if (JSON.parseObject(result).getString("status").equals("1")) {
                    formatted_address = JSON.parseObject(result).getJSONObject("regeocode").getString("formatted_address");
                    NowAddressLocation = formatted_address;
                    mShopAddressChosed.setText("选中的位置:" + formatted_address);
                    Object cityValue = JSON.parseObject(result).getJSONObject("regeocode").getJSONObject("addressComponent").get("city");
                    city = cityValue instanceof String ? (String) cityValue : "";
                    province = JSON.parseObject(result).getJSONObject("regeocode").getJSONObject("addressComponent").getString("province");
                    BrineniaLog.e("---点选", province + "---" + city);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("点选定位_error", ex.toString());
            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /**
             * 点击空白位置 隐藏键盘
             */
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Only a down event outside the focused EditText reaches this point; focus is
                    // cleared from the remembered field, and the event is still dispatched
                    // normally.
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Remembers the focused field as a side effect. Strict comparisons mean a touch exactly on
        // an edge counts as outside. For example, a field at left 40, top 300, size 600x100 spans
        // x 40 to 640 and y 300 to 400, so a touch at (700, 350) returns true. The method returns
        // false when no EditText has focus.
        if (v != null && v instanceof EditText) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * AutoSize adapts this screen to a 667 dp design size; because isBaseOnWidth returns false,
     * that size is matched against screen height.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
