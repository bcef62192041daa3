/*
 * Pays a user-level upgrade with a bank card in two server steps tied together by an SMS code. The
 * get-code button calls sendCode, which posts the level and bank card id, plus the CVV and
 * validity fields for card type "2". A "200" reply stores the returned order number in data and
 * starts a 60-second countdown on that button. The confirm button then calls UPloadInfo with that
 * order number and the typed code. On success the screen hands result 8088, carrying the code and
 * order number, back to its caller and closes.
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
import com.brinenia.doukebao.tools.ActivityManagerApplication;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//银行卡升级支付
public class IdentityEscalationCardPay extends Activity {

    private ImageView mCardPayBack;
    private EditText mCardPayCvvCode;
    private EditText mCardPayUseful;
    private TextView mCardPayPhone;
    private EditText mCardPayInputCode;
    private TextView mCardPayGetcode;
    private TextView mCardPaySure;
    /**
     * User id from the "uid" extra, sent as user_id in both requests.
     */
    private String id;
    private String mLevelId;
    /**
     * "2" marks a card that needs the CVV and validity fields; the launching intent must supply
     * this extra, since it is compared with equals as soon as the screen is created.
     */
    private String mBanktype;
    private String mMybank_id;
    private String mPhone;
    /**
     * The running countdown; replaced by a new one after each accepted code request.
     */
    private TimeCount time;
    /**
     * Order number from the last accepted code request; empty until then, and the confirm button
     * refuses to submit while it is empty.
     */
    private String data = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_escalation_card_pay);
        Intent intent = getIntent();
        id = intent.getStringExtra("uid");
        mLevelId = intent.getStringExtra("mLevelId");
        mMybank_id = intent.getStringExtra("mMybank_id");
        mBanktype = intent.getStringExtra("mBanktype");
        mPhone = intent.getStringExtra("mPhone");
        ActivityManagerApplication.addActivity(this);
        tool.translucentStatusBar(this, false);
        mCardPayBack = (ImageView) findViewById(R.id.card_pay_back);
        mCardPayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCardPayCvvCode = (EditText) findViewById(R.id.card_pay_cvv_code);
        mCardPayUseful = (EditText) findViewById(R.id.card_pay_useful);
        mCardPayPhone = (TextView) findViewById(R.id.card_pay_phone);
        mCardPayPhone.setText(tool.HindMainInfoNum(mPhone));
        mCardPayInputCode = (EditText) findViewById(R.id.card_pay_input_code);
        mCardPayGetcode = (TextView) findViewById(R.id.card_pay_getcode);
        mCardPaySure = (TextView) findViewById(R.id.card_pay_sure);

        // Only type "2" shows the CVV and validity inputs; other types never use them.
        if (mBanktype.equals("2")) {
            mCardPayCvvCode.setVisibility(View.VISIBLE);
            mCardPayUseful.setVisibility(View.VISIBLE);
        } else {
            mCardPayCvvCode.setVisibility(View.GONE);
            mCardPayUseful.setVisibility(View.GONE);
        }

        mCardPayGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time, so edits made after a failed attempt are
                // picked up.
                String cvv_code = mCardPayCvvCode.getText().toString();
                String useful = mCardPayUseful.getText().toString();
                if (mBanktype.equals("2")) {
                    // For type "2" both fields must be non-empty; otherwise a toast asks for the
                    // complete credit card details and no request is sent.
                    if (!TextUtils.isEmpty(cvv_code) && !TextUtils.isEmpty(useful)) {
                        sendCode(mLevelId, mMybank_id, cvv_code, useful);
                    } else {
                        Toast.makeText(IdentityEscalationCardPay.this, "请填写完整信用卡信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Empty strings are harmless here because sendCode adds the card fields only
                    // for type "2".
                    sendCode(mLevelId, mMybank_id, "", "");
                }
            }
        });

        mCardPaySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the typed code first and then the order number, so a missing code shows
                // "enter the verification code" even before any code was requested.
                String code = mCardPayInputCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(IdentityEscalationCardPay.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(data)) {
                        Toast.makeText(IdentityEscalationCardPay.this, "请求订单号为空,请重新发送验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        UPloadInfo(data, code);

                    }
                }
            }
        });
    }

    //用户升级（银行卡支付-升级费用） 提交
    private void UPloadInfo(final String order, String code) {
        // Sends the order number from sendCode, the SMS code and the user id, signed with the same
        // timestamp scheme as sendCode.
        RequestParams params = new RequestParams(UrlBeen.UserUpLevelBankPayUrl);
        params.addBodyParameter("order_sn", order);
        params.addBodyParameter("code", code);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("UserUpLevelBankPayUrl_result", s);
                // The result is set before finish so the caller receives code "200" and the order
                // number under result code 8088.
                if (JSON.parseObject(s).getString("code").equals("200")) {

                    Intent intent = new Intent();
                    intent.putExtra("code", "200");
                    intent.putExtra("data", order);
                    setResult(8088, intent);
                    finish();

                }
                // The server's msg is shown for every parsed reply, successful or not; transport
                // errors are logged and shown as a short notice.
                Toast.makeText(IdentityEscalationCardPay.this, JSON.parseObject(s).getString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("UserUpLevelBankPayUrl_error", throwable.toString());
                Toast.makeText(IdentityEscalationCardPay.this, "网络异常,请确认支付结果后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //用户升级（银行卡支付-升级费用）发送验证码
    private void sendCode(String levelId, String mybankId, String cvvCode, String useful) {
        RequestParams params = new RequestParams(UrlBeen.UserUpLevelBankPayOrderUrl);
        params.addBodyParameter("level_id", levelId);
        params.addBodyParameter("mybank_id", mybankId);
        // useful is sent as-is and the CVV goes under the cw_two key, both only for type "2".
        if (mBanktype.equals("2")) {
            params.addBodyParameter("useful", useful);
            params.addBodyParameter("cw_two", cvvCode);
        }

        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BrineniaLog.e("UserUpLevelBankPayOrderUrl_result", s);
                if (JSON.parseObject(s).getString("code").equals("200")) {
                    // The countdown starts only after the server accepts the request: 60000 ms in
                    // total, ticking every 1000 ms.
                    IdentityEscalationCardPay.this.time = new TimeCount(60000, 1000);
                    IdentityEscalationCardPay.this.time.start();
                    // A later accepted request overwrites this, so confirm always uses the newest
                    // order number.
                    data = JSON.parseObject(s).getString("data");
                } else {
                    // On refusal no timer starts, so the button stays clickable for another try.
                    String msg = JSON.parseObject(s).getString("msg");
                    Toast.makeText(IdentityEscalationCardPay.this, msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                BrineniaLog.e("UserUpLevelBankPayOrderUrl_error", throwable.toString());
                Toast.makeText(IdentityEscalationCardPay.this, "网络异常,验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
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
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Locks the get-code button during the countdown and unlocks it when the countdown ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onFinish() {//计时完毕时触发
            // Relabels the button "verify again" and makes it clickable once the 60 seconds are
            // up.
            mCardPayGetcode.setText("重新验证");
            mCardPayGetcode.setTextColor(getResources().getColor(R.color.c24));
            mCardPayGetcode.setClickable(true);
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and shows whole seconds left; integer division
            // truncates, so 42999 ms displays as 42秒.
            mCardPayGetcode.setTextColor(getResources().getColor(R.color.c23));
            mCardPayGetcode.setClickable(false);
            mCardPayGetcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
