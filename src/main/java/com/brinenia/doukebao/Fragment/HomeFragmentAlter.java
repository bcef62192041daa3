/*
 * Builds a home screen fragment. When its view is created, it reads the saved account, business
 * flag and location from the "checkInfo" preferences, then sends one home-page request. The reply
 * fills three shop lists and a banner list. listL ("new") and listH ("hot") become tab strips over
 * ViewPagers, listT ("tuijian") is sorted and shown in a RecyclerView, and listB drives the top
 * banner. Tapping a tab, row or type-"1" banner opens ShopDetailInfo with that entry's id. The
 * change-batch button reloads only listT. From the third onResume on, if a user id is stored, four
 * POST requests copy member and real-name data back into the same preferences file.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Activity.ByCoupon;
import com.brinenia.doukebao.Activity.CentralShopCentralOther;
import com.brinenia.doukebao.Activity.HomeRechargeActivity;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Adapter.HomeTJAdapter;
import com.brinenia.doukebao.Adapter.RechargeNullAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BannerBeen;
import com.brinenia.doukebao.been.ShopInfoBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Hosts the home page. It keeps the inflated root view and the four data lists in fields, so
 * several async callbacks and click listeners can share them.
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions", "unused"})
public class HomeFragmentAlter extends Fragment implements View.OnTouchListener, CustomAdapt, OnBannerListener {
    private static final String ARG_C = "content";

    // Root view cached across onCreateView calls. Once inflated it is reused rather than inflated
    // again, so its views and adapters survive a rebuild.
    private View view;
    private ImmersionBar mImmersionBar;
    private Banner mHomeAlterBanner;
    private TabLayout mHomeAlterTabLaster;
    private ViewPager mHomeAlterPageLaster;
    // Entries from the reply's "new" array. The tab listeners index it by tab position, so its
    // order must match the tabs built by initViewLaster.
    private ArrayList<ShopInfoBeen> listL = new ArrayList<>();

    private TabLayout mHomeAlterTabHot;
    private ViewPager mHomeAlterPageHot;
    // Entries from the reply's "hot" array. The hot tab listeners read it by tab position, so its
    // order must match the tabs built by initViewHot.
    private ArrayList<ShopInfoBeen> listH = new ArrayList<>();

    private TextView mHomeAlterChangePaper;//换一批店铺
    private RecyclerView mHomeAlterRv;
    private HomeTJAdapter homeTjAdapter;
    // Handed once to homeTjAdapter. Both loaders clear and refill this same instance rather than
    // replacing it, because the adapter holds this list.
    private ArrayList<ShopInfoBeen> listT = new ArrayList<>();

    private TextView mOpenShop;//开店按钮

    // Banner entries in the order their image URLs were given to the banner. OnBannerClick looks
    // up the tapped position here, so the two orders must stay aligned.
    private ArrayList<BannerBeen> listB = new ArrayList<>();

    // Account id sent as user_id. It is reloaded from preferences in onCreateView and onResume,
    // and may be overwritten by the member-info reply.
    private String id = "";//账号
    private ImageView mImgA;
    private ImageView mImgB;
    // Starts at 0 and grows after the check in onResume. Calls 1 and 2 see 0 and 1 and skip the
    // refresh, so the first refresh happens on call 3, with i == 2.
    private int i = 0;//onResume计数
    // Real-name status from the member-info reply, or "888" when the reply has no status. It is
    // then saved under "ISshiming".
    private String status;//实名认证结果
    private LinearLayout mCentralByCoupon;//急需优惠券
    private LinearLayout mApplyToShop;//我的商圈
    private LinearLayout mCentralLive;//生活缴费
    // City sent as the "city" parameter by both the home request and the change-batch request. It
    // comes from the "NowAddressOther" preference.
    private String NowAddress;
    // Compared with each hot shop's address, already cut at "市", to decide whether that tab shows
    // its close marker.
    private String NowAddressALL;
    // Origin for the recommended-shop distances. It falls back to 39.92 / 116.46 when no location
    // was saved.
    private double nowAddressLat;
    private double nowAddressLng;


    // Standard fragment factory: the content string goes into the arguments Bundle under ARG_C, so
    // it survives the fragment being recreated by the system.
    public static HomeFragmentAlter newInstance(String content) {
        HomeFragmentAlter fragment = new HomeFragmentAlter();
        Bundle args = new Bundle();
        args.putString(ARG_C, content);
        fragment.setArguments(args);
        return fragment;
    }

    // Builds or reuses the root view, reads saved state, wires all views and click handlers, and
    // starts the home request.
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tells AutoSize to treat fragments that implement CustomAdapt specially, so getSizeInDp
        // and isBaseOnWidth below set this fragment's scaling.
        AutoSizeConfig.getInstance().setCustomFragment(true);

        // Inflating with a null parent gives a detached view. On later calls the cached view is
        // reused, and the lines below detach it from any old parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_alter, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Sets the hosting activity's status bar to gray each time the view is created.
        mImmersionBar = ImmersionBar.with(getActivity());
        mImmersionBar.statusBarColor(R.color.colorGray);
        mImmersionBar.init();

        // onTouch always returns true, so touches that reach the root are consumed there and do
        // not pass to views behind the fragment.
        view.setOnTouchListener(this);

        // Same preferences file that the four onResume requests write into, so values saved there
        // are read back here on the next view creation.
        SharedPreferences preferences = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = preferences.getString("UID", "");
        // A missing flag defaults to "0", which selects the open-shop label below.
        String Business = preferences.getString("is_business", "0");//是不是店铺
        BrineniaLog.e("---HomeFragmentAlter-", id + "//" + Business);
        NowAddress = preferences.getString("NowAddressOther", "");
        NowAddressALL = preferences.getString("NowAddressALL", "");

        // Coordinates are stored as text, so each saved value must be a decimal string for
        // parseDouble to accept it.
        String nowAddressLat2 = preferences.getString("NowAddressLat", "39.92");
        String nowAddressLng2 = preferences.getString("NowAddressLng", "116.46");
        nowAddressLat = Double.parseDouble(nowAddressLat2);
        nowAddressLng = Double.parseDouble(nowAddressLng2);

        mHomeAlterBanner = (Banner) view.findViewById(R.id.home_alter_banner);
        mHomeAlterTabLaster = (TabLayout) view.findViewById(R.id.home_alter_tab_laster);
        mHomeAlterPageLaster = (ViewPager) view.findViewById(R.id.home_alter_page_laster);

        mOpenShop = (TextView) view.findViewById(R.id.open_shop);
        // Initial label from the cached flag. fastJsonToLoadMemberInfo sets it again with the
        // server's value.
        if (Business.equals("0")) {
            mOpenShop.setText("我要开店");
        } else {
            mOpenShop.setText("店铺管理");
        }

        mHomeAlterTabHot = (TabLayout) view.findViewById(R.id.home_alter_tab_hot);
        mHomeAlterPageHot = (ViewPager) view.findViewById(R.id.home_alter_page_hot);
        mHomeAlterChangePaper = (TextView) view.findViewById(R.id.home_alter_change_paper);
        // Reads NowAddress at click time, so it sends the same city as the initial load.
        mHomeAlterChangePaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTjInfo(NowAddress);
            }
        });
        mHomeAlterRv = (RecyclerView) view.findViewById(R.id.home_alter_rv);
        mHomeAlterRv.setNestedScrollingEnabled(false);
        // A one-column grid, which lays the recommended shops out as a vertical list.
        mHomeAlterRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        // The adapter wraps listT now but is attached only after a sorted fill, in LoadIndexInfo
        // or changeTjInfo.
        homeTjAdapter = new HomeTJAdapter(mHomeAlterRv, listT);

        // The request is asynchronous, and xUtils delivers its callback later on the main thread.
        // The item listener set just below is therefore in place before any row is shown.
        LoadIndexInfo(NowAddress);


        homeTjAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parentView, View itemView, int position) {
                // The position indexes listT, the adapter's data. This local id shadows the
                // account id field.
                String id = ((ShopInfoBeen) homeTjAdapter.getItem(position)).getId();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailInfo.class);
                intent.putExtra("shop_id", id);
                startActivity(intent);
            }
        });

        //急需优惠券
        mCentralByCoupon = (LinearLayout) view.findViewById(R.id.central_by_coupon);
        mCentralByCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon screen opens only when CkeckIsLogin.isLogin returns true. Otherwise
                // this click does nothing more here.
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ByCoupon.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });

        //我的商圈
        mApplyToShop = (LinearLayout) view.findViewById(R.id.apply_to_shop);
        mApplyToShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as the coupon entry before the account id is passed on.
                if (CkeckIsLogin.isLogin(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CentralShopCentralOther.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });


        //生活缴费
        mCentralLive = (LinearLayout) view.findViewById(R.id.central_live);
        mCentralLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two entries above, this one opens without a login check. It passes
                // tag_name "0" and the current id, which may be empty.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeRechargeActivity.class);
                intent.putExtra("tag_name", "0");
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned the view, so the two images can be found in it.
        super.onViewCreated(view, savedInstanceState);
        loadOpenImg(view);
    }

    //加载图片动画:
    private void loadOpenImg(View view) {
        mImgA = (ImageView) view.findViewById(R.id.img_a);
        mImgB = (ImageView) view.findViewById(R.id.img_b);
        AnimationSet animationSetA = new AnimationSet(true);
        TranslateAnimation translateAnimationA = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimationA.setDuration(1500);
        animationSetA.addAnimation(translateAnimationA);
        animationSetA.setStartOffset(800);//延迟动画
        animationSetA.setFillAfter(true);
        mImgA.startAnimation(animationSetA);


        AnimationSet animationSetB = new AnimationSet(true);
        TranslateAnimation translateAnimationB = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimationB.setDuration(1500);
        animationSetB.addAnimation(translateAnimationB);
        animationSetB.setStartOffset(800);//延迟动画
        animationSetB.setFillAfter(true);
        mImgB.startAnimation(animationSetB);

    }

    //换一批商家
    private void changeTjInfo(String city) {
        RequestParams params = new RequestParams(UrlBeen.HomeTJUrl);
        params.addBodyParameter("city", city);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);
        BrineniaLog.e("HomeUrl_city", city);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("HomeTJUrl_result", result);
                // 解析
                String str_code = JSON.parseObject(result).getString("code");
                if (str_code.equals("200")) {
                    // Cleared only after a "200" reply, so a failed reload keeps the old shops on
                    // screen.
                    if (listT.size() > 0) {
                        listT.clear();
                    }
                    JSONArray jsonArray = JSON.parseObject(result).getJSONObject("data").getJSONArray("tuijian");
                    for (int i1 = 0; i1 < jsonArray.size(); i1++) {
                        String str_business_id = jsonArray.getJSONObject(i1).getString("business_id");
                        String str_shop_pic = jsonArray.getJSONObject(i1).getString("shop_pic");
                        String str_shop_name = jsonArray.getJSONObject(i1).getString("shop_name");
                        String str_shop_slogan = jsonArray.getJSONObject(i1).getString("shop_slogan");
                        String str_shop_address = jsonArray.getJSONObject(i1).getString("shop_address");
                        //地址只保留到“市”为止
                        if (str_shop_address != null && str_shop_address.contains("市")) {
                            str_shop_address = str_shop_address.substring(0, str_shop_address.indexOf("市") + 1);
                        }
                        String str_businessHits = jsonArray.getJSONObject(i1).getString("hits");
                        String str_latitude = jsonArray.getJSONObject(i1).getString("latitude");
                        String str_longitude = jsonArray.getJSONObject(i1).getString("longitude");
                        String str_is_hot = jsonArray.getJSONObject(i1).getString("is_hot");
                        String str_is_tuijian = jsonArray.getJSONObject(i1).getString("is_tuijian");

                        // Both coordinates must be numeric text, or parseDouble throws inside the
                        // callback.
                        double str_latitude2 = Double.parseDouble(str_latitude);
                        double str_longitude2 = Double.parseDouble(str_longitude);
                        double doubleZhi = tool.getDistance(nowAddressLat, nowAddressLng, str_latitude2, str_longitude2);
                        // The value from tool.getDistance is scaled by 1000, truncated, then
                        // divided by 1000 and truncated again, which leaves only its whole part.
                        // For example, 3.7569 gives 3756, then 3.
                        int dis1 = (int) (doubleZhi * 1000);
                        int dis2 = (int) (dis1 / 1000.0);
                        listT.add(new ShopInfoBeen(str_business_id, str_shop_pic, str_shop_name, str_shop_slogan, str_shop_address, str_businessHits, str_latitude, str_longitude, str_is_hot, str_is_tuijian, dis2));
                    }
                    // Uses ShopInfoBeen's own compareTo ordering, which the adapter then shows as
                    // is.
                    Collections.sort(listT);
                    //刷新推荐列表数据:
                    mHomeAlterRv.setAdapter(homeTjAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("HomeTJUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //加载首页信息:
    private void LoadIndexInfo(String city) {
        RequestParams params = new RequestParams(UrlBeen.HomeUrl);
        params.addBodyParameter("city", city);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);

        BrineniaLog.e("-----", params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("HomeUrl_result", result);
                // 解析
                String str_code = JSON.parseObject(result).getString("code");
                // The getActivity check matters because initViewLaster and initViewHot use the
                // activity's FragmentManager.
                if (str_code.equals("200") && getActivity() != null) {
                    JSONArray jsonArray = JSON.parseObject(result).getJSONObject("data").getJSONArray("new");
                    // The strip's pager adapter wraps listL, so listL is emptied only when this
                    // reply builds a new strip.
                    if (jsonArray.size() > 0) {
                        listL.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String str_business_id = jsonArray.getJSONObject(i).getString("business_id");
                        String str_shop_pic = jsonArray.getJSONObject(i).getString("shop_pic");
                        String str_shop_name = jsonArray.getJSONObject(i).getString("shop_name");
                        String str_shop_slogan = jsonArray.getJSONObject(i).getString("shop_slogan");
                        String str_shop_address = jsonArray.getJSONObject(i).getString("shop_address");
                        // An empty or null address is kept as is. Only a non-empty one is cut
                        // after "市".
                        if (!TextUtils.isEmpty(str_shop_address)){
                            //地址只保留到“市”为止
                            if (str_shop_address != null && str_shop_address.contains("市")) {
                                str_shop_address = str_shop_address.substring(0, str_shop_address.indexOf("市") + 1);
                            }
                        }
                        String str_businessHits = jsonArray.getJSONObject(i).getString("hits");
                        String str_latitude = jsonArray.getJSONObject(i).getString("latitude");
                        String str_longitude = jsonArray.getJSONObject(i).getString("longitude");
                        String str_is_hot = jsonArray.getJSONObject(i).getString("is_hot");
                        String str_is_tuijian = jsonArray.getJSONObject(i).getString("is_tuijian");
                        listL.add(new ShopInfoBeen(str_business_id, str_shop_pic, str_shop_name, str_shop_slogan, str_shop_address, str_businessHits, str_latitude, str_longitude, str_is_hot, str_is_tuijian));
                    }
                    // Building the strip selects tab 0, so it is skipped for an empty array. In
                    // that case the previous strip and listL stay as they were.
                    if (listL.size() > 0) {
                        initViewLaster(listL);
                    }

                    JSONArray jsonArray2 = JSON.parseObject(result).getJSONObject("data").getJSONArray("hot");
                    // As with listL, listH is cleared only when the reply brings hot shops. Its
                    // adapter is rebuilt only after a non-empty fill.
                    if (jsonArray2.size() > 0) {
                        listH.clear();
                    }
                    for (int i2 = 0; i2 < jsonArray2.size(); i2++) {
                        String str_business_id = jsonArray2.getJSONObject(i2).getString("business_id");
                        String str_shop_pic = jsonArray2.getJSONObject(i2).getString("shop_pic");
                        String str_shop_name = jsonArray2.getJSONObject(i2).getString("shop_name");
                        String str_shop_slogan = jsonArray2.getJSONObject(i2).getString("shop_slogan");
                        String str_shop_address = jsonArray2.getJSONObject(i2).getString("shop_address");
                        //地址只保留到“市”为止
                        if (!TextUtils.isEmpty(str_shop_address)) {
                            if (str_shop_address != null && str_shop_address.contains("市")) {
                                str_shop_address = str_shop_address.substring(0, str_shop_address.indexOf("市") + 1);
                            }
                        }
                        String str_businessHits = jsonArray2.getJSONObject(i2).getString("hits");
                        String str_latitude = jsonArray2.getJSONObject(i2).getString("latitude");
                        String str_longitude = jsonArray2.getJSONObject(i2).getString("longitude");
                        String str_is_hot = jsonArray2.getJSONObject(i2).getString("is_hot");
                        String str_is_tuijian = jsonArray2.getJSONObject(i2).getString("is_tuijian");
                        listH.add(new ShopInfoBeen(str_business_id, str_shop_pic, str_shop_name, str_shop_slogan, str_shop_address, str_businessHits, str_latitude, str_longitude, str_is_hot, str_is_tuijian));
                    }
                    if (listH.size() > 0) {
                        initViewHot(listH);
                    }

                    // listT is emptied and the adapter notified before parsing. An empty "tuijian"
                    // array therefore leaves the recommended area blank, not stale.
                    listT.clear();
                    homeTjAdapter.notifyDataSetChanged();
                    JSONArray jsonArray3 = JSON.parseObject(result).getJSONObject("data").getJSONArray("tuijian");
                    for (int i3 = 0; i3 < jsonArray3.size(); i3++) {
                        String str_business_id = jsonArray3.getJSONObject(i3).getString("business_id");
                        String str_shop_pic = jsonArray3.getJSONObject(i3).getString("shop_pic");
                        String str_shop_name = jsonArray3.getJSONObject(i3).getString("shop_name");
                        String str_shop_slogan = jsonArray3.getJSONObject(i3).getString("shop_slogan");
                        String str_shop_address = jsonArray3.getJSONObject(i3).getString("shop_address");
                        //地址只保留到“市”为止
                        if (!TextUtils.isEmpty(str_shop_address)) {
                            if (str_shop_address != null && str_shop_address.contains("市")) {
                                str_shop_address = str_shop_address.substring(0, str_shop_address.indexOf("市") + 1);
                            }
                        }

                        String str_businessHits = jsonArray3.getJSONObject(i3).getString("hits");
                        String str_latitude = jsonArray3.getJSONObject(i3).getString("latitude");
                        String str_longitude = jsonArray3.getJSONObject(i3).getString("longitude");
                        String str_is_hot = jsonArray3.getJSONObject(i3).getString("is_hot");
                        String str_is_tuijian = jsonArray3.getJSONObject(i3).getString("is_tuijian");

                        double str_latitude2 = Double.parseDouble(str_latitude);
                        double str_longitude2 = Double.parseDouble(str_longitude);
                        // Same whole-number distance as in changeTjInfo. A shop 0.8 units away
                        // gets 800, then 0.
                        double doubleZhi = tool.getDistance(nowAddressLat, nowAddressLng, str_latitude2, str_longitude2);
                        int dis1 = (int) (doubleZhi * 1000);
                        int dis2 = (int) (dis1 / 1000.0);
                        listT.add(new ShopInfoBeen(str_business_id, str_shop_pic, str_shop_name, str_shop_slogan, str_shop_address, str_businessHits, str_latitude, str_longitude, str_is_hot, str_is_tuijian, dis2));
                    }
                    // The adapter is attached here or in changeTjInfo, after a sorted fill, not in
                    // onCreateView. Until then the RecyclerView has no adapter and shows nothing.
                    if (listT.size() > 0) {
                        Collections.sort(listT);
                        mHomeAlterRv.setAdapter(homeTjAdapter);
                    }


                    JSONArray jsonArray4 = JSON.parseObject(result).getJSONObject("data").getJSONArray("banner");
                    // The banner is rebuilt only when entries arrive. An empty array keeps the
                    // previous images and listB.
                    if (jsonArray4.size() > 0) {
                        //清除listB:
                        if (listB.size() > 0) {
                            listB.clear();
                        }
                        for (int i4 = 0; i4 < jsonArray4.size(); i4++) {
                            String type = jsonArray4.getJSONObject(i4).getString("type");
                            String product_id = jsonArray4.getJSONObject(i4).getString("product_id");
                            String img = jsonArray4.getJSONObject(i4).getString("img");
                            listB.add(new BannerBeen(type, product_id, img));
                        }
                        // initBanner reads the image URLs from the freshly filled listB. Later
                        // clicks resolve against that same list.
                        initBanner(listB);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("HomeUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //初始化顶部广告:
    private void initBanner(ArrayList<BannerBeen> list) {
        // 设置样式
        mHomeAlterBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mHomeAlterBanner.setIndicatorGravity(BannerConfig.CENTER);
        // 设置加载图片的方式
        mHomeAlterBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner passes back the objects from setImages, which are the String URLs
                // built below, so the cast holds.
                Glide.with(context).load((String) path).into(imageView);
            }
        });
        // 设置图片集合
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imageUrls.add(list.get(i).getImg());
        }
        mHomeAlterBanner.setImages(imageUrls);
        // 设置轮播时间
        mHomeAlterBanner.setDelayTime(3000);
        // 设置自动轮播
        mHomeAlterBanner.isAutoPlay(true);
        // 设置点击事件
        mHomeAlterBanner.setOnBannerListener(this);
        // banner设置方法全部调用完毕时最后调用
        mHomeAlterBanner.start();

    }

    //设置广告点击事件:
    @Override
    public void OnBannerClick(int position) {
        String type = listB.get(position).getType();
        String product_id = listB.get(position).getProduct_id();
        if (type.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShopDetailInfo.class);
            intent.putExtra("shop_id", product_id);
            startActivity(intent);
        }

    }

    //人气最高:
    @SuppressLint("SetTextI18n")
    private void initViewHot(ArrayList<ShopInfoBeen> list) {
        // The old listener is removed first, so the select() call below does not open a shop.
        mHomeAlterTabHot.setOnTabSelectedListener(null);
        // The loop below calls getTabAt(i) for every list index. It relies on the adapter creating
        // one page, and so one tab, per entry.
        mHomeAlterPageHot.setAdapter(new RechargeNullAdapter(getActivity().getSupportFragmentManager(), list));
        mHomeAlterTabHot.setupWithViewPager(mHomeAlterPageHot);
        mHomeAlterTabHot.getTabAt(0).select();
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab mLayoutAt = mHomeAlterTabHot.getTabAt(i);
            mLayoutAt.setCustomView(R.layout.home_hot_item);
            // Each tab carries its shop id, although the listener below reads the id from listH by
            // position.
            mLayoutAt.setTag(list.get(i).getId());
            ImageView img = (ImageView) mLayoutAt.getCustomView().findViewById(R.id.home_hot_item_img);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(img, list.get(i).getImg(), imageOptions);
            TextView shopName = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_hot_item_shopname);
            TextView shopInfo = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_hot_item_shopinfo);
            TextView shopAddress = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_hot_item_shopaddress);

            ImageView mHot_img = (ImageView) mLayoutAt.getCustomView().findViewById(R.id.hot_img);
            // The hot marker shows only when is_hot is exactly "1".
            if (list.get(i).getIs_hot().equals("1")) {
                mHot_img.setVisibility(View.VISIBLE);
            } else {
                mHot_img.setVisibility(View.GONE);
            }

            TextView close = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_alter_close);
            String address = list.get(i).getAddress();
            // The close marker shows when the shop's address, cut at "市", exactly matches
            // NowAddressALL.
            if (NowAddressALL.equals(address)) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }

            shopName.setText(list.get(i).getName());
            shopInfo.setText("人气" + list.get(i).getHits());
            if (TextUtils.isEmpty(list.get(i).getAddress())) {
                shopAddress.setVisibility(View.GONE);
            } else {
                shopAddress.setVisibility(View.VISIBLE);
                shopAddress.setText(list.get(i).getAddress());
            }
        }
        // Selecting and reselecting both open the shop. A tap on the already selected tab, such as
        // tab 0 after setup, still opens that shop.
        mHomeAlterTabHot.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailInfo.class);
                // Indexes listH rather than the parameter, which is the same list when called from
                // LoadIndexInfo.
                intent.putExtra("shop_id", listH.get(tab.getPosition()).getId());
                startActivity(intent);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailInfo.class);
                intent.putExtra("shop_id", listH.get(tab.getPosition()).getId());
                startActivity(intent);
            }
        });

    }

    //最近浏览:
    private void initViewLaster(ArrayList<ShopInfoBeen> list) {
        mHomeAlterTabLaster.setOnTabSelectedListener(null);
        mHomeAlterPageLaster.setAdapter(new RechargeNullAdapter(getActivity().getSupportFragmentManager(), list));
        mHomeAlterTabLaster.setupWithViewPager(mHomeAlterPageLaster);
        mHomeAlterTabLaster.getTabAt(0).select();
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab mLayoutAt = mHomeAlterTabLaster.getTabAt(i);
            mLayoutAt.setCustomView(R.layout.home_laster_item);
            mLayoutAt.setTag(list.get(i).getId());
            ImageView img = (ImageView) mLayoutAt.getCustomView().findViewById(R.id.home_laster_item_img);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(img, list.get(i).getImg(), imageOptions);
            TextView shopName = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_laster_item_shopname);
            TextView shopInfo = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_laster_item_shopinfo);
            TextView shopAddress = (TextView) mLayoutAt.getCustomView().findViewById(R.id.home_laster_item_shopaddress);
            shopName.setText(list.get(i).getName());
            shopInfo.setText(list.get(i).getInfo());
            if (TextUtils.isEmpty(list.get(i).getAddress())) {
                shopAddress.setVisibility(View.GONE);
            } else {
                shopAddress.setVisibility(View.VISIBLE);
                shopAddress.setText(list.get(i).getAddress());
            }
        }
        // Both callbacks read listL by tab position. The strip is built only from listL, so the
        // indexes match.
        mHomeAlterTabLaster.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailInfo.class);
                intent.putExtra("shop_id", listL.get(tab.getPosition()).getId());
                startActivity(intent);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailInfo.class);
                intent.putExtra("shop_id", listL.get(tab.getPosition()).getId());
                startActivity(intent);
            }
        });

    }

    //界面切换计数:
    @Override
    public void onResume() {
        super.onResume();
        //重新设置账号:
        SharedPreferences preferences = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = preferences.getString("UID", "");
        BrineniaLog.e("onResume---C-", id);
        // An empty id, meaning logged out, skips all four requests on that resume.
        if (i > 1 && !TextUtils.isEmpty(id)) {
            //1.=========================基本信息:
            GETMemberInfo();
            //2.=========================身份证信息:
            GETSMInfo();
            //3.=========================有拿到手身份证信息:
            GETPicSMInfo();
            //4.=========================有拿到手  和  实名认证信息:
            GETScSMInfo();
        }
        BrineniaLog.e("brinenia_Central_onResume", "onResume" + i);
        i++;
    }

    //=======================================手持实名认证信息:
    private void GETScSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.isRealNameHandheldUrl);
        params.addBodyParameter("user_id", id);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("isRealNameHandheldUrl-result", result);
                String str_code = JSON.parseObject(result).getString("code");
                // The application context is used, so the response may arrive after the fragment
                // has left its activity.
                SharedPreferences.Editor editor = x.app().getSharedPreferences("checkInfo", Context.MODE_PRIVATE).edit();
                if (str_code.equals("200")) {
                    editor.putString("isScSM", "1");
                } else {
                    editor.putString("isScSM", "2");
                }
                editor.apply();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("----isRealNameHandheldUrl-error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //==============================基本信息:
    private void GETMemberInfo() {
        RequestParams params = new RequestParams(UrlBeen.MyInfoUrl);
        params.addBodyParameter("user_id", id);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_MyInfoUrl_result_home", result);
                fastJsonToLoadMemberInfo(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_MyInfoUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // On code "200", replaces the id with the server's user_id and sets the shop button label. It
    // then writes the nickname, binding, business flag and real-name status to preferences. A
    // reply with any other code changes nothing.
    private void fastJsonToLoadMemberInfo(String result) {
        if (JSON.parseObject(result).get("code").toString().trim().equals("200")) {
            id = JSON.parseObject(result).getJSONObject("data").getString("user_id");
            String nick_name = JSON.parseObject(result).getJSONObject("data").getString("nickname");//昵称
            String is_BindPid = JSON.parseObject(result).getJSONObject("data").getString("pid");// 绑定的上级
            String BindPidPhone = JSON.parseObject(result).getJSONObject("data").getString("pid_mobile");//绑定的手机号
            //是不是商家：
            String is_business = JSON.parseObject(result).getJSONObject("data").getString("is_business");//是不是商家 0 还不是
            // A missing, empty or "0" flag shows the open-shop label. Any other value shows shop
            // management.
            if (!TextUtils.isEmpty(is_business)) {
                if (!is_business.equals("0")) {
                    mOpenShop.setText("店铺管理");
                } else {
                    mOpenShop.setText("我要开店");
                }
            } else {
                mOpenShop.setText("我要开店");
            }
            //是否实名认证 getString("status")
            if (JSON.parseObject(result).getJSONObject("data").getString("status") == null) {
                //空
                status = "888";
                BrineniaLog.e("brinenia_shimingNull", "实名认证标识为null");
            } else {
                status = JSON.parseObject(result).getJSONObject("data").getString("status");
            }
            // The application context is used here, as in the other callbacks. A null value from
            // the reply, such as a missing pid, removes that key, as putString does with null.
            SharedPreferences.Editor editor = x.app().getSharedPreferences(
                    "checkInfo",
                    Context.MODE_PRIVATE).edit();
            editor.putString("ISshiming", status);//     是否  需要实名认证标识
            editor.putString("nick_name", nick_name);   // 名称
            editor.putString("is_BindPid", is_BindPid);   // 是否绑定
            editor.putString("BindPidPhone", BindPidPhone);
            editor.putString("is_business", is_business);//是不是商家：
            editor.apply();
        }
    }

    //身份证验证信息 实名认证:
    private void GETSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.isRealNameUrl);
        params.addBodyParameter("user_id", id);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("isRealNameUrl_result", result);
                String str_code = JSON.parseObject(result).getString("code");
                if (str_code.equals("200")) {
                    String nick_name = JSON.parseObject(result).getJSONObject("data").getString("nickname");
                    String nick_idcard = JSON.parseObject(result).getJSONObject("data").getString("idcard");
                    SharedPreferences.Editor editor = x.app().getSharedPreferences(
                            "checkInfo",
                            Context.MODE_PRIVATE).edit();
                    editor.putString("Rnick_name", nick_name);   // 名称
                    editor.putString("Rnick_idcard", nick_idcard);   // 身份证
                    editor.apply();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("isRealNameUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //==========================================有拿到身份证信息：
    private void GETPicSMInfo() {
        RequestParams params = new RequestParams(UrlBeen.IsImgRealNameUrl);
        params.addBodyParameter("user_id", id);
        // 生成timestamp
        String timestamp = System.currentTimeMillis() + "";
        // MD5加密 和 签名
        String timestamp_after = MD5.times(timestamp);
        params.addBodyParameter("timestamp", timestamp_after);
        String sign = MD5.GETSING(timestamp);
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IsImgRealNameUrl_result", result);
                String str_code = JSON.parseObject(result).getString("code");
                SharedPreferences.Editor editor = x.app().getSharedPreferences("checkInfo", Context.MODE_PRIVATE).edit();
                if (str_code.equals("200")) {
                    editor.putString("isPicSM", "1");
                } else {
                    editor.putString("isPicSM", "2");
                }
                editor.apply();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("isRealNameUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // With isBaseOnWidth true, AutoSize scales this fragment as if the screen width were 750 dp.
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    // Always returns true, so the root view consumes every touch it receives.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
