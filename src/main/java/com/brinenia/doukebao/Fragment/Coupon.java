/*
 * Shows two coupon lists in one screen and switches between them with two tab labels. onCreateView
 * reads the user id from the "checkInfo" preferences, builds both adapters and calls
 * loadIndexInfo, which hands a "200" reply to getDATA to fill dataCoupon. Tab B, pull-to-refresh
 * and pull-up all call loadMyIndexInfo, which shares the page counter with those handlers. Page-1
 * rows go into dataCouponA, which backs mCouponMyAdapter. Later pages go into dataCouponB and are
 * appended through addMoreDatas. resetBottom and the loaders use views found in onCreateView, so
 * they only work after it has run.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Activity.ByCouponDetaile;
import com.brinenia.doukebao.Adapter.CouponAdapter;
import com.brinenia.doukebao.Adapter.CouponMyAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.CouponBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckIsLogin;
import com.brinenia.doukebao.utils.MD5;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 团购券
 */
public class Coupon extends Fragment implements View.OnTouchListener, CustomAdapt {

    /**
     * Bundle key under which newInstance stores its content string.
     */
    private static final String ARG_C = "content";
    /**
     * Root view kept across onCreateView calls, so the layout is inflated once per fragment
     * instance and then reused.
     */
    private View view;
    private RecyclerView mCouponRv;
    private CouponAdapter mCouponAdapter;
    private CouponMyAdapter mCouponMyAdapter;
    private RecyclerView mCouponRvMy;
    private MaterialRefreshLayout mCouponRvMyRf;
    private TextView mByCouponItem;
    private TextView mHasbyCouponItem;
    /**
     * User id taken from the "UID" preference, or "" when none is stored; onResume reads it again.
     */
    private String id;
    /**
     * Next page of the user's coupon list to request; reset to 1 by refresh and by switching to
     * tab B.
     */
    private int page = 1;

    /**
     * Backing list of mCouponAdapter (public coupons); getDATA clears and refills it on every
     * successful load.
     */
    List<CouponBeen> dataCoupon = new ArrayList<>();
    /**
     * Backing list of mCouponMyAdapter; only page-1 replies add rows here.
     */
    List<CouponBeen> dataCouponA = new ArrayList<>();
    /**
     * Holds the rows of the latest page after page 1; cleared before each pull-up so only that
     * page is passed to addMoreDatas.
     */
    List<CouponBeen> dataCouponB = new ArrayList<>();

    /**
     * Factory that puts the content string into the arguments Bundle rather than a constructor, so
     * the system can recreate the fragment with the same arguments.
     */
    public static Coupon newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(ARG_C, content);
        Coupon fragment = new Coupon();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @android.support.annotation.Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Tells AndroidAutoSize to use this fragment's CustomAdapt values (getSizeInDp and
        // isBaseOnWidth) for its views.
        AutoSizeConfig.getInstance().setCustomFragment(true);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_coupon, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

          /*--------------全局沉浸----------*/
        ImmersionBar mImmersionBar = ImmersionBar.with(getActivity());
        // The status bar colour is applied again on every onCreateView, not just on the first
        // inflate.
        mImmersionBar.statusBarColor(R.color.c30);
        mImmersionBar.init();
        // onTouch returns false, so this listener never consumes a touch.
        view.setOnTouchListener(this);

