/*
 * Runs a company shop application form: the user picks an industry, photographs five documents,
 * fills in licence and address fields, and marks the business location on a map. Each photo slot
 * sets the shared tag field, then asks for camera permission and starts the camera, and
 * onActivityResult uses that same tag to decode, compress, size-check and upload the picture. Each
 * upload's returned value is stored in one of upUrlA to upUrlE. Map taps and the reset button
 * update the chosen coordinates, and a reverse-geocode lookup fills in address, province and city.
 * Submitting either shows a confirmation dialog and posts a new application, or, when a shopID
 * extra was passed in, posts an edit of that existing record straight away.
 */
package com.brinenia.doukebao.Activity;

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
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.UpDataAPPDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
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

/**
 * Listens for clicks on the five photo slots through onClick, for map taps through onMapClick, and
 * supplies AndroidAutoSize screen-adaptation values through CustomAdapt.
 */
public class CentralApplyShopCompanyActivity extends Activity implements CustomAdapt, View.OnClickListener, AMap.OnMapClickListener {
    private ImageView mApplyShopBack;
    private TextView mApplyShopTitle, mShopNameIndustry, mShopAddressChosed, mVidoUp, mChoseNowAddress, mUpMoreTipText, mChangeTextC;
    private EditText mShopInputAddress, mShopNameSmall, mInputZzText, mInputZzName, mInputZzFzName, mInputZzAddress;
    private ImageView mMentouPicImg, mZhizhaoPicImage, mTagChangeImage, mZhizhaoPicImageA, mZhizhaoPicImageB, mChangeImgA;
    private FrameLayout mMentouPic, mZhizhaoPic, mTagChangeImg, mZhizhaoPicA, mZhizhaoPicB;
    private LinearLayout mHontZzView;
    /**
     * id, shopID, business_type, nickname, bank_card, bank_name and shopName come from the
     * launching intent; num holds the display name of the chosen industry; tag records which photo
     * slot was tapped most recently and routes both the camera result and the upload response.
     */
    private String id, shopID, business_type, nickname, bank_card, bank_name, num, model = "", carrier = "", NowAddressLocation = "", formatted_address = "", city = "", province = "", shopName, tag;
    /**
     * Coordinates sent as latitude and longitude on submit; they start as the saved location and
     * change on every map tap or reset.
     */
    private double dChoseLat, dChoseLng;
    /**
     * Industry choices filled by LoadIndustryList, each built with the industry name as textA and
     * its id as textB.
     */
    private ArrayList<SingleTextBeen> dataI = new ArrayList<SingleTextBeen>();
    /**
     * Server values for the five uploaded photos; A, B and E start as the shop's stored photos that
     * the opener passes, or null, and upUrlD as null rather than "", which TextUtils.isEmpty also
     * treats as missing, so validation handles both the same way.
     */
    private String industry_id = "", upUrlA = "", upUrlB = "", upUrlC = "", upUrlD, upUrlE;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; only
     * TAKE_PHOTO is sent by this class.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    public static final int CROP_PHOTO = 3;
    /**
     * Output Uri handed to the camera for the slot being captured; each openCamera call overwrites
     * it.
     */
    private Uri imageUri;
    /**
     * Full-size camera output per slot: cameraFile for tag "0", and A to D for tags "1" to "4"; a
     * new uniquely named file is created on every capture.
     */
    private File cameraFile, cameraFileA, cameraFileB, cameraFileC, cameraFileD;
    /**
     * Compressed copies that are actually uploaded, written to the fixed cache paths below, so a
     * retake in the same slot overwrites the previous copy.
     */
    private File filezz, fileMT, fileOT, fileC, fileD;
    private String cachPathZZ, cachPathMT, cachPathOT, cachPathC, cachPathD;
    /**
     * Created lazily in init, and only once, from mMapView; it stays null until onCreate reaches
     * init.
     */
    private AMap aMap = null;
    /**
     * Rows for the confirmation dialog; it is rebuilt on every submit and shared by reference with
     * the dialog's adapter.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();

    /**
     * Reads the intent extras and fixed cache paths, binds views, requests the industry list,
     * wires the submit and map controls, and sets up the map from the location saved in
     * SharedPreferences.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            cameraFileA = (File) savedInstanceState.getSerializable("cameraFileA");
            cameraFileB = (File) savedInstanceState.getSerializable("cameraFileB");
            cameraFileC = (File) savedInstanceState.getSerializable("cameraFileC");
            cameraFileD = (File) savedInstanceState.getSerializable("cameraFileD");
        }
        setContentView(R.layout.activity_apply_shop_company);
        //第一个参数是所需要设置的Activity，第二个参数是contentView是否需要预留系统状态栏的空间。
        tool.translucentStatusBar(this, false);
        mApplyShopBack = findViewById(R.id.apply_shop_back);
        ActivityManagerApplication.addActivity(this);
        mApplyShopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The extras must be read before LoadIndustryList runs further down, because that request
        // sends id as user_id.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        business_type = intent.getStringExtra("business_type");
        nickname = intent.getStringExtra("nickname");
        bank_card = intent.getStringExtra("bank_card");
        bank_name = intent.getStringExtra("bank_name");
        // Device model and manufacturer are kept only for the device check in openCamera.
        model = Build.MODEL;
        carrier = Build.MANUFACTURER;
        shopName = intent.getStringExtra("shopName");
        upUrlA = intent.getStringExtra("shopDoorImg");
        upUrlB = intent.getStringExtra("shopContentImg");
        upUrlE = intent.getStringExtra("shopLicenseImg");
        // Each slot has its own fixed file name in the disk cache, so compressed copies from
        // different slots never overwrite each other.
        cachPathZZ = tool.getDiskCacheDir(this) + "/zz_image.jpg";
        cachPathMT = tool.getDiskCacheDir(this) + "/mt_image.jpg";
        cachPathOT = tool.getDiskCacheDir(this) + "/ot_image.jpg";
        cachPathC = tool.getDiskCacheDir(this) + "/ot_c_image.jpg";
        cachPathD = tool.getDiskCacheDir(this) + "/ot_d_image.jpg";
        mApplyShopTitle = findViewById(R.id.apply_shop_title);
        mShopNameIndustry = findViewById(R.id.shop_name_industry);
        // Tapping the industry field does nothing until LoadIndustryList has returned at least one
        // entry.
        mShopNameIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataI.size() > 0) {

                    SHOWDialog(dataI);
                }
            }
        });
        mShopInputAddress = findViewById(R.id.shop_input_address);
        mShopNameSmall = findViewById(R.id.shop_name_small);
        // Prefills the short company name when the caller supplied one, and leaves the field empty
        // otherwise.
        if (!TextUtils.isEmpty(shopName)) {
            mShopNameSmall.setText(shopName);
        }
        mMentouPic = findViewById(R.id.mentou_pic);
        mMentouPicImg = findViewById(R.id.mentou_pic_img);
        mZhizhaoPic = findViewById(R.id.zhizhao_pic);
        mZhizhaoPicImage = findViewById(R.id.zhizhao_pic_image);
        mTagChangeImg = findViewById(R.id.tag_change_img);
        mTagChangeImage = findViewById(R.id.tag_change_image);
        mZhizhaoPicA = findViewById(R.id.zhizhao_pic_a);
        mZhizhaoPicImageA = findViewById(R.id.zhizhao_pic_image_a);
        mZhizhaoPicB = findViewById(R.id.zhizhao_pic_b);
        mZhizhaoPicImageB = findViewById(R.id.zhizhao_pic_image_b);
        mInputZzText = findViewById(R.id.input_zz_text);
        mInputZzName = findViewById(R.id.input_zz_name);
        mInputZzFzName = findViewById(R.id.input_zz_fz_name);
        // The legal representative is prefilled with the account holder's nickname and made
        // non-focusable, so the user cannot type over it.
        mInputZzFzName.setText(nickname);
        mInputZzFzName.setFocusable(false);
        mInputZzAddress = findViewById(R.id.input_zz_address);
        mHontZzView = findViewById(R.id.hont_zz_view);
        mUpMoreTipText = findViewById(R.id.up_more_tip_text);
        mChangeImgA = findViewById(R.id.change_img_a);
        mChangeTextC = findViewById(R.id.change_text_c);
        mApplyShopTitle.setText("公司认证");
        mVidoUp = findViewById(R.id.vido_up);
        // Fires the industry request asynchronously; dataI fills in whenever the response arrives.
        LoadIndustryList();
        mMentouPic.setOnClickListener(this);
        mZhizhaoPic.setOnClickListener(this);
        mTagChangeImg.setOnClickListener(this);
        mZhizhaoPicA.setOnClickListener(this);
        mZhizhaoPicB.setOnClickListener(this);
        // Submit handler: it checks the inputs for a new application, or sends an edit right away
        // when a shopID extra exists.
        mVidoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears rows left over from an earlier confirmation so that each attempt lists
                // exactly ten rows.
                if (data.size() > 0) {

                    data.clear();
                }
                String mShopInputAddressText = mShopNameSmall.getText().toString();
                String mZzText = mInputZzText.getText().toString();
                String mZzName = mInputZzName.getText().toString();
                final String mZzFzName = mInputZzFzName.getText().toString();
                final String mZzAddress = mInputZzAddress.getText().toString();
                final String mInputAddress = mShopInputAddress.getText().toString();
                // No shopID means a new application, so every field and all five photos must be
                // present; with a shopID the edit is posted without these checks.
                if (TextUtils.isEmpty(shopID)) {
                    // Checks run in a fixed order (industry, the five photos, then the six text
                    // fields), and only the first missing item is reported; for example, with no
                    // industry and no photos, only the industry prompt appears.
                    if (TextUtils.isEmpty(industry_id)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlA)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请上传门头照", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlB)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请上传公司办公区域照", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlC)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请上传开户许可证", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlD)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请上传公司经营产品照", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlE)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请上传营业执照", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mShopInputAddressText)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入公司简称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mZzText)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入统一社会信用代码", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mZzName)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入执照名称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mZzFzName)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入法定代表人名称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mZzAddress)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入执照地址", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(mInputAddress)) {
                        Toast.makeText(CentralApplyShopCompanyActivity.this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                    } else {
                        // Guards against double taps, so a fast second tap neither adds a
                        // duplicate set of rows nor opens a second dialog.
                        if (tool.isNotFastClick()) {
                            // The industry row shows num, the name chosen in SHOWDialog, while
                            // industry_id is what is sent to the server; the bank and account rows
                            // are shown for confirmation only and are not posted.
                            data.add(new SingleTextBeen("所属行业", num));
                            data.add(new SingleTextBeen("公司简称", mShopInputAddressText));
                            data.add(new SingleTextBeen("经营地址", mInputAddress));
                            data.add(new SingleTextBeen("营业执照名称", mZzName));
                            data.add(new SingleTextBeen("统一社会信用代码", mZzText));
                            data.add(new SingleTextBeen("法定代表人", mZzFzName));
                            data.add(new SingleTextBeen("执照地址", mZzAddress));
                            data.add(new SingleTextBeen("账户名称", nickname));
                            data.add(new SingleTextBeen("银行卡号", bank_card));
                            data.add(new SingleTextBeen("开户行", bank_name));
                            showDialogInfo(industry_id, mShopInputAddressText, upUrlA, upUrlB, upUrlC, upUrlD, upUrlE, mZzText, mZzName, mZzFzName, mZzAddress, mInputAddress);
                        }
                    }
                } else {
                    // Editing path: the same fast-click guard applies, and the values go straight
                    // to LoadFailInfo with no confirmation dialog.
                    if (tool.isNotFastClick()) {

                        LoadFailInfo(shopID, industry_id, mShopInputAddressText, upUrlD, upUrlE, mZzText, mZzName, mZzFzName, mZzAddress, mInputAddress);
                    }
                }
            }
        });
        // Location saved elsewhere under the checkInfo preferences; the coordinates are stored as
        // strings.
        SharedPreferences preferences = getSharedPreferences("checkInfo", Activity.MODE_PRIVATE);
        // A missing key falls back to "0", so the map then starts at latitude 0, longitude 0;
        // Double.parseDouble throws if a stored value is not numeric.
        double nowAddressLat = Double.parseDouble(preferences.getString("NowAddressLat", "0"));
        double nowAddressLng = Double.parseDouble(preferences.getString("NowAddressLng", "0"));
        // The address text also defaults to "0" when nothing was saved, and that is what both the
        // label and shop_address show until a lookup succeeds.
        NowAddressLocation = preferences.getString("NowAddressLocation", "0");
        BrineniaLog.e("----", nowAddressLat + "//" + nowAddressLng);
        // The initial submit coordinates equal the saved location, so submitting without touching
        // the map sends those; province and city stay "" until LoadInfo succeeds.
        dChoseLng = nowAddressLng;
        dChoseLat = nowAddressLat;
        mMapView = findViewById(R.id.shop_address_map);
        mShopAddressChosed = findViewById(R.id.shop_address_chosed);
        mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
        mChoseNowAddress = findViewById(R.id.chose_now_address);
        // Returns the marker to the saved location and geocodes it again.
        mChoseNowAddress.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Clears the previous marker first so that only one marker is ever on the map.
                aMap.clear();
                setUpMap(nowAddressLat, nowAddressLng);
                // The lookup is asynchronous, so the label set just below shows the saved text
                // until LoadInfo's response replaces it with the geocoded address.
                LoadInfo(nowAddressLat, nowAddressLng);
                dChoseLng = nowAddressLng;
                dChoseLat = nowAddressLat;
                mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
            }
        });
        // MapView must receive onCreate before getMap is used in init, so this call has to stay
        // ahead of init.
        mMapView.onCreate(savedInstanceState);
        // Sets up the map centred on the saved coordinates captured above.
        init(nowAddressLat, nowAddressLng);
        // Geocodes the stored point so province and city are filled without any tap.
        LoadInfo(nowAddressLat, nowAddressLng);
    }

    /**
     * Shows the collected rows for review; only the confirm button sends the application, passing
     * its arguments on unchanged.
     */
    private void showDialogInfo(String industry_id, String mShopInputAddressText, String upUrlA, String upUrlB, String upUrlC, String upUrlD, String upUrlE, String mZzText, String mZzName, String mZzFzName, String mZzAddress, String mInputAddress) {
        final UpDataAPPDialog dialog = new UpDataAPPDialog(this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(false);
        View customView = dialog.getCustomView();
        TextView cancel = customView.findViewById(R.id.up_app_cancel);
        // Reuses the update dialog layout, relabelling its buttons as modify and confirm and its
        // title as application confirmation.
        cancel.setText("修改");
        TextView now = customView.findViewById(R.id.up_app_now);
        now.setText("确定");
        TextView mBanBen = customView.findViewById(R.id.banben_v);
        mBanBen.setText("申请信息确认");
        RecyclerView mUpApp = customView.findViewById(R.id.uupapp_rv);
        mUpApp.setLayoutManager(new WRGridLayoutManager(this, 1));
        // The adapter holds the shared data list itself, so clearing data also empties the list
        // this dialog displays.
        AppUpAdapter adapter = new AppUpAdapter(mUpApp, data);
        mUpApp.setAdapter(adapter);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus 80 pixels; on a 1080-pixel-wide screen that
        // is 1000.
        lp.width = display.getWidth() - 80; //设置宽度
        dialog.getWindow().setAttributes(lp);
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismisses the dialog before posting; the activity closes only if the server
                // answers with code 200.
                upLOADMINISHOP(industry_id, mShopInputAddressText, upUrlA, upUrlB, upUrlC, upUrlD, upUrlE, mZzText, mZzName, mZzFzName, mZzAddress, mInputAddress);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Modify clears the rows, and the next submit builds them again from the current
                // inputs.
                data.clear();
            }
        });
    }

    /**
     * Resubmits an existing record identified by shopID through EditShopUrl, sending the same
     * fields as a new application plus business_id.
     */
    private void LoadFailInfo(String shopID, String industry_id, String mShopInputAddressText, String upUrlD, String upUrlE, String mZzText, String mZzName, String mZzFzName, String mZzAddress, String mInputAddress) {
        RequestParams params = new RequestParams(UrlBeen.EditShopUrl);
        params.addBodyParameter("business_id", shopID);
        params.addBodyParameter("business_type", business_type);
        params.addBodyParameter("industry_id", industry_id);
        params.addBodyParameter("shop_name", mShopInputAddressText);
        // door_img, content_img and license_img are taken from the fields upUrlA, upUrlB and
        // upUrlC, since this method has no parameters for them; the other photo values come from
        // the arguments.
        params.addBodyParameter("door_img", upUrlA);
        params.addBodyParameter("content_img", upUrlB);
        params.addBodyParameter("license_img", upUrlC);
        params.addBodyParameter("license_pic", upUrlE);
        params.addBodyParameter("product_img", upUrlD);
        params.addBodyParameter("location_address", mInputAddress);
        params.addBodyParameter("shop_number", mZzText);
        params.addBodyParameter("license_name", mZzName);
        params.addBodyParameter("person_name", mZzFzName);
        params.addBodyParameter("license_address", mZzAddress);
        // province and city hold whatever the latest successful reverse-geocode lookup set, or ""
        // if none has run.
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("latitude", "" + dChoseLat);
        params.addBodyParameter("longitude", "" + dChoseLng);
        params.addBodyParameter("shop_address", NowAddressLocation);
        params.addBodyParameter("user_id", id);
        // One millisecond string feeds both timestamp and sign, so the two values are built from
        // the same instant.
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("-----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("EditShopUrl_result", result);
                // Only code "200" closes the screen; any other code shows the server's msg text
                // and keeps the form open for another try.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopCompanyActivity.this, "重新提交审核成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopCompanyActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("EditShopUrl_result", ex.toString());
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
     * Posts a new application to OpenShopUrl; the fields match LoadFailInfo except that
     * business_id is not sent.
     */
    private void upLOADMINISHOP(String industry_id, String mShopInputAddressText, String upUrlA, String upUrlB, String upUrlC, String upUrlD, String upUrlE, String mZzText, String mZzName, String mZzFzName, String mZzAddress, String mInputAddress) {

        RequestParams params = new RequestParams(UrlBeen.OpenShopUrl);
        params.addBodyParameter("business_type", business_type);
        params.addBodyParameter("industry_id", industry_id);
        params.addBodyParameter("shop_name", mShopInputAddressText);
        params.addBodyParameter("door_img", upUrlA);
        params.addBodyParameter("content_img", upUrlB);
        params.addBodyParameter("license_img", upUrlC);
        params.addBodyParameter("license_pic", upUrlE);
        params.addBodyParameter("product_img", upUrlD);
        params.addBodyParameter("location_address", mInputAddress);
        params.addBodyParameter("shop_number", mZzText);
        params.addBodyParameter("license_name", mZzName);
        params.addBodyParameter("person_name", mZzFzName);
        params.addBodyParameter("license_address", mZzAddress);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("latitude", "" + dChoseLat);
        params.addBodyParameter("longitude", "" + dChoseLng);
        params.addBodyParameter("shop_address", NowAddressLocation);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        // sign is added before timestamp here, the reverse of the other requests, but both come
        // from the same times value.
        params.addBodyParameter("sign", MD5.GETSING(times));
        params.addBodyParameter("timestamp", MD5.times(times));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("OpenShopUrl_result", result);
                // On code "200" the activity finishes, and otherwise the server msg is shown;
                // transport errors are only logged.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopCompanyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopCompanyActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("OpenShopUrl_error", ex.toString());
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
     * Lists the industries in a reused bank-card chooser dialog; choosing one sets both the shown
     * name and the id that gets submitted.
     */
    private void SHOWDialog(ArrayList<SingleTextBeen> data) {
        final ChoseBankCardTypeDialog dialog = new ChoseBankCardTypeDialog(this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View customView = dialog.getCustomView();
        ImageView back = customView.findViewById(R.id.chose_bank_card_back);
        TextView mChoseBankCardText = customView.findViewById(R.id.chose_bank_card_text);
        RecyclerView mChoseBankCardRv = customView.findViewById(R.id.bankcard_chose_rv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mChoseBankCardText.setText("选择行业");
        LinearLayout mAddBankCard = customView.findViewById(R.id.add_bank_card);
        // The add-card row from that layout does not apply to industries, so it is hidden.
        mAddBankCard.setVisibility(View.GONE);
        mChoseBankCardRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        final SingleTextOAdapter textAdapter = new SingleTextOAdapter(mChoseBankCardRv, data);
        mChoseBankCardRv.setAdapter(textAdapter);
        textAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // textA is the industry name and textB its id, matching how LoadIndustryList
                // builds each entry.
                SingleTextBeen been = (SingleTextBeen) textAdapter.getItem(position);
                num = been.getTextA();
                industry_id = been.getTextB();
                mShopNameIndustry.setText(num);
                dialog.dismiss();
            }
        });
        // The dialog is shown before the width is set, since the window attributes are changed on
        // the dialog's own window after show.
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 80; //设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Fetches the industries once during onCreate and appends each entry to dataI as name and id.
     */
    private void LoadIndustryList() {
        RequestParams params = new RequestParams(UrlBeen.GetIndustryListUrl);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetIndustryListUrl_result", result);
                // Only code "200" is read; any other response leaves dataI unchanged, and the
                // industry field then stays unresponsive.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONArray array = JSON.parseObject(result).getJSONArray("data");
                    // Entries are appended, never replaced, so every successful response adds its
                    // items to dataI.
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            String industry_id = array.getJSONObject(i).getString("industry_id");
                            String industry_name = array.getJSONObject(i).getString("industry_name");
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Handles the five photo slots: each sets tag to its slot code, then asks for camera and
     * storage permissions, opening the camera on grant and showing the permission dialog on
     * denial.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mentou_pic: {
                // tag must be set before the permission request, because the callback and
                // onActivityResult both read the field instead of a captured copy.
                tag = "1";
                AndPermission.with(CentralApplyShopCompanyActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                // Passes the field's value at callback time, which is the slot
                                // tapped most recently.
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // On denial, the dialog explains that the camera permission must
                                // be turned on by hand.
                                showDialogLogin(CentralApplyShopCompanyActivity.this);
                            }
                        })
                        .start();
                break;
            }
            case R.id.tag_change_img: {
                // Tag "2" is the tag_change_img slot, whose upload fills upUrlC, the value checked
                // as the account-opening permit.
                tag = "2";
                AndPermission.with(CentralApplyShopCompanyActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopCompanyActivity.this);
                            }
                        })
                        .start();

                break;
            }
            case R.id.zhizhao_pic: {
                // Tag "0" is the zhizhao_pic slot; in the upload response it falls to the final
                // else branch and fills upUrlB, the office-area photo.
                tag = "0";
                AndPermission.with(CentralApplyShopCompanyActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopCompanyActivity.this);
                            }
                        })
                        .start();
                break;
            }
            case R.id.zhizhao_pic_a: {
                // Tag "3" is the zhizhao_pic_a slot, whose upload fills upUrlD, the product photo.
                tag = "3";
                AndPermission.with(CentralApplyShopCompanyActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopCompanyActivity.this);
                            }
                        })
                        .start();
                break;
            }
            case R.id.zhizhao_pic_b: {
                // Tag "4" is the zhizhao_pic_b slot, whose upload fills upUrlE, the business
                // licence.
                tag = "4";
                AndPermission.with(CentralApplyShopCompanyActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopCompanyActivity.this);
                            }
                        })
                        .start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Permission-help dialog: the confirm button is hidden, so the only way out other than tapping
     * outside is the remaining button, which closes this activity as well.
     */
    private void showDialogLogin(Activity activity) {
        final CheckInfoDialog dialogl = new CheckInfoDialog(activity, R.style.customDialog);
        dialogl.setCanceledOnTouchOutside(true);
        View customView = dialogl.getCustomView();
        TextView text = customView.findViewById(R.id.check_info_text);
        TextView sure = customView.findViewById(R.id.check_info_n);
        sure.setVisibility(View.GONE);
        TextView cancel = customView.findViewById(R.id.check_info_q);
        text.setText("请手动开启相机权限");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogl.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity drops the whole form, including any uploads already made.
                activity.finish();
                dialogl.dismiss();
            }
        });
        dialogl.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogl.getWindow().getAttributes();
        // This dialog is narrower, the screen width minus 200 pixels; for example, 1080 gives 880.
        lp.width = display.getWidth() - 200; //设置宽度
        dialogl.getWindow().setAttributes(lp);
    }

    /**
     * Creates a new cache file for the given slot, builds a Uri the camera app can write to, and
     * starts the capture with request code TAKE_PHOTO.
     */
    private void openCamera(String tag) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each branch names its file "image" followed by the UUID with its dashes removed (32 hex
        // characters) and ".jpg", so each capture gets a new file and none is overwritten.
        if (tag.equals("0")) {
            // 获取 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // 在data包下 创建一个uuid，这个图片以uuid命名，就不会覆盖了。
            cameraFile = tool.getCacheFile(new File(tool.getDiskCacheDir(this)), "image" + uuid + ".jpg");
            // The Meizu M5s check and the SDK 24 and newer branch both use a FileProvider content
            // Uri with a read grant; the authority string has to match a provider declared with
            // that authority.
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFile);
            } else if (Build.VERSION.SDK_INT < 24) {
                // Below SDK 24 a plain file Uri is passed to the camera app.
                imageUri = Uri.fromFile(cameraFile);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFile);
            }
        }
        if (tag.equals("1")) {
            // 获取 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // 在data包下 创建一个uuid，这个图片以uuid命名，就不会覆盖了。
            cameraFileA = tool.getCacheFile(new File(tool.getDiskCacheDir(this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileA);
            } else if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.fromFile(cameraFileA);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileA);
            }
        }
        if (tag.equals("2")) {
            // 获取 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // 在data包下 创建一个uuid，这个图片以uuid命名，就不会覆盖了。
            cameraFileB = tool.getCacheFile(new File(tool.getDiskCacheDir(this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileB);
            } else if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.fromFile(cameraFileB);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileB);
            }
        }
        if (tag.equals("3")) {
            // 获取 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // 在data包下 创建一个uuid，这个图片以uuid命名，就不会覆盖了。
            cameraFileC = tool.getCacheFile(new File(tool.getDiskCacheDir(this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileC);
            } else if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.fromFile(cameraFileC);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileC);
            }
        }
        if (tag.equals("4")) {
            // 获取 uuid
            String uuid = UUID.randomUUID().toString().replace("-", "");
            // 在data包下 创建一个uuid，这个图片以uuid命名，就不会覆盖了。
            cameraFileD = tool.getCacheFile(new File(tool.getDiskCacheDir(this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileD);
            } else if (Build.VERSION.SDK_INT < 24) {
                imageUri = Uri.fromFile(cameraFileD);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileD);
            }
        }
        // If no activity can handle the capture intent, or starting it fails in another way, the
        // permission-help dialog is shown instead.
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            showDialogLogin(this);
        }
    }

    /**
     * After a capture, picks the slot's file through tag, decodes a reduced bitmap for preview,
     * saves a compressed copy to the slot's cache path, checks its size, and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // A cancelled capture returns without RESULT_OK, so nothing is decoded and the
                // slot keeps its previous value.
                if (resultCode == RESULT_OK) {
                    try {
                        // Routing relies on tag still holding the slot that started the camera;
                        // codes "1" to "4" have their own branches, and any other value uses
                        // cameraFile and cachPathZZ.
                        if (tag.equals("1")) {
                            // 将拍摄的照片显示出来
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            // Gives the decoder a 100 KB scratch buffer instead of letting it
                            // allocate its own.
                            bfoOptions.inTempStorage = new byte[100 * 1024];
                            //设置位图颜色显示优化方式
                            bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            //设置图片可清除
                            bfoOptions.inPurgeable = true;
                            // inSampleSize 4 keeps every fourth pixel in each direction; a 4000 by
                            // 3000 photo decodes to 1000 by 750, and at two bytes per RGB_565
                            // pixel that is about 1.5 MB.
                            bfoOptions.inSampleSize = 4;
                            bfoOptions.inInputShareable = true;
                            // Reads the camera output file directly through a file Uri, whichever
                            // Uri type was given to the camera.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileA));
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfoOptions);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            //图片压缩保存
                            ImageUtils.saveBitmapFile(ImageUtils.compressImage(bitmap), cachPathMT);
                            // The compressed copy written just above, not the full camera file, is
                            // the one that is measured and uploaded.
                            fileMT = new File(cachPathMT);
                            int sizeMT;
                            FileInputStream fis;
                            fis = new FileInputStream(fileMT);
                            // available() on a newly opened file stream is used as the file's byte
                            // count for the limit check below.
                            sizeMT = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", sizeMT + "");
                            //进行上传
                            if (sizeMT > UrlBeen.imageSize) {
                                // Over the UrlBeen.imageSize limit, the photo is not uploaded and
                                // the slot keeps its earlier value.
                                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The drawable goes to the upload call so the preview is shown
                                // only after the server accepts the image.
                                uploadImage(fileMT, drawable, tag);
                            }
                        } else if (tag.equals("2")) {
                            // 将拍摄的照片显示出来
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            bfoOptions.inTempStorage = new byte[100 * 1024];
                            //设置位图颜色显示优化方式
                            bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            //设置图片可清除
                            bfoOptions.inPurgeable = true;
                            bfoOptions.inSampleSize = 4;
                            bfoOptions.inInputShareable = true;
                            // Tag "2" reads cameraFileB and writes cachPathOT.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileB));
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfoOptions);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            //图片压缩保存
                            ImageUtils.saveBitmapFile(ImageUtils.compressImage(bitmap), cachPathOT);
                            fileOT = new File(cachPathOT);
                            int sizeOT;
                            FileInputStream fis;
                            fis = new FileInputStream(fileOT);
                            sizeOT = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", sizeOT + "");

                            //进行上传
                            if (sizeOT > UrlBeen.imageSize) {
                                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileOT, drawable, tag);
                            }
                        } else if (tag.equals("3")) {
                            // 将拍摄的照片显示出来
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            bfoOptions.inTempStorage = new byte[100 * 1024];
                            //设置位图颜色显示优化方式
                            bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            //设置图片可清除
                            bfoOptions.inPurgeable = true;
                            bfoOptions.inSampleSize = 4;
                            bfoOptions.inInputShareable = true;
                            // Tag "3" reads cameraFileC and writes cachPathC.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileC));
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfoOptions);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            //图片压缩保存
                            ImageUtils.saveBitmapFile(ImageUtils.compressImage(bitmap), cachPathC);
                            fileC = new File(cachPathC);
                            int sizeC;
                            FileInputStream fis;
                            fis = new FileInputStream(fileC);
                            sizeC = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", sizeC + "");
                            //进行上传
                            if (sizeC > UrlBeen.imageSize) {
                                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileC, drawable, tag);
                            }
                        } else if (tag.equals("4")) {
                            // 将拍摄的照片显示出来
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            bfoOptions.inTempStorage = new byte[100 * 1024];
                            //设置位图颜色显示优化方式
                            bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            //设置图片可清除
                            bfoOptions.inPurgeable = true;
                            bfoOptions.inSampleSize = 4;
                            bfoOptions.inInputShareable = true;
                            // Tag "4" reads cameraFileD and writes cachPathD.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileD));
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfoOptions);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            //图片压缩保存
                            ImageUtils.saveBitmapFile(ImageUtils.compressImage(bitmap), cachPathD);
                            fileD = new File(cachPathD);
                            int sizeD;
                            FileInputStream fis;
                            fis = new FileInputStream(fileD);
                            sizeD = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", sizeD + "");
                            //进行上传
                            if (sizeD > UrlBeen.imageSize) {
                                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileD, drawable, tag);
                            }
                        } else {
                            // 将拍摄的照片显示出来
                            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                            bfoOptions.inTempStorage = new byte[100 * 1024];
                            //设置位图颜色显示优化方式
                            bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                            //设置图片可清除
                            bfoOptions.inPurgeable = true;
                            bfoOptions.inSampleSize = 4;
                            bfoOptions.inInputShareable = true;
                            // The fallback branch, normally tag "0", reads cameraFile and writes
                            // cachPathZZ.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFile));
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfoOptions);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            //图片压缩保存
                            ImageUtils.saveBitmapFile(ImageUtils.compressImage(bitmap), cachPathZZ);
                            filezz = new File(cachPathZZ);
                            int sizeZz;
                            FileInputStream fis;
                            fis = new FileInputStream(filezz);
                            sizeZz = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", sizeZz + "");
                            //进行上传
                            if (sizeZz > UrlBeen.imageSize) {
                                Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezz, drawable, tag);
                            }

                        }
                    } catch (Exception e) {
                        // A failure in decoding, saving or measuring is only printed, and no
                        // upload happens for that capture.
                        e.printStackTrace();
                    }

                }
                break;
            // Nothing here starts a crop request; this branch only logs the current tag.
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        BrineniaLog.e("brinenia_pic_test", tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one compressed photo as a multipart file and, on code "200", stores the returned
     * data string in the slot's upUrl field and shows the preview.
     */
    private void uploadImage(final File file, final BitmapDrawable drawable, final String tag) {
        RequestParams params = new RequestParams(UrlBeen.GetAppImgTypeUrl);
        // The File goes as a part of a multipart request, sent together with the user id and
        // business type.
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type", business_type);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                // The slot's upUrl field changes only on code "200", so a rejected upload leaves
                // the earlier value in place and validation still treats the slot as done or
                // missing as before.
                if (JSON.parseObject(result).getString("code").equals("200")) {

                    // Slot mapping: "1" gives upUrlA and the door preview, "2" gives upUrlC, "3"
                    // gives upUrlD and "4" gives upUrlE.
                    if (tag.equals("1")) {
                        upUrlA = JSON.parseObject(result).getString("data");
                        mMentouPicImg.setVisibility(View.VISIBLE);
                        mMentouPicImg.setBackground(drawable);
                    } else if (tag.equals("2")) {
                        upUrlC = JSON.parseObject(result).getString("data");
                        mTagChangeImage.setVisibility(View.VISIBLE);
                        mTagChangeImage.setBackground(drawable);
                    } else if (tag.equals("3")) {
                        upUrlD = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageA.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageA.setBackground(drawable);
                    } else if (tag.equals("4")) {
                        upUrlE = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageB.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageB.setBackground(drawable);
                    } else {
                        // Any other tag, which in practice is "0", fills upUrlB and shows the
                        // zhizhao_pic preview.
                        upUrlB = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImage.setVisibility(View.VISIBLE);
                        mZhizhaoPicImage.setBackground(drawable);
                    }

                } else {
                    Toast.makeText(CentralApplyShopCompanyActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl_error", ex.toString());
                Toast.makeText(CentralApplyShopCompanyActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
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
     * For AndroidAutoSize, this screen is laid out against a design size of 667 dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    /**
     * Returning false tells AndroidAutoSize to fit the 667 dp to screen height rather than width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Assigned in onCreate and driven through the activity lifecycle callbacks below.
     */
    private MapView mMapView;

    /**
     * Obtains the map and places the first marker; the null check makes any repeat call do
     * nothing.
     */
    private void init(double nowAddressLat, double nowAddressLng) {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap(nowAddressLat, nowAddressLng);
        }
    }

    /**
     * Adds the orange marker at the given point, centres the camera there at zoom 18, and
     * registers this activity for map taps.
     */
    private void setUpMap(double nowAddressLat, double nowAddressLng) {
        LatLng latLng = new LatLng(nowAddressLat, nowAddressLng);
        MarkerOptions pp = new MarkerOptions();
        pp.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        pp.position(latLng);
        aMap.addMarker(pp);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // The zoom is applied as a separate camera move after the centring move.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
        // Registering again on each reset only replaces the same listener, so map taps are still
        // handled once each.
        aMap.setOnMapClickListener(this);
    }

    /**
     * Each lifecycle override forwards to the MapView after the superclass call, which the AMap 2D
     * MapView needs in order to manage its own resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
    /**
     * Lets the MapView store its own state in the bundle that onCreate later hands back through
     * mMapView.onCreate, and keeps the photo slot and camera files, which onCreate restores.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cameraFileA", cameraFileA);
        outState.putSerializable("cameraFileB", cameraFileB);
        outState.putSerializable("cameraFileC", cameraFileC);
        outState.putSerializable("cameraFileD", cameraFileD);
    }
    /**
     * Moves the single marker to the tapped point, makes it the submit location, and starts a
     * reverse-geocode lookup for its address, province and city.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing first removes the old marker, so the map always shows just the current choice.
        aMap.clear();
        dChoseLat = latLng.latitude;
        dChoseLng = latLng.longitude;
        MarkerOptions pp = new MarkerOptions();
        pp.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        pp.position(latLng);
        aMap.addMarker(pp);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // The coordinates change at once, but the address text only changes when the lookup
        // succeeds, so a failed lookup leaves new coordinates paired with the previous address.
        LoadInfo(dChoseLat, dChoseLng);

    }

    /**
     * Calls the AMap reverse-geocoding web service with a GET and, when the status is "1", copies
     * the formatted address, province and city into the fields sent on submit.
     */
    private void LoadInfo(double latitude, double longitude) {
        RequestParams params = new RequestParams(UrlBeen.amapHost + "v3/geocode/regeo");
        // The service expects longitude first; latitude 30.5 and longitude 114.3 are sent as
        // "114.3,30.5".
        params.addBodyParameter("location", longitude + "," + latitude);
        params.addBodyParameter("key", "YOUR_AMAP_WEB_API_KEY");
        params.addBodyParameter("output", "JSON");
        BrineniaLog.e("---", params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("点选定位_result", result);
                // Any status other than "1" leaves the address, province and city as they were.
                if (JSON.parseObject(result).getString("status").equals("1")) {
                    NowAddressLocation = JSON.parseObject(result).getJSONObject("regeocode").getString("formatted_address");
                    mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
                    // city and province are read from regeocode.addressComponent and sent as the
                    // province and city parameters on submit.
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * The most recently focused EditText seen by isShouldHideInput; it is kept so focus can be
     * cleared after a touch outside it.
     */
    EditText editText = null;
    //重写方法,实现点击软键盘以外空白区域,隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down is inspected; when it falls outside the focused EditText, the keyboard
        // is hidden and that field's focus is cleared before the event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
        // Other touch actions go to the window and then to onTouchEvent, the same route the
        // default dispatch uses.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in window coordinates; it also remembers that EditText in editText.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {

            // Stored even when the touch is inside, so a later outside touch can clear the right
            // field.
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside; for a field
            // at left 40, top 300, 600 wide and 100 high, (100, 350) is inside and (100, 450) is
            // outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A view that is not an EditText, or no focused view at all, never triggers focus
        // clearing.
        return false;
    }
}
