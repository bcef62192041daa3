/*
 * Runs a two-request card verification. The send button asks the server for an SMS code, and the
 * confirm button submits that code together with the card's CVV and expiry. Card ids, the channel
 * and the user id arrive as intent extras. A successful send stores the server's thpinfo token and
 * switches sendType from "A" to "B", so later resends and the confirm request carry that token.
 * After each successful send, a 60-second TimeCount disables the send button. A "200" confirm
 * returns result code 8088 to the caller and closes the screen.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ByCouponAuthentication extends Activity {

    private ImageView mByCouponAuthenticationBack;
    private TextView mByCouponAuthenticationInfo;
    private EditText mByCouponAuthenticationCvv;
    private EditText mByCouponAuthenticationUserfol;
    private TextView mByCouponAuthenticationCreditCardPhone;
    private EditText mByCouponAuthenticationCode;
    private TextView mByCouponAuthenticationSend;
    private TextView mByCouponAuthenticationSure;
    /**
     * "A" until the first successful code send and "B" afterwards; only SendCode reads it, to
     * decide whether to include thpinfo.
     */
    private String sendType;
    private TimeCount time;
    /**
     * Token from the last successful send; it starts empty, so confirming before any send posts an
     * empty thpinfo.
     */
    private String thpinfo = "";
    private String byCouponId;
    private String id;
    private String channel_id;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_coupon_authentication);
        tool.translucentStatusBar(this,false);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        channel_id = intent.getStringExtra("channel_id");
        byCouponId = intent.getStringExtra("byCouponId");
        // The bank_card extra is sent as saving_id and cardNum as credit_id, in both requests.
        String bankcard = intent.getStringExtra("bank_card");
        String cardNum = intent.getStringExtra("cardNum");
        String cardInfo = intent.getStringExtra("cardInfo");
        String cardPhone = intent.getStringExtra("cardPhone");
        mByCouponAuthenticationBack = (ImageView)findViewById(R.id.by_coupon_authentication_back);
        mByCouponAuthenticationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mByCouponAuthenticationInfo = (TextView)findViewById(R.id.by_coupon_authentication_info);
        mByCouponAuthenticationInfo.setText(cardInfo);
        mByCouponAuthenticationCvv = (EditText)findViewById(R.id.by_coupon_authentication_cvv);
        mByCouponAuthenticationUserfol = (EditText)findViewById(R.id.by_coupon_authentication_userfol);
        mByCouponAuthenticationCreditCardPhone = (TextView)
                findViewById(R.id.by_coupon_authentication_credit_card_phone);
        // The card phone is shown only after passing through tool.HindMainInfoNum.
        mByCouponAuthenticationCreditCardPhone.setText(tool.HindMainInfoNum(cardPhone));
        mByCouponAuthenticationCode = (EditText)findViewById(R.id.by_coupon_authentication_code);
        mByCouponAuthenticationSend = (TextView)findViewById(R.id.by_coupon_authentication_send);
        mByCouponAuthenticationSure = (TextView)findViewById(R.id.by_coupon_authentication_sure);
        sendType = "A";
        mByCouponAuthenticationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cvv = mByCouponAuthenticationCvv.getText().toString();
                String userFl = mByCouponAuthenticationUserfol.getText().toString();
                // Checks cvv first and then expiry, showing one toast for the first empty field; a
                // request goes out only when both are filled and tool.isNotFastClick() returns
                // true.
                if(TextUtils.isEmpty(cvv)){
                    Toast.makeText(ByCouponAuthentication.this,"请输入正确的cvv码",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(userFl)){
                    Toast.makeText(ByCouponAuthentication.this,"请输入正确的有效期",Toast.LENGTH_SHORT).show();
                }else if(tool.isNotFastClick()){
                    // sendType is read at click time, so a resend after a successful send goes out
                    // as "B" with the stored token.
                    SendCode(channel_id,bankcard,cardNum,cvv,userFl,sendType);
                }
            }
        });
        mByCouponAuthenticationSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cvv = mByCouponAuthenticationCvv.getText().toString();
                String userFl = mByCouponAuthenticationUserfol.getText().toString();
                String yzm = mByCouponAuthenticationCode.getText().toString();
                if(TextUtils.isEmpty(cvv)){
                    Toast.makeText(ByCouponAuthentication.this,"请输入正确的cvv码",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(userFl)){
                    Toast.makeText(ByCouponAuthentication.this,"请输入正确的有效期",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(yzm)){
                    Toast.makeText(ByCouponAuthentication.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else{
                    GoToAuthentication(channel_id,bankcard,cardNum,cvv,userFl,yzm);
                }
            }
        });
    }

    /**
     * 信用卡认证第一步
     */
    private void GoToAuthentication(String channel_id, String bankcard, String cardNum,
                                    String cvv, String userFl, String code) {
        // Posts every card field, the SMS code, the stored thpinfo and user_id, with a timestamp
        // and sign made the same way as in SendCode.
        RequestParams params = new RequestParams(UrlBeen.DetermineInfoOneUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("saving_id", bankcard);
        params.addBodyParameter("credit_id", cardNum);
        params.addBodyParameter("validdate", userFl);
        params.addBodyParameter("cvv2", cvv);
        params.addBodyParameter("smscode", code);
        params.addBodyParameter("thpinfo",thpinfo);
        params.addBodyParameter("user_id",id);
        String mIsTime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(mIsTime));
        params.addBodyParameter("sign", MD5.GETSING(mIsTime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("DetermineInfoOneUrl_result",s);
                String code = JSON.parseObject(s).getString("code");
                String msg = JSON.parseObject(s).getString("msg");
                // The server's msg is shown whatever the code, so a failed confirm displays the
                // server's own text and the screen stays open.
                Toast.makeText(ByCouponAuthentication.this,msg,Toast.LENGTH_SHORT).show();
                if(code.equals("200")){
                    // Result code 8088 lets the launching activity tell a completed verification
                    // apart from the back button, which finishes with the default result.
                    setResult(8088);
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("DetermineInfoOneUrl_error",throwable.toString());
                Toast.makeText(ByCouponAuthentication.this,"网络异常,请确认认证结果后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 发送验证码
     */
    private void SendCode(String channel_id, String bankcard, String cardNum, String cvv,
                          String userFl, String int_type) {
        RequestParams params = new RequestParams(UrlBeen.VerificationCodeOneUrl);
        params.addBodyParameter("channel_id", channel_id);
        params.addBodyParameter("saving_id", bankcard);
        params.addBodyParameter("credit_id", cardNum);
        params.addBodyParameter("validdate", userFl);
        params.addBodyParameter("cvv2", cvv);
        // The first send (type "A") omits thpinfo; later sends include the token returned by the
        // previous send.
        if(!int_type.equals("A")){
            params.addBodyParameter("thpinfo",thpinfo);
        }
        params.addBodyParameter("user_id",id);
        String mIsTime =System.currentTimeMillis()+"";
        params.addBodyParameter("timestamp", MD5.times(mIsTime));
        params.addBodyParameter("sign", MD5.GETSING(mIsTime));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("VerificationCodeOneUrl_result",s);
                if(JSON.parseObject(s).getString("code").equals("200")){
                    // Starts a 60 s countdown that ticks every second; each successful send stores
                    // a new TimeCount in this field, and onDestroy cancels whichever one is held.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    // The token is read from data.thpinfo and kept for the next send and for the
                    // confirm request.
                    thpinfo = JSON.parseObject(s).getJSONObject("data").getString("thpinfo");
                    sendType = "B";
                }else{
                    Toast.makeText(ByCouponAuthentication.this,JSON.parseObject(s).getString("msg"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("VerificationCodeOneUrl_error",throwable.toString());
                Toast.makeText(ByCouponAuthentication.this,"网络异常,验证码发送失败,请重试",Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent; otherwise cancelling stops the countdown from updating
        // this screen's views after it is destroyed.
        if(time != null){
            time.cancel();
        }
    }

    /**
     * Countdown that locks the send button while it runs and unlocks it with a retry label when it
     * ends.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends the button is relabelled for retry and made clickable again,
            // so a new send is possible.
            mByCouponAuthenticationSend.setText("重新验证");
            mByCouponAuthenticationSend.setTextColor(getResources().getColor(R.color.c24));
            mByCouponAuthenticationSend.setClickable(true);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mByCouponAuthenticationSend.setTextColor(getResources().getColor(R.color.c24));
            // Making the view unclickable on every tick keeps the send listener from firing during
            // the countdown.
            mByCouponAuthenticationSend.setClickable(false);
            // Shows whole seconds left by integer division, e.g. 45800 ms displays "45秒".
            mByCouponAuthenticationSend.setText(millisUntilFinished /1000+"秒");
        }
    }
}
