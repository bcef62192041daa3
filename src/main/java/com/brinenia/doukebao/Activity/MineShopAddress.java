/*
 * Lets a shop owner pick the shop's location on an AMap 2D map and save it. The starting point
 * comes from the intent's latitude and longitude extras or, when latitude is absent, from the
 * device position stored in the checkInfo preferences; it is drawn as a marker and
 * reverse-geocoded. Map taps and the current-position button replace the marker, update
 * dChoseLat/dChoseLng and re-run LoadInfo, whose callback fills formatted_address, city and
 * province. The confirm button sends those shared fields to ShopEditUrl through upLoad, and only
 * does so once a geocode reply has set formatted_address.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 店铺商家地址调整
 * address 页面
 * LatLng
 * latitude 纬度
 * longitude 经度
 *
 * 逆地理编码
 * https://restapi.amap.com/v3/geocode/regeo
 *
 * 上传地址
 * latitude 纬度
 * longitude 经度
 *
 * city
 * province
 *
 */
public class MineShopAddress extends Activity implements AMap.OnMapClickListener,CustomAdapt {
    private ImageView mMineShipAddressBack;
    private MapView mMapView;
    private TextView mShopAddressChosed;
    private TextView mShopAddressSure;
    //当前地址上的
    private TextView mChoseNowAddress;
    /**
     * Stays null until init() fetches it from mMapView. The listeners that use it only run after
     * onCreate has called init().
     */
    private AMap aMap=null;
    //当前地址坐标
    private double dNowAddressLat;
    private double dNowAddressLng;
    //选中的商家地址
    private double dChoseLat;
    private double dChoseLng;

