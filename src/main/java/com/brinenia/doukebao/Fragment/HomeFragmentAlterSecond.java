/*
 * Drives a home screen fragment with a banner carousel, three tabs of points goods, a paged list
 * of nearby shops and a row of shortcuts to other activities. On view creation it reads the user
 * id and the stored location from the "checkInfo" preferences. It then sends two independent
 * signed requests: LoadIndexIfo fills the banner, the three goods caches, the header texts and the
 * is_business flag, while LoadInfo fetches page 1 of nearby shops. Tab and filter clicks either
 * swap cached lists or reset paging and fetch again, and pull-to-refresh and load-more call
 * LoadInfo with the shared page counter i. Shared fields link the network callbacks to the click
 * handlers, and id is read again on every resume.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Activity.ActivityCenter;
import com.brinenia.doukebao.Activity.ActivityInvitation;
import com.brinenia.doukebao.Activity.CentralShopCentralOther;
import com.brinenia.doukebao.Activity.HomeRechargeActivity;
import com.brinenia.doukebao.Activity.IntegralGoodsInfo;
import com.brinenia.doukebao.Activity.IntegralShop;
import com.brinenia.doukebao.Activity.NearbyClassificationActivity;
import com.brinenia.doukebao.Activity.OpenShop;
import com.brinenia.doukebao.Activity.ShareAlter;
import com.brinenia.doukebao.Activity.ShopDetailInfo;
import com.brinenia.doukebao.Activity.SignIn;
import com.brinenia.doukebao.Adapter.HomeAlterLocationShopAdapter;
import com.brinenia.doukebao.Adapter.HomeAlterRvAdapter;
import com.brinenia.doukebao.Auxiliarylayout.ScreenUtil;
import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BannerXBeen;
import com.brinenia.doukebao.been.HomeAlterLocationShopBeen;
import com.brinenia.doukebao.been.HomeAlterRvBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.utils.MD5;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment that also serves as the touch listener of its own root view and as an AutoSize
 * CustomAdapt, so this screen is scaled by the values from getSizeInDp and isBaseOnWidth rather
 * than the global ones.
 */
public class HomeFragmentAlterSecond extends Fragment implements View.OnTouchListener,CustomAdapt {
    /**
     * Bundle key under which newInstance stores its content argument.
     */
    private static final String ARG_C = "content";
    /**
     * User id from the UID preference, empty when none is stored. onCreateView and onResume read
     * it again, and it is sent with most requests and intents.
     */
    private String id;
    private InputMethodManager manager;// 键盘操作
    private EditText mHomeAlterInput;// 输入框
    private XBanner mHomeAlterSecondBanner;
    /**
     * Raw body of the last successful home response, forwarded unchanged to the nearby
     * classification screen; it stays empty until that response arrives.
     */
    private String finalResult="";
    /**
     * Merchant flag from the home response. It starts as "0", so the open-shop entries route to
     * OpenShop until a response sets it to "1".
     */
    private String is_business ="0";
    /**
     * Banner items. The banner click handler indexes this list by position, so it must hold the
     * same items that were passed to setBannerData.
     */
    List<BannerXBeen> data = new ArrayList<>();
    private TextView mHomeAlterSecondSignIn;
    private TextView mHomeAlterSecondOpenMember;
    /**
     * City sent with both the home request and the nearby-shop request, read from the
     * NowAddressOther preference.
     */
    private String NowAddress;
    private String NowAddressALL;
    private RecyclerView mHomeAlterSecondIntrgralRv;
    /**
     * Backing list handed to HomeAlterRvAdapter. Tab clicks and the home response replace its
     * contents in place rather than swapping the list, so the adapter keeps seeing the same
     * object.
     */
    List<HomeAlterRvBeen> dataIntegralALL = new ArrayList<>();
    /**
     * Per-tab caches for the three goods groups, filled by LoadIndexIfo and copied into
     * dataIntegralALL when their tab is chosen.
     */
    List<HomeAlterRvBeen> dataIntegralA = new ArrayList<>();
    List<HomeAlterRvBeen> dataIntegralB = new ArrayList<>();
    List<HomeAlterRvBeen> dataIntegralC = new ArrayList<>();
    private HomeAlterRvAdapter mHomeAlterRvAdapter;
    private TextView mIntralItenA;
    private TextView mIntralItenB;
    private TextView mIntralItenC;
    private MaterialRefreshLayout mHomeAlterSecondMr;
    private RecyclerView mHomeAlterSecondRv;
    private HomeAlterLocationShopAdapter mHomeAlterLocationShopAdapter;
    /**
     * Backing list of the nearby-shop adapter; only page 1 responses add to it directly.
     */
    List<HomeAlterLocationShopBeen> dataLocationShop = new ArrayList<>();
    /**
     * Buffer for a single later page of shops. It is handed to addMoreDatas and cleared before the
     * next load-more or filter change.
     */
    List<HomeAlterLocationShopBeen> dataLocationShopB = new ArrayList<>();
    private TextView mHomeAlterSecondSignInText;
    private TextView mHomeAlterSecondOpenShopText;
    private TextView mHomeAlterLocationshopAll;
    private TextView mHomeAlterLocationshopFood;
    private TextView mHomeAlterLocationshopGame;
    /**
     * Current industry filter: empty for all shops, or "2" or "3" as set by the filter labels.
     * When empty, LoadInfo leaves industry_id out of the request.
     */
    String industryId ="";
    /**
     * Number of the next page LoadInfo should request. resetLocationItem resets it to 1, and each
     * successful HTTP response of LoadInfo raises it by one.
     */
    int i = 1;
    private TextView mHomeAlterLocationshopChose;
    /**
     * Coordinates sent as strings with nearby-shop requests, read from preferences with fixed
     * fallbacks when none are stored.
     */
    private String nowAddressLat;
    private String nowAddressLng;
    private TextView mHomeAlterSecondOpenMemberText;

