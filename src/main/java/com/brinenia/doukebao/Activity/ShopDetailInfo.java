/*
 * Shows one shop's details, fetched by the shop id passed in the starting intent. One POST fills
 * the text views, the header image, a map marker and a horizontal strip of shop photos. Tapping a
 * photo opens a full-width pager dialog over the same list. Tapping the phone number asks for the
 * call permission and then shows a confirmation dialog that places the call. The navigation button
 * opens a web view with an AMap route from the position saved in preferences to the shop's
 * coordinates. The MapView gets every lifecycle callback forwarded from this activity.
 */
package com.brinenia.doukebao.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.brinenia.doukebao.Adapter.BannerImgAdapter;
import com.brinenia.doukebao.Adapter.ShopInfoImgRvAdapter;
import com.brinenia.doukebao.Auxiliarylayout.ImageViewPlus;
import com.brinenia.doukebao.Dialog.DelPlanDialog;
import com.brinenia.doukebao.Dialog.ShowBannerImgDialog;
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

public class ShopDetailInfo extends FragmentActivity implements CustomAdapt {
    private ImageView mShopInfoShopBack;
    private ImageViewPlus mShopInfoShopImg;
    private TextView mShopInfoShopName;
    private TextView mShopInfoShopHotNum;
    private TextView mShopInfoShopOpenTime;
    private TextView mShopInfoShopAddress;
    private MapView mMapView;
    private AMap aMap;
    private RecyclerView mShopInfoRv;
    private TextView mShopInfoShopNameSmall;
    private TextView mShopInfoType;
    private TextView mShopInfoAddress;
    private TextView mShopInfoPhone;
    /**
     * Read from the starting intent and sent once as business_id; never changed afterwards.
     */
    private String shop_id;
    private TextView mLeadToShop;
    /**
     * shop_name, latitude, longitude and shop_tel stay null until the info request succeeds, and
     * the click listeners read them only at click time.
     */
    private String shop_name;
    private String latitude;
    private String longitude;
    private String shop_tel;
    /**
     * Shared by the strip adapter and the banner dialog. It is only filled by the info request, so
     * both show the same images in the same order.
     */
    private ArrayList<ShopInfoBeen> listH = new ArrayList<>();
    private ShopInfoImgRvAdapter mShopInfoImgRvAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_info_alter);
        Intent intent = getIntent();
        shop_id = intent.getStringExtra("shop_id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        mShopInfoShopBack = findViewById(R.id.shop_info_shop_back);
        mShopInfoShopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        mShopInfoShopImg = findViewById(R.id.shop_info_shop_img);
        mShopInfoShopName = findViewById(R.id.shop_info_shop_name);
        mShopInfoShopHotNum = findViewById(R.id.shop_info_shop_hot_num);
        mShopInfoShopOpenTime = findViewById(R.id.shop_info_shop_open_time);
        mShopInfoShopAddress = findViewById(R.id.shop_info_shop_address);
        mMapView = (MapView) findViewById(R.id.shop_address_map);
        // The MapView must receive onCreate with the saved state before it is used. The other
        // lifecycle calls are forwarded in onResume, onPause, onDestroy and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);
        mShopInfoRv = findViewById(R.id.shop_info_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShopDetailInfo.this);
        //设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShopInfoRv.setLayoutManager(linearLayoutManager);
        // The adapter is built over the still-empty list. It is attached to the RecyclerView only
        // after images arrive, so a shop with no images leaves the strip without an adapter.
        mShopInfoImgRvAdapter = new ShopInfoImgRvAdapter(mShopInfoRv, listH);
        mShopInfoImgRvAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                showBannerImg(listH,position);
            }
        });
        mShopInfoShopNameSmall = findViewById(R.id.shop_info_shop_name_small);
        mShopInfoType = findViewById(R.id.shop_info_type);
        mShopInfoAddress = findViewById(R.id.shop_info_address);
        mShopInfoPhone = findViewById(R.id.shop_info_phone);
        // Started before the listeners below are set, but its callback runs later, so the
        // listeners are always in place before the fields they read are filled.
        LoadInfo(shop_id);
        mShopInfoPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shop_tel is null before loading and is set to "" when the server sends none.
                // Either way a tap shows the failure toast instead of asking for the permission.
                if (!TextUtils.isEmpty(shop_tel)) {
                    AndPermission.with(ShopDetailInfo.this)
                            .requestCode(100)
                            .permission(Manifest.permission.CALL_PHONE
                            )
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                    //权限申请成功啦~ 可以做想做的事了>
                                    BrineniaLog.e("brinenia_phone",shop_tel);
                                        // Only after CALL_PHONE is granted does the dialog appear,
                                        // because its confirm button uses ACTION_CALL, which needs
                                        // that permission.
                                        SHOWTelDialog(shop_tel);
                                }
                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    //权限被拒绝了
                                    Toast.makeText(ShopDetailInfo.this, "请手动授予兜客宝拨打电话权限", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                } else {
                    Toast.makeText(ShopDetailInfo.this, "获取商家号码失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //调用高德导航
        SharedPreferences preferences = getSharedPreferences("checkInfo", MODE_PRIVATE);
        // Read once when the activity is created, defaulting to "0", so the route start does not
        // change while this screen stays open.
        String nowLat = preferences.getString("NowAddressLat", "0");
        String nowLon = preferences.getString("NowAddressLng", "0");
       mLeadToShop = findViewById(R.id.lead_to_shop);
        mLeadToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShopDetailInfo.this, WebViewH5GDActivity.class);
                // Tapped before the info request returns, the destination coordinates and name are
                // null and go into the string as the text "null".
                String url = "https://m.amap.com/navi/?start=" + nowLon + "," + nowLat + "&dest=" + longitude + "," + latitude + "&destName=" + Uri.encode(shop_name) + "&naviBy=car&key=YOUR_AMAP_KEY";
                intent.putExtra("gd_url", url);
                intent.putExtra("shopname",shop_name);
                BrineniaLog.e("brinenia_GD_url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the business id with a timestamp and a sign. Both come from the same millisecond
     * string, so they stay consistent with each other. The callback fills all the views, so it
     * must run on the UI thread.
     */
    private void LoadInfo(String businesid) {
        RequestParams requestParams = new RequestParams(UrlBeen.getBusinessInfoUrl);
        requestParams.addBodyParameter("business_id", businesid);
        String times = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("timestamp", MD5.times(times));
        requestParams.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("----", requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("getBusinessInfoUrl_result", result);
                String code = JSON.parseObject(result).getString("code");
                // Any code other than "200" shows the server's msg and closes the screen, so no
                // half-filled page stays open.
                if (code.equals("200")) {
                    JSONObject jsonObject = JSON.parseObject(result).getJSONObject("data");
                    String shop_ping = jsonObject.getString("shop_pic");
                    shop_name = jsonObject.getString("shop_name");
                    String shop_start_time = jsonObject.getString("shop_start_time");
                    String shop_end_time = jsonObject.getString("shop_end_time");
                    String info = TextUtils.isEmpty(shop_start_time) ? "" : shop_start_time + "-" + shop_end_time;
                    String shop_address = jsonObject.getString("shop_address");
                    String hits = jsonObject.getString("hits");
                    String industry_name = jsonObject.getString("industry_name");
                    mShopInfoType.setText("" + industry_name);
                    shop_tel = jsonObject.getString("tel");
                    // An empty or missing tel is normalised to "" so the phone click handler has
                    // one empty case to test.
                    if (TextUtils.isEmpty(shop_tel)) {
                        shop_tel = "";
                    }
                    mShopInfoPhone.setText(shop_tel);
                    ImageOptions options = new ImageOptions.Builder()
                            .setCrop(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();
                    x.image().bind(mShopInfoShopImg, shop_ping, options);
                    mShopInfoShopName.setText(shop_name);
                    mShopInfoShopNameSmall.setText(shop_name);
                    mShopInfoShopHotNum.setText("店铺人气:" + hits);
                    if (TextUtils.isEmpty(info)) {
                        info = "商家暂未设置营业时间";
                    }
                    mShopInfoShopOpenTime.setText("工作时间:" + info);
                    if (TextUtils.isEmpty(shop_address)) {
                        shop_address = "商家暂未设置定位";
                    }
                    //装载地址
                    mShopInfoShopAddress.setText(shop_address + "");
                    mShopInfoAddress.setText(shop_address);
                    latitude = jsonObject.getString("latitude");
                    longitude = jsonObject.getString("longitude");
                    // Coordinates of "0.0" or "" mean the shop has no location, and the map is
                    // left unset. Only latitude is checked; longitude is parsed as it comes.
                    if (!latitude.equals("0.0") && !latitude.equals("")) {
                        init(latitude, longitude);
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("shop_img");
                    if (jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String Business_id = jsonArray.getJSONObject(i).getString("business_id");
                            String shop_img = jsonArray.getJSONObject(i).getString("shop_pic");
                            // A path relative to the server is made absolute. For example
                            // "./img/a.jpg" becomes baseUrl + "/img/a.jpg", with the leading dot
                            // dropped and its slash kept.
                            if (shop_img.startsWith(".")) {
                                shop_img = UrlBeen.baseUrl + shop_img.substring(1, shop_img.length());
                            }
                            String create_time = jsonArray.getJSONObject(i).getString("create_time");
                            // Only id, image URL, business id and create time are known here. The
                            // remaining fields of the ShopInfoBeen are filled with empty strings.
                            listH.add(new ShopInfoBeen(id, shop_img, Business_id, create_time, "", "", "", "", "", ""));
                        }
                        mShopInfoRv.setAdapter(mShopInfoImgRvAdapter);
                    }
                } else {
                    Toast.makeText(ShopDetailInfo.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged. The screen stays open with empty views and no
                // retry.
                BrineniaLog.e("getBusinessInfoUrl_error", ex.toString());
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
     * Builds a pager dialog over the same list the strip shows, so the tapped position maps
     * directly to a page.
     */
    private void showBannerImg(ArrayList<ShopInfoBeen> listH, int position) {
        ShowBannerImgDialog showbannerimgdialog = new ShowBannerImgDialog(this, R.style.customDialog);
        showbannerimgdialog.setCanceledOnTouchOutside(true);//点击空白处取消弹窗
        View view= showbannerimgdialog.getCustomView();
        ViewPager mDetailVP = (ViewPager)view.findViewById(R.id.viewpager);
        ViewPagerIndicator mDetailInd = (ViewPagerIndicator)view.findViewById(R.id.indicator_line);
        BannerImgAdapter bannerImgAdapter = new BannerImgAdapter(this,mDetailVP,listH);
        mDetailVP.setAdapter(bannerImgAdapter);
        mDetailVP.setPageMargin(70);
        mDetailVP.setClipChildren(false);
        // The indicator is given the list size so its count matches the adapter's pages.
        mDetailInd.setViewPager(mDetailVP, listH.size());
        // Opens the pager on the tapped image instead of the first one.
        mDetailVP.setCurrentItem(position);
        showbannerimgdialog.show();//展示
        //设置弹窗的宽度
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = showbannerimgdialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // Width is set after show() because the dialog window's attributes are applied then. Here
        // it fills the whole screen width.
        p.width = d.getWidth(); //宽度设置为屏幕
        showbannerimgdialog.getWindow().setAttributes(p); //设置生效
    }

    /**
     * The confirmation dialog shows the number with its own styling. Confirm places the call
     * directly, cancel only dismisses.
     */
    private void SHOWTelDialog(final String shop_tel) {
        final DelPlanDialog delplandialog = new DelPlanDialog(this, R.style.customDialog);
        delplandialog.setCanceledOnTouchOutside(true);//点击空白处取消弹窗
        //获取View
        View view= delplandialog.getCustomView();
        TextView sure_plan = view.findViewById(R.id.sure_plan);
        ImageView navigation_plan = view.findViewById(R.id.navigation_plan);
        TextView tip_plan = view.findViewById(R.id.tip_plan);
        String string = "将要拨打商家电话" + shop_tel;
        //号码部分使用自定义样式
        SpannableString ss = new SpannableString(string);
        // The fixed prefix is 8 characters long, so the span starts at index 8 and covers exactly
        // the phone number. With an empty number, start and end are both 8.
        ss.setSpan(new MyClickText(this), 8, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip_plan.setText(ss);

        navigation_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delplandialog.dismiss();
            }
        });
        sure_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转拨号页面
                 **/
                try {
                    Intent intent = new Intent();
                    // ACTION_CALL dials without the dialer asking again. Any exception shows a
                    // toast, and the dialog is dismissed either way.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + shop_tel));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ShopDetailInfo.this, "拨打电话失败", Toast.LENGTH_SHORT).show();
                }
                delplandialog.dismiss();
            }
        });
        delplandialog.show();//展示

        //设置弹窗的宽度
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = delplandialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The dialog is 80 px narrower than the screen. For example, a 1080 px wide display gives
        // a 1000 px dialog.
        p.width = d.getWidth() - 80; //宽度设置为屏幕宽度减80
        delplandialog.getWindow().setAttributes(p); //设置生效
    }

    /**
     * Used only for its drawing: the number gets color c24 and no underline. The constructor
     * ignores its context, and onClick does nothing.
     */
    class MyClickText extends ClickableSpan {
        MyClickText(Context mContext) {
        }
        @Override    //在这里设置字体颜色和是否有下划线
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ShopDetailInfo.this.getResources().getColor(R.color.c24));
            ds.setUnderlineText(false);
        }
        @Override //TextView必须设置 setMovementMethod 否则点击无效果
        public void onClick(View widget) {

        }
    }

    private void init(String latitude, String longitude) {
        // Runs only once: once aMap is set, later calls are ignored, so the marker and camera are
        // set up only once.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // parseDouble throws on text that is not a number. Only an empty or "0.0" latitude is
            // screened out before this call.
            setUpMap(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        //自定义标记图标
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        //标记位置
        markerOption.position(latLng);
        //添加覆盖物
        aMap.addMarker(markerOption);
        //设置当前中心点
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        //设置缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales this screen against a 667 dp design height
        // instead of the width.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
