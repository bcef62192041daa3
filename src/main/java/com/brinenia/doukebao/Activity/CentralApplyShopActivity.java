/*
 * Gathers an individual merchant's shop application: an industry chosen from a server list, five
 * camera photos each uploaded as soon as it is taken, licence and address text, and a location
 * picked on a map and reverse-geocoded into province and city. The shared tag field ties the photo
 * slot that was clicked to the result handling, to the upUrl field that receives the server URL
 * and to the preview that is shown. With an empty shopID the submit button validates every field,
 * shows a confirmation dialog and posts a new application; otherwise it posts an edit of the
 * existing shop at once.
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
 * Acts as its own click listener for the five photo frames and its own map-tap listener for
 * picking the shop location, and implements CustomAdapt so the screen-adaptation library scales
 * this screen by the values returned at the end of the class.
 */
public class CentralApplyShopActivity extends Activity implements CustomAdapt,View.OnClickListener, AMap.OnMapClickListener{
    private ImageView mApplyShopBack;
    /**
     * User id taken from the launching intent; every request in this class sends it as user_id.
     */
    private String id;
    private TextView mApplyShopTitle;
    private TextView mShopNameIndustry;
    private EditText mShopNameSmall;
    private FrameLayout mMentouPic;
    private ImageView mMentouPicImg;
    private EditText mShopInputAddress;
    private FrameLayout mZhizhaoPic;
    private ImageView mZhizhaoPicImage;

    private FrameLayout mZhizhaoPicA;
    private ImageView mZhizhaoPicImageA;

    private FrameLayout mZhizhaoPicB;
    private ImageView mZhizhaoPicImageB;

    private EditText mInputZzName;
    private EditText mInputZzFzName;
    private EditText mInputZzAddress;
    private LinearLayout mHontZzView;
    private EditText mInputZzText;
    private TextView mUpMoreTipText;
    private ImageView mChangeImgA;
    private TextView mChangeTextC;
    private TextView mVidoUp;

    /**
     * Request code that openCamera passes to startActivityForResult and that onActivityResult
     * matches on.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    public static final int CROP_PHOTO = 3;

    /**
     * Photo slot selector shared by onClick, openCamera and onActivityResult. "1" is the door
     * photo (upUrlA), "0" the cashier photo (upUrlB), "2" the business licence (upUrlC), "3" the
     * shelf photo (upUrlD) and "4" the in-store photo (upUrlE), going by the names the submit
     * check gives them. Because it is a field, the result handler reads whichever slot was clicked
     * last before the camera returned.
     */
    private String tag;

    /**
     * Full-size camera outputs, one per slot: cameraFile for "0", A for "1", B for "2", C for "3"
     * and D for "4". openCamera gives the slot a new file with a random name on every shot.
     */
    private File cameraFile,cameraFileA,cameraFileB,cameraFileC,cameraFileD;
    private ArrayList<SingleTextBeen> dataI = new ArrayList<>();


    /**
     * Fixed paths in the disk cache directory where the compressed copy of each slot is written
     * before upload, so retaking a slot overwrites its file. ZZ is slot "0", MT slot "1", OT slot
     * "2", C slot "3" and D slot "4".
     */
    private String cachPathZZ;
    private String cachPathMT;
    private String cachPathOT;
    private String cachPathC;
    private String cachPathD;

    private File filezz,fileMT,fileOT,fileC,fileD;

    /**
     * Output URI handed to the camera app; openCamera overwrites it on every shot, so it refers to
     * the file of the last slot opened.
     */
    private Uri imageUri;
    private String business_type;

    /**
     * Server id of the chosen industry; it stays empty until a row in SHOWDialog is tapped, and
     * the new-application check stops while it is empty.
     */
    private String industry_id = "";
    /**
     * Server URLs of uploaded photos, empty until the matching upload responds. A is the door
     * photo, B the cashier photo, C the business licence, D the shelf photo and E the in-store
     * photo; A to C start as the shop's stored photos that the opener passes. Both submit
     * requests send them.
     */
    private String upUrlA = "";
    private String upUrlB = "";
    private String upUrlC = "";
    /**
     * Device model and manufacturer, compared in openCamera to force a content URI on one device
     * even below API 24.
     */
    private String model="";
    private String carrier="";

    private String upUrlD = "";
    private String upUrlE = "";

    /**
     * nickname fills the person-in-charge field, whose text is what gets submitted; nickname,
     * bank_card and bank_name also appear as rows in the confirmation list, and neither submit
     * request sends the two bank values.
     */
    private String nickname;
    private String bank_card;
    private String bank_name;