    /**
     * Builds the fragment with its content string stored in the arguments bundle, which the system
     * keeps when it recreates the fragment.
     */
    public static HomeFragmentAlterSecond newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_C, content);

        HomeFragmentAlterSecond fragment = new HomeFragmentAlterSecond();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once per fragment
     * instance.
     */
    private View view ;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Switches AutoSize to this fragment's own CustomAdapt values for as long as it is shown.
        AutoSizeConfig.getInstance().setCustomFragment(true);
        if (view==null){
            // Inflated without a parent; the fragment manager attaches the returned view itself.
            view = inflater.inflate(R.layout.fragment_home_alter_second, null);
        }
        // A reused root may still be attached to its old container. Adding a view that already has
        // a parent throws IllegalStateException, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Sets the status bar color of the host activity each time the view is created.
        ImmersionBar mImmersionBar = ImmersionBar.with(getActivity()).statusBarColor(R.color.c30);
        mImmersionBar.init();
        // Lets the root consume touches; see onTouch.
        view.setOnTouchListener(this);
        mHomeAlterSecondOpenMember = (TextView) view.findViewById(R.id.home_alter_second_open_member);
        mHomeAlterSecondOpenMemberText = (TextView) view.findViewById(R.id.home_alter_second_open_member_text);

        mHomeAlterSecondSignIn = (TextView) view.findViewById(R.id.home_alter_second_sign_in);
        mHomeAlterSecondSignInText = (TextView) view.findViewById(R.id.home_alter_second_sign_in_text);
        mHomeAlterInput = (EditText) view.findViewById(R.id.home_alter_input);
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // On the search key, hides the keyboard if the input method is active and logs the text.
        // Returning false lets the default editor action handling run as well.
        mHomeAlterInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //按搜索键响应事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(mHomeAlterInput.getApplicationWindowToken(), 0);
                    }
                    BrineniaLog.e("输入的内容",mHomeAlterInput.getText().toString());
                }
                return false;
            }
        });
        mHomeAlterSecondBanner = (XBanner) view.findViewById(R.id.home_alter_second_banner);
        // Banner height is half the screen width, giving a 2:1 frame; a 1080 px wide screen gets a
        // 540 px tall banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenWidth(getActivity())/2);
        mHomeAlterSecondBanner.setLayoutParams(params);
        mHomeAlterSecondBanner.setPageTransformer(Transformer.Default);//页面换场动画
        // Only the click routing and image loader are set here; the banner items arrive later from
        // LoadIndexIfo.
        initBanner(mHomeAlterSecondBanner);

        // Reads the stored user id and location before any request, because both requests below
        // send these values.
        SharedPreferences checkIfo = getActivity().getSharedPreferences("checkInfo", Activity.MODE_PRIVATE);
        id = checkIfo.getString("UID", "");
        BrineniaLog.e("---HomeFragmentAlter-",id+"//"+is_business);
        NowAddress = checkIfo.getString("NowAddressOther", "");
        NowAddressALL = checkIfo.getString("NowAddressALL", "");
        // Fallback coordinates used when no location has been stored yet.
        nowAddressLat = checkIfo.getString("NowAddressLat", "39.92");
        nowAddressLng = checkIfo.getString("NowAddressLng", "116.46");

        mHomeAlterSecondIntrgralRv = (RecyclerView) view.findViewById(R.id.home_alter_second_intrgral_rv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal strip for the points goods of the selected tab.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHomeAlterSecondIntrgralRv.setLayoutManager(mLinearLayoutManager);

        // The adapter shares dataIntegralALL, so any edit to that list followed by
        // notifyDataSetChanged redraws the strip.
        mHomeAlterRvAdapter = new HomeAlterRvAdapter(mHomeAlterSecondIntrgralRv,dataIntegralALL);
        // Opens the goods detail for the tapped item. The item is read from the adapter, so its id
        // belongs to whichever tab is currently shown.
        mHomeAlterRvAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                String goods_id = mHomeAlterRvAdapter.getItem(position).getGoods_id();
                Intent intent = new Intent();
                intent.setClass(getActivity(),IntegralGoodsInfo.class);
                intent.putExtra("goodsId",goods_id);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });



        // Loads the banner, header texts and goods. The xUtils callback runs on the main thread
        // after onCreateView returns, so the tab views looked up below already exist when it
        // fires.
        LoadIndexIfo(NowAddress, "2.0");

        mIntralItenA = (TextView) view.findViewById(R.id.intral_iten_a);
        // Tab A starts bold because the home response puts the hot goods group into the strip
        // first.
        mIntralItenA.getPaint().setFakeBoldText(true);//加粗
        mIntralItenB = (TextView) view.findViewById(R.id.intral_iten_b);
        mIntralItenC = (TextView) view.findViewById(R.id.intral_iten_c);
        // Each tab restyles all three labels through resetText, then copies its cached list into
        // the adapter's list. A tab whose cache is empty leaves the strip empty.
        mIntralItenA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetText("A");
                dataIntegralALL.clear();
                dataIntegralALL.addAll(dataIntegralA);
                mHomeAlterRvAdapter.notifyDataSetChanged();
            }
        });
        mIntralItenB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetText("B");
                dataIntegralALL.clear();
                dataIntegralALL.addAll(dataIntegralB);
                mHomeAlterRvAdapter.notifyDataSetChanged();
            }
        });
        mIntralItenC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetText("C");
                dataIntegralALL.clear();
                dataIntegralALL.addAll(dataIntegralC);
                mHomeAlterRvAdapter.notifyDataSetChanged();
            }
        });
        /////以下是附近商家
        mHomeAlterSecondMr = (MaterialRefreshLayout) view.findViewById(R.id.home_alter_second_mr);
        mHomeAlterSecondRv = (RecyclerView) view.findViewById(R.id.home_alter_second_rv);
        // Nested scrolling is turned off, so the enclosing scroll container drives the scrolling
        // instead of this list.
        mHomeAlterSecondRv.setNestedScrollingEnabled(false);
        // A grid with one column, which lays the shops out as a vertical list.
        mHomeAlterSecondRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        mHomeAlterLocationShopAdapter = new HomeAlterLocationShopAdapter(mHomeAlterSecondRv,dataLocationShop);
        // Opens the shop detail for the tapped shop, passing its business_id.
        mHomeAlterLocationShopAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                String shop_id = mHomeAlterLocationShopAdapter.getItem(position).getBusiness_id();
                Intent intent = new Intent();
                intent.setClass(getActivity(),ShopDetailInfo.class);
                intent.putExtra("shop_id",shop_id);
                startActivity(intent);
            }
        });
        // Starts the nearby list at page 1 with an empty list. onCreateView runs again for a
        // reused view, so the counter and list are reset here each time.
        i = 1;
        dataLocationShop.clear();
        LoadInfo(industryId,i+"");
        // Load-more is turned on; pull-to-refresh reloads the nearby shops from page 1 with the
        // current industry filter.
        mHomeAlterSecondMr.setLoadMore(true);
        mHomeAlterSecondMr.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // resetLocationItem keeps the current filter but sets the page to 1 and clears
                // both lists and the adapter, so the reload starts from scratch.
                resetLocationItem(industryId);
                LoadInfo(industryId,i+"");
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Empties the page buffer so addMoreDatas receives only the page about to load; i
                // already holds that page number.
                if (dataLocationShopB.size()>0)dataLocationShopB.clear();
                LoadInfo(industryId,i+"");
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        TextView mShopMore = (TextView) view.findViewById(R.id.home_alter_second_locatshop_more);
        // Opens the nearby list screen with the raw home response, which is still empty if that
        // response has not arrived.
        mShopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NearbyClassificationActivity.class);
                intent.putExtra("tag_name","0");
                intent.putExtra("result",finalResult);
                startActivity(intent);
            }
        });

        mHomeAlterLocationshopAll = (TextView) view.findViewById(R.id.home_alter_locationshop_all);
        mHomeAlterLocationshopFood = (TextView) view.findViewById(R.id.home_alter_locationshop_food);
        mHomeAlterLocationshopGame = (TextView) view.findViewById(R.id.home_alter_locationshop_game);
        mHomeAlterLocationshopChose = (TextView) view.findViewById(R.id.home_alter_locationshop_chose);
        // Each filter label stores its industry id and resets paging through resetLocationItem
        // before loading, so LoadInfo reads the new filter and page 1. The "All" label passes an
        // empty id, so no industry_id is sent.
        mHomeAlterLocationshopAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLocationItem("");
                LoadInfo(industryId,i+"");
            }
        });
        mHomeAlterLocationshopFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLocationItem("2");
                LoadInfo(industryId,i+"");
            }
        });
        mHomeAlterLocationshopGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLocationItem("3");
                LoadInfo(industryId,i+"");
            }
        });
        LinearLayout mHomeAlterSecondLastestAct = (LinearLayout) view.findViewById(R.id.home_alter_second_lastest_act);//最新活动
        mHomeAlterSecondLastestAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activity centre only if the login check returns true; otherwise
                // nothing happens here.
                if (CkeckIsLogin.isLogin(getActivity())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityCenter.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        LinearLayout mHomeAlterSecondIntegralShop = (LinearLayout) view.findViewById(R.id.home_alter_second_integral_shop);//积分商城
        mHomeAlterSecondIntegralShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), IntegralShop.class);
                intent.putExtra("id",id);
                // Launched with a request code, so the result comes back to this fragment under
                // 8088.
                startActivityForResult(intent,8088);
            }
        });
        LinearLayout mHomeAlterSecondMainLiving = (LinearLayout) view.findViewById(R.id.home_alter_second_mian_living);//生活缴费
        mHomeAlterSecondMainLiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeRechargeActivity.class);
                intent.putExtra("tag_name","0");
                intent.putExtra("id",id);
                // Both living-payment entries start the same activity with the same extras and
                // request code.
                startActivityForResult(intent,6099);
            }
        });
        LinearLayout mHomeAlterSecondOpenShop = (LinearLayout) view.findViewById(R.id.home_alter_second_open_shop);//我要开店
        mHomeAlterSecondOpenShopText = (TextView) view.findViewById(R.id.home_alter_second_open_shop_text);
        mHomeAlterSecondOpenShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    Intent intent = new Intent();
                    // Merchants go to shop management and everyone else to the open-shop flow. The
                    // branch reads is_business as set by the latest home response, and matches the
                    // type "3" branch in initBanner.
                    if (is_business.equals("1")){
                        intent.setClass(getActivity(), CentralShopCentralOther.class);
                    }else {
                        intent.setClass(getActivity(), OpenShop.class);
                    }
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        ImageView mHomeAlterSecondRedpackage = (ImageView) view.findViewById(R.id.home_alter_second_redpackage);//邀请码
        mHomeAlterSecondRedpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    // Starts the WeChat authorization check; the invitation screen opens only if
                    // the check passes (see loadInfo).
                    loadInfo(id);
                }
            }
        });
        ImageView mHomeAlterSecondShare = (ImageView) view.findViewById(R.id.home_alter_second_share);//分享
        mHomeAlterSecondShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShareAlter.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        ImageView mHomeAlterSecondSuperMember = (ImageView) view.findViewById(R.id.home_alter_second_super_member);//超级会员
        mHomeAlterSecondSuperMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    // Switches to the member page through a static call on MainAlter, after the
                    // login check passes.
                    MainAlter.TrunToMember();
                }
            }
        });
        ImageView mHomeAlterSecondLiving = (ImageView) view.findViewById(R.id.home_alter_second_living);//生活缴费
        mHomeAlterSecondLiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeRechargeActivity.class);
                intent.putExtra("tag_name","0");
                intent.putExtra("id",id);
                startActivityForResult(intent,6099);
            }
        });


        // Same login-gated jump to the member page as the super member image.
        mHomeAlterSecondOpenMember.setOnClickListener(new View.OnClickListener() {//开通超级会员
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    MainAlter.TrunToMember();
                }
            }
        });
        // Opens the daily sign-in screen for logged-in users, passing the current user id.
        mHomeAlterSecondSignIn.setOnClickListener(new View.OnClickListener() {//每天签到
            @Override
            public void onClick(View view) {
                if (CkeckIsLogin.isLogin(getActivity())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SignIn.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * 邀请好友：校验微信授权通过后进入邀请页
     */
    private void loadInfo(final String id) {
        // Posts the user id with a timestamp and a signature. Only a response code of "200", while
        // the fragment is still attached to an activity, opens the invitation screen. Any other
        // code or any error is only logged.
        RequestParams rp = new RequestParams(UrlBeen.checkUserWchatAuthUrl);
        rp.addBodyParameter("user_id",id);
        // The timestamp and the sign are both derived from this one millisecond string, so they
        // must be computed from the same value to agree with each other.
        String times = System.currentTimeMillis() + "";
        rp.addBodyParameter("timestamp", MD5.times(times));
        rp.addBodyParameter("sign", MD5.GETSING(times));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("checkUserWchatAuthUrl_result",result);
                String code = JSON.parseObject(result).getString("code");
                // getActivity is null once the fragment is detached, so the intent is built only
                // while it is still attached.
                if (code.equals("200") && getActivity() != null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ActivityInvitation.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("checkUserWchatAuthUrl_error",ex.toString());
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
     * Greys all three filter labels, then blackens the chosen one; an ID other than "", "2" or "3"
     * leaves all of them grey. It then stores the filter, resets the page to 1 and clears both
     * shop lists and the adapter, so the next LoadInfo call rebuilds the list from page 1.
     */
    private void resetLocationItem(String ID) {
        mHomeAlterLocationshopAll.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        mHomeAlterLocationshopFood.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        mHomeAlterLocationshopGame.setTextColor(getResources().getColor(R.color.colorWtitegrayc));
        switch (ID) {
            case "":
                mHomeAlterLocationshopAll.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                break;
            case "2":
                mHomeAlterLocationshopFood.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                break;
            case "3":
                mHomeAlterLocationshopGame.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                break;
        }
        industryId=ID;
        i=1;
        if (dataLocationShop.size()>0)dataLocationShop.clear();
        if (dataLocationShopB.size()>0)dataLocationShopB.clear();
        mHomeAlterLocationShopAdapter.clear();

    }

    /**
     * Fetches one page of nearby shops for the stored city and coordinates, with fixed sort and
     * tuijian values, adding industry_id only when a filter is set. Page "1" fills
     * dataLocationShop and then sets the adapter; any other page fills dataLocationShopB and
     * appends it through addMoreDatas.
     */
    private void LoadInfo(String industryID,String page) {
        final RequestParams rp = new RequestParams(UrlBeen.GetNearbyBusinessUrl);
        rp.addBodyParameter("city", NowAddress);
        rp.addBodyParameter("latitude", nowAddressLat);
        rp.addBodyParameter("longitude", nowAddressLng);
        rp.addBodyParameter("sort", "1");
        rp.addBodyParameter("tuijian", "1");
        rp.addBodyParameter("page", page);
        if (!TextUtils.isEmpty(industryID)){
            rp.addBodyParameter("industry_id", industryID);
        }
        String times = System.currentTimeMillis() + "";
        rp.addBodyParameter("timestamp", MD5.times(times));
        rp.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("---",rp.toString());
        // Sent as a GET; the body parameters are added the same way as in the POST requests.
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("home_GetNearbyBusinessUrl_result",result);

                // Both spinners are stopped before any parsing, so the call ends a refresh, a
                // load-more or a plain load alike.
                mHomeAlterSecondMr.finishRefresh();
                mHomeAlterSecondMr.finishRefreshLoadMore();
                // The page counter advances on every successful HTTP response, before the code is
                // checked. For example, after page 1 loads, i becomes 2, and the next load-more
                // asks for page 2.
                i++;
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")){
                    JSONArray nita = JSON.parseObject(result).getJSONObject("data").getJSONArray("business");
                    if (nita.size()>0){
                        // This loop index shadows the page counter field i, which has already been
                        // advanced above.
                        for (int i=0;i<nita.size();i++){
                            String business_id = nita.getJSONObject(i).getString("business_id");//商家ID
                            String shop_pic = nita.getJSONObject(i).getString("shop_pic");//商铺图标
                            String shop_name = nita.getJSONObject(i).getString("shop_name");//商铺名字
                            String shop_slogan = nita.getJSONObject(i).getString("shop_slogan");//slogan
                            String shop_address = nita.getJSONObject(i).getString("shop_address");//店铺地址
                            // Keeps only the text before the first 市: "AB市CD" becomes "AB", and an
                            // address without that character is kept whole.
                            int cityEnd = shop_address.indexOf("市");
                            if (cityEnd >= 0) {
                                shop_address = shop_address.substring(0,cityEnd);
                            }
                            String hits = nita.getJSONObject(i).getString("hits");//浏览人数

                            String latitude = nita.getJSONObject(i).getString("latitude");//纬度
                            String longitude = nita.getJSONObject(i).getString("longitude");//经度

                            String is_hot = nita.getJSONObject(i).getString("is_hot");//是否是热点商铺
                            String is_tuijian = nita.getJSONObject(i).getString("is_tuijian");//是否是推荐商铺
                            // Tests the page string that was requested, not the counter, which has
                            // already moved on.
                            if (page.equals("1")){
                                dataLocationShop.add(new HomeAlterLocationShopBeen(business_id,shop_name,shop_pic,shop_address,hits,latitude,longitude,is_hot,is_tuijian));
                            }else {
                                dataLocationShopB.add(new HomeAlterLocationShopBeen(business_id,shop_name,shop_pic,shop_address,hits,latitude,longitude,is_hot,is_tuijian));
                            }
                        }
                        if (page.equals("1")){
                            // Setting the adapter makes it render its backing list, to which the
                            // page 1 items were just added directly.
                            mHomeAlterSecondRv.setAdapter(mHomeAlterLocationShopAdapter);
                        }else {
                            // Appends the buffered page to the adapter. The buffer stays filled
                            // until the next load-more or filter reset clears it.
                            if (dataLocationShopB.size()>0) mHomeAlterLocationShopAdapter.addMoreDatas(dataLocationShopB);
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("home_GetNearbyBusinessUrl_error",ex.toString());
                // On error the spinners stop but i is not advanced, so the next load-more asks for
                // the same page again.
                mHomeAlterSecondMr.finishRefresh();
                mHomeAlterSecondMr.finishRefreshLoadMore();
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
     * Resets all three tab labels to 37, a dark color and no fake bold, then gives the chosen
     * label 43, black and bold; any other value of s leaves all three in the plain style.
     */
    private void resetText(String s) {
        // Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels and are not
        // scaled by density.
        mIntralItenA.setTextSize(0, 37);
        mIntralItenB.setTextSize(0, 37);
        mIntralItenC.setTextSize(0, 37);
        mIntralItenA.setTextColor(getResources().getColor(R.color.c6));//深色
        mIntralItenB.setTextColor(getResources().getColor(R.color.c6));
        mIntralItenC.setTextColor(getResources().getColor(R.color.c6));
        mIntralItenA.getPaint().setFakeBoldText(false);//取消加粗
        mIntralItenB.getPaint().setFakeBoldText(false);
        mIntralItenC.getPaint().setFakeBoldText(false);
        switch (s) {
            case "A":
                mIntralItenA.setTextSize(0, 43);
                mIntralItenA.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                mIntralItenA.getPaint().setFakeBoldText(true);
                break;
            case "B":
                mIntralItenB.setTextSize(0, 43);
                mIntralItenB.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                mIntralItenB.getPaint().setFakeBoldText(true);
                break;
            case "C":
                mIntralItenC.setTextSize(0, 43);
                mIntralItenC.setTextColor(getResources().getColor(R.color.colorBlack));//黑色
                mIntralItenC.getPaint().setFakeBoldText(true);
                break;
        }
    }

    /**
     * Requests the home data for a city and version, adding user_id only when a user id is stored.
     * On code "200" it refreshes the banner, two header texts, the three goods caches and the
     * merchant flag. Other codes and errors leave the screen unchanged, but finalResult is still
     * set for any successful HTTP response.
     */
    private void LoadIndexIfo( String city, String Version) {
        RequestParams rp = new RequestParams(UrlBeen.HomeUrl);
        rp.addBodyParameter("city",city);
        rp.addBodyParameter("version",Version);
        if (!TextUtils.isEmpty(id)) rp.addBodyParameter("user_id",id);
        String times = System.currentTimeMillis() + "";
        rp.addBodyParameter("timestamp", MD5.times(times));
        rp.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("-----",rp.toString());

        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stored before the code is checked, so a response with a non-200 code is also
                // forwarded to the nearby screen.
                finalResult =result;
                BrineniaLog.e("HomeUrl_result",result);
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")){
                    //轮播图
                    JSONArray banner = JSON.parseObject(result).getJSONObject("data").getJSONArray("banner");
                    // Banners replace the contents of data on every successful response that
                    // carries any banners.
                    if (!TextUtils.isEmpty(banner.toString())){
                        // An empty banner array leaves the previous banner items and display in
                        // place.
                        if (banner.size()>0){
                            data.clear();
                            for (int i=0;i<banner.size();i++){
                                String img = banner.getJSONObject(i).getString("img");//轮播图
                                String type = banner.getJSONObject(i).getString("type");//跳转类型
                                data.add(new BannerXBeen(img,type));
                            }
                            // Autoplay is enabled only when there is more than one image, so a
                            // single banner does not cycle.
                            mHomeAlterSecondBanner.setAutoPlayAble(data.size() > 1);
                            mHomeAlterSecondBanner.setIsClipChildrenMode(true);
                            mHomeAlterSecondBanner.setPointsIsVisible(true);
                            mHomeAlterSecondBanner.setBannerData(R.layout.layout_fresco_imageview, data);
                        }
                    }
                    String open_member = JSON.parseObject(result).getJSONObject("data").getString("open_member");//开通超级会员
                    mHomeAlterSecondOpenMemberText.setText(open_member);
                    String sign = JSON.parseObject(result).getJSONObject("data").getString("sign");//每天签到
                    mHomeAlterSecondSignInText.setText(sign);
                    //积分商品热门推荐
                    JSONArray goods_hot = JSON.parseObject(result).getJSONObject("data").getJSONArray("goods_hot");
                    // Each cache is cleared before parsing, so a response with an empty array
                    // empties that tab's cache.
                    dataIntegralA.clear();
                    if (goods_hot.size()>0){
                        for (int i=0;i<goods_hot.size();i++){
                            // This local id shadows the user id field, which stays untouched.
                            String id = goods_hot.getJSONObject(i).getString("id");//商品id
                            String goods_name = goods_hot.getJSONObject(i).getString("goods_name");//商品名称
                            String thumb_img = goods_hot.getJSONObject(i).getString("thumb_img");//缩略图地址
                            String integral = goods_hot.getJSONObject(i).getString("integral");//所需积分
                            String agency_integral = goods_hot.getJSONObject(i).getString("agency_integral");
                            dataIntegralA.add(new HomeAlterRvBeen(id,goods_name,thumb_img,integral));
                        }
                        // Only the hot group is pushed to the strip on load, and only when it has
                        // items; tab A's initial bold styling matches this.
                        dataIntegralALL.clear();
                        dataIntegralALL.addAll(dataIntegralA);
                        mHomeAlterSecondIntrgralRv.setAdapter(mHomeAlterRvAdapter);
                    }
                    //积分商品推荐
                    JSONArray goods_tuijian = JSON.parseObject(result).getJSONObject("data").getJSONArray("goods_tuijian");
                    // The second and third groups are only cached here and appear once their tab
                    // is tapped.
                    dataIntegralB.clear();
                    if (goods_tuijian.size()>0){
                        for (int i=0;i<goods_tuijian.size();i++){
                            String id = goods_tuijian.getJSONObject(i).getString("id");//商品id
                            String goods_name = goods_tuijian.getJSONObject(i).getString("goods_name");//商品名称
                            String thumb_img = goods_tuijian.getJSONObject(i).getString("thumb_img");//缩略图地址
                            String integral = goods_tuijian.getJSONObject(i).getString("integral");//所需积分
                            String agency_integral = goods_tuijian.getJSONObject(i).getString("agency_integral");
                            dataIntegralB.add(new HomeAlterRvBeen(id,goods_name,thumb_img,integral));
                        }
                    }

                    JSONArray goods_jingxuan = JSON.parseObject(result).getJSONObject("data").getJSONArray("goods_jingxuan");
                    dataIntegralC.clear();
                    if (goods_jingxuan.size()>0){
                        for (int i=0;i<goods_jingxuan.size();i++){
                            String id = goods_jingxuan.getJSONObject(i).getString("id");//商品id
                            String goods_name = goods_jingxuan.getJSONObject(i).getString("goods_name");//商品名称
                            String thumb_img = goods_jingxuan.getJSONObject(i).getString("thumb_img");//缩略图地址
                            String integral = goods_jingxuan.getJSONObject(i).getString("integral");//所需积分
                            String agency_integral = goods_jingxuan.getJSONObject(i).getString("agency_integral");
                            dataIntegralC.add(new HomeAlterRvBeen(id,goods_name,thumb_img,integral));
                        }
                    }
                    //附近行业列表
                    JSONArray business_industry = JSON.parseObject(result).getJSONObject("data").getJSONArray("business_industry");
                    //当前用户是否是商家


                    is_business = JSON.parseObject(result).getJSONObject("data").getString("is_business");
                    // Any value other than "0" shows the shop-management label.
                    if (is_business.equals("0")){
                        mHomeAlterSecondOpenShopText.setText("我要开店");
                    }else {
                        mHomeAlterSecondOpenShopText.setText("店铺管理");
                    }

                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("HomeUrl_error",ex.toString());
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
     * Sets the banner's click routing and image loader. A click looks up the item's type in data:
     * "1" does nothing, "2" opens the member page, "3" follows the same login-gated open-shop
     * routing as the shortcut, and other types are ignored.
     */
    private void initBanner(XBanner mHomeAlterSecondBanner) {
        mHomeAlterSecondBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                switch (data.get(position).getType()) {
                    case "1":
                        break;
                    case "2"://超级会员
                        MainAlter.TrunToMember();
                        break;
                    case "3"://我要开店
                        if (CkeckIsLogin.isLogin(getActivity())){
                            Intent intent = new Intent();
                            if (is_business.equals("1")){
                                intent.setClass(getActivity(), CentralShopCentralOther.class);
                            }else {
                                intent.setClass(getActivity(), OpenShop.class);
                            }
                            intent.putExtra("id",id);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        mHomeAlterSecondBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Requires the root view of layout_fresco_imageview to be a SimpleDraweeView; the
                // model is the BannerXBeen passed in through setBannerData.
                SimpleDraweeView draweeView =(SimpleDraweeView)view;
                BannerXBeen mData = (BannerXBeen)model;
                draweeView.setImageURI(Uri.parse(mData.getUrl()));
            }
        });

    }


    @Override
    public void onResume() {
        // Reads the user id again so that a login or logout made elsewhere is used by later
        // requests and intents; content already loaded is not fetched again.
        super.onResume();
        SharedPreferences checkIfo = getActivity().getSharedPreferences("checkInfo", Activity.MODE_PRIVATE);
        id = checkIfo.getString("UID", "");
        BrineniaLog.e("onResume--HomeAlter-",id);
        // Banner autoplay runs only between onResume and onStop.
        mHomeAlterSecondBanner.startAutoPlay();
    }
    @Override
    public void onStop() {
        super.onStop();
        mHomeAlterSecondBanner.stopAutoPlay();
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning true, AutoSize treats the screen width as 750 units for
        // this fragment.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Returning true consumes every touch that reaches the root without being handled by a child,
     * so taps on empty areas do not fall through to views beneath the fragment.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
