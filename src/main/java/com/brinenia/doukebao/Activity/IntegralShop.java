/*
 * Shows the points shop as a one-column list of goods, pulled ten at a time. It shows the user's
 * point total and opens IntegralGoodsInfo when an item is tapped. onCreate builds the adapter over
 * dataIntegralShop and loads page 1. Pull-to-refresh resets the page and clears that list.
 * Load-more clears the buffer dataIntegralShopA and requests the current page. loadIndexInfo sends
 * each response's rows by the requested page: page "1" goes into dataIntegralShop and the adapter
 * is re-attached; later pages go into the buffer and are appended with addMoreDatas. The page
 * counter and both lists are shared state, changed by the refresh listener and the request
 * callback.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.gyf.barlibrary.ImmersionBar;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.IntegralShopRvAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.IntegralShopRvBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.utils.MD5;
import com.brinenia.doukebao.utils.OnItemListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IntegralShop extends Activity implements CustomAdapt {

    private ImageView mIntegralShopBack;
    private LinearLayout mIntegralShopMy;
    private TextView mIntegralShopMyPoint;
    private LinearLayout mIntegralShopOutRecode;
    private ImageView mIntegralShopGet;
    private ImageView mIntegralShopUpMember;
    private TextView mIntegralShopHot;
    private TextView mIntegralShopLatest;
    private RecyclerView mIntegralShopRv;
    private MaterialRefreshLayout mIntegralShopRefresh;
    /**
     * User id from the "id" extra. It is sent as "user_id" and passed on to IntegralGoodsInfo
     * under "id".
     */
    private String id;

    /**
     * Backing list handed to the adapter at construction; only rows from page "1" are added here.
     */
    List<IntegralShopRvBeen> dataIntegralShop = new ArrayList<>();
    private IntegralShopRvAdapter mIntegralShopRvAdapter;


    /**
     * Buffer for pages after the first. It is cleared before each load-more and its contents are
     * passed to addMoreDatas.
     */
    List<IntegralShopRvBeen> dataIntegralShopA = new ArrayList<>();
    /**
     * Next page to request. A response with code "200" sets it to the page after the requested
     * one: the first load sends "1" and leaves 2, the first load-more sends "2" and leaves 3.
     */
    private int page = 1;
    /**
     * Sent as "type"; this class never changes it from "0".
     */
    private String type ="0";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrgral_shop);
        id=getIntent().getStringExtra("id");
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.gray) ;
        mImmersionBar.init();
        mIntegralShopBack = (ImageView) this.findViewById(R.id.integral_shop_back);
        mIntegralShopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIntegralShopMy = (LinearLayout) this.findViewById(R.id.integral_shop_my);
        mIntegralShopMyPoint = (TextView) this.findViewById(R.id.integral_shop_my_point);
        mIntegralShopOutRecode = (LinearLayout) this.findViewById(R.id.integral_shop_out_recode);
        mIntegralShopGet = (ImageView) this.findViewById(R.id.integral_shop_get);
        mIntegralShopUpMember = (ImageView) this.findViewById(R.id.integral_shop_up_member);
        mIntegralShopUpMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes result code 6099 to the calling activity before closing.
                setResult(6099);
                finish();
            }
        });
        mIntegralShopHot = (TextView) this.findViewById(R.id.integral_shop_hot);
        mIntegralShopLatest = (TextView) this.findViewById(R.id.integral_shop_latest);
        mIntegralShopRv = (RecyclerView) this.findViewById(R.id.integral_shop_rv);

        mIntegralShopRv.setNestedScrollingEnabled(false);
        // A grid with a span count of 1 lays the items out as a single column.
        mIntegralShopRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        mIntegralShopRvAdapter=new IntegralShopRvAdapter(mIntegralShopRv,dataIntegralShop);
        // The adapter isn't attached yet. The callback attaches it only when page 1 returns at
        // least one item.
        loadIndexInfo(id, type,page+"");
        mIntegralShopRvAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                //跳转到商品详情
                BrineniaLog.e("----", "点击了item-" + position);
                // Extras use the names IntegralGoodsInfo reads: the item's goods id under
                // "goodsId" and the user id under "id".
                String goodsId = mIntegralShopRvAdapter.getItem(position).getGoodsId();
                Intent intent = new Intent();
                intent.setClass(IntegralShop.this, IntegralGoodsInfo.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("id", id);
                startActivity(intent);

            }
        });
        mIntegralShopRvAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The per-item exchange button only logs its position.
                BrineniaLog.e("----", "点击了立即兑换-" + position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void checkBoxClick(int checkboxCode) {

            }
        });


        mIntegralShopRefresh = (MaterialRefreshLayout) this.findViewById(R.id.integral_shop_refresh);
        // Turns on the load-more gesture, which triggers onRefreshLoadMore.
        mIntegralShopRefresh.setLoadMore(true);
        mIntegralShopRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resets to page 1 and clears the list, so the callback's page-1 branch refills it
                // from empty.
                page = 1;
                if (dataIntegralShop.size() != 0) {
                    dataIntegralShop.clear();
                    mIntegralShopRvAdapter.notifyDataSetChanged();
                }
                loadIndexInfo(id, type,page+"");
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                // Clearing the buffer makes sure addMoreDatas receives only the rows of the page
                // being loaded.
                if (dataIntegralShopA.size() != 0) {
                    dataIntegralShopA.clear();
                }
                loadIndexInfo(id, type, page+"");
                BrineniaLog.e("brinenia_load_more", "onRefreshLoadMore" + page);

                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    private void loadIndexInfo(String id, String type, final String pageIndex) {
        RequestParams params = new RequestParams(UrlBeen.IntegralShopUrl);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", pageIndex);
        // The page size is fixed at 10 rows.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("user_id", id);
        String time = "" + System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("IntegralShopUrl_result", result);
                // A later page requested before a refresh no longer matches page and is dropped.
                if (!pageIndex.equals("1") && !pageIndex.equals(page + "")) {
                    return;
                }
                // Both indicators stop before the code is checked, so the spinner ends even when
                // the server reports a failure.
                mIntegralShopRefresh.finishRefresh();
                mIntegralShopRefresh.finishRefreshLoadMore();
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    // page moves past the requested page only when the server returns "200".
                    page = Integer.parseInt(pageIndex) + 1;
                    String user_integral=JSON.parseObject(result).getJSONObject("data").getString("user_integral");
                       // Shows the user's points after the fixed label "我的积分 ".
                       mIntegralShopMyPoint.setText("我的积分 "+user_integral);

                    JSONArray goods_list= JSON.parseObject(result).getJSONObject("data").getJSONArray("goods_list");
                    // An empty goods_list adds nothing. On page 1 the adapter is then not
                    // attached, and on later pages nothing is appended.
                    if (goods_list.size()>0){
                        for (int i=0;i<goods_list.size();i++){
                            // This local id is the item's id and shadows the user-id parameter
                            // inside the loop.
                            String id= goods_list.getJSONObject(i).getString("id");
                            String goods_name= goods_list.getJSONObject(i).getString("goods_name");
                            String thumb_img= goods_list.getJSONObject(i).getString("thumb_img");
                            String integral= goods_list.getJSONObject(i).getString("integral");
                            String number= goods_list.getJSONObject(i).getString("number");
                            String sold= goods_list.getJSONObject(i).getString("sold");
                            String status= goods_list.getJSONObject(i).getString("status");
                            // Rows are routed by the requested pageIndex, not by page, because
                            // page has already been incremented by this point.
                            if (pageIndex.equals("1")) {
                                dataIntegralShop.add(new IntegralShopRvBeen(
                                        id,
                                        goods_name,
                                        thumb_img,
                                        integral,
                                        number,
                                        sold,
                                        status
                                ));
                            }else {
                                dataIntegralShopA.add(new IntegralShopRvBeen(
                                        id,
                                        goods_name,
                                        thumb_img,
                                        integral,
                                        number,
                                        sold,
                                        status
                                ));
                            }
                        }
                        if (pageIndex.equals("1")) {
                            // Re-attaching the adapter on every page-1 load redraws the list from
                            // the refilled dataIntegralShop.
                            mIntegralShopRv.setAdapter(mIntegralShopRvAdapter);
                        }else {
                            if (dataIntegralShopA.size()>0){
                                mIntegralShopRvAdapter.addMoreDatas(dataIntegralShopA);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are logged and the refresh indicators are stopped.
                BrineniaLog.e("IntegralShopUrl_error", ex.toString());
                mIntegralShopRefresh.finishRefresh();
                mIntegralShopRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Through AutoSize's CustomAdapt, the screen scales by width against a 750-unit design width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }
}