    private String shopName;
    private MapView mMapView;
    /**
     * Chosen shop position. It starts as the stored location read in onCreate, follows every map
     * tap and the current-location button, and is sent as latitude and longitude by both submit
     * requests.
     */
    private double dChoseLat;
    private double dChoseLng;
    private TextView mShopAddressChosed;
    private TextView mChoseNowAddress;
    /**
     * Stored address text read from preferences in onCreate and replaced by each successful
     * reverse geocode; both submit requests send it as shop_address.
     */
    private String NowAddressLocation;
    /**
     * Address from the last successful reverse geocode; it feeds the label and NowAddressLocation.
     */
    private String formatted_address = "";
    private String shopID;
    /**
     * Filled from the reverse-geocode result; until a lookup succeeds, both submit requests send
     * them as empty strings.
     */
    private String city = "";
    private String province = "";
    /**
     * Null until init fetches the map from mMapView; the button and tap handlers rely on init
     * having run at the end of onCreate.
     */
    private AMap aMap = null;
    /**
     * Name of the chosen industry, shown on the industry label and as the first confirmation row.
     */
    private String num;
    /**
     * Rows of the confirmation dialog, rebuilt on each accepted submit press and cleared when the
     * user chooses to edit.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();


    /**
     * Reads the launch extras, binds views, starts the industry list request, wires the photo
     * frames and the submit button, and centres the map on the location stored in the checkInfo
     * preferences.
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
        setContentView(R.layout.activity_apply_shop);
        tool.translucentStatusBar(this, false);
        mApplyShopBack = findViewById(R.id.apply_shop_back);
        ActivityManagerApplication.addActivity(this);
        mApplyShopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A non-empty shopID switches the submit button to the edit request; business_type is sent
        // as type with every photo upload and with both submit requests.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        business_type = intent.getStringExtra("business_type");
        nickname = intent.getStringExtra("nickname");


        bank_card = intent.getStringExtra("bank_card");
        bank_name = intent.getStringExtra("bank_name");
        model= Build.MODEL;
        carrier=Build.MANUFACTURER;




        shopName = intent.getStringExtra("shopName");
        upUrlA = intent.getStringExtra("shopDoorImg");
        upUrlB = intent.getStringExtra("shopContentImg");
        upUrlC = intent.getStringExtra("shopLicenseImg");
        cachPathZZ = tool.getDiskCacheDir(CentralApplyShopActivity.this) + "/zz_image.jpg";
        cachPathMT = tool.getDiskCacheDir(CentralApplyShopActivity.this) + "/mt_image.jpg";
        cachPathOT = tool.getDiskCacheDir(CentralApplyShopActivity.this) + "/ot_image.jpg";
        cachPathC = tool.getDiskCacheDir(CentralApplyShopActivity.this) + "/ot_c_image.jpg";
        cachPathD = tool.getDiskCacheDir(CentralApplyShopActivity.this) + "/ot_d_image.jpg";
        mApplyShopTitle = findViewById(R.id.apply_shop_title);
        mShopNameIndustry = findViewById(R.id.shop_name_industry);
        // The picker opens only once LoadIndustryList has filled dataI; a tap before the response
        // arrives, or after a failed request, does nothing.
        mShopNameIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dataI.size()>0){
                    SHOWDialog(dataI);
                }
            }
        });
        mShopNameSmall = findViewById(R.id.shop_name_small);
        if(!TextUtils.isEmpty(shopName)){
            mShopNameSmall.setText(shopName);
        }
        mMentouPic = findViewById(R.id.mentou_pic);
        mMentouPicImg = findViewById(R.id.mentou_pic_img);
        mShopInputAddress = findViewById(R.id.shop_input_address);

        mZhizhaoPic = findViewById(R.id.zhizhao_pic);
        mZhizhaoPicImage = findViewById(R.id.zhizhao_pic_image);

        mTagChangeImg = findViewById(R.id.tag_change_img);
        mTagChangeImage = findViewById(R.id.tag_change_image);


        mZhizhaoPicA = findViewById(R.id.zhizhao_pic_a);
        mZhizhaoPicImageA = findViewById(R.id.zhizhao_pic_image_a);


        mZhizhaoPicB = findViewById(R.id.zhizhao_pic_b);
        mZhizhaoPicImageB = findViewById(R.id.zhizhao_pic_image_b);

        mInputZzName = findViewById(R.id.input_zz_name);
        mInputZzFzName = findViewById(R.id.input_zz_fz_name);
        // Made non-focusable, so the nickname text cannot be typed over and is what both submit
        // requests send as person_name.
        mInputZzFzName.setText(nickname);
        mInputZzFzName.setFocusable(false);

        mInputZzAddress = findViewById(R.id.input_zz_address);
        mHontZzView = findViewById(R.id.hont_zz_view);
        mInputZzText = findViewById(R.id.input_zz_text);
        mUpMoreTipText = findViewById(R.id.up_more_tip_text);
        mChangeImgA = findViewById(R.id.change_img_a);
        mChangeTextC = findViewById(R.id.change_text_c);

        mApplyShopTitle.setText("个体认证");
        mVidoUp = findViewById(R.id.vido_up);


        // Asynchronous; dataI stays empty until the response arrives.
        LoadIndustryList();

        // The five photo frames share the onClick switch below, which maps each view id to a tag
        // value.
        mMentouPic.setOnClickListener(this);
        mZhizhaoPic.setOnClickListener(this);

        mTagChangeImg.setOnClickListener(this);


        mZhizhaoPicA.setOnClickListener(this);
        mZhizhaoPicB.setOnClickListener(this);

        // Submit handler. Values are read from the fields at press time; the new-application path
        // validates and confirms before sending, the edit path sends at once.
        mVidoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smallShopName;
                String gerenName;
                String gerenFzName;
                String gerenAddress;
                String shopAddress;
                String zzCode;
                smallShopName = mShopNameSmall.getText().toString();
                gerenName = mInputZzName.getText().toString();
                gerenFzName = mInputZzFzName.getText().toString();
                gerenAddress = mInputZzAddress.getText().toString();
                shopAddress = mShopInputAddress.getText().toString();
                // Rows from an earlier press are dropped so the confirmation list holds exactly
                // one set; without this a second press would list every row twice.
                if(data.size()>0){
                    data.clear();
                }

                // New application: checks run in a fixed order and only the first failing one
                // shows a toast. For example, with an industry chosen and only the door photo
                // uploaded, a press shows just the cashier-photo message and nothing is sent.
                if(TextUtils.isEmpty(shopID)){
                    if (TextUtils.isEmpty(industry_id)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlA)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请上传门头照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlB)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请上传收银台照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlC)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请上传营业执照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlD)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请上传店铺货架产品照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlE)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请上传店铺内经营照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(smallShopName)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(gerenName)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入个体商户名称", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(gerenFzName)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入负责人名称", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(gerenAddress)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入执照地址", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(shopAddress)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                    }else {
                        // The registration number is checked last and read only here; the licence
                        // upload may already have filled it from the server's shop_number.
                        zzCode = mInputZzText.getText().toString();
                        if (TextUtils.isEmpty(zzCode)) {
                            Toast.makeText(CentralApplyShopActivity.this, "请输入营业执照注册号", Toast.LENGTH_SHORT).show();

                        } else {
                            // The rows are built and the dialog opened only when
                            // tool.isNotFastClick returns true.
                            if (tool.isNotFastClick()) {
                                // Confirmation rows in display order; the photos are not listed,
                                // and the last three rows show the account name and bank details.
                                data.add(new SingleTextBeen("所属行业",num));
                                data.add(new SingleTextBeen("店铺名字",smallShopName));
                                data.add(new SingleTextBeen("经营地址",shopAddress));
                                data.add(new SingleTextBeen("个体商户名称",gerenName));
                                data.add(new SingleTextBeen("负责人名称",gerenFzName));
                                data.add(new SingleTextBeen("执照地址",gerenAddress));
                                data.add(new SingleTextBeen("账户名称",nickname));
                                data.add(new SingleTextBeen("银行卡号",bank_card));
                                data.add(new SingleTextBeen("开户行",bank_name));
                                showDialogInfo(industry_id,smallShopName,upUrlA,upUrlB,upUrlC,upUrlD,upUrlE,zzCode,gerenName,gerenFzName,gerenAddress,shopAddress);
                            }
                        }
                    }
                }else {
                    // Edit of an existing shop: only the registration number is checked, and every
                    // other field, photo URL and location value is sent as it stands, empty or
                    // not.
                    zzCode = mInputZzText.getText().toString();
                    if (TextUtils.isEmpty(zzCode)) {
                        Toast.makeText(CentralApplyShopActivity.this, "请输入营业执照注册号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (tool.isNotFastClick()) {
                            LoadFailInfo(shopID,industry_id,smallShopName,zzCode,gerenName,gerenFzName,gerenAddress,shopAddress);
                        }
                    }
                }
            }
        });

        // Location saved as strings in the checkInfo preferences; a missing value defaults to "0",
        // so the map starts at latitude 0.0, longitude 0.0 and the label shows "0".
        SharedPreferences pref = getSharedPreferences("checkInfo", MODE_PRIVATE);
        final double nowAddressLat = Double.parseDouble(pref.getString("NowAddressLat", "0"));
        final double nowAddressLng = Double.parseDouble(pref.getString("NowAddressLng", "0"));
        NowAddressLocation = pref.getString("NowAddressLocation", "0");
        // Seeding the chosen position means a submit without any map tap still sends the stored
        // location.
        dChoseLat = nowAddressLat;
        dChoseLng = nowAddressLng;

        mMapView = (MapView)findViewById(R.id.shop_address_map);
        mShopAddressChosed = findViewById(R.id.shop_address_chosed);
        mShopAddressChosed.setText("选中的位置:"+NowAddressLocation);


        mChoseNowAddress = findViewById(R.id.chose_now_address);
        // Returns to the stored location: removes all markers, places one at the stored point,
        // re-runs the reverse geocode so province and city match it, and restores the chosen
        // position. The label shows the stored text at once and is replaced by the geocoded
        // address if that lookup succeeds.
        mChoseNowAddress.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                aMap.clear();
                setUpMap(nowAddressLat,nowAddressLng);
                LoadInfo(nowAddressLat,nowAddressLng);
                dChoseLng = nowAddressLng;
                dChoseLat = nowAddressLat;
                mShopAddressChosed.setText("选中的位置:"+NowAddressLocation);
            }
        });
        // Forwarded before init so the MapView is created before getMap is used; the other
        // lifecycle calls are forwarded in the overrides further down.
        mMapView.onCreate(savedInstanceState);
        init(nowAddressLat,nowAddressLng);
        // Geocodes the stored point so province and city are filled without any tap.
        LoadInfo(nowAddressLat,nowAddressLng);

    }

    /**
     * Confirmation step of a new application. It reuses the UpDataAPPDialog layout with its
     * buttons relabelled, lists the rows in data and cannot be closed by touching outside. The
     * confirm button dismisses it and passes the same arguments on to upLOADMINISHOP; the modify
     * button dismisses it and clears data, leaving every field and uploaded URL as it was.
     */
    private void showDialogInfo(String industry_id, String shopNames, String upUrlA, String upUrlB, String upUrlC, String upUrlD, String upUrlE, String zzCoed, String mZzName, String mZzFzName, String mZzAddress, String mInputAddress) {
        final UpDataAPPDialog newDialog = new UpDataAPPDialog(CentralApplyShopActivity.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View view1 = newDialog.getCustomView();
        final TextView up_app_cancel = (TextView) view1.findViewById(R.id.up_app_cancel);
        up_app_cancel.setText("修改");
        final TextView up_app_now = (TextView) view1.findViewById(R.id.up_app_now);
        up_app_now.setText("确定");
        final TextView banben_v = (TextView) view1.findViewById(R.id.banben_v);
        banben_v.setText("申请信息确认");
        RecyclerView uupapp_rv = (RecyclerView) view1.findViewById(R.id.uupapp_rv);
        // A one-column grid, so the rows stack vertically.
        uupapp_rv.setLayoutManager(new WRGridLayoutManager(CentralApplyShopActivity.this, 1));
        AppUpAdapter appUpAdapter = new AppUpAdapter(uupapp_rv,data);
        uupapp_rv.setAdapter(appUpAdapter);
        // The window attributes are changed only after show(); with the subtraction below a
        // 1080-pixel-wide display gives a 1000-pixel dialog.
        newDialog.show();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth() - 80; // 宽度为屏幕宽度减80
        newDialog.getWindow().setAttributes(p); // 设置生效
        up_app_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                upLOADMINISHOP(industry_id, shopNames, upUrlA, upUrlB, upUrlC, upUrlD, upUrlE, zzCoed, mZzName, mZzFzName, mZzAddress, mInputAddress);
            }
        });
        up_app_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
                data.clear();
            }
        });
    }

    /**
     * Sends the edit of an existing shop to EditShopUrl; shopcode carries industry_id. Unlike
     * upLOADMINISHOP it reads the five photo URLs from the fields rather than from parameters, and
     * it adds business_id. On code "200" it shows a success toast and finishes the activity; any
     * other code shows the server's msg, and a transport error is only logged.
     */
    private void LoadFailInfo(String shopID,String shopcode,String shopNames,String zzCoed,String mZzName,String mZzFzName,String mZzAddress,String mInputAddress) {
        RequestParams requestParams = new RequestParams(UrlBeen.EditShopUrl);
        requestParams.addBodyParameter("business_id", shopID);//门店ID
        requestParams.addBodyParameter("business_type", business_type);
        requestParams.addBodyParameter("industry_id", shopcode);//行业id
        requestParams.addBodyParameter("shop_name", shopNames);//门店名称
        requestParams.addBodyParameter("door_img", upUrlA);//门头图
        requestParams.addBodyParameter("content_img", upUrlB);//内景图
        requestParams.addBodyParameter("shop_number", zzCoed);//营业执照注册号
        requestParams.addBodyParameter("license_pic", upUrlC);//营业执照照片
        requestParams.addBodyParameter("location_address", mInputAddress);//店铺地址

        requestParams.addBodyParameter("province", province);//省
        requestParams.addBodyParameter("city", city);//市

        requestParams.addBodyParameter("license_name", mZzName);//营业执照名称
        requestParams.addBodyParameter("person_name", mZzFzName);//营业执照的法人名字

        requestParams.addBodyParameter("product_img", upUrlD);//产品图
        requestParams.addBodyParameter("jingying_img", upUrlE);//经营图
        requestParams.addBodyParameter("license_address", mZzAddress);//营业执照地址
        requestParams.addBodyParameter("latitude", dChoseLat+"");//纬度
        requestParams.addBodyParameter("longitude", dChoseLng+"");//经度
        requestParams.addBodyParameter("shop_address", NowAddressLocation);//选择的地址
        requestParams.addBodyParameter("user_id", id);//用户id
        // timestamp and sign are both derived from the same millisecond string, so they describe
        // the same moment; every request to the app's own server in this class follows this
        // pattern.
        String tesyS=System.currentTimeMillis()+"";
        requestParams.addBodyParameter("timestamp", MD5.times(tesyS));
        requestParams.addBodyParameter("sign", MD5.GETSING(tesyS));
        BrineniaLog.e("-----",requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("EditShopUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopActivity.this, "重新提交审核成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Sends a new application to OpenShopUrl with the values captured when submit was pressed and
     * carried through the confirmation dialog. The body matches the edit request except that
     * business_id is absent, and location, province, city and shop_address come from the fields at
     * send time. On code "200" it toasts and finishes; otherwise the server's msg is shown, and
     * transport errors are only logged.
     */
    private void upLOADMINISHOP(String shopcode, String shopNames, String picA, String picB, String picC, String picD, String picE ,String zzCoed,String mZzName,String mZzFzName,String mZzAddress,String mInputAddress) {
        RequestParams requestParams = new RequestParams(UrlBeen.OpenShopUrl);
        requestParams.addBodyParameter("business_type", business_type);
        requestParams.addBodyParameter("industry_id", shopcode);
        requestParams.addBodyParameter("shop_name", shopNames);
        requestParams.addBodyParameter("door_img", picA);//门头图
        requestParams.addBodyParameter("content_img", picB);//内景图
        requestParams.addBodyParameter("license_pic", picC);
        requestParams.addBodyParameter("shop_number", zzCoed);//营业执照注册号

        requestParams.addBodyParameter("license_name", mZzName);//营业执照名称
        requestParams.addBodyParameter("person_name", mZzFzName);//营业执照的法人名字


        requestParams.addBodyParameter("location_address", mInputAddress);//店铺地址

        requestParams.addBodyParameter("province", province);//省
        requestParams.addBodyParameter("city", city);//市

        requestParams.addBodyParameter("product_img", picD);
        requestParams.addBodyParameter("jingying_img", picE);
        requestParams.addBodyParameter("license_address", mZzAddress);//营业执照地址
        requestParams.addBodyParameter("latitude", dChoseLat+"");//纬度
        requestParams.addBodyParameter("longitude", dChoseLng+"");//经度
        requestParams.addBodyParameter("shop_address", NowAddressLocation);//选择的地址
        requestParams.addBodyParameter("user_id", id);
        String tesyS=System.currentTimeMillis()+"";
        requestParams.addBodyParameter("sign", MD5.GETSING(tesyS));
        requestParams.addBodyParameter("timestamp", MD5.times(tesyS));
        BrineniaLog.e("----",requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("OpenShopUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(CentralApplyShopActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CentralApplyShopActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Industry picker built on the ChoseBankCardTypeDialog layout with its title changed and its
     * add-card row hidden. The parameter named data is the industry list dataI from the caller,
     * not the confirmation-rows field. Tapping a row stores its first text as num and its second
     * as industry_id, shows the name on the industry label and closes the dialog; tapping outside
     * or the back icon closes it without a choice.
     */
    private void SHOWDialog(final ArrayList<SingleTextBeen> data){
        final ChoseBankCardTypeDialog newDialog = new ChoseBankCardTypeDialog(CentralApplyShopActivity.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view1 = newDialog.getCustomView();
        ImageView chose_bank_card_back = (ImageView) view1.findViewById(R.id.chose_bank_card_back);
        TextView chose_bank_card_text = (TextView) view1.findViewById(R.id.chose_bank_card_text);
        RecyclerView bankcard_chose_rv = (RecyclerView) view1.findViewById(R.id.bankcard_chose_rv);

        chose_bank_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        chose_bank_card_text.setText("选择行业");
        LinearLayout add_bank_card = view1.findViewById(R.id.add_bank_card);
        add_bank_card.setVisibility(View.GONE);
        bankcard_chose_rv.setLayoutManager(new WRGridLayoutManager(CentralApplyShopActivity.this, 1));
        final SingleTextOAdapter singleTextAdapter = new SingleTextOAdapter(bankcard_chose_rv,data);
        bankcard_chose_rv.setAdapter(singleTextAdapter);
        singleTextAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                SingleTextBeen singleTextBeen = (SingleTextBeen) singleTextAdapter.getItem(position);
                num = singleTextBeen.getTextA();
                industry_id = singleTextBeen.getTextB();
                mShopNameIndustry.setText(num);
                newDialog.dismiss();
            }
        });


        newDialog.show();


        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth() - 80; // 宽度为屏幕宽度减80
        newDialog.getWindow().setAttributes(p); // 设置生效
    }
    /**
     * Fetches the industry list for this user. On code "200" each entry becomes
     * SingleTextBeen(name, id), name first, which is the order SHOWDialog relies on when it reads
     * getTextA as the name and getTextB as the id. Entries are appended without clearing dataI; it
     * is called once, from onCreate. Errors are only logged, leaving the picker unable to open.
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
                    JSONArray mdata = JSON.parseObject(result).getJSONArray("data");
                    if (mdata.size() > 0) {
                        for (int i = 0; i < mdata.size(); i++) {
                            String algorithm = mdata.getJSONObject(i).getString("industry_id");
                            String name = mdata.getJSONObject(i).getString("industry_name");
                            dataI.add(new SingleTextBeen(name, algorithm));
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
     * Each photo frame sets tag to its slot, then asks AndPermission for camera and storage
     * permissions under request code 100. When they are granted, openCamera runs for the tag field
     * as it is at that moment; when refused, showDialogLogin asks the user to enable the camera
     * permission by hand.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mentou_pic:
                tag = "1";
                AndPermission.with(CentralApplyShopActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopActivity.this);
                            }
                        })
                        .start();
                break;
            case R.id.zhizhao_pic:
                // Slot "0" is the cashier photo; onActivityResult and uploadImage reach it through
                // their final else branches.
                tag = "0";
                AndPermission.with(CentralApplyShopActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopActivity.this);
                            }
                        })
                        .start();
                break;


            case R.id.tag_change_img:
                // Slot "2" is the business licence; its result goes to uploadZZImage, which can
                // also fill the registration number.
                tag = "2";
                AndPermission.with(CentralApplyShopActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopActivity.this);
                            }
                        })
                        .start();
                break;
            case R.id.zhizhao_pic_a:
                    tag = "3";
                    AndPermission.with(CentralApplyShopActivity.this)
                            .requestCode(100)
                            .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    openCamera(tag);
                                }
                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    showDialogLogin(CentralApplyShopActivity.this);
                                }
                            })
                            .start();
                    break;
            case R.id.zhizhao_pic_b:
                tag = "4";
                AndPermission.with(CentralApplyShopActivity.this)
                        .requestCode(100)
                        .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                openCamera(tag);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                showDialogLogin(CentralApplyShopActivity.this);
                            }
                        })
                        .start();
                break;

        }
    }


    /**
     * Frame and preview of the business-licence slot "2", bound in onCreate together with the
     * other views.
     */
    private FrameLayout mTagChangeImg;
    private ImageView mTagChangeImage;

    /**
     * Shown when permissions are refused or the camera cannot be started. The second button is
     * hidden, so the one visible button finishes the given activity, leaving the form, and then
     * dismisses the dialog. Touching outside dismisses it and keeps the activity open. The width
     * is the display width in pixels minus 200.
     */
    private void showDialogLogin(final Activity context) {
        final CheckInfoDialog newDialog = new CheckInfoDialog(context, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();
        TextView check_info_text = (TextView) view.findViewById(R.id.check_info_text);
        TextView check_info_n = (TextView) view.findViewById(R.id.check_info_n);
        check_info_n.setVisibility(View.GONE);
        TextView check_info_q = view.findViewById(R.id.check_info_q);
        check_info_text.setText("请手动开启相机权限");
        check_info_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });

        check_info_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
                newDialog.dismiss();
            }
        });
        newDialog.show();
        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mLayoutParams = newDialog.getWindow().getAttributes();
        mLayoutParams.width = mDisplay.getWidth() - 200;
        newDialog.getWindow().setAttributes(mLayoutParams);

    }

    /**
     * Prepares a fresh output file for the slot named by tag, builds the URI the camera app will
     * write to, and launches the capture with request code TAKE_PHOTO. Any exception while
     * starting the camera, such as no app handling the capture intent, shows the permission dialog
     * instead.
     */
    private void openCamera(String tag) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (tag.equals("0")) {
            // A random UUID with its dashes removed gives 32 hex characters, so each shot gets its
            // own image<hex>.jpg name.
            String uuid = UUID.randomUUID().toString().replace("-", "");
            cameraFile = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopActivity.this)), "image" + uuid + ".jpg");
            // On the one model and manufacturer pair checked here, and on API 24 and above, the
            // file is shared through the FileProvider with a read grant; below API 24 a plain file
            // URI is used.
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFile);
            } else {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion < 24) {
                    imageUri = Uri.fromFile(cameraFile);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFile);
                }
            }
        }
        // Slots "1" to "4" repeat the same steps with their own file field.
        if (tag.equals("1")) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            cameraFileA = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopActivity.this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileA);
            } else {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion < 24) {
                    imageUri = Uri.fromFile(cameraFileA);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileA);
                }
            }
        }
        if (tag.equals("2")) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            cameraFileB = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopActivity.this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileB);
            } else {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion < 24) {
                    imageUri = Uri.fromFile(cameraFileB);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileB);
                }
            }
        }

        if (tag.equals("3")) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            cameraFileC = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopActivity.this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileC);
            } else {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion < 24) {
                    imageUri = Uri.fromFile(cameraFileC);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileC);
                }
            }
        }
        if (tag.equals("4")) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            cameraFileD = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopActivity.this)), "image" + uuid + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileD);
            } else {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion < 24) {
                    imageUri = Uri.fromFile(cameraFileD);
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileD);
                }
            }
        }
        // The output URI must be attached before launch; onActivityResult later reads the photo
        // back from the slot's file rather than from the returned intent.
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            showDialogLogin(CentralApplyShopActivity.this);
        }
    }

    /**
     * For a successful capture, reloads the slot's photo at reduced size, writes a compressed copy
     * to the slot's fixed cache path, checks its byte count against UrlBeen.imageSize and uploads
     * it; the decoded bitmap becomes the preview when the upload responds. A cancelled capture
     * changes nothing, so any URL from an earlier upload of the slot stays. Any exception in
     * decoding, saving or measuring only prints a stack trace, and nothing is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        Bitmap bitmap;
                        if (tag.equals("1")) {
                            // inSampleSize 4 keeps every fourth pixel in each direction, so a
                            // 4000x3000 photo decodes as 1000x750, and RGB_565 uses 2 bytes per
                            // pixel, about 1.5 MB for that size instead of 3 MB at 4 bytes;
                            // inTempStorage gives the decoder a 100 KB scratch buffer.
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inTempStorage = new byte[100 * 1024];
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inSampleSize = 4;
                            opt.inInputShareable = true;
                            // The file is opened through a file URI even when the camera was given
                            // a content URI, since it is this app's own cache file.
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileA));
                            bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                            imageStream.close();
                            // The preview comes from the sampled bitmap, not from the compressed
                            // copy that is uploaded.
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            Bitmap mybitmap = ImageUtils.compressImage(bitmap);//压缩
                            ImageUtils.saveBitmapFile(mybitmap, cachPathMT);
                            fileMT = new File(cachPathMT);
                            // For a local file, available() on a fresh FileInputStream gives its
                            // full length in bytes; a copy larger than UrlBeen.imageSize is
                            // refused with a toast and not uploaded.
                            FileInputStream fis = new FileInputStream(fileMT);
                            int available = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", available + "");
                            if (available > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileMT, drawable, tag);
                            }
                        } else if (tag.equals("2")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inTempStorage = new byte[100 * 1024];
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inSampleSize = 4;
                            opt.inInputShareable = true;
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileB));
                            bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            Bitmap mybitmap = ImageUtils.compressImage(bitmap);//压缩
                            ImageUtils.saveBitmapFile(mybitmap, cachPathOT);
                            fileOT = new File(cachPathOT);
                            FileInputStream fis = new FileInputStream(fileOT);
                            int available = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", available + "");
                            if (available > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The licence photo goes to its own endpoint, whose response can
                                // also carry the registration number.
                                uploadZZImage(fileOT, drawable);
                            }
                        } else if (tag.equals("3")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inTempStorage = new byte[100 * 1024];
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inSampleSize = 4;
                            opt.inInputShareable = true;
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileC));
                            bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            Bitmap mybitmap = ImageUtils.compressImage(bitmap);//压缩
                            ImageUtils.saveBitmapFile(mybitmap, cachPathC);
                            fileC = new File(cachPathC);
                            FileInputStream fis = new FileInputStream(fileC);
                            int available = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", available + "");
                            if (available > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileC, drawable, tag);
                            }
                        } else if (tag.equals("4")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inTempStorage = new byte[100 * 1024];
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inSampleSize = 4;
                            opt.inInputShareable = true;
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFileD));
                            bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            Bitmap mybitmap = ImageUtils.compressImage(bitmap);//压缩
                            ImageUtils.saveBitmapFile(mybitmap, cachPathD);
                            fileD = new File(cachPathD);
                            FileInputStream fis = new FileInputStream(fileD);
                            int available = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", available + "");
                            if (available > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(fileD, drawable, tag);
                            }
                        } else {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inTempStorage = new byte[100 * 1024];
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inSampleSize = 4;
                            opt.inInputShareable = true;
                            InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(cameraFile));
                            bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
                            imageStream.close();
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            Bitmap mybitmap = ImageUtils.compressImage(bitmap);//压缩
                            ImageUtils.saveBitmapFile(mybitmap, cachPathZZ);
                            filezz = new File(cachPathZZ);
                            FileInputStream fis = new FileInputStream(filezz);
                            int available = fis.available();
                            fis.close();
                            Log.e("brinenia_image_size", available + "");
                            if (available > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezz, drawable, tag);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A crop result only logs the tag.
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
     * Uploads the licence photo to businessLicenseUrl. On code "200" it stores data.url in upUrlC
     * and writes data.shop_number into the registration field, replacing anything typed there; on
     * any other code it takes data.url into upUrlC and leaves the field alone. The preview is
     * shown in both cases, while a transport error shows a message and leaves upUrlC unchanged.
     */
    private void uploadZZImage(final File file, final BitmapDrawable bd) {
        RequestParams requestParams = new RequestParams(UrlBeen.businessLicenseUrl);
        requestParams.addBodyParameter("img", file);
        requestParams.setMultipart(true);


        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("type", business_type);
        String timeLong = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timeLong));
        requestParams.addBodyParameter("sign", MD5.GETSING(timeLong));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("businessLicenseUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {

                    upUrlC = JSON.parseObject(result).getJSONObject("data").getString("url");
                    final String shopnum = JSON.parseObject(result).getJSONObject("data").getString("shop_number");
                    mInputZzText.setText(shopnum);
                } else {

                    upUrlC = JSON.parseObject(result).getJSONObject("data").getString("url");
                }
                mTagChangeImage.setVisibility(View.VISIBLE);
                mTagChangeImage.setBackground(bd);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("businessLicenseUrl_error", ex.toString());
                Toast.makeText(CentralApplyShopActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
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
     * Uploads a slot photo to GetAppImgTypeUrl, whose data value is the URL as a plain string. On
     * code "200" the tag passed in at call time picks which upUrl field to set and which preview
     * to show, so a later change of the tag field cannot misroute the result; any other code shows
     * the server's msg. Transport errors show a message and leave the slot's URL as it was.
     */
    private void uploadImage(File file, final BitmapDrawable bd, final String tag) {
        RequestParams requestParams = new RequestParams(UrlBeen.GetAppImgTypeUrl);
        requestParams.addBodyParameter("img", file);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("type", business_type);
        String timeLong = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(timeLong));
        requestParams.addBodyParameter("sign", MD5.GETSING(timeLong));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    if (tag.equals("1")) {
                        upUrlA = JSON.parseObject(result).getString("data");
                        mMentouPicImg.setVisibility(View.VISIBLE);
                        mMentouPicImg.setBackground(bd);
                    } else if (tag.equals("2")) {
                        upUrlC = JSON.parseObject(result).getString("data");
                        mTagChangeImage.setVisibility(View.VISIBLE);
                        mTagChangeImage.setBackground(bd);
                    } else if (tag.equals("3")) {
                        upUrlD = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageA.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageA.setBackground(bd);
                    } else if (tag.equals("4")) {
                        upUrlE = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageB.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageB.setBackground(bd);
                    } else {
                        upUrlB = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImage.setVisibility(View.VISIBLE);
                        mZhizhaoPicImage.setBackground(bd);
                    }
                } else {
                    Toast.makeText(CentralApplyShopActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl_error", ex.toString());
                Toast.makeText(CentralApplyShopActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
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
     * Only the first call fetches the map and places the marker; later calls do nothing because
     * aMap is already set.
     */
    private void init(double lat, double lng) {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap(lat,lng);
        }
    }

    /**
     * Places a marker at the given point, centres the camera there, sets zoom level 18 and
     * registers this activity for map taps. The current-location button calls it again after
     * clearing the map.
     */
    private void setUpMap(double lat, double lng) {

        LatLng BeijingMs = new LatLng(lat,lng);

        MarkerOptions MarkerOptionsMs = new MarkerOptions();
        MarkerOptionsMs.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        MarkerOptionsMs.position(BeijingMs);
        aMap.addMarker(MarkerOptionsMs);
        // Centre first, then zoom; the map-tap handler only recentres, so it keeps whatever zoom
        // the user has set.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(BeijingMs));
        aMap.moveCamera(CameraUpdateFactory.zoomTo((float)18));
        aMap.setOnMapClickListener(CentralApplyShopActivity.this);

    }

    /**
     * Each activity lifecycle callback below is forwarded so the MapView pauses, resumes, saves
     * its state and is released together with the activity.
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
        // Lets the MapView store its state in the same bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cameraFileA", cameraFileA);
        outState.putSerializable("cameraFileB", cameraFileB);
        outState.putSerializable("cameraFileC", cameraFileC);
        outState.putSerializable("cameraFileD", cameraFileD);
    }

    /**
     * Moves the single marker to the tapped point: clears the map, records the point as the chosen
     * position, adds the marker, recentres without changing the zoom and starts a reverse geocode
     * so the label, province and city follow the tap.
     */
    @Override
    public void onMapClick(LatLng point) {
        aMap.clear();
        dChoseLat = point.latitude;
        dChoseLng = point.longitude;
        MarkerOptions MarkerOptionsMs = new MarkerOptions();
        MarkerOptionsMs.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        MarkerOptionsMs.position(point);
        aMap.addMarker(MarkerOptionsMs);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
        LoadInfo(dChoseLat,dChoseLng);
    }

    /**
     * Reverse-geocodes a point through the AMap web service with a GET request. On status "1" it
     * shows regeocode.formatted_address in the label and stores province and city from
     * addressComponent for the submit requests; any other status leaves the label and both fields
     * as they were, and errors are only logged. Responses can arrive out of order, so after quick
     * successive taps the last response to arrive wins.
     */
    private void LoadInfo(double lat,double lng){
        RequestParams requestParams = new RequestParams(UrlBeen.amapHost + "v3/geocode/regeo");
        // The service expects longitude first: latitude 39.9 and longitude 116.4 are sent as
        // "116.4,39.9".
        requestParams.addBodyParameter("location", lng+","+lat);
        requestParams.addBodyParameter("key", "YOUR_AMAP_KEY");
        requestParams.addBodyParameter("output", "JSON");
        BrineniaLog.e("---",lng+","+lat);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("点选定位_result",result.toString());
                if(JSON.parseObject(result).getString("status").equals("1")){
                    formatted_address = JSON.parseObject(result).getJSONObject("regeocode").getString("formatted_address");
                    NowAddressLocation = formatted_address;
                    mShopAddressChosed.setText("选中的位置:"+formatted_address);
                    Object cityValue = JSON.parseObject(result).getJSONObject("regeocode").getJSONObject("addressComponent").get("city");
                    city = cityValue instanceof String ? (String) cityValue : "";
                    province =  JSON.parseObject(result).getJSONObject("regeocode").getJSONObject("addressComponent").getString("province");
                    BrineniaLog.e("---点选",province+"---"+city);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("点选定位_error",ex.toString());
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
     * Last focused EditText recorded by isShouldHideInput; dispatchTouchEvent clears its focus on
     * a tap outside it.
     */
    EditText editText = null;

    /**
     * On a finger-down outside the focused EditText, hides the keyboard and clears that field's
     * focus before the event is dispatched normally. Other actions go to the window and then to
     * onTouchEvent, the same order Activity's own dispatch uses.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (editText != null) {
                        editText.clearFocus();
                    }

                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle, and records that view in editText. Window coordinates are compared: a field at
     * left 40, top 300, 600 wide and 100 tall covers x 40..640 and y 300..400, so a touch at (700,
     * 350) returns true. The comparisons are strict, so a touch exactly on the border counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定高度型适配
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * 指定以宽或高进行适配的值 单位 dp
     */
    @Override
    public float getSizeInDp() {
        // With height-based adaptation, this is the design height in dp that is mapped onto the
        // full screen height.
        return 667;
    }
}