    /**
     * Empty until a successful LoadInfo reply for the current pick; the confirm button checks this
     * field to decide whether an upload is allowed. city and province below come from the same reply.
     */
    private String formatted_address="";
    private String city="";
    private String province="";
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_address);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String shopID = intent.getStringExtra("shopID");
        // Coordinates arrive as strings; an empty or missing latitude triggers the fallback below.
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitude");
        ActivityManagerApplication.addActivity(MineShopAddress.this);
        BrineniaLog.e("----",latitude+"//"+longitude);
        tool.translucentStatusBar(MineShopAddress.this, false);
        // NowAddressLat, NowAddressLng and NowAddressLocation are read as strings; the "0" default
        // makes both coordinates parse to 0.0 when nothing was saved.
        SharedPreferences shareFriends = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        final double nowAddressLat =Double.parseDouble(shareFriends.getString("NowAddressLat", "0"));
        final double nowAddressLng =Double.parseDouble(shareFriends.getString("NowAddressLng", "0"));
        final String NowAddressLocation = shareFriends.getString("NowAddressLocation", "0");
        BrineniaLog.e("----",nowAddressLat+"//"+nowAddressLng);
        // Only latitude is tested: when it is empty, both coordinates are taken from the stored
        // position, replacing any longitude extra. Example: latitude absent and stored values 31.2
        // and 121.5 give the strings "31.2" and "121.5", which are parsed again just below.
        if (TextUtils.isEmpty(latitude)){
            latitude=nowAddressLat+"";
            longitude=nowAddressLng+"";
        }
        dNowAddressLat=Double.parseDouble(latitude);
        dNowAddressLng=Double.parseDouble(longitude);
        //未点选时以初始位置作为选中坐标
        dChoseLat=dNowAddressLat;
        dChoseLng=dNowAddressLng;

        //返回
        mMineShipAddressBack = (ImageView) findViewById(R.id.mine_ship_address_back);
        mMineShipAddressBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //地图控件
        mMapView = (MapView) findViewById(R.id.shop_address_map);
        //选中的店铺地址
        mShopAddressChosed = (TextView) findViewById(R.id.shop_address_chosed);
        //当前地址
        mChoseNowAddress = (TextView) findViewById(R.id.chose_now_address);
        // Resets the pick to the stored device position: it clears the old marker, redraws and
        // recenters, starts a geocode and shows the stored location text right away. The geocode
        // callback later overwrites that text with formatted_address.
        mChoseNowAddress.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                //地图添加点
                aMap.clear();
                setUpMap(nowAddressLat,nowAddressLng);
                LoadInfo(nowAddressLat,nowAddressLng);
                dChoseLng=nowAddressLng;
                dChoseLat=nowAddressLat;
                mShopAddressChosed.setText("选中的位置:"+NowAddressLocation);
            }
        });
        //文本选择地址
        mShopAddressSure = (TextView) findViewById(R.id.shop_address_sure);
        // MapView.onCreate must run before init(), because init() calls getMap() on it.
        mMapView.onCreate(savedInstanceState);
        init();
        mShopAddressSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on formatted_address, which only a geocode reply sets; the
                // coordinates always hold a value from onCreate.
                if (TextUtils.isEmpty(formatted_address)){
                    Toast.makeText(MineShopAddress.this,"请选择店铺地址",Toast.LENGTH_SHORT).show();
                }else {
                    upLoad(id,shopID,dChoseLat,dChoseLng,formatted_address);
                }
            }
        });
        // Geocodes the starting point so formatted_address, city and province get filled without
        // any tap. It runs after init(), so the marker is already on the map.
        LoadInfo(dNowAddressLat,dNowAddressLng);
    }
    //上传数据编写ShopEditUrl
    private void upLoad(String uid, String business_id, double dChoseLat, double dChoseLng, String formatted_address) {
        // The coordinates and address are passed in as parameters, but city and province are read
        // straight from the fields.
        RequestParams entity = new RequestParams(UrlBeen.ShopEditUrl);
        entity.addBodyParameter("user_id",uid);
        entity.addBodyParameter("business_id",business_id);
        entity.addBodyParameter("shop_address",formatted_address);
        // Doubles become text by string concatenation, e.g. 31.2 becomes "31.2".
        entity.addBodyParameter("latitude",dChoseLat+"");
        entity.addBodyParameter("longitude",dChoseLng+"");
        entity.addBodyParameter("city",city+"");
        entity.addBodyParameter("province",province+"");
        //              加密方法（时间戳）
        String timestamp = System.currentTimeMillis() + "";
        String s = MD5.times(timestamp);
        entity.addBodyParameter("timestamp",s);
        //              加密方法(签名值)
        String sign = MD5.GETSING(timestamp);
        entity.addBodyParameter("sign",sign);
        BrineniaLog.e("----",entity.toString());
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("ShopEditUrl_result", s);
                // code is read with getString, so a numeric 200 in the JSON also compares equal to
                // "200".
                JSONObject jsonObject = JSON.parseObject(s);
                String code = jsonObject.getString("code");
                // A code of "200" closes the screen. Any other code shows the server's msg and
                // keeps the picked location so the user can retry.
                if (code.equals("200")){
                    finish();
                }else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(MineShopAddress.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures show a toast and the screen stays open.
                BrineniaLog.e("ShopEditUrl_error", throwable.toString());
                Toast.makeText(MineShopAddress.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void init() {
        // The null check means the map and the first marker are set up only once, however often
        // init() is called.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap(dNowAddressLat,dNowAddressLng);
        }
    }

    private void setUpMap(double Lat,double Lng) {
        LatLng zero=new LatLng(Lat,Lng);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOption.position(zero);
        aMap.addMarker(markerOption);
        CameraUpdate update= CameraUpdateFactory.changeLatLng(zero);
        aMap.moveCamera(update);
        // Zoom is fixed at level 18 whenever a marker is placed through this method. onMapClick
        // only recenters and keeps the user's zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // Because the listener is registered here, map taps do nothing until init() has placed the
        // first marker. Calling this again from the current-position button just sets the same
        // listener.
        aMap.setOnMapClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs the activity's lifecycle calls forwarded. onDestroy here and onResume,
        // onPause and onSaveInstanceState below all pass straight through to it.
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
    public void onMapClick(LatLng latLng) {
        // Clearing first keeps at most one marker on the map.
        aMap.clear();
        dChoseLat=latLng.latitude;
        dChoseLng=latLng.longitude;

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange));
        markerOption.position(latLng);
        aMap.addMarker(markerOption);  //点击添加
        CameraUpdate update= CameraUpdateFactory.changeLatLng(latLng);
        aMap.moveCamera(update);
        // Each tap starts a new reverse-geocode request. The upload fields are cleared at once and
        // the shown address changes when its reply arrives.
        LoadInfo(dChoseLat,dChoseLng);
    }
    @SuppressLint("SetTextI18n")
    private void LoadInfo(final double lat, final double lng) {
        formatted_address="";
        city="";
        province="";
        String amapUrl=UrlBeen.amapHost + "v3/geocode/regeo";
        RequestParams params = new RequestParams(amapUrl);
        // The regeo service expects longitude first: lat 31.2 and lng 121.5 give location
        // "121.5,31.2".
        String markers=lng+","+lat;
        params.addBodyParameter("location",markers);
        params.addBodyParameter("key","YOUR_AMAP_KEY");
        params.addBodyParameter("output","JSON");
        BrineniaLog.e("---",params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("点选定位_result", s);
                JSONObject jsonObject = JSON.parseObject(s);
                String status = jsonObject.getString("status");
                // status "1" marks a successful lookup. Replies for a point that is no longer the
                // chosen one, or with any other status, leave formatted_address, city and province unset.
                if (status.equals("1") && lat==dChoseLat && lng==dChoseLng){
                    JSONObject regeocod = JSON.parseObject(s).getJSONObject("regeocode");
                    formatted_address = regeocod.getString("formatted_address");
                    mShopAddressChosed.setText("选中的位置:"+formatted_address);
                    // city and province come from regeocode.addressComponent of the same reply,
                    // which is re-parsed from the raw string each time.
                    Object cityValue = JSON.parseObject(s).getJSONObject("regeocode")
                            .getJSONObject("addressComponent")
                            .get("city");
                    city = cityValue instanceof String ? (String) cityValue : "";
                    province = JSON.parseObject(s).getJSONObject("regeocode")
                            .getJSONObject("addressComponent")
                            .getString("province");
                    BrineniaLog.e("---点选",province+"---"+city);
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("点选定位_error", throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {

            }
        });

    }

    //适配 头部方法
    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AndroidAutoSize scales this screen against a design height of
        // 667 dp.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
