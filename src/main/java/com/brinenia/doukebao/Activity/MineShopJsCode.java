/*
 * Shows one shop's settlement summary and a paged list of its settlement records, loaded from the
 * server. onCreate wires the views, the pull-to-refresh and load-more handlers and the settle
 * button, then asks for page 1. LoadInfo posts the request, writes the three money figures and
 * hands the raw response to getDataJSON, which fills dataF for page 1 or dataL for later pages.
 * The shared page counter is reset by refresh and advanced after every successful response, so
 * each load asks for the next page. billable_money, saved from the last response, decides whether
 * the settlement screen may open.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class MineShopJsCode  extends Activity implements CustomAdapt {
    private ImageView mMineShipJsCodeBack;
    private TextView mCanMney, mHadMoney;
    private LinearLayout mGotoJs;
    private MaterialRefreshLayout mJsRefresh;
    private RecyclerView mJsRv;
    /**
     * Both come from the launching Intent and are sent with every request as user_id and
     * business_id.
     */
    private String id, shopID;
    /**
     * Number of the next page to ask for; starts at 1, is reset to 1 by pull-to-refresh and rises
     * by one after each successful response.
     */
    private int page = 1;
    private ProfitDetailAdapter mProfitDetailAdapter;
    /**
     * Rows of page 1; the adapter is built on this list, so clearing and refilling it is what a
     * refresh shows.
     */
    private ArrayList<ProfitDetailBeen> dataF = new ArrayList<ProfitDetailBeen>();
    /**
     * Rows of the latest page after the first; cleared before each load-more and then appended to
     * the adapter.
     */
    private ArrayList<ProfitDetailBeen> dataL = new ArrayList<ProfitDetailBeen>();
    private TextView djMoney;
    private TextView mTipTextNull;
    private LinearLayout mTipViewNull;

    /**
     * Starts as "0" so the settle button does nothing until a response has filled it.
     */
    private String billable_money="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_js_code);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        shopID = intent.getStringExtra("shopID");
        //添加到Activity容器中
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(MineShopJsCode.this,false);
        mMineShipJsCodeBack = (ImageView) findViewById(R.id.mine_ship_js_code_back);
        mMineShipJsCodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCanMney = (TextView) findViewById(R.id.can_mney);
        mHadMoney = (TextView) findViewById(R.id.had_money);
        mGotoJs = (LinearLayout) findViewById(R.id.goto_js);
        mJsRefresh = (MaterialRefreshLayout) findViewById(R.id.js_refresh);
        mJsRv = (RecyclerView) findViewById(R.id.js_rv);
        djMoney = (TextView) findViewById(R.id.dj_money);
        mTipViewNull = (LinearLayout) findViewById(R.id.tip_view_null);
        mTipTextNull = (TextView) findViewById(R.id.tip_text_null);
        mJsRefresh.setLoadMore(true);
        mJsRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                if (dataF.size() != 0) {
                    dataF.clear();
                    mProfitDetailAdapter.notifyDataSetChanged();
                }
                LoadInfo(id, shopID, page);

            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // dataL holds only the newest page, so it is emptied before loading so earlier
                // pages are not appended twice.
                if (dataL.size() != 0) {
                    dataL.clear();
                }
                // Uses the current page value, which the previous successful load has already
                // advanced.
                LoadInfo(id, shopID, page);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        mJsRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        mProfitDetailAdapter = new ProfitDetailAdapter(mJsRv, dataF);
        // First load; page is 1 here, so the result fills dataF and attaches the adapter.
        LoadInfo(id, shopID, page);

        mGotoJs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check is on the text, so only the exact string "0" blocks opening the
                // settlement screen.
                if(!billable_money.equals("0")){
                    Intent intent = new Intent();
                    intent.setClass(MineShopJsCode.this, MineSHopSettlement.class);
                    intent.putExtra("shopID", shopID);
                    intent.putExtra("id", id);
                    intent.putExtra("billable_money", billable_money);
                    startActivity(intent);
                }


            }
        });
    }


    /**
     * The same timestamp feeds both timestamp and sign, so the two values are derived from one
     * moment.
     */
    private void LoadInfo(String userId, String businessId, final int pageNum) {

        RequestParams entity = new RequestParams(UrlBeen.SettlementRecordUrl);
        entity.addBodyParameter("business_id", businessId);
        entity.addBodyParameter("page", pageNum + "");
        entity.addBodyParameter("user_id", userId);
        long timeMillis=System.currentTimeMillis();
        entity.addBodyParameter("timestamp", MD5.times(timeMillis+""));
        entity.addBodyParameter("sign", MD5.GETSING(timeMillis+""));
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) {


                BrineniaLog.e("SettlementRecordUrl_result", result);
                // The response is parsed again for each field; a code other than "200" leaves the
                // money views and the list untouched.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JSONObject dataO = JSON.parseObject(result).getJSONObject("data");
                    String settled_money = dataO.getString("settled_money");

                    String dj_money=dataO.getString("dj_money");

                    djMoney.setText(dj_money);
                    mHadMoney.setText("已结算:" + settled_money);

                    billable_money = dataO.getString("billable_money");
                    mCanMney.setText(billable_money);
                    getDataJSON(result,  pageNum);
                    page++;
                }
                // Both indicators are closed whichever gesture started the load; page advances
                // only when the code is "200".
                mJsRefresh.finishRefresh();
                mJsRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A log line is written and page stays the same; both refresh indicators are
                // closed here.
                BrineniaLog.e("SettlementRecordUrl_error", ex.toString());
                mJsRefresh.finishRefresh();
                mJsRefresh.finishRefreshLoadMore();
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
     * Reads data.list.data from the response; each element becomes one ProfitDetailBeen with an
     * empty second field and "-" as the seventh.
     */
    private void getDataJSON(String result, int pageNum) {
        JSONObject raw = JSON.parseObject(result).getJSONObject("data").getJSONObject("list");

        JSONArray av = raw.getJSONArray("data");

        if(av.size()>0){

            mTipViewNull.setVisibility(View.GONE);

            for(int y = 0; y < av.size(); y++){


                String id = av.getJSONObject(y).getString("id");
                String js_money = av.getJSONObject(y).getString("js_money");
                String goods_name = av.getJSONObject(y).getString("goods_name");
                String create_time = av.getJSONObject(y).getString("create_time");
                String js_status = av.getJSONObject(y).getString("js_status");
                String icon = av.getJSONObject(y).getString("icon");

                // pageNum is the page this response was asked for, so a late response still lands
                // in the right list.
                if(pageNum ==1){

                    dataF.add(new ProfitDetailBeen(id,"",js_money,goods_name,create_time,js_status,"-",icon));
                }else {
                    dataL.add(new ProfitDetailBeen(id,"",js_money,goods_name,create_time,js_status,"-",icon));
                }

            }

            // Page 1 attaches the adapter, which shows dataF; later pages pass dataL to
            // addMoreDatas instead.
            if(pageNum ==1){

                mJsRv.setAdapter(mProfitDetailAdapter);
            }else {

                if(dataL != null){
                    mProfitDetailAdapter.addMoreDatas(dataL);
                }
            }

        }else{
            // The empty-state text shows only when the shared counter is 1; otherwise an empty
            // page just hides it.
            if(page==1){

                mTipViewNull.setVisibility(View.VISIBLE);
                mTipTextNull.setText("暂无结算记录");
            }else{
                mTipViewNull.setVisibility(View.GONE);
            }


        }
    }



    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
