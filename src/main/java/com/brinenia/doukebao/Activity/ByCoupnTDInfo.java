/*
 * Shows the details of one payment channel. onCreate reads the channel id from the "TDId" extra
 * and binds five TextViews, then loadIndexInfo posts that id to the payment info endpoint and
 * fills the views from the response's data object. Only a reply whose code is "200" changes the
 * screen. Any other code leaves the views as laid out, and a network error is only logged.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ByCoupnTDInfo extends Activity {

    private ImageView byCouponTdInfoBack;
    private TextView tdName;
    private TextView tdFl;
    private TextView tdReTime;
    private TextView tdMoney;
    private TextView tdTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bycoupon_td_info);
        tool.translucentStatusBar(this,false);
        Intent intent = getIntent();
        String TDId = intent.getStringExtra("TDId");
        byCouponTdInfoBack = (ImageView)findViewById(R.id.by_coupon_td_info_back);
        byCouponTdInfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tdName = (TextView)findViewById(R.id.td_name);
        tdFl = (TextView)findViewById(R.id.td_fl);
        tdReTime = (TextView)findViewById(R.id.td_re_time);
        tdMoney = (TextView)findViewById(R.id.td_money);
        tdTime = (TextView)findViewById(R.id.td_time);

        loadIndexInfo(TDId);
    }
    /**
     * Sends channel_id plus a timestamp and a sign, both produced by MD5 helpers from one
     * current-millisecond string, so the two values come from the same moment.
     */
    private void loadIndexInfo(String TDId) {
        RequestParams params = new RequestParams(UrlBeen.PaymentInfoUrl);
        params.addBodyParameter("channel_id",TDId);
        String mIsTime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(mIsTime));
        params.addBodyParameter("sign", MD5.GETSING(mIsTime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("PaymentInfoUrl_result",s);
                // Fields are written only on a "200" code; for any other code nothing is shown to
                // the user, not even the server's message.
                if(JSON.parseObject(s).getString("code").equals("200")){
                    JSONObject jsonObject = JSON.parseObject(s).getJSONObject("data");
                    String TdName = jsonObject.getString("name");
                    tdName.setText(TdName);
                    String rate = jsonObject.getString("rate");
                    String feeRate = jsonObject.getString("fee_rate");
                    // Joins the two rates with a plus sign, e.g. rate 0.6 and fee_rate 2 display
                    // as "0.6+2".
                    tdFl.setText(rate+"+"+feeRate);
                    String jyTime = jsonObject.getString("jy_time");
                    tdTime.setText(jyTime);
                    // The dt_code value is what fills the td_re_time view.
                    String dtCode = jsonObject.getString("dt_code");
                    tdReTime.setText(dtCode);
                    // Builds a per-transaction amount range label, e.g. single_minprice 100 and
                    // single_maxprice 20000 give "100<= 金额 <20000元/笔".
                    String single_minprice = jsonObject.getString("single_minprice")
                            +"<= 金额"+" <"+jsonObject.getString("single_maxprice")+"元/笔";
                    tdMoney.setText(single_minprice);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("PaymentInfoUrl_error",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
