/*
 * Lists coupons for the user whose id arrives in the "id" extra, and lets the user open one or go
 * to a code screen. onCreate registers the activity with ActivityManagerApplication and wires the
 * back and code icons, then LoadInfo posts the user id to the coupon list endpoint. On a "200"
 * reply each data entry becomes a ByCouponBeen in dataBeen. Only then are the layout manager,
 * ByCouponAdapter and item-click handler attached. On any other reply or on an error, the list is
 * left without an adapter. Screen scaling comes from CustomAdapt against a 667 dp height.
 */
package com.brinenia.doukebao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hadlink.rvhelpperlib.adapter.OnRVItemClickListener;
import com.hadlink.rvhelpperlib.manager.WRGridLayoutManager;
import com.brinenia.doukebao.Adapter.ByCouponAdapter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.ByCouponBeen;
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

public class ByCoupon extends Activity implements CustomAdapt {

    private ImageView mByCouponBack,mByCouponCode;
    private RecyclerView mByCouponRv;
    /**
     * Filled only by LoadInfo and then handed to the adapter; entries are appended and never
     * cleared.
     */
    private ArrayList<ByCouponBeen> dataBeen = new ArrayList<ByCouponBeen>();
    /**
     * User id from the launching intent, forwarded to both ByCouponCode and ByCouponDetaile.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_coupon);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this,false);
        mByCouponRv = (RecyclerView)findViewById(R.id.by_coupon_rv);
        mByCouponBack = (ImageView) findViewById(R.id.by_coupon_back);
        mByCouponBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mByCouponCode = (ImageView) findViewById(R.id.by_coupon_code);
        mByCouponCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ByCoupon.this,ByCouponCode.class);
                intent.putExtra("id",id);
                intent.putExtra("tag","0");
                startActivity(intent);
            }
        });
        LoadInfo(id);
    }

    /**
     * Posts user_id with a timestamp and a sign, both derived by MD5 helpers from the same
     * millisecond string.
     */
    private void LoadInfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.CouponListUrl);
        params.addBodyParameter("user_id",id);
        String mIsTime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(mIsTime));
        params.addBodyParameter("sign", MD5.GETSING(mIsTime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("CouponListUrl_result",s);
                if(JSON.parseObject(s).getString("code").equals("200")){
                    JSONArray jsonArray = JSON.parseObject(s).getJSONArray("data");
                    for(int i=0;i<jsonArray.size();i++){
                        // This loop-local id shadows the user-id field only inside the loop; the
                        // click listener below sees the field again.
                        String id = jsonArray.getJSONObject(i).getString("id");
                        String sold = jsonArray.getJSONObject(i).getString("sold");
                        String goods_name = jsonArray.getJSONObject(i).getString("goods_name");
                        String money = jsonArray.getJSONObject(i).getString("money");
                        // Keeps only the integer part of money, so "99.50" becomes "99", while
                        // "99" with no dot is kept as is.
                        String inMo = money.indexOf(".") < 0 ? money : money.substring(0,money.indexOf("."));
                        String create_time = jsonArray.getJSONObject(i).getString("create_time");
                        dataBeen.add(new ByCouponBeen(id,sold,goods_name,inMo,create_time));
                    }
                    // A one-column grid, so the coupons stack as a single vertical list.
                    mByCouponRv.setLayoutManager(new WRGridLayoutManager(ByCoupon.this, 1));
                    final ByCouponAdapter mByCouponAdapter = new ByCouponAdapter(mByCouponRv,dataBeen);
                    mByCouponRv.setAdapter(mByCouponAdapter);
                    mByCouponAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
                        @Override
                        public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                            // Reads the clicked entry back from the adapter by position and
                            // forwards its id, goods_name, sold and trimmed money, plus the user
                            // id, to ByCouponDetaile.
                            ByCouponBeen mByCouponBeen = (ByCouponBeen)mByCouponAdapter.getItem(position);
                            String byCouponId = mByCouponBeen.getId();
                            String goods_name = mByCouponBeen.getGoods_name();
                            String sold = mByCouponBeen.getSold();
                            String money = mByCouponBeen.getMoney();
                            Intent intent = new Intent();
                            intent.setClass(ByCoupon.this,ByCouponDetaile.class);
                            // Here id is the activity's user-id field, not a coupon id; the
                            // coupon's own id travels separately as byCouponId.
                            intent.putExtra("id",id);
                            intent.putExtra("byCouponId",byCouponId);
                            intent.putExtra("sold",sold);
                            intent.putExtra("money",money);
                            intent.putExtra("goods_name",goods_name);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("CouponListUrl_error",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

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
}
