/*
 * Shows a paged list of a user's income records or settlement records in one RecyclerView, with
 * two tabs to switch between them and pull-to-refresh and load-more gestures. The intent's "tag"
 * picks the starting tab, and "id" is sent as user_id. LoardData posts a signed request for the
 * active type and page. getDataJSON parses the reply into dataF for page 1 or dataL for later
 * pages. loadTYPE and page4 are shared by the tab handlers, the refresh listener and the request
 * callback. page4 moves forward only after a successful response, so the next load-more asks for
 * the following page.
 */
package com.brinenia.doukebao.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ProfitDetailAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ProfitDetailBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收益记录与结算记录详情
 */
public class RevenueAndExpenditureALLDetailsActivity extends FragmentActivity implements CustomAdapt {
    //收益记录
    private LinearLayout mActivityRevenueExpenditureAllDetailsPyCode;
    private TextView mActivityRevenueExpenditureAllDetailsPyCodeText;
    //结算记录
    private LinearLayout mActivityRevenueExpenditureAllDetailsExCode;
    private TextView mActivityRevenueExpenditureAllDetailsExCodeText;
    //返回按钮
    private ImageView mActivityRevenueExpenditureAllDetailsBack;
    //标记作用："A" 收益，"B" 结算
    private String loadTYPE;
    //用户的id
    private String id;

    private LinearLayout tipViewNull;
    private TextView tipTextNull;

    private MaterialRefreshLayout mProfitLvRefresh;
    private RecyclerView mViewRv;
    private ProfitDetailAdapter mProfitDetailAdapter;
    /**
     * Next page to request. It is reset to 1 on a tab switch or pull-down and raised by one in
     * each onSuccess. Example: after page 1 succeeds it becomes 2, so a pull-up asks for page 2.
     */
    private int page4 = 1;
    /**
     * Rows of page 1; this list is handed to the adapter when the adapter is constructed.
     */
    private ArrayList<ProfitDetailBeen> dataF = new ArrayList<>();
    /**
     * Rows of the latest later page only; it is cleared before each load-more so addMoreDatas
     * receives just that page.
     */
    private ArrayList<ProfitDetailBeen> dataL = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_expenditure_all_details);
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);

        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
