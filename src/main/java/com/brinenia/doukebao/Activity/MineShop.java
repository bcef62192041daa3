/*
 * Shows the current user's own shop: its picture, name, slogan, popularity, today's and
 * yesterday's takings, and a tab strip of gallery thumbnails. It also gates the payment-code,
 * scanner and detail screens on the shop's review and lock state. onCreate wires the views and
 * starts LoadInfo, whose POST response fills the fields status, canTake, sk_ewcode, shop_name and
 * shop_pic. The click listeners read those fields when tapped, not when attached, so they follow
 * the latest response. Gallery entries collect in listH, and initViewImg turns them into tabs that
 * open a full-width swipeable preview dialog.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.Adapter.BannerImgAdapter;
import com.brinenia.doukebao.Adapter.RechargeNullAdapter;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.Dialog.ShowBannerImgDialog;
import com.brinenia.doukebao.Dialog.SingleImageDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopInfoBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineShop extends FragmentActivity implements CustomAdapt {

    private ImageViewPlus mShopImg;
    private TextView mShopIndros;
    private TextView mShopHit;
    private TextView mTodayMoney;
    private TextView mYestayMoney;
    /**
     * Both come from the launching Intent extras and are passed unchanged to every screen opened
     * from here; id is sent as user_id and shopID as business_id.
     */
    private String id, shopID;
    /**
     * Gallery entries appended by LoadInfo; since LoadInfo only appends, onResume clears it before
     * reloading.
     */
    private ArrayList<ShopInfoBeen> listH = new ArrayList<>();
    private ImageView mAddCardAddBack;
    private LinearLayout mQrCodeReciveMoney;
    private LinearLayout mMineShopReciveMoneyCode;
    private LinearLayout mMineShopJsCode;
    private TextView mMineShopShopname;
    private LinearLayout mMineShopAddImg;
    private TabLayout mShopTab;
    private ViewPager mShopPage;
    private ImageView mZxingSao;
    /**
     * Receiving QR code value from the server; while empty, the receive-money button does nothing
     * even for an approved, unlocked shop.
     */
    private String sk_ewcode="";
    private String shop_name;
    private String shop_pic="";
    /**
     * Review state as a string: "2" unlocks the gated buttons, "1" shows the under-review toast,
     * and any other value shows the review-failed toast. It starts as "1", so taps before the
     * first response report the shop as under review.
     */
    private String status="1";
    /**
     * Counts onResume calls; it is compared before incrementing to decide whether to reload.
     */
    private int i=0;
    private LinearLayout shopHintView;
    private ImageView shopHintViewImg;
    /**
     * True only when the last response's is_lock_code was not "1"; it guards the receiving-code
     * and scanner screens but not the other buttons.
     */
    private boolean canTake=false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        ActivityManagerApplication.addActivity(MineShop.this);
        tool.translucentStatusBar(MineShop.this, false);
        mShopImg = (ImageViewPlus) findViewById(R.id.shop_img);
        mShopIndros = (TextView) findViewById(R.id.shop_indros);
        mShopHit = (TextView) findViewById(R.id.shop_hit);
        mTodayMoney = (TextView) findViewById(R.id.today_money);
        mYestayMoney = (TextView) findViewById(R.id.yestay_money);
        mAddCardAddBack = (ImageView) findViewById(R.id.add_card_add_back);
        mAddCardAddBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQrCodeReciveMoney = (LinearLayout) findViewById(R.id.qr_code_recive_money);
        shopHintView= (LinearLayout) findViewById(R.id.shop_hint_view);
        shopHintViewImg= (ImageView) findViewById(R.id.shop_hint_view_img);
        // Tapping the overlay image both hides it and records in preferences that the guide was
        // seen, so it stays hidden on later launches.
        shopHintViewImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopHintView.setVisibility(View.GONE);
                setGuided();
            }
        });
        // The guide shows while "isFirstIn" is absent or true; only setGuided ever writes false.
        SharedPreferences settings = getSharedPreferences("ShowGuide", 0);
        Boolean user_first = settings.getBoolean("isFirstIn", true);
        if (user_first){
            shopHintView.setVisibility(View.VISIBLE);
        }else {
            shopHintView.setVisibility(View.GONE);
        }

        mQrCodeReciveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Three gates apply in order: approved status, then the lock flag (locked gives a
            // toast), then a non-empty sk_ewcode. With an empty code the tap is silently ignored.
            if (status.equals("2")){
                if (canTake==true){
                    if (!TextUtils.isEmpty(sk_ewcode)){
                        Intent intent1= new Intent();
                        intent1.setClass(MineShop.this, ShopReceivablesCodeActivity.class);
                        intent1.putExtra("shopID",shopID);
                        intent1.putExtra("id",id);
                        intent1.putExtra("sk_ewcode",sk_ewcode);
                        intent1.putExtra("shop_pic",shop_pic);
                        startActivity(intent1);
                    }
                }else {
                    Toast.makeText(MineShop.this,"该店铺二维码已锁,如有疑问请联系客服",Toast.LENGTH_SHORT).show();
                }
            }else {
                if (status.equals("1")){
                    Toast.makeText(MineShop.this,"店铺审核中",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MineShop.this,"店铺审核失败",Toast.LENGTH_SHORT).show();
                }
            }
            }
        });
        mMineShopReciveMoneyCode = (LinearLayout) findViewById(R.id.mine_shop_recive_money_code);
        mMineShopReciveMoneyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the settlement-code button below only check the review status,
                // not the lock flag.
                if (status.equals("2")){
                    Intent intent1=new Intent();
                    intent1.setClass(MineShop.this,MineShopReciveCode.class);
                    intent1.putExtra("shopID",shopID);
                    intent1.putExtra("id",id);
                    startActivity(intent1);
                }else {
                    if (status.equals("1")){
                        Toast.makeText(MineShop.this,"店铺审核中",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MineShop.this,"店铺审核失败",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        mMineShopJsCode = (LinearLayout) findViewById(R.id.mine_shop_js_code);
        mMineShopJsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("2")){
                    Intent intent1=new Intent();
                    intent1.setClass(MineShop.this,MineShopJsCode.class);
                    intent1.putExtra("shopID",shopID);
                    intent1.putExtra("id",id);
                    startActivity(intent1);
                }else {
                    if (status.equals("1")){
                        Toast.makeText(MineShop.this,"店铺审核中",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MineShop.this,"店铺审核失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mMineShopShopname = (TextView) findViewById(R.id.mine_shop_shopname);
        // Opening details and adding images are not gated on status, so they work even while the
        // shop is under review.
        mMineShopShopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent();
                intent1.setClass(MineShop.this,MineShopDetail.class);
                intent1.putExtra("shopID",shopID);
                intent1.putExtra("id",id);
                startActivity(intent1);
            }
        });
        mMineShopAddImg = (LinearLayout) findViewById(R.id.mine_shop_add_img);
        mMineShopAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent();
                intent1.setClass(MineShop.this,MineShopAddImg.class);
                intent1.putExtra("shopID",shopID);
                intent1.putExtra("id",id);
                startActivity(intent1);
            }
        });
        mShopTab = (TabLayout) findViewById(R.id.shop_tab);
        mShopPage = (ViewPager) findViewById(R.id.shop_page);
        mZxingSao = (ImageView) findViewById(R.id.zxing_sao);
        mZxingSao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("2")){
                    // Camera and storage permissions are requested only for an approved shop;
                    // canTake is checked inside onSucceed, after the grant, not before the
                    // request.
                    AndPermission.with(MineShop.this)
                            .requestCode(100)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                    if (canTake==true){
                                        Intent intent = new Intent();
                                        intent.setClass(MineShop.this, CaptureActivity.class);
                                        intent.putExtra("shopID", shopID);
                                        intent.putExtra("id", id);
                                        // shop_name and shop_pic are the field values from the
                                        // latest LoadInfo response, so they are null or empty
                                        // until one succeeds.
                                        intent.putExtra("shopName",shop_name);
                                        intent.putExtra("shop_pic",shop_pic);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(MineShop.this,"该店铺已锁,如有疑问请联系客服",Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    Toast.makeText(MineShop.this, "打开相机权限申请失败,请手动打开相机权限", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }else {
                    if (status.equals("1")){
                        Toast.makeText(MineShop.this,"店铺审核中",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MineShop.this,"店铺审核失败",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // The first load happens here; the onResume that follows creation does not load again
        // because of the counter check.
        LoadInfo(id, shopID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume right after onCreate sees i=0 and does not reload; every later one, such
        // as returning from a screen opened here, reloads.
        if (i>0){
            // Clearing first matters because LoadInfo appends to listH; without it each reload
            // would duplicate every gallery entry.
            if (listH.size()>0){
                listH.clear();
            }
            LoadInfo(id,shopID);
        }
        i++;
    }

    /**
     * Posts the user and shop ids with a timestamp and sign, then fills the header views and state
     * fields from "data". Gallery tabs are rebuilt only if shop_img has entries. Any reply code
     * other than "200" shows the server's msg and closes this screen.
     */
    private void LoadInfo(String id, String shopID) {
        RequestParams params = new RequestParams(UrlBeen.MyShopUrl);
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("business_id", shopID);
        // One millisecond string feeds both the timestamp and sign helpers, so the two values are
        // derived from the same instant.
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("MyShopUrl_result", result);
                // The body is parsed again for each field read; a reply without "code" would throw
                // here, not reach the else branch.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    shop_pic = data.getString("shop_pic");
                    shop_name = data.getString("shop_name");
                    String today_money = data.getString("today_money");
                    String yesterday_money = data.getString("yesterday_money");
                    String hits = data.getString("hits");
                    String shop_slogan = data.getString("shop_slogan");
                    sk_ewcode = data.getString("sk_ewcode");
                    status = data.getString("status");
                    String isLockCode = data.getString("is_lock_code");
                    // Any is_lock_code other than "1", such as "0", unlocks the shop.
                    if (isLockCode.equals("1")){
                        canTake=false;
                    }else {
                        canTake=true;
                    }
                    ImageOptions options = new ImageOptions.Builder()
                            .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.mipmap.logo).setFailureDrawableId(R.mipmap.logo).build();
                    // The logo resource shows while the picture loads and also if it fails.
                    x.image().bind(mShopImg, shop_pic, options);
                    mMineShopShopname.setText(shop_name);
                    mShopIndros.setText(shop_slogan);
                    mShopHit.setText("店铺人气:" + hits);
                    mTodayMoney.setText(today_money);
                    mYestayMoney.setText(yesterday_money);
                    JSONArray shop_img = data.getJSONArray("shop_img");
                    if (shop_img.size() > 0) {
                        // The loop's local shop_pic shadows the field, so the field keeps the
                        // shop's main picture while each gallery image is handled separately.
                        for (int i = 0; i < shop_img.size(); i++) {
                            String id1 = shop_img.getJSONObject(i).getString("id");
                            String business_id = shop_img.getJSONObject(i).getString("business_id");
                            String shop_pic = shop_img.getJSONObject(i).getString("shop_pic");
                            // Relative paths are made absolute by dropping only the leading dot:
                            // "./uploads/a.jpg" becomes baseUrl + "/uploads/a.jpg".
                            if (shop_pic.startsWith(".")){
                                shop_pic=UrlBeen.baseUrl+shop_pic.substring(1,shop_pic.length());
                            }
                            String create_time = shop_img.getJSONObject(i).getString("create_time");
                            // Only id, image URL, business id and create time are filled; the
                            // remaining six constructor arguments are empty strings.
                            listH.add(new ShopInfoBeen(id1, shop_pic, business_id, create_time, "", "","","","",""));
                        }
                        initViewImg(listH);
                    }
                } else {
                    // A failed code ends the activity after the toast, so the user is returned to
                    // the previous screen.
                    Toast.makeText(MineShop.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                  finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure is only logged; the fields keep their previous values, so on a
                // first load the gated buttons keep reporting the shop as under review.
                BrineniaLog.e("MyShopUrl_error", ex.toString());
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
     * setupWithViewPager builds one tab per adapter page, and each tab then gets a thumbnail view
     * with the image id as its tag. The old tab listener is cleared first and the new one attached
     * last, so selecting tab 0 here does not open the preview dialog.
     */
    private void initViewImg(final ArrayList<ShopInfoBeen> listH) {
        mShopTab.setOnTabSelectedListener(null);
        mShopPage.setAdapter(new RechargeNullAdapter(getSupportFragmentManager(), listH));
        mShopTab.setupWithViewPager(mShopPage);
        // getTabAt(0) assumes at least one page; the caller only invokes this with a non-empty
        // list.
        this.mShopTab.getTabAt(0).select();
        for (int i = 0; i < listH.size(); i++) {
            TabLayout.Tab tabAt = this.mShopTab.getTabAt(i);
            tabAt.setCustomView(R.layout.shop_show_img);
            // The tag holds the image id and is only read for logging in the listener.
            tabAt.setTag(listH.get(i).getId());
            ImageView img_item = (ImageView) tabAt.getCustomView()
                    .findViewById(R.id.img_item);
            ImageOptions options = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(img_item, listH.get(i).getImg(),options);
        }

        // Selecting a tab and tapping the already selected tab both open the preview at that
        // position, so every tap on a thumbnail shows the dialog.
        mShopTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                BrineniaLog.e("onTabSelected选中了--",tab.getTag().toString());
                showBannerImg(listH, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                BrineniaLog.e("onTabReselected选中了--",tab.getTag().toString());
                showBannerImg(listH,tab.getPosition());
            }
        });

    }

    /**
     * Builds a dialog whose pager shows every gallery image with a line indicator, starting at the
     * tapped position.
     */
    private void showBannerImg(ArrayList<ShopInfoBeen> listH, int position) {
        ShowBannerImgDialog showBannerImgDialog = new ShowBannerImgDialog(this, R.style.customDialog);
        showBannerImgDialog.setCanceledOnTouchOutside(true);//触摸窗口外部可以取消窗口
        View dialogView = showBannerImgDialog.getCustomView();
        ViewPager viewpager = (ViewPager) dialogView.findViewById(R.id.viewpager);
        ViewPagerIndicator indicatorLine = (ViewPagerIndicator) dialogView.findViewById(R.id.indicator_line);
        viewpager.setAdapter(new BannerImgAdapter(MineShop.this, viewpager, listH));
        // A 70-pixel gap plus unclipped children lets neighbouring pages show at the sides of the
        // current one.
        viewpager.setPageMargin(70);
        viewpager.setClipChildren(false);
        // The indicator is given the list size as its page count, so it must be set after the
        // adapter over the same list.
        indicatorLine.setViewPager(viewpager, listH.size());
        viewpager.setCurrentItem(position);
        // The width is changed after show(), using the display width, so the dialog spans the
        // whole screen instead of its style's default width.
        showBannerImgDialog.show();
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = showBannerImgDialog.getWindow().getAttributes();
        p.width = d.getWidth();// 设置dialog的宽度为当前手机屏幕的宽度
        showBannerImgDialog.getWindow().setAttributes(p);
    }
    /**
     * Writes "isFirstIn" = false to the "ShowGuide" preferences; apply() saves it asynchronously,
     * and onCreate reads it on the next launch.
     */
    private void setGuided(){
        //存储
        SharedPreferences settings = getSharedPreferences("ShowGuide", 0);
        SharedPreferences.Editor editor = settings.edit();
        //存入数据
        editor.putBoolean("isFirstIn", false);
        editor.apply();
    }

    /**
     * Shows one image in a full-width dialog with its hint area hidden; tapping the image or its
     * container closes the dialog.
     */
    private void showImgDialog(final String img) {
        final SingleImageDialog singleImageDialog = new SingleImageDialog(MineShop.this, R.style.customDialog);
        singleImageDialog.setCanceledOnTouchOutside(true);//触摸窗口外部可以取消窗口
        View dialogView = singleImageDialog.getCustomView();
        ImageView singleImage = (ImageView) dialogView.findViewById(R.id.single_image);
        LinearLayout singleImg = (LinearLayout) dialogView.findViewById(R.id.single_img);
        ImageOptions options = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        x.image().bind(singleImage, img, options);
        singleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleImageDialog.dismiss();
            }
        });
        singleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleImageDialog.dismiss();
            }
        });
        LinearLayout hintImg = (LinearLayout) dialogView.findViewById(R.id.hint_img);
        hintImg.setVisibility(View.GONE);
        singleImageDialog.show();
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = singleImageDialog.getWindow().getAttributes();
        p.width = d.getWidth();// 设置dialog的宽度为当前手机屏幕的宽度
        singleImageDialog.getWindow().setAttributes(p);
    }

    /**
     * Together with isBaseOnWidth returning false, AndroidAutoSize scales this screen so that the
     * full screen height equals 667 dp.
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
