/*
 * Shows a paged list of one user's purchase records under two tabs, loaded from the server and
 * shown as bill rows in a pull-to-refresh list. onCreate reads the user id and starting tab from
 * the Intent, wires up the tabs and the refresh layout, and then makes the first request. LoadInfo
 * posts the tab type, page and a timestamp signature, and passes a successful reply to
 * getDataJSON. getDataJSON either fills the list that backs the adapter (page 1) or hands a
 * separate batch to the adapter (later pages). The shared type and page fields decide what every
 * later request asks for.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.BillAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.BillBeen;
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

public class ByCouponCode extends Activity implements CustomAdapt {

    private ImageView mByCouponCodeBack;
    private LinearLayout mByCouponCodePyCode;
    private TextView mByCouponCodePyCodeText;
    private LinearLayout mByCouponCodeExCode;
    private TextView mByCouponCodeExCodeText;
    private MaterialRefreshLayout mBuyCouponRvRefresh;
    private RecyclerView mBuyCouponRv;
    private BillAdapter mBillAdapter;


    /**
     * Selected tab sent as the request "type": "1" for the first tab, "2" for the second; it also
     * picks which status field getDataJSON reads.
     */
    String type = "1";
    /**
     * Next page to request; LoadInfo sends this field and raises it only after a successful reply.
     */
    int page = 1;
    /**
     * Backing list given to BillAdapter at construction; only page-1 results are added here.
     */
    private ArrayList<BillBeen> data = new ArrayList<>();
    /**
     * Holds just the rows of one later page; it is emptied before each load-more so addMoreDatas
     * receives only the new batch.
     */
    private ArrayList<BillBeen> dataA = new ArrayList<>();
    private LinearLayout tipViewNull;
    private TextView tipTextNull;
    /**
     * User id from the Intent, sent as "user_id" on every request.
     */
    private String id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_coupon_code);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String tag = intent.getStringExtra("tag");

        // Registers this screen with the app-wide activity list.
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        mByCouponCodeBack = (ImageView) findViewById(R.id.by_coupon_code_back);
        mByCouponCodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mByCouponCodePyCode = (LinearLayout) findViewById(R.id.by_coupon_code_py_code);
        mByCouponCodePyCodeText = (TextView) findViewById(R.id.by_coupon_code_py_code_text);
        mByCouponCodeExCode = (LinearLayout) findViewById(R.id.by_coupon_code_ex_code);
        mByCouponCodeExCodeText = (TextView) findViewById(R.id.by_coupon_code_ex_code_text);

        mByCouponCodePyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both tab highlights first, so that only the tapped tab gets the blue
                // underline and colour.
                resetTable();
                Drawable drawable = getResources().getDrawable(R.mipmap.blue_bg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mByCouponCodePyCodeText.setCompoundDrawables(null, null, null, drawable);
                mByCouponCodePyCodeText.setTextColor(getResources().getColor(R.color.c26));
                // Switching tabs starts again from page 1 of the new type.
                type = "1";
                page = 1;
                mBillAdapter.clear();
                LoadInfo(id, type, page);

            }
        });
        mByCouponCodeExCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTable();
                Drawable drawable = getResources().getDrawable(R.mipmap.blue_bg);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mByCouponCodeExCodeText.setCompoundDrawables(null, null, null, drawable);
                mByCouponCodeExCodeText.setTextColor(getResources().getColor(R.color.c26));
                type = "2";
                page = 1;
                mBillAdapter.clear();
                LoadInfo(id, type, page);
            }
        });

        // The "tag" extra picks the starting tab: "0" selects the first tab, and any other value
        // selects the second. No request is made here; the load at the end of onCreate uses the
        // type chosen here.
        if (tag.equals("0")) {
            resetTable();
            Drawable drawable = getResources().getDrawable(R.mipmap.blue_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mByCouponCodePyCodeText.setCompoundDrawables(null, null, null, drawable);
            mByCouponCodePyCodeText.setTextColor(getResources().getColor(R.color.c26));
            type = "1";
        } else {
            resetTable();
            Drawable drawable = getResources().getDrawable(R.mipmap.blue_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mByCouponCodeExCodeText.setCompoundDrawables(null, null, null, drawable);
            mByCouponCodeExCodeText.setTextColor(getResources().getColor(R.color.c26));
            type = "2";
        }

        mBuyCouponRvRefresh = (MaterialRefreshLayout) findViewById(R.id.buy_coupon_rv_refresh);

        mBuyCouponRv = (RecyclerView) findViewById(R.id.buy_coupon_rv);

        mBuyCouponRv.setFocusable(false);

        mBuyCouponRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        mBuyCouponRvRefresh.setLoadMore(true);
        mBuyCouponRvRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down starts again at page 1 and empties the first-page list, so the reply
                // rebuilds it rather than adding to it.
                page = 1;
                if (data.size() != 0) {
                    data.clear();
                    mBillAdapter.notifyDataSetChanged();
                }
                LoadInfo(id, type, page);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more asks for the current page value. For example, after page 1 succeeds,
                // page is 2, so this sends page 2 and its rows go to dataA.
                if (dataA.size() != 0) {
                    dataA.clear();
                }
                LoadInfo(id, type, page);
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });

        // The adapter must exist before any request runs, because the tab listeners and
        // getDataJSON use it; it is attached to the RecyclerView only when a first page arrives.
        mBillAdapter = new BillAdapter(mBuyCouponRv, data);
        tipViewNull = (LinearLayout) findViewById(R.id.tip_view_null);
        tipTextNull = (TextView) findViewById(R.id.tip_text_null);

        // Initial load for the tab chosen above, with page still 1.
        LoadInfo(id, type, page);


    }

    /**
     * pageNum only tells getDataJSON which list gets the rows; the "page" body value comes from
     * the page field.
     */
    private void LoadInfo(String user_id, String type, final int pageNum) {
        RequestParams mRequestParams = new RequestParams(UrlBeen.PurchaseListUrl);
        mRequestParams.addBodyParameter("type", type);
        mRequestParams.addBodyParameter("page", page + "");
        mRequestParams.addBodyParameter("user_id", user_id);
        // The same raw millisecond timestamp goes through MD5.times for the "timestamp" field and
        // through MD5.GETSING for "sign", so both are built from one moment.
        String timestamp = System.currentTimeMillis() + "";
        mRequestParams.addBodyParameter("timestamp", MD5.times(timestamp));
        mRequestParams.addBodyParameter("sign", MD5.GETSING(timestamp));
        x.http().post(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("PurchaseListUrl_result", s);
                String code = JSON.parseObject(s).getString("code");
                // Only a "200" code parses rows and advances page. Any other code still stops the
                // spinners.
                if (code.equals("200")) {
                    getDataJSON(s, pageNum, type);
                    // Runs after every "200" reply, so the next load-more asks for the following
                    // page.
                    page++;
                }
                mBuyCouponRvRefresh.finishRefresh();
                mBuyCouponRvRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure, page is not advanced, so the next pull or load-more asks for the
                // same page again.
                mBuyCouponRvRefresh.finishRefresh();
                mBuyCouponRvRefresh.finishRefreshLoadMore();
                BrineniaLog.e("PurchaseListUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getDataJSON(String s, int pageNum, String type) {

        // Each element must carry create_time, goods_name, pay_money and a status field.
        JSONArray dataJSA = JSON.parseObject(s).getJSONArray("data");
        if (dataJSA.size() > 0) {
            tipViewNull.setVisibility(View.GONE);
            for (int i = 0; i < dataJSA.size(); i++) {
                String datatime = dataJSA.getJSONObject(i).getString("create_time");
                String goods_name = dataJSA.getJSONObject(i).getString("goods_name");
                String jy_status;
                // Tab "1" rows take their status from "jy_status", and tab "2" rows from
                // "js_status".
                if (type.equals("1")) {
                    jy_status = dataJSA.getJSONObject(i).getString("jy_status");
                } else {
                    jy_status = dataJSA.getJSONObject(i).getString("js_status");

                }
                String pay_money = dataJSA.getJSONObject(i).getString("pay_money");

                // Page-1 rows go into the adapter's backing list. Later pages collect in dataA.
                if (pageNum == 1) {
                    data.add(new BillBeen("", datatime, goods_name, jy_status, pay_money, "1", ""));
                } else {
                    dataA.add(new BillBeen("", datatime, goods_name, jy_status, pay_money, "1", ""));
                }
            }
            if (pageNum == 1) {
                // Setting the adapter again makes the RecyclerView redraw from the refilled
                // backing list.
                mBuyCouponRv.setAdapter(mBillAdapter);
            } else {
                if (dataA != null) {
                    mBillAdapter.addMoreDatas(dataA);
                }
            }

        } else {
            // An empty first page shows the empty-state view. An empty later page just means no
            // more rows, so the view stays hidden.
            if (pageNum == 1) {
                tipViewNull.setVisibility(View.VISIBLE);
            } else {
                tipViewNull.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Puts both tabs into the unselected look: a white underline drawable and black text. Callers
     * then paint the selected tab blue.
     */
    private void resetTable() {
        Drawable drawable = getResources().getDrawable(R.mipmap.white_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mByCouponCodePyCodeText.setCompoundDrawables(null, null, null, drawable);
        mByCouponCodeExCodeText.setCompoundDrawables(null, null, null, drawable);
        mByCouponCodePyCodeText.setTextColor(getResources().getColor(R.color.color_font_black));
        mByCouponCodeExCodeText.setTextColor(getResources().getColor(R.color.color_font_black));
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales this screen so its height counts as 667 dp.
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