//        上个界面传递来的id
        id = intent.getStringExtra("id");


        /**
         * 绑定控件的ID
         */
        tipViewNull = findViewById(R.id.tip_view_null);
        tipTextNull = findViewById(R.id.tip_text_null);

        mActivityRevenueExpenditureAllDetailsBack = findViewById(R.id.activity_revenue_expenditure_all_details_back);
        mActivityRevenueExpenditureAllDetailsPyCode = findViewById(R.id.activity_revenue_expenditure_all_details_py_code);
        mActivityRevenueExpenditureAllDetailsPyCodeText = findViewById(R.id.activity_revenue_expenditure_all_details_py_code_text);
        mActivityRevenueExpenditureAllDetailsExCode = findViewById(R.id.activity_revenue_expenditure_all_details_ex_code);
        mActivityRevenueExpenditureAllDetailsExCodeText = findViewById(R.id.activity_revenue_expenditure_all_details_ex_code_text);

        /**
         * 返回按钮
         */
        mActivityRevenueExpenditureAllDetailsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RevenueAndExpenditureALLDetailsActivity.this.finish();
            }
        });
        /**
         * 收益记录点击事件
         */
        mActivityRevenueExpenditureAllDetailsPyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetTable paints both tabs in the unselected look, then only this tab gets the
                // blue underline and highlight colour.
                resetTable();
                Drawable drawableT = getResources().getDrawable(R.mipmap.blue_bg);
                drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());
                mActivityRevenueExpenditureAllDetailsPyCodeText.setCompoundDrawables(null, null, null, drawableT);
                mActivityRevenueExpenditureAllDetailsPyCodeText.setTextColor(getResources().getColor(R.color.c26));
                tipTextNull.setText("您还没有收益记录哦");
                //清空数据
                if (dataF != null) {
                    dataF.clear();
                }
                if (dataL != null) {
                    dataL.clear();
                }
                //刷新
                mProfitDetailAdapter.clear();
                // A tab switch empties both row lists and the adapter, then restarts at page 1 of
                // the chosen type, so rows of the two types never mix.
                loadTYPE = "A";
                page4 = 1;
                LoardData(loadTYPE, page4);
            }
        });
        /**
         * 结算记录点击事件
         */
        mActivityRevenueExpenditureAllDetailsExCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTable();
                Drawable drawableT = getResources().getDrawable(R.mipmap.blue_bg);
                drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());
                mActivityRevenueExpenditureAllDetailsExCodeText.setCompoundDrawables(null, null, null, drawableT);
                mActivityRevenueExpenditureAllDetailsExCodeText.setTextColor(getResources().getColor(R.color.c26));
                tipTextNull.setText("您还没有结算记录哦");
                //清空数据
                if (dataF != null) {
                    dataF.clear();
                }
                if (dataL != null) {
                    dataL.clear();
                }
                //刷新
                mProfitDetailAdapter.clear();
                // Same sequence as the income tab, but "B" makes LoardData use the settlement list
                // URL.
                loadTYPE = "B";
                page4 = 1;
                LoardData(loadTYPE, page4);
            }
        });

        // Any tag other than "0" opens on the settlement tab. The first request is sent here,
        // ahead of the list setup below; its response is consumed later in the request callback.
        if (tag.equals("0")) {
            resetTable();
            Drawable drawableT = getResources().getDrawable(R.mipmap.blue_bg);
            drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());
            mActivityRevenueExpenditureAllDetailsPyCodeText.setCompoundDrawables(null, null, null, drawableT);
            mActivityRevenueExpenditureAllDetailsPyCodeText.setTextColor(getResources().getColor(R.color.c26));
            loadTYPE = "A";
            page4 = 1;
            LoardData(loadTYPE, page4);
        } else {
            resetTable();
            Drawable drawableT = getResources().getDrawable(R.mipmap.blue_bg);
            drawableT.setBounds(0, 0, drawableT.getMinimumWidth(), drawableT.getMinimumHeight());
            mActivityRevenueExpenditureAllDetailsExCodeText.setCompoundDrawables(null, null, null, drawableT);
            mActivityRevenueExpenditureAllDetailsExCodeText.setTextColor(getResources().getColor(R.color.c26));
            loadTYPE = "B";
            page4 = 1;
            LoardData(loadTYPE, page4);
        }


        /**
         * 刷新控件的ID
         */
        mProfitLvRefresh = findViewById(R.id.profit_lv_refresh);
        mViewRv = findViewById(R.id.view_rv);

        /**
         * 初始化列表与adapter
         */
        mViewRv.setFocusable(false);
        // A grid with a span count of 1 gives a single-column list.
        mViewRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        // The adapter wraps dataF, but it is attached to the RecyclerView only when a first page
        // arrives in getDataJSON.
        mProfitDetailAdapter = new ProfitDetailAdapter(mViewRv, dataF);

        // Enables the pull-up gesture that triggers onRefreshLoadMore.
        mProfitLvRefresh.setLoadMore(true);
        mProfitLvRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                /**
                 * 下拉刷新重置数据
                 */
                page4 = 1;
                //清除数据
                if (dataF.size() != 0) {
                    dataF.clear();
                    mProfitDetailAdapter.notifyDataSetChanged();
                }
                // Pull-down reloads page 1 of the current type; getDataJSON refills dataF and
                // reattaches the adapter.
                LoardData(loadTYPE, page4);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                /**
                 * 清空数据
                 */
                if (dataL.size() != 0) {
                    dataL.clear();
                }
                // Requests page4, which already points past the last loaded page because onSuccess
                // advanced it.
                LoardData(loadTYPE, page4);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page4);
                super.onRefreshLoadMore(materialRefreshLayout);
            }

        });

    }


    /**
     * 重置按钮
     */
    private void resetTable() {
        // Gives both tabs the white underline and black text; callers then highlight exactly one
        // tab.
        Drawable drawableF = getResources().getDrawable(R.mipmap.white_bg);
        drawableF.setBounds(0, 0, drawableF.getMinimumWidth(), drawableF.getMinimumHeight());
        mActivityRevenueExpenditureAllDetailsPyCodeText.setCompoundDrawables(null, null, null, drawableF);
        mActivityRevenueExpenditureAllDetailsExCodeText.setCompoundDrawables(null, null, null, drawableF);

        mActivityRevenueExpenditureAllDetailsPyCodeText.setTextColor(getResources().getColor(R.color.color_font_black));
        mActivityRevenueExpenditureAllDetailsExCodeText.setTextColor(getResources().getColor(R.color.color_font_black));
    }

    /**
     * 收益详情
     */
    private void LoardData(final String loadType, final int page) {

        String profitUrl;
        // Any type other than "A" goes to the settlement list URL.
        if (loadType.equals("A")) {
            profitUrl = UrlBeen.ProfitListUrl;
        } else {
            profitUrl = UrlBeen.SettlementListUrl;
        }


        RequestParams requestParams = new RequestParams(profitUrl);
        requestParams.addBodyParameter("user_id", id);
        requestParams.addBodyParameter("page", page + "");
        //生成MD5
        String trTime = System.currentTimeMillis() + "";
        String sign = MD5.GETSING(trTime);
        String times = MD5.times(trTime);
        requestParams.addBodyParameter("timestamp", times);
        requestParams.addBodyParameter("sign", sign);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_dis_va_fourth", result);
                // A reply for the tab the user has since left is dropped, so its rows and page
                // never reach the list of the tab now shown.
                if (!loadType.equals(loadTYPE)) {
                    return;
                }
                getDataJSON(loadType, result, page);
                // Both spinners are stopped, whichever gesture started the load.
                mProfitLvRefresh.finishRefresh();
                mProfitLvRefresh.finishRefreshLoadMore();
                // Advances the shared counter, not the page argument, so every successful response
                // of the shown tab moves it on, even one with an empty page.
                page4 = page4 + 1;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the spinners stop and page4 stays unchanged, so the next load asks
                // for the same page.
                BrineniaLog.e("brinenia_dis_va_fourth_error", ex.toString());
                mProfitLvRefresh.finishRefresh();
                mProfitLvRefresh.finishRefreshLoadMore();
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
     * 获取到收益的数据
     */
    private void getDataJSON(String loadType, String result, int page) {
        // Reads the "data" array. Income rows ("A") and settlement rows use different keys but map
        // into the same ProfitDetailBeen slots.
        JSONObject object = JSON.parseObject(result);
        JSONArray jsonArray = object.getJSONArray("data");

        if (jsonArray.size() > 0) {
            tipViewNull.setVisibility(View.GONE);
            if (loadType.equals("A")) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String id = jsonArray.getJSONObject(i).getString("id");
                    String orderSn = jsonArray.getJSONObject(i).getString("order_sn");
                    String rewardMoney = jsonArray.getJSONObject(i).getString("reward_money");
                    String content = jsonArray.getJSONObject(i).getString("content");
                    String time = jsonArray.getJSONObject(i).getString("time");
                    String status = jsonArray.getJSONObject(i).getString("status");


                    // Page 1 rows go to dataF and later pages to dataL; every row gets "+" as its
                    // sign argument.
                    if (page == 1) {
                        dataF.add(new ProfitDetailBeen(id, orderSn, rewardMoney, content, time, status, "+", ""));
                    } else {
                        dataL.add(new ProfitDetailBeen(id, orderSn, rewardMoney, content, time, status, "+", ""));
                    }
                }
            } else {
                //解析科目 "js_money"、"js_type"、"create_time"、"结算中"
                for (int i = 0; i < jsonArray.size(); i++) {
                    String ajsMoney = jsonArray.getJSONObject(i).getString("js_money");
                    String ajsType = jsonArray.getJSONObject(i).getString("js_type");
                    String aCreateTime = jsonArray.getJSONObject(i).getString("create_time");
                    // The status slot is filled from the key 结算中, and the id and order slots are
                    // left as empty strings for settlement rows.
                    String 结算中 = jsonArray.getJSONObject(i).getString("结算中");

                    if (page == 1) {
                        dataF.add(new ProfitDetailBeen("", "", ajsMoney, ajsType, aCreateTime, 结算中, "+", ""));
                    } else {
                        dataL.add(new ProfitDetailBeen("", "", ajsMoney, ajsType, aCreateTime, 结算中, "+", ""));
                    }
                }
            }

            //第一页设置adapter，之后追加数据
            if (page == 1) {
                // Setting the adapter again shows the refilled dataF from its first row.
                mViewRv.setAdapter(mProfitDetailAdapter);
            } else {
                if (dataL != null) {
                    // Appends only the new page's rows held in dataL.
                    mProfitDetailAdapter.addMoreDatas(dataL);
                }
            }
        } else {
            //第一页无数据时显示空提示
            if (page == 1) {
                // An empty first page shows the empty-state text chosen by the tab. An empty later
                // page keeps the tip hidden and leaves the list as it is.
                tipViewNull.setVisibility(View.VISIBLE);
            } else {
                tipViewNull.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 屏幕适配
     */
    @Override
    public boolean isBaseOnWidth() {
        // AndroidAutoSize scales this screen by height, against a design height of 667dp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }


}
