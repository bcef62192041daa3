/*
 * Runs the form for applying to open, or resubmitting, a small merchant shop: it takes five photos
 * with the camera, uploads each one, lets the user pick an industry and a map location, and then
 * posts the whole application. Each photo button sets the shared tag field before the camera
 * starts, and openCamera, onActivityResult and uploadImage all read that same tag, so one slot's
 * file, cache path, URL field and preview stay matched from capture to upload. Uploaded image
 * URLs, the chosen industry, province, city and coordinates are kept in fields until the submit
 * button reads them. The submit button shows a confirmation dialog and calls upLOADMINISHOP when
 * no shopID was passed in, and calls LoadFailInfo directly when one was. The map position starts
 * from a location saved in SharedPreferences and changes on map taps, which also trigger a
 * reverse-geocode lookup.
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
import android.widget.ScrollView;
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
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.ImageUtils;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:小微商户申请
 */
public class CentralApplyShopMiniActivity extends Activity implements View.OnClickListener, CustomAdapt, AMap.OnMapClickListener {
    /**
     * Request code passed to startActivityForResult by openCamera; onActivityResult only processes
     * camera output under this code.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    public static final int CROP_PHOTO = 3;
    /**
     * Raw full-size camera output for tag "0"; cameraFileA to cameraFileD hold the output for tags
     * "1" to "4", and each is replaced with a fresh UUID-named file on every capture.
     */
    private File cameraFile;
    private File cameraFileA;
    private File cameraFileB;
    private File cameraFileC;
    /**
     * URI handed to the camera as EXTRA_OUTPUT; it points at whichever cameraFile field openCamera
     * filled for the current tag.
     */
    private Uri imageUri;
    private ImageView mHowToApplyChoseMiniBack;
    ///////////////////////////main布局/////////////////////////////////////////////////////
    private ScrollView mShopLoding;
    private FrameLayout mZhizhaoPic;
    private ImageView mZhizhaoPicImage;
    private TextView mVidoUp;
    /**
     * Fixed cache paths for the compressed copy of each slot, overwritten on every new capture: ZZ
     * for tag "0", MT for tag "1", ZZA/ZZB/ZZC for tags "2"/"3"/"4".
     */
    private String cachPathZZ;
    private File filezz;
    private File filezzA;
    private FrameLayout mZhizhaoPicA;
    private ImageView mZhizhaoPicImageA;
    private FrameLayout mZhizhaoPicB;
    private ImageView mZhizhaoPicImageB;
    private FrameLayout mZhizhaoPicC;
    private ImageView mZhizhaoPicImageC;
    private String cachPathZZA;
    private String cachPathZZB;
    private String cachPathZZC;
    private String cachPathMT;
    private File filezzB;
    private File filezzC;
    /**
     * Values read from the launching Intent in onCreate; a non-empty shopID switches the submit
     * button into resubmission mode, and num holds the industry label picked in SHOWDialog.
     */
    private String id, shopID, nickname, num, bank_card, bank_name, shopName;
    /**
     * Photo slot in progress, "0" to "4"; it is set by the click handler, read by openCamera, and
     * read again when the camera result arrives, so it must not change between those steps.
     */
    private String tag = "0";
    /**
     * Server URLs of the uploaded photos: A is the slot with tag "1", B tag "0", C tag "2", D tag
     * "3", E tag "4"; A and B start as the shop's stored photos that the opener passes, and an
     * empty or null value means that slot has no photo yet.
     */
    private String upUrlA = "";
    private String upUrlB = "";
    private String upUrlC, upUrlD, upUrlE;
    /**
     * Industry choices filled asynchronously by LoadIndustryList; the industry picker stays closed
     * while this list is empty.
     */
    private ArrayList<SingleTextBeen> dataI = new ArrayList<>();
    private TextView mShopNameIndustry;
    /**
     * Id of the picked industry, set by the picker's item click; the submit checks treat an empty
     * value as "nothing picked".
     */
    private String industry_id = "";
    private File fileMT;
    private FrameLayout mMentouPic;
    private ImageView mMentouPicImg;
    private EditText mShopNameSmall;
    /**
     * Device model and manufacturer, compared in openCamera to choose how the camera output URI is
     * built.
     */
    private String model = "";
    private String carrier = "";
    //mapview,mapcontrol
    private MapView mMapView;
    private AMap aMap = null;
    /**
     * Results of the last successful reverse-geocode in LoadInfo, first of the saved location in
     * onCreate and then of each map tap or current-location button; sent with both kinds of
     * submission.
     */
    private String formatted_address = "";
    private String city = "";
    private String province = "";
    /**
     * Coordinates sent as latitude/longitude in submissions; they start at the saved location and
     * change on every map tap.
     */
    private double dChoseLng, dChoseLat;
    private TextView mShopAddressChosed, mChoseNowAddress;
    /**
     * Saved address text from preferences, replaced by each successful reverse geocode; both
     * submissions send this as shop_address.
     */
    private String NowAddressLocation = "定位失败";
    private EditText mShopInputAddress;
    /**
     * Label/value rows shown in the confirmation dialog; rebuilt from scratch on each passing
     * submit tap.
     */
    private ArrayList<SingleTextBeen> data = new ArrayList<>();
    /**
     * Reads the Intent extras, builds the per-slot cache paths, wires every view listener, starts
     * loading the industry list, and sets up the map around the location saved in preferences.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag", tag);
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            cameraFileA = (File) savedInstanceState.getSerializable("cameraFileA");
            cameraFileB = (File) savedInstanceState.getSerializable("cameraFileB");
            cameraFileC = (File) savedInstanceState.getSerializable("cameraFileC");
            cameraFileD = (File) savedInstanceState.getSerializable("cameraFileD");
        }
        setContentView(R.layout.activity_how_to_apply_mini);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        nickname = intent.getStringExtra("nickname");
        bank_card = intent.getStringExtra("bank_card");
        bank_name = intent.getStringExtra("bank_name");
        shopName = intent.getStringExtra("shopName");
        upUrlA = intent.getStringExtra("shopDoorImg");
        upUrlB = intent.getStringExtra("shopContentImg");
        // Kept for the device check in openCamera.
        model = Build.MODEL;// 手机型号 M5s
        carrier = Build.MANUFACTURER;//手机厂商 Meizu
        // Each slot gets its own compressed-file path, so a new photo in one slot never overwrites
        // another slot's file.
        cachPathZZ = tool.getDiskCacheDir(CentralApplyShopMiniActivity.this) + "/zz_image.jpg";
        cachPathZZA = tool.getDiskCacheDir(CentralApplyShopMiniActivity.this) + "/zz_a_image.jpg";
        cachPathZZB = tool.getDiskCacheDir(CentralApplyShopMiniActivity.this) + "/zz_b_image.jpg";
        cachPathZZC = tool.getDiskCacheDir(CentralApplyShopMiniActivity.this) + "/zz_c_image.jpg";
        cachPathMT = tool.getDiskCacheDir(CentralApplyShopMiniActivity.this) + "/mt_image.jpg";
        // Registers this activity with the app's activity list.
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(CentralApplyShopMiniActivity.this, false);
        mHowToApplyChoseMiniBack = (ImageView) findViewById(R.id.how_to_apply_chose_mini_back);
        mHowToApplyChoseMiniBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //////////////////////////////////mainlayout/////////////////////////////////////////////
        mShopLoding = (ScrollView) findViewById(R.id.shop_loding);
        mZhizhaoPic = (FrameLayout) findViewById(R.id.zhizhao_pic);
        mZhizhaoPicImage = (ImageView) findViewById(R.id.zhizhao_pic_image);
        mZhizhaoPicA = (FrameLayout) findViewById(R.id.zhizhao_pic_a);
        mZhizhaoPicImageA = (ImageView) findViewById(R.id.zhizhao_pic_image_a);
        mShopInputAddress = (EditText) findViewById(R.id.shop_input_address);
        mZhizhaoPicB = (FrameLayout) findViewById(R.id.zhizhao_pic_b);
        mZhizhaoPicImageB = (ImageView) findViewById(R.id.zhizhao_pic_image_b);
        mZhizhaoPicC = (FrameLayout) findViewById(R.id.zhizhao_pic_c);
        mZhizhaoPicImageC = (ImageView) findViewById(R.id.zhizhao_pic_image_c);
        mZhizhaoPic.setOnClickListener(this);
        mZhizhaoPicA.setOnClickListener(this);
        mZhizhaoPicB.setOnClickListener(this);
        mZhizhaoPicC.setOnClickListener(this);
        mVidoUp = (TextView) findViewById(R.id.vido_up);
        mVidoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so repeated submit taps do not stack extra rows in the
                // confirmation list.
                if (data.size()>0){
                    data.clear();
                }
                String shopName = mShopNameSmall.getText().toString();
                String address = mShopInputAddress.getText().toString();
                // No shopID means a new application: every field and all five photos are required,
                // checked in a fixed order so only the first missing item is reported, e.g. with
                // an industry picked but no photo tagged "1" the user sees only the shop-front
                // prompt.
                if (TextUtils.isEmpty(shopID)) {
                    if (TextUtils.isEmpty(industry_id)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(upUrlA)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请上传门头照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlB)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请上传收银台", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlC)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请上传店铺货架产品照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlD)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请上传店铺内经营照", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(upUrlE)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请上传租赁合同照片", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(shopName)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.isEmpty(address)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog rows and the request are only built when
                        // tool.isNotFastClick() returns true, so a tap it rejects does nothing.
                        if (tool.isNotFastClick()) {
                            // Row labels come from num, the text of the picked industry, rather
                            // than its id; the holder name and account name both use nickname.
                            data.add(new SingleTextBeen("所属行业", num));
                            data.add(new SingleTextBeen("店铺名字", shopName));
                            data.add(new SingleTextBeen("经营地址", address));
                            data.add(new SingleTextBeen("经营者姓名", nickname));
                            data.add(new SingleTextBeen("账户名称",nickname));
                            data.add(new SingleTextBeen("银行卡号", bank_card));
                            data.add(new SingleTextBeen("开户行", bank_name));
                            // upUrlE is not passed here; upLOADMINISHOP reads it straight from the
                            // field.
                            showDialogInfo(industry_id, shopName, upUrlA, upUrlB, upUrlC,upUrlD,address);
                        }
                    }
                } else {
                    // With a shopID this is a resubmission: only industry and shop name are
                    // checked, and the photo fields go out with whatever values they currently
                    // hold, which may be empty.
                    if (TextUtils.isEmpty(industry_id)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(shopName)) {
                        Toast.makeText(CentralApplyShopMiniActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                    } else {
                        if (tool.isNotFastClick()) {
                            // Business type "1" matches the shop_type that upLOADMINISHOP sends
                            // for new applications.
                            LoadFailInfo(shopID, "1", industry_id, shopName,address);
                        }
                    }
                }
            }
        });
        mShopNameIndustry = (TextView) findViewById(R.id.shop_name_industry);
        mShopNameIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping before the industry request has returned, or after it failed, does
                // nothing.
                if (dataI.size() > 0) {
                    SHOWDialog(dataI);
                }
            }
        });
        mShopNameSmall = (EditText) findViewById(R.id.shop_name_small);
        // Prefills the shop name from the Intent extra so a resubmission starts with the existing
        // name.
        mShopNameSmall.setText(shopName);
        mShopNameSmall.setFocusable(true);
        mShopNameSmall.setFocusableInTouchMode(true);
        mShopNameSmall.requestFocus();
        mMentouPic = (FrameLayout) findViewById(R.id.mentou_pic);
        mMentouPicImg = (ImageView) findViewById(R.id.mentou_pic_img);
        mMentouPic.setOnClickListener(this);
        // Runs asynchronously; the picker only becomes usable once its callback has filled dataI.
        LoadIndustryList();
        ////////////////////////////////////mapview,mapcontrol///////////////////////////////////
        SharedPreferences nowAddressPreferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // The saved coordinates are stored as strings; a missing key yields "0" and so 0.0, and a
        // non-numeric value would throw here before the map is set up.
        double nowAddressLat = Double.parseDouble(nowAddressPreferences.getString("NowAddressLat", "0"));
        double nowAddressLng = Double.parseDouble(nowAddressPreferences.getString("NowAddressLng", "0"));
        // Also defaults to "0" when nothing is saved; it feeds both the label and the shop_address
        // parameter.
        NowAddressLocation = nowAddressPreferences.getString("NowAddressLocation", "0");
        BrineniaLog.e("----", nowAddressLat + "//" + nowAddressLng);
        // The chosen point starts at the saved location, so submitting without touching the map
        // sends those coordinates.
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
                // Resets the map to the saved location: removes the tapped marker, redraws the
                // default one, reverse-geocodes it and restores the chosen coordinates and label.
                aMap.clear();
                setUpMap(nowAddressLat, nowAddressLng);
                LoadInfo(nowAddressLat, nowAddressLng);
                dChoseLng = nowAddressLng;
                dChoseLat = nowAddressLat;
                mShopAddressChosed.setText("选中的位置:" + NowAddressLocation);
            }
        });
        // Has to run before init, because init calls getMap on this view.
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        // Creates the map, drops the marker at the saved position and registers this activity as
        // the map click listener.
        init(nowAddressLat, nowAddressLng);
        // Geocodes the stored point so province and city are filled without any tap.
        LoadInfo(nowAddressLat, nowAddressLng);
    }
    //申请信息确认弹窗
    private void showDialogInfo(String industry_id, String shopName, String upUrlA, String upUrlB, String upUrlC,String upUrlD, String address) {
        // Confirmation dialog listing the rows in data; confirming submits the application and
        // "修改" closes it so the user can edit the form.
        final UpDataAPPDialog dialog = new UpDataAPPDialog(CentralApplyShopMiniActivity.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = dialog.getCustomView();
        TextView up_app_cancel = (TextView) view.findViewById(R.id.up_app_cancel);
        up_app_cancel.setText("修改");
        TextView up_app_now = (TextView) view.findViewById(R.id.up_app_now);
        up_app_now.setText("确定");
        TextView banben_v = (TextView) view.findViewById(R.id.banben_v);
        banben_v.setText("申请信息确认");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.uupapp_rv);
        WRGridLayoutManager mLayoutManager1 = new WRGridLayoutManager(CentralApplyShopMiniActivity.this, 1);
        recyclerView.setLayoutManager(mLayoutManager1);
        // The adapter is bound to the shared data list built by the submit handler, so the rows
        // must be filled before this method is called.
        AppUpAdapter appUpAdapter = new AppUpAdapter(recyclerView, data);
        recyclerView.setAdapter(appUpAdapter);
        dialog.show();
        // The window width is set after show(), and made 80 px narrower than the display, e.g. a
        // 1080 px wide screen gives a 1000 px dialog.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int width = display.getWidth() - 80;
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        up_app_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts; success or failure is reported by a
                // toast from the request callback.
                upLOADMINISHOP(industry_id, shopName, upUrlA, upUrlB, upUrlC,upUrlD, address);
            }
        });
        up_app_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptied so the next submit tap rebuilds the rows from the edited fields.
                data.clear();
                dialog.dismiss();
            }
        });
    }
    /**
     * Resubmits an existing shop, identified by business_id, with the current photos, industry,
     * name, address and location; the server answer is a JSON object whose code "200" means
     * accepted.
     */
    private void LoadFailInfo(String shopID, String business, String industry_id, String shopName,String address) {
        String url = UrlBeen.EditShopUrl;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_id", shopID);
        params.addBodyParameter("business_type", business);
        params.addBodyParameter("industry_id", industry_id);
        params.addBodyParameter("shop_name", shopName);
        // Photo URLs come from the fields, not parameters, so a slot not re-photographed in this
        // session is sent as the opener passed it, or empty.
        params.addBodyParameter("door_img", upUrlA);
        params.addBodyParameter("content_img", upUrlB);
        params.addBodyParameter("product_img", upUrlC);
        params.addBodyParameter("jingying_img",upUrlD);
        params.addBodyParameter("location_address",address);
        params.addBodyParameter("contract_img",upUrlE);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("latitude",dChoseLat+"");
        params.addBodyParameter("longitude",dChoseLng+"");
        // shop_address is the address saved in preferences, while location_address is the typed
        // address.
        params.addBodyParameter("shop_address", NowAddressLocation);
        params.addBodyParameter("user_id", id);
        // The same millisecond timestamp feeds both the timestamp and sign parameters, through
        // MD5.times and MD5.GETSING respectively, so they are always derived from one moment.
        String timestamp = System.currentTimeMillis() + "";
        String t = MD5.times(timestamp);
        String g = MD5.GETSING(timestamp);
        params.addBodyParameter("timestamp", t);
        params.addBodyParameter("sign", g);
        BrineniaLog.e("-----", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("EditShopUrl_result", result);
                // A "200" code shows a success toast and closes the screen; any other code shows
                // the server's msg and leaves the form as it is, and a network error is only
                // logged.
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    Toast.makeText(CentralApplyShopMiniActivity.this, "重新提交审核成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(CentralApplyShopMiniActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("EditShopUrl_error", ex.toString());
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
     * 小微申请商户
     *
     * @param industry_id 行业列表id
     * @param shop_name   店铺名字
     * @param door_img    门头照
     * @param content_img 内景照
     * @param product_img 产品照
     */
    private void upLOADMINISHOP( String industry_id, String shop_name, String door_img, String content_img, String product_img, String jingying_img,String address) {
        // Fixed business type for this form; LoadFailInfo sends the same "1" for resubmissions.
        String shop_type = "1";
        // Sends a new application; the server answer uses the same code/msg JSON shape as
        // LoadFailInfo, and success finishes the activity.
        String url = UrlBeen.OpenShopUrl;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("business_type", shop_type);
        params.addBodyParameter("industry_id", industry_id);
        params.addBodyParameter("shop_name", shop_name);
        params.addBodyParameter("door_img", door_img);
        params.addBodyParameter("content_img", content_img);
        params.addBodyParameter("product_img", product_img);
        params.addBodyParameter("jingying_img",jingying_img);
        // The lease-contract photo is read from the upUrlE field instead of a parameter; the
        // submit checks have already required it to be non-empty.
        params.addBodyParameter("contract_img",upUrlE);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("location_address",address);
        params.addBodyParameter("latitude",dChoseLat+"");
        params.addBodyParameter("longitude",dChoseLng+"");
        params.addBodyParameter("shop_address", NowAddressLocation);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        String t = MD5.times(timestamp);
        String g = MD5.GETSING(timestamp);
        params.addBodyParameter("timestamp", t);
        params.addBodyParameter("sign", g);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("OpenShopUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    Toast.makeText(CentralApplyShopMiniActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(CentralApplyShopMiniActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Industry picker built on the bank-card chooser dialog: its add-card row is hidden and its
     * title replaced, and the passed list is shown with one column.
     */
    private void SHOWDialog(ArrayList<SingleTextBeen> data) {
        final ChoseBankCardTypeDialog dialog = new ChoseBankCardTypeDialog(CentralApplyShopMiniActivity.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = dialog.getCustomView();
        ImageView chose_bank_card_back = (ImageView) view.findViewById(R.id.chose_bank_card_back);
        TextView chose_bank_card_text = (TextView) view.findViewById(R.id.chose_bank_card_text);
        RecyclerView bankcard_chose_rv = (RecyclerView) view.findViewById(R.id.bankcard_chose_rv);
        chose_bank_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout add_bank_card = (LinearLayout) view.findViewById(R.id.add_bank_card);
        add_bank_card.setVisibility(View.GONE);
        chose_bank_card_text.setText("选择行业");
        WRGridLayoutManager mLayoutManager = new WRGridLayoutManager(CentralApplyShopMiniActivity.this, 1);
        bankcard_chose_rv.setLayoutManager(mLayoutManager);
        // The adapter shows dataI itself, so items added later by LoadIndustryList would also
        // appear.
        final SingleTextOAdapter singleTextAdapter = new SingleTextOAdapter(bankcard_chose_rv, data);
        bankcard_chose_rv.setAdapter(singleTextAdapter);
        singleTextAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                SingleTextBeen item = (SingleTextBeen) singleTextAdapter.getItem(position);
                // The picker shows getTextA as the label and stores getTextB as industry_id; both
                // the label and num change together so the confirmation rows match the id sent.
                num = item.getTextA();
                industry_id = item.getTextB();
                mShopNameIndustry.setText(num);
                dialog.dismiss();
            }
        });
        // Same sizing as the confirmation dialog: the width is set after show() to the display
        // width minus 80 px.
        dialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int width = display.getWidth() - 80;
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * 获取行业信息列表
     */
    private void LoadIndustryList() {
        // Fetches the industries for this user and adds each as a label/id pair to dataI.
        String url = UrlBeen.GetIndustryListUrl;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", id);
        String timestamp = System.currentTimeMillis() + "";
        String t = MD5.times(timestamp);
        String g = MD5.GETSING(timestamp);
        params.addBodyParameter("timestamp", t);
        params.addBodyParameter("sign", g);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetIndustryListUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    JSONArray data = JSON.parseObject(result).getJSONArray("data");
                    // Rows are appended without clearing dataI; this method is called only once,
                    // from onCreate, so the list is filled once per activity instance.
                    if (data.size() > 0) {
                        for (int j = 0; j < data.size(); j++) {
                            String industry_id = data.getJSONObject(j).getString("industry_id");
                            String industry_name = data.getJSONObject(j).getString("industry_name");
                            // The name is stored first and the id second, the order SHOWDialog
                            // reads them back as label and industry_id.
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
     * Every photo slot follows the same path: record the slot in tag, ask for camera and storage
     * permissions, and open the camera only when they are granted; a denial does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhizhao_pic:
                // The main slot uses tag "0", whose uploaded URL ends up in upUrlB.
                tag = "0";
                // The callback reads the tag field, not a captured copy, so it uses the value set
                // just above because nothing else changes tag before the grant arrives.
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                break;
            // Slot A uses tag "2", which maps to cameraFileB, cachPathZZA and upUrlC further on.
            case R.id.zhizhao_pic_a:
                tag = "2";
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                break;
            // Slot B uses tag "3", which maps to cameraFileC, cachPathZZB and upUrlD.
            case R.id.zhizhao_pic_b:
                tag = "3";
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                break;
            // Slot C uses tag "4", which maps to cameraFileD, cachPathZZC and upUrlE.
            case R.id.zhizhao_pic_c:
                tag = "4";
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                break;
            case R.id.mentou_pic:
                // The shop-front slot uses tag "1", which maps to cameraFileA, cachPathMT and
                // upUrlA.
                tag = "1";
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                break;
        }
    }
    /**
     * 调用相机拍照
     *
     * @param tag 照片标识
     */
    private void openCamera(String tag) {
        // Creates a UUID-named output file for the slot given by tag, builds a URI for it that the
        // camera app can write to, and launches the camera; the result arrives in onActivityResult
        // under TAKE_PHOTO.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //准备一个输出结果的file对象
        if (tag.equals("0")) {
            // Hyphens are stripped from the random UUID, so the name is "image" followed by 32 hex
            // digits and ".jpg", different on every capture.
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            cameraFile = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopMiniActivity.this)), "image" + uuid1 + ".jpg");
            // For the one model/manufacturer pair checked here, a FileProvider URI is used even
            // below API 24; every other device uses it only from API 24 on.
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFile);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFile);
                } else {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFile);
                }
            }
        }
        // The blocks below repeat the same steps for tags "1" to "4", each writing its own
        // cameraFile field so slots never share a file.
        if (tag.equals("1")) {
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            cameraFileA = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopMiniActivity.this)), "image" + uuid1 + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileA);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFileA);
                } else {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileA);
                }
            }
        }
        if (tag.equals("2")) {
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            cameraFileB = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopMiniActivity.this)), "image" + uuid1 + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileB);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFileB);
                } else {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileB);
                }
            }
        }
        if (tag.equals("3")) {
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            cameraFileC = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopMiniActivity.this)), "image" + uuid1 + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileC);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFileC);
                } else {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileC);
                }
            }
        }
        if (tag.equals("4")) {
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            cameraFileD = tool.getCacheFile(new File(tool.getDiskCacheDir(CentralApplyShopMiniActivity.this)), "image" + uuid1 + ".jpg");
            if (model.equals("M5s") && carrier.equals("Meizu")) {
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileD);
            } else {
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(cameraFileD);
                } else {
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(CentralApplyShopMiniActivity.this, "com.brinenia.doukebao.fileprovider", cameraFileD);
                }
            }
        }
        // If tag held none of "0" to "4", imageUri would still hold the previous capture's URI
        // when this line runs.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);
    }
    /**
     * Raw camera output for tag "4", declared here but used exactly like cameraFile to
     * cameraFileC.
     */
    private File cameraFileD;
    private Bitmap decodeCameraFile(File file, BitmapFactory.Options opt) throws IOException {
        InputStream stream = getContentResolver().openInputStream(Uri.fromFile(file));
        try {
            return BitmapFactory.decodeStream(stream, null, opt);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
    private int availableBytes(InputStream in) throws IOException {
        try {
            return in.available();
        } finally {
            in.close();
        }
    }
    /**
     * Handles the camera result: decodes the raw photo for the current tag at reduced size,
     * compresses it into that slot's fixed cache path, checks the file size and starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // A cancelled capture gives a result other than RESULT_OK and leaves the slot
                // untouched.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The raw file is chosen from the tag field, which still holds the value
                        // set before the camera opened; every step in this method depends on that.
                        if (tag.equals("1")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            byte[] bp = new byte[100 * 1024];//100k
                            opt.inTempStorage = bp;
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
                            opt.inPurgeable = true;// 同时设置才会有效
                            // A sample size of 4 decodes one pixel in four on each side, e.g. a
                            // 4000×3000 photo becomes 1000×750, and with RGB_565 at 2 bytes per
                            // pixel that bitmap takes about 1.5 MB.
                            opt.inSampleSize = 4;// 设置缩放比例
                            opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                            Bitmap bitmap = decodeCameraFile(cameraFileA, opt);
                            // The unscaled decoded bitmap is wrapped here for the preview; only
                            // the compressed copy below is uploaded.
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            // ImageUtils.compressImage returns the bitmap that saveBitmapFile
                            // writes to this slot's fixed path, replacing any earlier photo for
                            // the slot.
                            Bitmap resiteBitmap = ImageUtils.compressImage(bitmap);
                            ImageUtils.saveBitmapFile(resiteBitmap, cachPathMT);
                            fileMT = new File(cachPathMT);
                            InputStream in = new FileInputStream(fileMT);
                            // For a file opened just now, available() is used as the file's byte
                            // count and compared with UrlBeen.imageSize.
                            int i = availableBytes(in);
                            Log.e("brinenia_image_size", i + "");
                            // Files above the limit are never uploaded, so the slot's earlier URL,
                            // if any, stays in place.
                            if (i > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopMiniActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                // The tag is passed on so the upload callback can store the URL
                                // and preview in the matching slot.
                                uploadImage(fileMT, bd, tag);
                            }
                        } else if (tag.equals("2")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            byte[] bp = new byte[100 * 1024];//100k
                            opt.inTempStorage = bp;
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
                            opt.inPurgeable = true;// 同时设置才会有效
                            opt.inSampleSize = 4;// 设置缩放比例
                            opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                            Bitmap bitmap = decodeCameraFile(cameraFileB, opt);
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            Bitmap resiteBitmap = ImageUtils.compressImage(bitmap);
                            ImageUtils.saveBitmapFile(resiteBitmap, cachPathZZA);
                            filezzA = new File(cachPathZZA);
                            InputStream in = new FileInputStream(filezzA);
                            int i = availableBytes(in);
                            Log.e("brinenia_image_size", i + "");
                            if (i > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopMiniActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezzA, bd, tag);
                            }
                        } else if (tag.equals("3")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            byte[] bp = new byte[100 * 1024];//100k
                            opt.inTempStorage = bp;
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
                            opt.inPurgeable = true;// 同时设置才会有效
                            opt.inSampleSize = 4;// 设置缩放比例
                            opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                            Bitmap bitmap = decodeCameraFile(cameraFileC, opt);
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            Bitmap resiteBitmap = ImageUtils.compressImage(bitmap);
                            ImageUtils.saveBitmapFile(resiteBitmap, cachPathZZB);
                            filezzB = new File(cachPathZZB);
                            InputStream in = new FileInputStream(filezzB);
                            int i = availableBytes(in);
                            Log.e("brinenia_image_size", i + "");
                            if (i > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopMiniActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezzB, bd, tag);
                            }
                        } else if (tag.equals("4")) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            byte[] bp = new byte[100 * 1024];//100k
                            opt.inTempStorage = bp;
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
                            opt.inPurgeable = true;// 同时设置才会有效
                            opt.inSampleSize = 4;// 设置缩放比例
                            opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                            Bitmap bitmap = decodeCameraFile(cameraFileD, opt);
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            Bitmap resiteBitmap = ImageUtils.compressImage(bitmap);
                            ImageUtils.saveBitmapFile(resiteBitmap, cachPathZZC);
                            filezzC = new File(cachPathZZC);
                            InputStream in = new FileInputStream(filezzC);
                            int i = availableBytes(in);
                            Log.e("brinenia_image_size", i + "");
                            if (i > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopMiniActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezzC, bd, tag);
                            }
                        }else {
                            // Fallback branch for tag "0": uses cameraFile and cachPathZZ, and its
                            // upload result lands in upUrlB.
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            byte[] bp = new byte[100 * 1024];//100k
                            opt.inTempStorage = bp;
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
                            opt.inPurgeable = true;// 同时设置才会有效
                            opt.inSampleSize = 4;// 设置缩放比例
                            opt.inInputShareable = true;// 当系统内存不够时候图片自动被回收
                            Bitmap bitmap = decodeCameraFile(cameraFile, opt);
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            Bitmap resiteBitmap = ImageUtils.compressImage(bitmap);
                            ImageUtils.saveBitmapFile(resiteBitmap, cachPathZZ);
                            filezz = new File(cachPathZZ);
                            InputStream in = new FileInputStream(filezz);
                            int i = availableBytes(in);
                            Log.e("brinenia_image_size", i + "");
                            if (i > UrlBeen.imageSize) {
                                Toast.makeText(CentralApplyShopMiniActivity.this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadImage(filezz, bd, tag);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while decoding, saving or reading, including a missing
                        // camera file, ends here and only prints the stack trace, so the slot
                        // stays as it was.
                        e.printStackTrace();
                    }
                }
                break;
            // No crop request is started in this class; this branch only logs the tag.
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
     * 将照片上传到服务器
     *
     * @param file 上传的文件
     * @param tag  照片标识
     */
    private void uploadImage(File file, BitmapDrawable bitmapDrawable, String tag) {
        // Uploads one compressed photo and, when the server answers with code "200", stores the
        // returned URL in the field for that tag and shows the drawable as the slot's preview.
        String url = UrlBeen.GetAppImgTypeUrl;
        RequestParams params = new RequestParams(url);
        // The File goes as a multipart file part next to the text fields.
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        // Every photo in this form is uploaded with the same type value.
        params.addBodyParameter("type", "3");
        String timestamp = System.currentTimeMillis() + "";
        String t = MD5.times(timestamp);
        String g = MD5.GETSING(timestamp);
        params.addBodyParameter("timestamp", t);
        params.addBodyParameter("sign", g);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                String code = JSON.parseObject(result).getString("code");
                // Any other code shows the server's msg; a network error shows a message in
                // onError, so in both cases the slot keeps its previous URL and preview.
                if (code.equals("200")) {
                    // The mapping must match onClick and onActivityResult: "1" shop front →
                    // upUrlA, "2" → upUrlC, "3" → upUrlD, "4" → upUrlE, anything else → upUrlB.
                    if (tag.equals("1")) {
                        upUrlA = JSON.parseObject(result).getString("data");
                        mMentouPicImg.setVisibility(View.VISIBLE);
                        mMentouPicImg.setBackground(bitmapDrawable);
                    } else if (tag.equals("2")) {
                        upUrlC = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageA.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageA.setBackground(bitmapDrawable);
                    } else if (tag.equals("3")) {
                        upUrlD = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageB.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageB.setBackground(bitmapDrawable);
                    }  else if (tag.equals("4")) {
                        upUrlE = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImageC.setVisibility(View.VISIBLE);
                        mZhizhaoPicImageC.setBackground(bitmapDrawable);
                    } else {
                        upUrlB = JSON.parseObject(result).getString("data");
                        mZhizhaoPicImage.setVisibility(View.VISIBLE);
                        mZhizhaoPicImage.setBackground(bitmapDrawable);
                    }
                } else {
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(CentralApplyShopMiniActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_GetAppImgTypeUrl_error", ex.toString());
                Toast.makeText(CentralApplyShopMiniActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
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
     * Gets the map only once; a second call with aMap already set does nothing, so the marker and
     * listener are not added twice.
     */
    private void init(double nowAddressLat, double nowAddressLng) {
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap(nowAddressLat, nowAddressLng);
        }
    }
    /**
     * Draws the orange marker at the given point, centres the camera on it at zoom level 18, and
     * registers this activity for map taps; it does not clear existing markers, so callers clear
     * first when needed.
     */
    private void setUpMap(double lat, double lng) {
        LatLng l = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOptions.position(l);
        aMap.addMarker(markerOptions); // 添加默认图标
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(l));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // Setting the listener again on each call replaces the earlier registration with the same
        // activity.
        aMap.setOnMapClickListener(this);
    }
    /**
     * The AMap MapView has to be told about the activity's lifecycle; these four methods forward
     * onDestroy, onResume, onPause and onSaveInstanceState to it.
     */
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putSerializable("cameraFileA", cameraFileA);
        outState.putSerializable("cameraFileB", cameraFileB);
        outState.putSerializable("cameraFileC", cameraFileC);
        outState.putSerializable("cameraFileD", cameraFileD);
    }
    /**
     * A tap replaces the marker with one at the tapped point, keeps the current zoom, stores the
     * new coordinates for submission and starts a reverse geocode to refresh the address label,
     * province and city.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        aMap.clear();
        dChoseLat = latLng.latitude;
        dChoseLng = latLng.longitude;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions); // 添加默认图标
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // The coordinates are stored before the lookup, so a failed lookup still leaves the new
        // point selected while the label, province and city keep their old values.
        LoadInfo(dChoseLat, dChoseLng);
    }
    /**
     * Reverse-geocodes a point with the AMap web service and, when the JSON status is "1", updates
     * the label, formatted_address, city and province; failures are only logged.
     */
    private void LoadInfo(double latitude, double longitude) {
        String url = UrlBeen.amapHost + "v3/geocode/regeo";
        RequestParams params = new RequestParams(url);
        // The service takes longitude first, e.g. lat 30.5 and lng 114.3 are sent as "114.3,30.5".
        params.addBodyParameter("location", longitude + "," + latitude);
        params.addBodyParameter("key", "YOUR_AMAP_WEB_KEY");
        params.addBodyParameter("output", "JSON");
        BrineniaLog.e("---", params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("点选定位_result", result);
                String status = JSON.parseObject(result).getString("status");
                // Any status other than "1" leaves the previous address, city and province in
                // place.
                if (status.equals("1")) {
                    formatted_address = JSON.parseObject(result).getJSONObject("regeocode").getString("formatted_address");
                    NowAddressLocation = formatted_address;
                    mShopAddressChosed.setText("选中的位置:" + formatted_address);
                    // City and province come from regeocode.addressComponent of the same response;
                    // they are the values sent with a later submission.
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
     * Last EditText that had focus at a touch-down, set by isShouldHideInput and cleared of focus
     * when a tap lands outside it.
     */
    EditText editText = null;
    /**
     * 点击输入框以外的区域时清除输入框焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // On a touch-down outside the focused EditText, that field loses focus; the event is then
        // dispatched normally, so the tapped view still receives it.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点
            if (isShouldHideInput(v, me)) { //判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard manager is only null-checked: focus is cleared but the keyboard is
                // not hidden here.
                if (imm != null && editText != null) {
                    editText.clearFocus();
                }
            }
            // Down events go through Activity's normal dispatch after the focus check.
            return super.dispatchTouchEvent(me);
        }
        // Other events go to the window first and fall back to onTouchEvent when nothing handled
        // them.
        return getWindow().superDispatchTouchEvent(me) || onTouchEvent(me);
    }
    /**
     * 根据EditText所占区域,判断点击区域是否位于EditText,返回false,则清除eetittext焦点,
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText can be "outside"; for any other focused view, or none, this returns
        // false and focus is left alone.
        if (v instanceof EditText) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};   //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Uses strict comparisons, so a touch exactly on an edge counts as outside; e.g. a
            // field at left 40, top 300, 600 wide and 100 high spans 40–640 and 300–400, so a
            // touch at (50, 450) returns true and (40, 350) also returns true.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
    /**
     * AutoSize adapts this screen by height rather than width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
    /**
     * The design size AutoSize scales against for this screen, in dp along the height chosen
     * above.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }
}