        // Missing preference yields "", and that empty id is what the list requests then send as
        // user_id.
        SharedPreferences checkInfo = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = checkInfo.getString("UID", "");
        mCouponRv = (RecyclerView) view.findViewById(R.id.coupon_rv);
        mCouponRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        mCouponAdapter = new CouponAdapter(mCouponRv, dataCoupon);
        // A row tap flips the item's open flag, and notifyDataSetChanged redraws every row, so the
        // expanded or collapsed state shows at once.
        mCouponAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                CouponBeen item = mCouponAdapter.getItem(position);
                if (item.isOpen()) {
                    item.setOpen(false);
                } else {
                    item.setOpen(true);
                }
                mCouponAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void checkBoxClick(int position) {

            }
        });
        // Only items whose isTrue() holds open ByCouponDetaile. getDATA passes true as the last
        // flag for self_operated rows and false for non_self_operated ones. The user id and the
        // coupon's id, sold, money and goods_name travel as extras, with request code 8088.
        mCouponAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                CouponBeen item = mCouponAdapter.getItem(position);
                String coupon_id = item.getCoupon_id();
                String sold = item.getSold();
                String money = item.getMoney();
                String goods_name = item.getGoods_name();

                if (item.isTrue()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ByCouponDetaile.class);
                    intent.putExtra("id", id);
                    intent.putExtra("byCouponId", coupon_id);
                    intent.putExtra("sold", sold);
                    intent.putExtra("money", money);
                    intent.putExtra("goods_name", goods_name);
                    startActivityForResult(intent, 8088);
                }

            }
        });

        // The public coupon list is requested each time this method runs; getDATA replaces the
        // rows shown before.
        loadIndexInfo(id);

        mCouponRvMy = (RecyclerView) view.findViewById(R.id.coupon_rv_my);
        mCouponRvMyRf = (MaterialRefreshLayout) view.findViewById(R.id.coupon_rv_my_rf);
        // Turns on pull-up loading, which drives onRefreshLoadMore below.
        mCouponRvMyRf.setLoadMore(true);
        mCouponRvMyRf.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down restarts at page 1 and empties the shown list before the request. The
                // reply's page-1 branch then refills dataCouponA and re-attaches the adapter.
                page = 1;
                if (dataCouponA.size() != 0) dataCouponA.clear();
                mCouponMyAdapter.notifyDataSetChanged();
                loadMyIndexInfo(id, page);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (dataCouponB.size() != 0) dataCouponB.clear();
                // page is not incremented here; onSuccess increments it after each "200" reply, so
                // the value sent is the next page still to fetch.
                loadMyIndexInfo(id, page);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        mCouponRvMy.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        // The adapter is bound to dataCouponA here but only attached to mCouponRvMy when a page-1
        // reply with rows arrives.
        mCouponMyAdapter = new CouponMyAdapter(mCouponRvMy, dataCouponA);
        mCouponMyAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same open-flag toggle as the public list, applied to the user's coupons.
                CouponBeen item = mCouponMyAdapter.getItem(position);
                if (item.isOpen()) {
                    item.setOpen(false);
                } else {
                    item.setOpen(true);
                }
                mCouponMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void checkBoxClick(int position) {

            }
        });
        mByCouponItem = (TextView) view.findViewById(R.id.by_coupon_item);
        mHasbyCouponItem = (TextView) view.findViewById(R.id.hasby_coupon_item);
        mByCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBottom("A");
            }
        });
        mHasbyCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab B switches only when CkeckIsLogin.isLogin returns true; otherwise the
                // current tab and list stay as they are.
                if (CkeckIsLogin.isLogin(getActivity())) {
                    resetBottom("B");
                }
            }
        });


        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // The id is read again on every resume, so requests made after a login elsewhere carry the
        // new UID. Lists already shown are not reloaded here.
        SharedPreferences checkInfo = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        id = checkInfo.getString("UID", "");
        BrineniaLog.e("onResume---coupon-", id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Starts as "A", so the first switch to tab B always loads page 1.
     */
    private String onTag = "A";

    /**
     * First resets both labels to the unselected look (white_bg underline, colour c17), then marks
     * the chosen one with blue_bg and c18 and shows its list. Any string other than "A" or "B"
     * leaves both labels unselected and the visibility unchanged.
     */
    private void resetBottom(String str) {
        Drawable drawableNomal = getResources().getDrawable(R.mipmap.white_bg);
        drawableNomal.setBounds(0, 0, 0, 0);
        mByCouponItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableNomal);
        mHasbyCouponItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableNomal);
        mByCouponItem.setTextColor(getResources().getColor(R.color.c17));
        mHasbyCouponItem.setTextColor(getResources().getColor(R.color.c17));


        Drawable drawableSelect = getResources().getDrawable(R.mipmap.blue_bg);
        drawableSelect.setBounds(0, 0, 0, 0);
        switch (str) {
            case "A":
                mByCouponItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableSelect);
                mByCouponItem.setTextColor(getResources().getColor(R.color.c18));
                mCouponRv.setVisibility(View.VISIBLE);
                mCouponRvMyRf.setVisibility(View.GONE);
                onTag = "A";
                break;
            case "B":
                mHasbyCouponItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableSelect);
                mHasbyCouponItem.setTextColor(getResources().getColor(R.color.c18));
                mCouponRv.setVisibility(View.GONE);
                mCouponRvMyRf.setVisibility(View.VISIBLE);
                // Switching over from tab A restarts paging at page 1, empties the list and
                // requests the first page; tapping B while on it keeps the list. onTag records
                // the tab shown last.
                if (onTag.equals("A")) {
                    page = 1;
                    if (dataCouponA.size() > 0) {
                        dataCouponA.clear();
                    }
                    loadMyIndexInfo(id, page);
                }
                onTag = "B";
                break;
        }
    }

    /**
     * Sends a GET with user_id, page, timestamp and sign. f is final so the callback can tell a
     * first page (f == 1) from a later one, even after page has moved on.
     */
    private void loadMyIndexInfo(String id, final int f) {

        RequestParams myCouponListUrl = new RequestParams(UrlBeen.myCouponListUrl);
        myCouponListUrl.addBodyParameter("user_id", id);
        myCouponListUrl.addBodyParameter("page", "" + f);
        // One millisecond string feeds both MD5.times and MD5.GETSING, so timestamp and sign are
        // built from the same moment.
        String times = System.currentTimeMillis() + "";
        myCouponListUrl.addBodyParameter("timestamp", MD5.times(times));
        myCouponListUrl.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("---", myCouponListUrl.toString());
        x.http().get(myCouponListUrl, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("myCouponListUrl_result", result);
                // Both indicators are stopped on every success, whichever of refresh or load-more
                // started the request.
                mCouponRvMyRf.finishRefresh();
                mCouponRvMyRf.finishRefreshLoadMore();
                // Rows are parsed only when the reply code is exactly "200"; any other code leaves
                // the lists and page as they are.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // page moves forward on every "200" reply, even when the data array is empty.
                    // Example: page 1 loads, page becomes 2, and the next pull-up asks for 2.
                    page += 1;
                    JSONArray string = JSON.parseObject(result).getJSONArray("data");
                    if (string.size() > 0) {
                        for (int i = 0; i < string.size(); i++) {
                            String id = string.getJSONObject(i).getString("id");
                            String pay_money = string.getJSONObject(i).getString("pay_money");
                            String service_charge = string.getJSONObject(i).getString("service_charge");
                            String fee_rate = string.getJSONObject(i).getString("fee_rate");
                            String goods_name = string.getJSONObject(i).getString("goods_name");
                            String create_time = string.getJSONObject(i).getString("create_time");
                            String jy_status = string.getJSONObject(i).getString("jy_status");
                            String js_status = string.getJSONObject(i).getString("js_status");
                            String share = string.getJSONObject(i).getString("share");
                            String repurchase_amount = string.getJSONObject(i).getString("repurchase_amount");
                            String order_sn = string.getJSONObject(i).getString("order_sn");
                            String use_condition = string.getJSONObject(i).getString("use_condition");
                            String money = string.getJSONObject(i).getString("money");
                            boolean ture_false;
                            // A row counts as true only when both jy_status and js_status contain
                            // 成功; if either lacks it, the flag is false.
                            if (jy_status.contains("成功") && js_status.contains("成功")) {
                                ture_false = true;
                            } else {
                                ture_false = false;
                            }
                            // Example: a page-1 reply with 10 rows puts all 10 into dataCouponA,
                            // while a page-2 reply puts its rows into the freshly cleared
                            // dataCouponB.
                            if (f == 1) {
                                dataCouponA.add(new CouponBeen(id, share, goods_name, pay_money, repurchase_amount, service_charge, create_time,
                                        order_sn, use_condition, money, false, ture_false));
                            } else {
                                dataCouponB.add(new CouponBeen(id, share, goods_name, pay_money, repurchase_amount, service_charge, create_time,
                                        order_sn, use_condition, money, false, ture_false));
                            }
                        }
                        if (f == 1) {
                            // Setting the adapter again makes the RecyclerView rebuild from
                            // dataCouponA. An empty data array skips this block, so the list stays
                            // as the refresh or tab switch left it.
                            mCouponRvMy.setAdapter(mCouponMyAdapter);
                        } else {
                            if (dataCouponB != null) {
                                // Later pages are appended through the adapter's addMoreDatas
                                // instead of being added to dataCouponA directly.
                                mCouponMyAdapter.addMoreDatas(dataCouponB);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the indicators stop and page is left unchanged, so the next pull-up
                // asks for the same page again.
                mCouponRvMyRf.finishRefresh();
                mCouponRvMyRf.finishRefreshLoadMore();
                BrineniaLog.e("myCouponListUrl_error", ex.toString());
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
     * Requests the public coupon list with only a timestamp and sign; the id argument is not added
     * to the request.
     */
    private void loadIndexInfo(String id) {

        RequestParams indexCouponListUrl = new RequestParams(UrlBeen.IndexCouponListUrl);
        String times = System.currentTimeMillis() + "";
        indexCouponListUrl.addBodyParameter("timestamp", MD5.times(times));
        indexCouponListUrl.addBodyParameter("sign", MD5.GETSING(times));
        BrineniaLog.e("---", indexCouponListUrl.toString());
        x.http().get(indexCouponListUrl, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IndexCouponListUrl_result", result);
                // Any code other than "200" leaves dataCoupon and the shown rows untouched.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    getDATA(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("IndexCouponListUrl_error", ex.toString());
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
     * Clears dataCoupon, then appends data.self_operated rows followed by data.non_self_operated
     * rows. Each row starts closed (false), and the last flag marks self-operated rows true.
     * Example: 2 self-operated and 3 others give 5 rows, and only positions 0 and 1 open the
     * detail screen.
     */
    private void getDATA(String indexCoupon) {
        dataCoupon.clear();
        // Both arrays are read through getJSONObject("data"), so the reply must carry a "data"
        // object holding self_operated and non_self_operated.
        JSONArray string = JSON.parseObject(indexCoupon).getJSONObject("data").getJSONArray("self_operated");
        if (string.size() > 0) {
            for (int i = 0; i < string.size(); i++) {
                String id = string.getJSONObject(i).getString("id");
                String sold = string.getJSONObject(i).getString("sold");
                String goods_name = string.getJSONObject(i).getString("goods_name");
                String money = string.getJSONObject(i).getString("money");
                String sort = string.getJSONObject(i).getString("sort");
                String status = string.getJSONObject(i).getString("status");
                String create_time = string.getJSONObject(i).getString("create_time");
                String use_condition = string.getJSONObject(i).getString("use_condition");
                String msg = string.getJSONObject(i).getString("msg");
                String content = string.getJSONObject(i).getString("content");
                dataCoupon.add(new CouponBeen(id, sold, goods_name, money, sort, status, create_time, use_condition, msg, content, false, true));

            }
        }
        JSONArray string1 = JSON.parseObject(indexCoupon).getJSONObject("data").getJSONArray("non_self_operated");
        if (string1.size() > 0) {
            for (int i = 0; i < string1.size(); i++) {
                String id = string1.getJSONObject(i).getString("id");
                String sold = string1.getJSONObject(i).getString("sold");
                String goods_name = string1.getJSONObject(i).getString("goods_name");
                String money = string1.getJSONObject(i).getString("money");
                String sort = string1.getJSONObject(i).getString("sort");
                String status = string1.getJSONObject(i).getString("status");
                String create_time = string1.getJSONObject(i).getString("create_time");
                String use_condition = string1.getJSONObject(i).getString("use_condition");
                String msg = string1.getJSONObject(i).getString("msg");
                String content = string1.getJSONObject(i).getString("content");
                dataCoupon.add(new CouponBeen(id, sold, goods_name, money, sort, status, create_time, use_condition, msg, content, false, false));
            }
        }
        // Attaching the adapter after filling makes the RecyclerView rebuild from the new
        // dataCoupon contents.
        mCouponRv.setAdapter(mCouponAdapter);
    }

    /**
     * With isBaseOnWidth true, AndroidAutoSize treats the screen width as 750 design units while
     * laying out this fragment.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
