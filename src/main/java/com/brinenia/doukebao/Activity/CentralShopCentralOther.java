/*
 * Shows the signed-in user's shops as a pull-to-refresh list and routes each tap by the shop's
 * status and business type. On create, and on every resume after the first, two requests run:
 * getJSONInfo loads the shop list into data through jsonData, and loadInfo stores the user's
 * nickname and bank details. Those details are only forwarded later as extras to the apply
 * screens. Both requests sign the call with a timestamp and sign built from the same millisecond
 * time string. Taps on a shop and on the add-shop button act only when
 * CkeckNameBankCardHasUtil.ishaveName returns true for the user id.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ShopCentralOtherRcAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ShopCentralOtherBeen;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.CkeckNameBankCardHasUtil;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CentralShopCentralOther extends Activity implements CustomAdapt {
    /**
     * User id from the launching intent, sent as user_id in both requests and passed as the "id"
     * extra to every screen opened from here.
     */
    private String id;
    private ImageView mShopCentralBack;
    private RecyclerView mShopCentralOtherRv;
    private LinearLayout mAddShop;
    private LinearLayout tipViewNull;
    /**
     * Rows built by jsonData; its size decides whether the adapter is cleared before a reload.
     */
    private ArrayList<ShopCentralOtherBeen> data = new ArrayList<>();
    private ShopCentralOtherRcAdapter shopCentralOtherRcAdapter;
    private MaterialRefreshLayout mShopOtherRefresh;
    /**
     * Reset to 1 on pull-to-refresh and incremented after each successful list load.
     */
    int i = 1;
    /**
     * nickname, bank_card and bank_name stay null until loadInfo gets a code "200" reply, so a tap
     * before then forwards null extras.
     */
    private String nickname;
    private String idcard;
    private String bank_card;
    private String bank_name;
    /**
     * Counts onResume calls and starts at 1, so the first resume right after onCreate skips the
     * reload that onCreate has just started.
     */
    private int kk =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central_shop_central_other);
        id = getIntent().getStringExtra("id");
        tool.translucentStatusBar(this, false);
        mShopCentralBack = (ImageView) findViewById(R.id.shop_central_back);
        mShopCentralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipViewNull = (LinearLayout) findViewById(R.id.tip_view_null);
        mShopCentralOtherRv = (RecyclerView) findViewById(R.id.shop_central_other_rv);
        mShopCentralOtherRv.setNestedScrollingEnabled(false);
        // 刷新
        mShopOtherRefresh = (MaterialRefreshLayout) findViewById(R.id.shop_other_refresh);
        mShopOtherRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The request is asynchronous, so i is set to 1 before the reply arrives, and
                // onSuccess then raises it to 2.
                getJSONInfo(id, 0);
                i = 1;
            }
        });
        // A span count of 1 lays the grid out as a single column.
        mShopCentralOtherRv.setLayoutManager(new WRGridLayoutManager(this, 1));
        shopCentralOtherRcAdapter = new ShopCentralOtherRcAdapter(mShopCentralOtherRv, data);
        // The adapter is attached to the RecyclerView only inside jsonData, after a non-empty
        // reply.
        getJSONInfo(id, 0);
        shopCentralOtherRcAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, final int position) {
                if(CkeckNameBankCardHasUtil.ishaveName(CentralShopCentralOther.this,id)) {
                    // 如果实名认证处话题就选择进入
                    ShopCentralOtherBeen shopcentralOthershop = shopCentralOtherRcAdapter.getItem(position);
                    final String shopID = shopcentralOthershop.getBusiness_id();
                    String status = shopcentralOthershop.getStatus();
                    String types = shopcentralOthershop.getShopType();
                    String name = shopcentralOthershop.getName();
                    String shopDoorImg = shopcentralOthershop.getDoor_img();
                    String shopContentImg = shopcentralOthershop.getContent_img();
                    String shopLicenseImg = shopcentralOthershop.getLicense_pic();
                    // Status "2" opens MineShop and "3" opens an edit form chosen by type. "4"
                    // shows the frozen message; jsonData also forces "4" for locked shops. Any
                    // other value shows the under-review message.
                    if (status.equals("2")) {
                        Intent intent = new Intent();
                        intent.setClass(CentralShopCentralOther.this, MineShop.class);
                        intent.putExtra("id", id);
                        intent.putExtra("shopID", shopID);
                        startActivity(intent);
                    } else if (status.equals("3")) {
                        int shopT = 0;
                        BrineniaLog.e("-----", types);
                        // Maps business_type to a form: "1"→0, "2"→1, "4"→2, and any other value
                        // →-1, which falls to the default company form. For example, type "3"
                        // gives -1 and opens CentralApplyShopCompanyActivity.
                        switch (types) {
                            case "1":
                                shopT = 0;
                                break;
                            case "2":
                                shopT = 1;
                                break;
                            case "4":
                                shopT = 2;
                                break;
                            default:
                                shopT = -1;
                                break;
                        }
                        switch (shopT) {
                            case 0:
                                // 这是个体工商户
                                Intent intent = new Intent();
                                intent.setClass(CentralShopCentralOther.this, CentralApplyShopMiniActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("shopID", shopID);
                                intent.putExtra("shopDoorImg", shopDoorImg);
                                intent.putExtra("shopContentImg", shopContentImg);
                                intent.putExtra("shopName", name);
                                intent.putExtra("nickname",nickname);
                                intent.putExtra("bank_card",bank_card);
                                intent.putExtra("bank_name",bank_name);
                                startActivity(intent);
                                break;
                            case 1:
                                // 这是社会组织,政府机关,事业单位
                                Intent intent1 = new Intent();
                                intent1.setClass(CentralShopCentralOther.this, CentralApplyShopActivity.class);
                                intent1.putExtra("id", id);
                                intent1.putExtra("business_type", types);
                                intent1.putExtra("shopID", shopID);
                                intent1.putExtra("shopDoorImg", shopDoorImg);
                                intent1.putExtra("shopContentImg", shopContentImg);
                                intent1.putExtra("shopLicenseImg", shopLicenseImg);
                                intent1.putExtra("shopName", name);
                                intent1.putExtra("nickname",nickname);
                                intent1.putExtra("bank_card",bank_card);
                                intent1.putExtra("bank_name",bank_name);
                                startActivity(intent1);
                                break;
                            // This form gets no image extras, unlike the other three.
                            case 2:
                                // 这是网络流量说
                                Intent intent2 = new Intent();
                                intent2.setClass(CentralShopCentralOther.this, CentralApplyShopFlowActivity.class);
                                intent2.putExtra("id", id);
                                intent2.putExtra("business_type", types);
                                intent2.putExtra("shopID", shopID);
                                intent2.putExtra("shopName", name);
                                intent2.putExtra("nickname",nickname);
                                intent2.putExtra("bank_card",bank_card);
                                intent2.putExtra("bank_name",bank_name);

                                startActivity(intent2);
                                break;
                            default:
                                // 这个是企业营业执照
                                Intent intent3 = new Intent();
                                intent3.setClass(CentralShopCentralOther.this, CentralApplyShopCompanyActivity.class);
                                intent3.putExtra("id", id);
                                intent3.putExtra("business_type", types);
                                intent3.putExtra("shopID", shopID);
                                intent3.putExtra("shopDoorImg", shopDoorImg);
                                intent3.putExtra("shopContentImg", shopContentImg);
                                intent3.putExtra("shopLicenseImg", shopLicenseImg);
                                intent3.putExtra("shopName", name);
                                intent3.putExtra("nickname",nickname);
                                intent3.putExtra("bank_card",bank_card);
                                intent3.putExtra("bank_name",bank_name);
                                startActivity(intent3);
                                break;
                        }
                    } else if (status.equals("4")) {
                        Toast.makeText(CentralShopCentralOther.this, "店铺冻结中,请联系客服", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CentralShopCentralOther.this, "店铺审核中,请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Opening a new shop goes through the same ishaveName gate as editing one.
        mAddShop = (LinearLayout) findViewById(R.id.add_shop);
        mAddShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CkeckNameBankCardHasUtil.ishaveName(CentralShopCentralOther.this,id)) {
                    Intent intent = new Intent();
                    intent.setClass(CentralShopCentralOther.this, OpenShop.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        // Runs in parallel with the list request started above; the two replies may arrive in
        // either order.
        loadInfo(id);
    }

    /**
     * Posts user_id, page, timestamp and sign to the shop-list URL. The page argument is only
     * sent; jsonData receives it but does not read it.
     */
    private void getJSONInfo(String user_id, final int page) {
        RequestParams params = new RequestParams(UrlBeen.MyShopListUrl);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("page", page + "");
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        BrineniaLog.e("====", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_MyShopListUrl_result", result);
                // The list is rebuilt before the refresh indicators stop. Both the refresh and the
                // load-more indicators are stopped, so whichever was showing ends.
                jsonData(result, page);
                mShopOtherRefresh.finishRefresh();
                mShopOtherRefresh.finishRefreshLoadMore();
                i++;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error only the indicators stop; the current rows stay on screen and i is not
                // incremented.
                BrineniaLog.e("brinenia_MyShopListUrl_error", ex.toString());
                mShopOtherRefresh.finishRefresh();
                mShopOtherRefresh.finishRefreshLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void jsonData(String result, int page) {
        // Only code "200" replaces the list; any other code shows the server's msg and leaves the
        // rows as they were.
        String code = JSON.parseObject(result).getString("code");
        String msg = JSON.parseObject(result).getString("msg");
        if (code.equals("200")) {
            if (data.size() != 0) {
                // Clearing first makes each reply replace the list instead of appending to it.
                shopCentralOtherRcAdapter.clear();
            }
            JSONArray arry = JSON.parseObject(result).getJSONArray("data");
            // An empty array shows the empty-state view. The old items were already cleared above
            // through the adapter, so the list shows no rows.
            if (arry.size() > 0) {
                tipViewNull.setVisibility(View.GONE);
                for (int i = 0; i < arry.size(); i++) {
                    String shopID = arry.getJSONObject(i).getString("business_id");
                    String shopName = arry.getJSONObject(i).getString("shop_name");
                    String shopImg = arry.getJSONObject(i).getString("shop_pic");
                    String shopStatus = arry.getJSONObject(i).getString("status");
                    String is_lock = arry.getJSONObject(i).getString("is_lock");
                    String shop_money_today = arry.getJSONObject(i).getString("today_money");
                    String shop_money_yester = arry.getJSONObject(i).getString("yesterday_money");
                    String shop_hot = arry.getJSONObject(i).getString("hits");
                    String shop_type = arry.getJSONObject(i).getString("business_type");
                    String shopDoorImg = arry.getJSONObject(i).getString("door_img");
                    String shopContentImg = arry.getJSONObject(i).getString("content_img");
                    String shopLicenseImg = arry.getJSONObject(i).getString("license_pic");
                    String shopContractImg = arry.getJSONObject(i).getString("contract_img");

                    // A lock overrides the server status. For example, status "2" with is_lock "1"
                    // is stored as "4", so a tap shows the frozen message instead of opening
                    // MineShop.
                    if (is_lock.equals("1")) {
                        shopStatus = "4";
                    }
                    data.add(new ShopCentralOtherBeen(shopID, shopName, shopImg, shopStatus, shop_money_today
                            , shop_money_yester, shop_hot, shop_type, shopDoorImg, shopContentImg, shopLicenseImg, shopContractImg));
                }
                // The adapter is set again after every non-empty load, which rebinds the
                // RecyclerView to the refreshed rows.
                mShopCentralOtherRv.setAdapter(shopCentralOtherRcAdapter);
            } else {
                tipViewNull.setVisibility(View.VISIBLE);
            }

        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // kk is 1 on the first resume, so nothing reloads; from the second resume on, for example
        // after returning from an apply screen, both the list and the profile are fetched again.
        if(kk>1){
            if(data.size()>0){
                // Rows are cleared before the request, so the list stays empty until the reply is
                // handled.
                shopCentralOtherRcAdapter.clear();
            }
            getJSONInfo(id, 0);
            loadInfo(id);
        }
        kk++;
    }
    /**
     * Only a code "200" reply updates the four profile fields; on other codes or on error the
     * previous values, null at first, are kept. idcard is stored but not forwarded by the click
     * handlers.
     */
    private void loadInfo(final String id) {
        RequestParams params = new RequestParams(UrlBeen.statusQueryUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("statusQueryUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    nickname = JSON.parseObject(result).getJSONObject("data").getString("nickname");
                    idcard = JSON.parseObject(result).getJSONObject("data").getString("idcard");
                    bank_card = JSON.parseObject(result).getJSONObject("data").getString("bank_card");
                    bank_name = JSON.parseObject(result).getJSONObject("data").getString("bank_name");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("statusQueryUrl_result", ex.toString());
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
     * AutoSize scales this screen against a 667 dp design height, because isBaseOnWidth returns
     * false.
     */
    @Override
    public float getSizeInDp() {
        return 667f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
