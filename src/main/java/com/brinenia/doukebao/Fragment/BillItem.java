/*
 * Shows one category of the user's bills as a paged list with pull-to-refresh and load-more.
 * newInstance stores a tab label, and onCreateView turns that label into a numeric type, reads the
 * stored user id, wires the refresh listener and requests page 1. LoadInfo posts the signed
 * request, hands a "200" response to getDataJSON and then advances the shared page counter.
 * getDataJSON puts first-page rows into data and attaches the adapter, puts later pages into dataA
 * and appends them, and shows an empty tip only when page 1 has no rows.
 */
package com.brinenia.doukebao.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *     按类型查看账单列表
 */
public class BillItem extends Fragment implements CustomAdapt{
    /**
     * Next page to request; it is shared by the refresh callback, the load-more callback and the
     * network success callback.
     */
    int page=1;
    private View view;
    private RecyclerView mBillRv;
    private MaterialRefreshLayout mBillRvRefresh;
    /**
     * Backing list for the adapter; it holds page-1 rows and is cleared on refresh or view
     * recreation.
     */
    private ArrayList<BillBeen> data = new ArrayList<>();
    /**
     * Holds only the most recent later page; it is emptied before each load-more so rows are not
     * appended twice.
     */
    private ArrayList<BillBeen> dataA = new ArrayList<>();
    private BillAdapter mBillAdapter;
    private LinearLayout mTipViewNull;
    private TextView mTipTextNull;
    /**
     * User id read from the "checkInfo" preferences, or an empty string when no UID is stored.
     */
    private String id;

    /**
     * The label is saved under "text", and onCreateView switches on it, so it must match one of
     * the four case labels to select a type other than "0".
     */
    public static BillItem newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        BillItem tabFragment = new BillItem();
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; detaching it from a previous parent lets it be
        // returned again without Android rejecting a child that already has a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.bill_item, null);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        SharedPreferences sp =getActivity().getSharedPreferences("checkInfo",Context.MODE_PRIVATE);
        id = sp.getString("UID","");
        // Defaults to "0" for any label outside the switch; for example, the third label maps to
        // "3".
        String type="0";
        switch (getArguments().getString("text")){
            case "购买优惠券":
                type="1";
                break;
            case "商家收款":
                type="2";
                break;
            case "话费充值":
                type="3";
                break;
            case "流量充值":
                type="4";
                break;
        }
        // Final copy so the anonymous refresh listener can capture the chosen type.
        final String type2=type;
        mBillRvRefresh = (MaterialRefreshLayout) view.findViewById(R.id.bill_rv_refresh);
        mBillRv = (RecyclerView) view.findViewById(R.id.bill_rv);
        mBillRv.setFocusable(false);
        mTipViewNull = (LinearLayout) view.findViewById(R.id.tip_view_null);
        mTipTextNull = (TextView) view.findViewById(R.id.tip_text_null);
        mBillRv.setLayoutManager(new WRGridLayoutManager(getActivity(), 1));
        //上拉加载
        mBillRvRefresh.setLoadMore(true);
        mBillRvRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh restarts from page 1 and empties data, so the next response rebuilds the
                // list instead of appending to it.
                page =1;
                if (data.size() != 0) {
                    data.clear();
                    mBillAdapter.notifyDataSetChanged();
                }
                LoadInfo(id,type2,page);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                //清空上一页的追加数据
                if (dataA.size() != 0) {
                    dataA.clear();
                }

                // Uses the counter as the last success left it; after page 1 loads, page is 2
                // here.
                LoadInfo(id,type2,page);
                BrineniaLog.e("brinenia_load_more","onRefreshLoadMore"+page);
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        // Fields outlive the view, so the state is reset on every view creation and a new adapter
        // is bound to the cleared data list.
        page = 1;
        data.clear();
        dataA.clear();
        if (mBillAdapter != null) {
            mBillAdapter.notifyDataSetChanged();
        }
        // The adapter receives the data list itself, so rows added to data later are the ones it
        // shows once it is attached.
        mBillAdapter = new BillAdapter(mBillRv,data);
        LoadInfo(id,type,page);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     * 请求账单列表
     */
    private void LoadInfo(String user_id, final String type, final int page) {
        RequestParams params = new RequestParams(UrlBeen.OrderListUrl);
        params.addBodyParameter("type",type);
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("user_id",user_id);
        // One millisecond string feeds both the timestamp and the sign parameters, so the two
        // values come from the same moment.
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        //post请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("OrderListUrl_result",result);
                //json解析
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("code").equals("200")) {
                    // The page passed here is the one that was requested, not the field, which is
                    // incremented just after.
                    getDataJSON(result,page);
                    // The shared page counter advances only after a "200" response; otherwise it
                    // stays, so the next load-more retries the same page. Refresh resets it to 1
                    // first, so page 1 is requested and the counter then moves on to 2.
                    BillItem.this.page++;
                }
                // Both indicators are finished because this request may have come from either a
                // refresh or a load-more.
                mBillRvRefresh.finishRefresh();
                mBillRvRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure page stays the same, so a later load-more asks for the same page
                // again.
                mBillRvRefresh.finishRefresh();
                mBillRvRefresh.finishRefreshLoadMore();
                BrineniaLog.e("OrderListUrl_error",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     * 解析账单数据
     * */
    private void getDataJSON(String info,int page) {
        //json解析
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(info);
        JSONArray mJsonArray = jsonObject.getJSONArray("data");
        if (mJsonArray.size() > 0) {

            mTipViewNull.setVisibility(View.GONE);
            for (int i = 0; i < mJsonArray.size(); i++) {
                String id= mJsonArray.getJSONObject(i).getString("id");
                String time= mJsonArray.getJSONObject(i).getString("time");
                String goods_name= mJsonArray.getJSONObject(i).getString("goods_name");
                String status= mJsonArray.getJSONObject(i).getString("status");
                String pay_money= mJsonArray.getJSONObject(i).getString("pay_money");
                String type= mJsonArray.getJSONObject(i).getString("type");
                String img= mJsonArray.getJSONObject(i).getString("img");
                // Page 1 fills data directly, while later pages go to dataA for the adapter to
                // append.
                if (page==1) {
                    data.add(new BillBeen(id, time,goods_name,status,pay_money,type,img));
                } else {
                    dataA.add(new BillBeen(id, time,goods_name,status,pay_money,type,img));
                }
            }
            //初始化数据
            BrineniaLog.e("brinenia_size",data.size()+"/"+dataA.size()+"/"+page);
            if (page==1){
                // Attaching the adapter after data is filled makes the list show the first page.
                mBillRv.setAdapter(mBillAdapter);
            }else {
                if (dataA != null){
                    // Later pages reach the list only through addMoreDatas, and dataA is cleared
                    // before the next load-more.
                    mBillAdapter.addMoreDatas(dataA);
                }
            }
        } else {
            // An empty first page shows the empty tip; an empty later page hides it and keeps the
            // rows already shown.
            if (page==1) {
                mTipViewNull.setVisibility(View.VISIBLE);
                mTipTextNull.setText("暂无账单记录");
            } else {
                mTipViewNull.setVisibility(View.GONE);
            }
        }
    }
    //以哪个为基准
    @Override
    public boolean isBaseOnWidth() {
        // Tells the AutoSize library to scale layouts from screen width.
        return true;
    }
    //基准值
    @Override
    public float getSizeInDp() {
        // Design width in dp that AutoSize maps to the full screen width.
        return 750;
    }
}
