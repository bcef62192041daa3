/*
 * Runs the screen where a user binds a bank card: a settlement card when the intent's type is "1",
 * a credit card when it is "2". onCreate loads the bank list and the top-level regions, then wires
 * the form. A card photo, from either the scanner activity or the system camera, comes back
 * through onActivityResult. It is uploaded twice: one upload stores the image and sets upUrl, and
 * the other runs recognition, which fills the card number and bank and sets SBstatus. The
 * two-stage confirm button sends the fields to UserBindCardUrl. That request reads bank_id,
 * bank_children_id, upUrl and SBstatus, which earlier asynchronous callbacks have set.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ChoseBankCardZHAdapter;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardTypeDialog;
import com.brinenia.doukebao.Dialog.ChoseBankCardZHDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.SingleTextBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.been.ZhihangBeen;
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
 * Implements CustomAdapt so the AutoSize library scales this screen's layouts from the values
 * returned by getSizeInDp and isBaseOnWidth.
 */
public class AddBankCard extends Activity implements CustomAdapt {
    /**
     * User id from the launching intent. Every request here sends it as user_id.
     */
    private String id;
    /**
     * Card kind from the intent. "1" selects the settlement path and "2" the credit path on
     * submit. getOrcInfo compares it with the recognised card_type. It must be non-null, because
     * onCreate calls equals on it.
     */
    private String type;
    private ImageView mAddCardAddBack;
    private TextView mChoseProvince;
    private TextView mChoseCity;
    private TextView mChoseArea;
    /**
     * Holds the children of the country node, i.e. the list the province picker shows. ChoseArea
     * fills it through its default branch.
     */
    private ArrayList<ZhihangBeen> dataAll = new ArrayList<>();
    /**
     * Despite its name, this holds the children of the chosen province, i.e. the city list, filled
     * by ChoseArea at level 0.
     */
    private ArrayList<ZhihangBeen> dataProvince = new ArrayList<>();
    /**
     * Holds the children of the chosen city, i.e. the district list, filled by ChoseArea at level
     * 1.
     */
    private ArrayList<ZhihangBeen> dataCity = new ArrayList<>();
    /**
     * Keys for the district lookup, tried in order. kk is the index of the key in use, and it only
     * ever moves forward.
     */
    private ArrayList<SingleTextBeen> dataKey = new ArrayList<>();
    private int kk = 0;
    private ImageView mAddBankTakePhoto;
    /**
     * File the system camera writes to. It must still point at the same file when the TAKE_PHOTO
     * result arrives.
     */
    private File cameraFileCard;
    public static final int TAKE_PHOTO = 1;
    /**
     * Fixed path where the compressed camera photo is saved. Each new photo overwrites it.
     */
    private String cachPathFm;
    private Uri imageUri;
    private ImageView mAddBankImg;
    private TextView mAddBankName;
    private EditText mAddBankInputCard;
    /**
     * Banks for the bank picker, appended by LoadBankCardList.
     */
    private ArrayList<ZhihangBeen> dataYH = new ArrayList<>();
    /**
     * Branch search results, cleared before each successful search is added.
     */
    private ArrayList<ZhihangBeen> dataZH = new ArrayList<>();
    private TextView mAddCardAddSure;
    private TextView mAddCardTitle;
    private TextView mAddBankPeoName;
    private String mRnick_name;
    private String mRnick_idcard;
    private EditText mCreditCardPhone;
    private EditText mCreditCardCode;
    private TextView mCreditCardSend;
    private LinearLayout mJsCardAddHint;
    private LinearLayout mJsCardAddOtherHint;
    private TextView mChoseCardZhType;
    /**
     * Chosen or recognised bank id. While it is empty, the branch picker refuses to open.
     */
    private String bank_id = "";
    /**
     * Chosen branch id. An empty string blocks submission of a settlement card.
     */
    private String bank_children_id = "";
    private ChoseBankCardZHAdapter bankCardZHAdapter;
    private ChoseBankCardZHDialog newDialogc;
    /**
     * Stored image URL returned by the image upload. It stays null until that upload succeeds and
     * is sent as card_img.
     */
    private String upUrl;
    /**
     * Set to false once recognition matches the card type, so the bank picker stays locked to the
     * recognised bank.
     */
    boolean canChoseBank = true;
    private String model;
    private String carrier;
    /**
     * "1" after the server recognises the photo and "0" otherwise. It is sent as status when
     * binding.
     */
    private String SBstatus = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_add);
        Intent intent = getIntent();
        // The screen requires both extras. type is dereferenced right below, with no null check.
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        // Reads the stored real name. The name is shown on the form and sent as nickname.
        SharedPreferences checkType = getSharedPreferences("checkInfo", MODE_PRIVATE);
        mRnick_name = checkType.getString("Rnick_name", "");
        mRnick_idcard = checkType.getString("Rnick_idcard", "");
        mAddCardTitle = (TextView) findViewById(R.id.add_card_title);
        if (type.equals("1")) {
            mAddCardTitle.setText("添加结算卡");
        } else {
            mAddCardTitle.setText("添加信用卡");
        }
        cachPathFm = tool.getDiskCacheDir(AddBankCard.this) + "/bank_card_image.jpg";
        mAddCardAddBack = (ImageView) findViewById(R.id.add_card_add_back);
        mAddCardAddBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBankCard.this.finish();
            }
        });
        mChoseCardZhType = (TextView) findViewById(R.id.chose_card_zh_type);

        mChoseProvince = (TextView) findViewById(R.id.chose_province);
        mChoseCity = (TextView) findViewById(R.id.chose_city);
        mChoseArea = (TextView) findViewById(R.id.chose_area);
        mCreditCardPhone = (EditText) findViewById(R.id.credit_card_phone);
        mCreditCardCode = (EditText) findViewById(R.id.credit_card_code);
        mCreditCardSend = (TextView) findViewById(R.id.credit_card_send);
        // Sends whatever the phone field holds, including an empty string. Only the server
        // validates it.
        mCreditCardSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mCreditCardPhone.getText().toString();
                SendCode(s);
            }
        });
        // Registers the keys in fallback order. ChoseArea moves to the next one when the service
        // answers infocode 10003.
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_1"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_2"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_3"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_4"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_5"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_6"));
        dataKey.add(new SingleTextBeen("", "AMAP_KEY_PLACEHOLDER_7"));
        // Level 3 matches neither case 0 nor case 1 in ChoseArea, so the results fall to its
        // default branch and fill dataAll with the province list.
        ChoseArea(0x03, "中国");
        // The model and manufacturer decide which capture path the photo button takes.
        model = Build.MODEL;
        carrier = Build.MANUFACTURER;
        BrineniaLog.e("---abis", model + "//" + carrier);
        mAddBankPeoName = (TextView) findViewById(R.id.add_bank_peo_name);
        mAddBankPeoName.setText(mRnick_name);
        mAddBankInputCard = (EditText) findViewById(R.id.add_bank_input_card);
        // The card number starts read-only. getOrcInfo makes it editable only when recognition
        // fails, so the user has to scan first.
        mAddBankInputCard.setFocusable(false);
        mAddBankInputCard.setFocusableInTouchMode(false);
        mAddBankTakePhoto = (ImageView) findViewById(R.id.add_bank_take_photo);
        mAddBankImg = (ImageView) findViewById(R.id.add_bank_img);
        mAddBankName = (TextView) findViewById(R.id.add_bank_name);
        mJsCardAddHint = (LinearLayout) findViewById(R.id.js_card_add_hint);
        // Both hint sections stay hidden until the first tap on the confirm button reveals them.
        mJsCardAddHint.setVisibility(View.GONE);
        mJsCardAddOtherHint = (LinearLayout) findViewById(R.id.js_card_add_other_hint);
        mJsCardAddOtherHint.setVisibility(View.GONE);
        mAddCardAddSure = (TextView) findViewById(R.id.add_card_add_sure);

        mAddBankTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last recognition result, so a new photo does not inherit the status
                // of an earlier card.
                SBstatus = "0";
                // Only this exact model and manufacturer pair uses the system camera after a
                // runtime permission request. Every other device uses the in-app scanner.
                if (model.equals("M5s") && carrier.equals("Meizu")) {
                    //Check permissions.
                    AndPermission.with(AddBankCard.this)
                            //设置请求码
                            .requestCode(100)
                            //设置权限
                            .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    //打开照相机
                                    openCamera();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    // Denied permissions lead to a dialog telling the user to
                                    // enable the camera permission by hand.
                                    showDialogLogin(AddBankCard.this);
                                }

                            })
                            .start();
                } else {
                    // onActivityResult handles the scanner only when both requestCode and
                    // resultCode are 8088, and it reads the image path from the imgFile extra.
                    Intent intent = new Intent();
                    intent.setClass(AddBankCard.this, SmartScannerCamera.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 8088);
                }
            }
        });

        // Asynchronous. Until the reply fills dataYH, tapping the bank name does nothing.
        LoadBankCardList();

        mAddBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays locked after a matching recognition, so the recognised bank cannot be
                // swapped for another.
                if (canChoseBank) {
                    if (dataYH.size() > 0) {
                        showCHOSEYH(dataYH);
                    }
                }
            }
        });

        mChoseCardZhType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bank_id)) {
                    ShowDialogChoseZH(bank_id);
                } else {
                    Toast.makeText(AddBankCard.this, "请选择银行", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mChoseProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataAll is assigned at declaration and never replaced, so this check always
                // passes. The dialog opens even if the list is still empty while the region
                // request is pending.
                if (dataAll != null) {
                    ShowChoseAddressDialog(dataAll, 0);
                }
                // The lists are cleared right after the dialog opens, before any pick. The pick's
                // ChoseArea call appends, so without this the cities of an earlier province would
                // stay in the list.
                dataProvince.clear();
                dataCity.clear();
                mChoseCity.setText("请选择市");
                mChoseArea.setText("请选择区");
            }
        });
        mChoseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataProvince != null) {
                    ShowChoseAddressDialog(dataProvince, 1);
                }
                // Clears the old districts for the same reason: the next city pick appends fresh
                // ones.
                dataCity.clear();
                mChoseArea.setText("请选择区");
            }
        });
        mChoseArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCity != null) {
                    ShowChoseAddressDialog(dataCity, 2);
                }
            }

        });

        mAddCardAddSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button works in two stages. When the label reads 确认, the first tap only
                // relabels it and reveals the extra sections. Later taps validate and submit.
                if (!TextUtils.isEmpty(mAddBankInputCard.getText().toString())) {
                    if (mAddCardAddSure.getText().toString().equals("确认")) {
                        mAddCardAddSure.setText("确认添加");
                        // The credit path reveals only one hint section. The settlement path
                        // reveals both.
                        if (type.equals("2")) {
                            mJsCardAddOtherHint.setVisibility(View.VISIBLE);
                        } else {
                            mJsCardAddHint.setVisibility(View.VISIBLE);
                            mJsCardAddOtherHint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Checks run in order: card number, phone, then code. After that,
                        // settlement cards also need a full region and a branch. Each failure
                        // shows one toast and stops.
                        String bank_card = mAddBankInputCard.getText().toString();
                        String bank_phone = mCreditCardPhone.getText().toString();
                        String bank_code = mCreditCardCode.getText().toString();
                        if (TextUtils.isEmpty(bank_card)) {
                            Toast.makeText(AddBankCard.this, "请输入或拍照识别卡号", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(bank_phone)) {
                                Toast.makeText(AddBankCard.this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(bank_code)) {
                                    Toast.makeText(AddBankCard.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (type.equals("2")) {
                                        UpLoadInfoCredit(bank_card, bank_phone, bank_code, bank_id);
                                    } else {
                                        String province = mChoseProvince.getText().toString();
                                        String city = mChoseCity.getText().toString();
                                        String area = mChoseArea.getText().toString();
                                        // The picker labels keep a text starting with 请选择 until a
                                        // choice replaces it, so this prefix marks any level not
                                        // yet chosen.
                                        if (province.startsWith("请选择") || city.startsWith("请选择") || area.startsWith("请选择")) {
                                            Toast.makeText(AddBankCard.this, "请选择完整的省市区信息", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (bank_children_id.equals("")) {
                                                Toast.makeText(AddBankCard.this, "请选择银行支行", Toast.LENGTH_SHORT).show();
                                            } else {
                                                UpLoadInfoJS(bank_card, bank_phone, bank_code, bank_id, province, city, area, bank_children_id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(AddBankCard.this, "请先填写或识别银行卡信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Launches the system camera to write into a new cache file. The random UUID name means a
     * capture never reuses an earlier file. The FileProvider authority must match the one the app
     * declares, and the read grant lets the camera app reach the content URI.
     */
    private void openCamera() {

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String mUUID = UUID.randomUUID().toString().replace("-", "");
        cameraFileCard = tool.getCacheFile(new File(tool.getDiskCacheDir(AddBankCard.this)), "image" + mUUID + ".jpg");
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imageUri = FileProvider.getUriForFile(this, "com.brinenia.doukebao.fileprovider", cameraFileCard);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentCamera, TAKE_PHOTO);
    }

    /**
     * Together with isBaseOnWidth returning false, layouts scale so that the full screen height
     * equals 667 dp.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Requests an SMS code with type "7". timestamp and sign both come from one millisecond
     * string, so they must use the same value. On code 200 the phone field locks, the code field
     * becomes editable, and a 60-second countdown with 1-second ticks starts. Otherwise the
     * server's msg, or a network notice on error, is shown.
     */
    private void SendCode(String phone) {
        RequestParams params = new RequestParams(UrlBeen.SendCodeUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "7");
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("ins", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SendCodeUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    mCreditCardPhone.setFocusable(false);
                    mCreditCardPhone.setFocusableInTouchMode(false);
                    mCreditCardCode.setFocusable(true);
                    mCreditCardCode.setFocusableInTouchMode(true);
                    // Replaces the activity's timer reference with a new countdown for each
                    // successful send.
                    time = new TimeCount(60000, 1000);
                    time.start();
                } else {
                    Toast.makeText(AddBankCard.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SendCodeUrl_error", ex.toString());
                Toast.makeText(AddBankCard.this, "网络异常,验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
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
     * Posts a settlement-card binding. It carries everything the credit request sends plus the
     * branch id and the region names. card_img and status take whatever upUrl and SBstatus hold at
     * the moment of submit.
     */
    private void UpLoadInfoJS(String bank_card, String bank_phone, String bank_code, String bank_id, String province, String city, String area, String bank_children_id) {
        RequestParams params = new RequestParams(UrlBeen.UserBindCardUrl);
        params.addBodyParameter("type", type);
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("nickname", mRnick_name);
        params.addBodyParameter("bank_card", bank_card);
        params.addBodyParameter("mobile", bank_phone);
        params.addBodyParameter("bank_children_id", bank_children_id);
        params.addBodyParameter("province_name", province);
        params.addBodyParameter("city_name", city);
        params.addBodyParameter("area_name", area);
        params.addBodyParameter("card_img", upUrl);
        params.addBodyParameter("code", bank_code);
        params.addBodyParameter("status", SBstatus);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("---绑定结算卡--", UrlBeen.UserBindCardUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UserBindCardUrl_result", result);
                // The server's msg is shown whatever the code is. The screen closes only on 200.
                String code = JSON.parseObject(result).getString("code");

                String msg = JSON.parseObject(result).getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AddBankCard.this, msg, Toast.LENGTH_SHORT).show();
                }
                if (code.equals("200")) {
                    AddBankCard.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UserBindCardUrl_error", ex.toString());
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
     * Posts a credit-card binding. It uses the same endpoint and signing as the settlement
     * request, but without branch or region fields.
     */
    private void UpLoadInfoCredit(String bank_card, String bank_phone, String bank_code, String bank_id) {
        RequestParams params = new RequestParams(UrlBeen.UserBindCardUrl);
        params.addBodyParameter("type", type);
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("nickname", mRnick_name);
        params.addBodyParameter("bank_card", bank_card);
        params.addBodyParameter("mobile", bank_phone);
        params.addBodyParameter("card_img", upUrl);
        params.addBodyParameter("code", bank_code);
        params.addBodyParameter("status", SBstatus);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("UserBindCardUrl_result", result);
                String code = JSON.parseObject(result).getString("code");

                String msg = JSON.parseObject(result).getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AddBankCard.this, msg, Toast.LENGTH_SHORT).show();
                }
                if (code.equals("200")) {
                    AddBankCard.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("UserBindCardUrl_error", ex.toString());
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
     * Loads the banks once from onCreate and appends each entry's id, name, bank code and icon to
     * dataYH. The bank picker later takes the selected entry's getBank_children_id value as
     * bank_id. A non-200 reply or an error leaves the list empty.
     */
    private void LoadBankCardList() {
        RequestParams params = new RequestParams(UrlBeen.GetBankListUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type", "5");
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("GetBankListUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    JSONArray data = JSON.parseObject(result).getJSONArray("data");
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            String bank_id = data.getJSONObject(i).getString("bank_id");
                            String hm_name = data.getJSONObject(i).getString("hm_name");
                            String lianhanghao = data.getJSONObject(i).getString("lianhanghao");
                            String icon = data.getJSONObject(i).getString("icon");
                            dataYH.add(new ZhihangBeen(bank_id, hm_name, lianhanghao, icon));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("GetBankListUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     * level  省市区标记: 0 省, 1 市, 2 区*/
    private void ShowChoseAddressDialog(ArrayList<ZhihangBeen> data, final int level) {
        // Builds a one-column region picker on the bank-type dialog, with its add-card row hidden.
        // The title follows level. Picking an entry writes its name into that level's label. For
        // levels 0 and 1 it also requests the children, so the next picker has data. Level 2 is
        // the last level and fetches nothing.
        final ChoseBankCardTypeDialog newDialog = new ChoseBankCardTypeDialog(AddBankCard.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();
        TextView mChoseBankCardText = (TextView) view.findViewById(R.id.chose_bank_card_text);
        switch (level) {
            case 0:
                mChoseBankCardText.setText("选择省");
                break;
            case 1:
                mChoseBankCardText.setText("选择市");
                break;
            case 2:
                mChoseBankCardText.setText("选择区");
                break;
        }
        ImageView mChoseBankCardBack = (ImageView) view.findViewById(R.id.chose_bank_card_back);
        RecyclerView mBankcardChoseRv = (RecyclerView) view.findViewById(R.id.bankcard_chose_rv);
        LinearLayout mAddBankCard = (LinearLayout) view.findViewById(R.id.add_bank_card);
        mAddBankCard.setVisibility(View.GONE);
        mChoseBankCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mBankcardChoseRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        final ChoseBankCardZHAdapter bankCardZHAdapter = new ChoseBankCardZHAdapter(mBankcardChoseRv, data);
        mBankcardChoseRv.setAdapter(bankCardZHAdapter);
        bankCardZHAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                ZhihangBeen data = (ZhihangBeen) bankCardZHAdapter.getItem(position);
                // Despite its name, this holds the region name. It is shown in the label and
                // passed to ChoseArea as the search keyword.
                String bank_id = data.getName();
                switch (level) {
                    case 0:
                        mChoseProvince.setText(bank_id);
                        ChoseArea(level, bank_id);
                        break;
                    case 1:
                        mChoseCity.setText(bank_id);
                        ChoseArea(level, bank_id);
                        break;
                    case 2:
                        mChoseArea.setText(bank_id);

                        break;
                }
                newDialog.dismiss();
            }
        });

        newDialog.show();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        newDialog.getWindow().setAttributes(p);
    }

    /**
     * Queries the district service for the named region with subdistrict=1, so the first match's
     * districts array holds only its direct children. level decides where the names and centres
     * go: 0 fills dataProvince, 1 fills dataCity, anything else fills dataAll. Results are
     * appended, so the callers clear the lists first.
     */
    private void ChoseArea(final int level, final String a) {
        RequestParams params = new RequestParams(UrlBeen.amapHost + "v3/config/district");
        // Uses the key at kk. Because kk is never reset, later lookups start from the last key
        // that worked.
        params.addBodyParameter("key", dataKey.get(kk).getTextB());
        params.addBodyParameter("subdistrict", "1");
        params.addBodyParameter("keywords", a);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("高德地图-地址查询_result", result);
                String infocode = JSON.parseObject(result).getString("infocode");
                if (infocode.equals("10000")) {
                    // Takes the first matching node. The keywords come from names the service
                    // itself returned, so a match is expected.
                    JSONArray districts = JSON.parseObject(result).getJSONArray("districts").getJSONObject(0).getJSONArray("districts");
                    BrineniaLog.e("地图-列表", districts.size() + "");
                    for (int i = 0; i < districts.size(); i++) {
                        String name = districts.getJSONObject(i).getString("name");
                        String center = districts.getJSONObject(i).getString("center");
                        switch (level) {
                            case 0:
                                dataProvince.add(new ZhihangBeen("", name, center));
                                break;
                            case 1:
                                dataCity.add(new ZhihangBeen("", name, center));
                                break;
                            default:
                                dataAll.add(new ZhihangBeen("", name, center));
                                break;
                        }
                    }
                } else if (infocode.equals("10003")) {
                    if (kk < dataKey.size() - 1) {
                        kk++;
                        ChoseArea(level, a);
                    } else {
                        Toast.makeText(AddBankCard.this, "key使用次数超限,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddBankCard.this, "请求错误 请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("高德地图-地址查询_error", ex.toString());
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
     * Handles two capture sources that end the same way. The file is checked against
     * UrlBeen.imageSize, then sent to both the image-store upload and the recognition upload.
     * Those requests run in parallel and may reply in either order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BrineniaLog.e("brinenia_拍照返回", "requestCode:" + requestCode + "//resultCode:" + resultCode);
        if (resultCode == 8088 && requestCode == 8088) {
            String imgFile = data.getStringExtra("imgFile");
            try {
                File file = new File(imgFile);
                FileInputStream ff = new FileInputStream(file);
                // Uses available() on a fresh stream as the file size in bytes. A file larger than
                // UrlBeen.imageSize gets a toast and is not uploaded.
                int len = ff.available();
                ff.close();
                Log.e("brinenia_image_size", len + "");
                if (len > UrlBeen.imageSize) {
                    Toast.makeText(this, "拍摄的照片大于10M,无法上传识别", Toast.LENGTH_SHORT).show();
                } else {
                    UPLOARDIMAGE(file);
                    UPLOARDIMAGESB(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For the system camera, the photo is first downscaled and recompressed into cachPathFm,
        // and only that copy is size-checked and uploaded.
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTempStorage = new byte[1024 * 100];
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    // A sample size of 4 keeps every fourth pixel in each direction: a 4000×3000
                    // photo decodes to 1000×750, about 1.5 MB at RGB_565's 2 bytes per pixel.
                    options.inSampleSize = 4;
                    options.inInputShareable = true;
                    // Reads the file through a file URI, because this app wrote the file itself.
                    // The FileProvider URI was only needed for the camera app.
                    InputStream in = getContentResolver().openInputStream(Uri.fromFile(cameraFileCard));
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    //压缩图片
                    bitmap = ImageUtils.compressImage(bitmap);
                    ImageUtils.saveBitmapFile(bitmap, cachPathFm);

                    File file = new File(cachPathFm);
                    FileInputStream ff = new FileInputStream(file);
                    int len = ff.available();
                    ff.close();
                    Log.e("brinenia_image_size", len + "");
                    if (len > UrlBeen.imageSize) {
                        Toast.makeText(this, "拍摄的照片大于10M,无法上传", Toast.LENGTH_SHORT).show();
                    } else {
                        UPLOARDIMAGE(file);
                        UPLOARDIMAGESB(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "照片处理失败,请重新拍摄", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the photo for recognition and passes the raw reply to getOrcInfo. Errors are only
     * logged, so SBstatus and the fields stay as they were.
     */
    private void UPLOARDIMAGESB(File file) {
        RequestParams params = new RequestParams(UrlBeen.UploadBankCardImgUrl);
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BrineniaLog.e("brinenia_UploadBankCardImgUrl", result);
                        getOrcInfo(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        BrineniaLog.e("brinenia_UploadBankCardImgUrl_error", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }

    /**
     * On code 200, SBstatus becomes "1" before the card type is checked. If card_type equals type,
     * the reply's bankid becomes bank_id, the name and number are filled in, and the bank picker
     * locks. Otherwise a toast asks for the right kind of card. On any other code, SBstatus
     * becomes "0", the number field becomes editable for manual entry, and the server's msg is
     * shown.
     */
    private void getOrcInfo(String result) {
        String code = JSON.parseObject(result).getString("code");
        if (code.equals("200")) {
            SBstatus = "1";
            String bank_name = JSON.parseObject(result).getJSONObject("data").getString("bank_name");
            String bank_card = JSON.parseObject(result).getJSONObject("data").getString("bank_card");
            String card_type = JSON.parseObject(result).getJSONObject("data").getString("card_type");
            if (card_type.equals(type)) {
                String bank_id_sb = JSON.parseObject(result).getJSONObject("data").getString("bankid");
                bank_id = bank_id_sb;
                mAddBankName.setText(bank_name);
                mAddBankInputCard.setText(bank_card);
                mAddBankInputCard.setFocusable(false);
                canChoseBank = false;
            } else {
                if(type.equals("1")){
                    Toast.makeText(AddBankCard.this, "请使用结算卡绑定", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AddBankCard.this, "请使用信用卡绑定", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            SBstatus = "0";
            // The hint is wrapped in a 16 sp size span, so it renders at that size regardless of
            // the field's text size.
            SpannableString ss = new SpannableString("请输入或重新扫描银行卡号");//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAddBankInputCard.setHint(new SpannedString(ss));
            mAddBankInputCard.setFocusable(true);
            mAddBankInputCard.setFocusableInTouchMode(true);
            String msg = JSON.parseObject(result).getString("msg");
            Toast.makeText(AddBankCard.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the photo to storage with type "5". getImageURL then keeps the returned URL in upUrl
     * for the binding request.
     */
    private void UPLOARDIMAGE(File file) {
        RequestParams params = new RequestParams(UrlBeen.GetAppImgTypeUrl);
        params.addBodyParameter("img", file);
        params.setMultipart(true);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("type", "5");
        String times = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(times));
        params.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BrineniaLog.e("brinenia_GetAppImgTypeUrl", result);
                        getImageURL(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        BrineniaLog.e("brinenia_GetAppImgTypeUrl_error", ex.toString());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }

    /**
     * The URL is the data string itself. On failure, upUrl keeps its previous value.
     */
    private void getImageURL(String result) {
        String code = JSON.parseObject(result).getString("code");
        if (code.equals("200")) {
            upUrl = JSON.parseObject(result).getString("data");
        } else {
            String msg = JSON.parseObject(result).getString("msg");
            Toast.makeText(AddBankCard.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the bank picker. Tapping outside does not close it. Picking a bank sets bank_id, shows
     * the name, and loads the icon into mAddBankImg, with the logo as placeholder.
     * setCircular(false) means the drawable is drawn without a circular crop. The dialog is stored
     * in newDialogc so the click handlers can dismiss it.
     */
    private void showCHOSEYH(ArrayList<ZhihangBeen> data) {
        newDialogc = new ChoseBankCardZHDialog(AddBankCard.this, R.style.customDialog);
        newDialogc.setCanceledOnTouchOutside(false);
        View view = newDialogc.getCustomView();
        ImageView mChoseBankCardBack = (ImageView) view.findViewById(R.id.chose_bank_card_back_c);
        RecyclerView mBankcardChoseRv = (RecyclerView) view.findViewById(R.id.bankcard_chose_rv_c);
        mChoseBankCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialogc.dismiss();
            }
        });
        mBankcardChoseRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        final ChoseBankCardZHAdapter bankCardZHAdapter = new ChoseBankCardZHAdapter(mBankcardChoseRv, data);
        mBankcardChoseRv.setAdapter(bankCardZHAdapter);
        bankCardZHAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                ZhihangBeen data = (ZhihangBeen) bankCardZHAdapter.getItem(position);
                // This assigns the activity field, because the local bank_id on the next line is
                // not yet declared. From there on, the local holds the display name.
                bank_id = data.getBank_children_id();
                String bank_id = data.getName();
                String icon = data.getIcon();
                mAddBankName.setText(bank_id);
                Glide.with(AddBankCard.this).load(icon)
                        .asBitmap()

                        .centerCrop()
                        .placeholder(R.mipmap.logo)
                        .into(new BitmapImageViewTarget(mAddBankImg) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(false);
                                mAddBankImg.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                newDialogc.dismiss();
            }
        });

        newDialogc.show();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialogc.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        newDialogc.getWindow().setAttributes(p);
    }

    /**
     * Opens a branch search limited to bank_id. It reuses the bank dialog with the title hidden
     * and the search box shown. Each successful search replaces dataZH and builds a new adapter in
     * the shared bankCardZHAdapter field. Picking a row stores its branch id and shows its name on
     * the branch label.
     */
    private void ShowDialogChoseZH(final String bank_id) {
        final ChoseBankCardZHDialog newDialog = new ChoseBankCardZHDialog(AddBankCard.this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(false);
        View view = newDialog.getCustomView();
        TextView mChoseBankCardTextC = (TextView) view.findViewById(R.id.chose_bank_card_text_c);
        mChoseBankCardTextC.setText("请选择支行");
        mChoseBankCardTextC.setVisibility(View.GONE);
        final EditText mSearchEtC = (EditText) view.findViewById(R.id.search_et_c);
        mSearchEtC.setVisibility(View.VISIBLE);
        ImageView mSearchNowC = (ImageView) view.findViewById(R.id.search_now_c);
        mSearchNowC.setVisibility(View.VISIBLE);
        ImageView mChoseBankCardBackC = (ImageView) view.findViewById(R.id.chose_bank_card_back_c);
        final RecyclerView mBankcardChoseRvC = (RecyclerView) view.findViewById(R.id.bankcard_chose_rv_c);
        mChoseBankCardBackC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mSearchNowC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mSearchEtC.getText().toString();
                // An empty keyword only shows a toast. No request is sent.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(AddBankCard.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams(UrlBeen.GetBankChildrenSearchUrl);
                    params.addBodyParameter("bank_id", bank_id);
                    params.addBodyParameter("keyword", text);
                    params.addBodyParameter("user_id", id);
                    params.addBodyParameter("type", "5");
                    String times = System.currentTimeMillis() + "";
                    params.addBodyParameter("timestamp", MD5.times(times));
                    params.addBodyParameter("sign", MD5.GETSING(times));
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            BrineniaLog.e("GetBankChildrenSearchUrl_result", result);
                            String code = JSON.parseObject(result).getString("code");
                            if (code.equals("200")) {
                                if (dataZH.size() > 0) {
                                    bankCardZHAdapter.clear();
                                }
                                JSONArray data = JSON.parseObject(result).getJSONArray("data");
                                // An empty result leaves the list's adapter with no rows.
                                if (data.size() > 0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        String bank_children_id = data.getJSONObject(i).getString("bank_children_id");
                                        String name = data.getJSONObject(i).getString("name");
                                        dataZH.add(new ZhihangBeen(bank_children_id, name, ""));
                                    }
                                    mBankcardChoseRvC.setLayoutManager(new WRGridLayoutManager(AddBankCard.this, 1));
                                    bankCardZHAdapter = new ChoseBankCardZHAdapter(mBankcardChoseRvC, dataZH);
                                    mBankcardChoseRvC.setAdapter(bankCardZHAdapter);
                                    bankCardZHAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                                        @Override
                                        public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                                            ZhihangBeen data = (ZhihangBeen) bankCardZHAdapter.getItem(position);
                                            // The loop's local bank_children_id is out of scope
                                            // here, so this writes the activity field the submit
                                            // check reads.
                                            bank_children_id = data.getBank_children_id();
                                            String bank_id = data.getName();
                                            mChoseCardZhType.setText(bank_id);
                                            newDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            BrineniaLog.e("GetBankChildrenSearchUrl_error", ex.toString());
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
        });

        newDialog.show();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        newDialog.getWindow().setAttributes(p);
    }

    /**
     * Tells the user to enable the camera permission by hand. Its negative button is hidden, so
     * only the confirm button, or a tap outside, closes it.
     */
    private void showDialogLogin(Activity activity) {
        final CheckInfoDialog newDialog = new CheckInfoDialog(activity, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();
        TextView mCheckInfoText = (TextView) view.findViewById(R.id.check_info_text);
        TextView mCheckInfoN = (TextView) view.findViewById(R.id.check_info_n);
        mCheckInfoN.setVisibility(View.GONE);
        TextView mCheckInfoQ = (TextView) view.findViewById(R.id.check_info_q);
        mCheckInfoText.setText("请手动开启相机权限");
        mCheckInfoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        mCheckInfoQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        newDialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = newDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() - 200; //宽度设置为屏幕宽度减200
        newDialog.getWindow().setAttributes(p);
    }

    /**
     * Countdown for the SMS button, replaced on each successful send.
     */
    private TimeCount time;

    // 倒计时的内部类
    class TimeCount extends CountDownTimer {
        /**
         * Drives the send button while a code is pending. Each tick disables it and shows the
         * seconds left, and the finish re-enables it and unlocks the phone field.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {// 计时完毕时触发
            // After the countdown, the button offers a resend, and the phone number becomes
            // editable again.
            mCreditCardSend.setText("重新验证");
            mCreditCardSend.setTextColor(getResources().getColor(R.color.c24));
            mCreditCardSend.setClickable(true);
            mCreditCardPhone.setFocusable(true);
            mCreditCardPhone.setFocusableInTouchMode(true);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mCreditCardSend.setTextColor(getResources().getColor(R.color.c24));
            mCreditCardSend.setClickable(false);
            // Integer division truncates: 59,400 ms left shows as 59.
            mCreditCardSend.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }

}
