/*
 * Shows the recharge record list in one column, backed by dataA. Pull-to-refresh resets the page
 * counter i to 1 and empties dataA; load-more empties dataB. GETJSONDATA parses a server reply and
 * acts only when its code is "6001". Each entry of data.benyue becomes a ChargeRecodeBeen: with p
 * == 0 it goes into dataA and the adapter is attached, otherwise it goes into dataB and is
 * appended through addMoreDatas.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ChargeRecodeAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ChargeRecodeBeen;
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class HomeRechargeRecodeActivity extends Activity implements CustomAdapt {

    private RecyclerView mChargeItemRvA;
    /**
     * First page of records; the adapter is built on this list, so clearing it empties what the
     * adapter holds.
     */
    private ArrayList<ChargeRecodeBeen> dataA = new ArrayList<>();
    /**
     * Holds only the most recent load-more page until it is appended to the adapter.
     */
    private ArrayList<ChargeRecodeBeen> dataB = new ArrayList<>();
    private String id;
    private ChargeRecodeAdapter chargerecodeAdapter;
    private MaterialRefreshLayout mRechangeRefresh;
    /**
     * Page counter, reset to 1 on every pull-to-refresh.
     */
    int i=1;
    private ImageView mChargeRecodeBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_recode_home);
        id = getIntent().getStringExtra("id");
        tool.translucentStatusBar(this, false);
        mChargeRecodeBack = (ImageView) findViewById(R.id.charge_recode_back);
        mChargeRecodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
        ActivityManagerApplication.addActivity(this);
        mChargeItemRvA = (RecyclerView) findViewById(R.id.charge_item_rv_a);
        mChargeItemRvA.setLayoutManager(new WRGridLayoutManager(this, 1));
        // Built now but attached in GETJSONDATA, when the first page (p == 0) is parsed.
        chargerecodeAdapter = new ChargeRecodeAdapter(mChargeItemRvA, dataA);


        mRechangeRefresh = (MaterialRefreshLayout) findViewById(R.id.rechange_refresh);
        mRechangeRefresh.setLoadMore(true);

        mRechangeRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {


                i=1;


                if (dataA.size() != 0) {
                    dataA.clear();
                    chargerecodeAdapter.notifyDataSetChanged();
                }
                materialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            // Emptied before each load-more, so addMoreDatas never receives rows from an earlier
            // page again.
            if (dataB.size()!=0){
                dataB.clear();
            }


                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore"+i );

                materialRefreshLayout.finishRefreshLoadMore();

                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });



    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    private void GETJSONDATA(String json, int p) {
        // The code is trimmed before comparison, so " 6001" also passes; any other code leaves
        // both lists untouched.
        if (JSON.parseObject(json).get("code").toString().trim().equals("6001")) {
            BrineniaLog.e("brinenia_开始解析", "不为null");
            JSONArray recodelist = JSON.parseObject(json).getJSONObject("data").getJSONArray("benyue");

            for (int a = 0; a < recodelist.size(); a++) {

                String chongzhi_order_id = recodelist.getJSONObject(a).getString("chongzhi_order_id");
                String phone = recodelist.getJSONObject(a).getString("phone");
                String type = recodelist.getJSONObject(a).getString("type");
                String goodsname = recodelist.getJSONObject(a).getString("goodsname");
                String status = recodelist.getJSONObject(a).getString("status");
                String time = recodelist.getJSONObject(a).getString("time");
                String plat = recodelist.getJSONObject(a).getString("plat");
                // A missing plat becomes an empty string, so no record is built with a null plat.
                if (plat==null){
                    plat="";
                }

                if (p == 0) {
                    dataA.add(new ChargeRecodeBeen(chongzhi_order_id, phone, type, goodsname, status, time, plat));
                } else {

                    dataB.add(new ChargeRecodeBeen(chongzhi_order_id, phone, type, goodsname, status, time, plat));
                }
            }
            if (p == 0) {
                // Setting the adapter again makes the list rebind to the refilled dataA after a
                // refresh.
                mChargeItemRvA.setAdapter(chargerecodeAdapter);
            } else {
                if (dataB != null)
                    chargerecodeAdapter.addMoreDatas(dataB);
            }
        }
    }




}
