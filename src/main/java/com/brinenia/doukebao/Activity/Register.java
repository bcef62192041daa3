/*
 * Registers a user by phone number and SMS code, tied to a WeChat account. Tapping the WeChat row
 * starts OAuth through SocialApi. MyAuthListener then passes the returned code to
 * LoadInfogetOpenId, which trades it for an access token and openid. GETUnionID then fetches the
 * profile and stores unionid, nickname, sex and headimgurl in fields, and POSTFORLOGIN warns if
 * that unionid already has an account. The register button reads those fields, so WeChat
 * authorization must finish before it sends anything. Separately, sendCode requests the SMS code
 * and, on success, starts a 60-second TimeCount that locks the send button.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.SocialApi;
import com.tsy.sdk.social.listener.AuthListener;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Register extends Activity {
    private TextView mRegister;//注册
    private TextView mRegisterXy;//注册协议
    private EditText mRegisterPhone;//手机号码
    /**
     * Holds the SMS verification code, which RegisterInfo posts as the "code" parameter; there is
     * no separate password input.
     */
    private EditText mRegisterPsw;//密码与验证码合并了
    private TextView mRegisterTypeSendcode;//验证码
    /**
     * Tapping it leaves for LoginByPasswordActivity without finishing this screen.
     */
    private TextView mChoseRegisterType;
    private TextView mRegisterErrorTip;
    private LinearLayout mWxGettoken;
    /*验证码倒计时*/
    private TimeCount time;
    /**
     * Obtained with the application context in onCreate and used only to start WeChat OAuth.
     */
    private SocialApi mSocialApi;
    /*微信授权得到的注册参数*/
    private String unionid = "";
    /**
     * These profile values and unionid are written only by the GETUnionID callback and posted
     * unchanged by RegisterInfo; they stay empty strings until authorization succeeds.
     */
    private String nickname = "";
    private String sex = "";
    private String headimgurl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this call comes ahead of
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tool.translucentStatusBar(this, false);
        mSocialApi = SocialApi.get(getApplicationContext());
        mRegisterPhone = (EditText) findViewById(R.id.register_phone);
        mRegisterPsw = (EditText) findViewById(R.id.register_psw);
        mRegisterTypeSendcode = (TextView) findViewById(R.id.register_type_sendcode);
        mRegister = (TextView) findViewById(R.id.register);
        mChoseRegisterType = (TextView) findViewById(R.id.chose_register_type);
        mRegisterErrorTip = (TextView) findViewById(R.id.register_error_tip);
        mChoseRegisterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Register.this, LoginByPasswordActivity.class);
                startActivity(intent);
            }
        });
        mRegisterXy = (TextView) findViewById(R.id.register_xy);
        mRegisterXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Register.this, WebViewActivity.class);
                // The agreement page is shown by WebViewActivity with an empty "id" extra.
                intent.putExtra("url", UrlBeen.agreement_inUrl);
                intent.putExtra("id", "");
                startActivity(intent);
            }
        });
        mWxGettoken = (LinearLayout) findViewById(R.id.wx_gettoken);
        mWxGettoken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信授权
                mSocialApi.doOauthVerify(Register.this, PlatformType.WEIXIN, new MyAuthListener());
            }
        });
        mRegisterTypeSendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = mRegisterPhone.getText().toString();
                // An empty phone number is ignored silently here, with no toast, unlike the
                // register button.
                if (!TextUtils.isEmpty(string)) {
                    sendCode(string);
                }
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mRegisterPhone.getText().toString();
                String code = mRegisterPsw.getText().toString();
                // Checks run in order: phone, then code, then unionid, and only the first missing
                // value is reported. A unionid left null by a failed profile lookup also counts as
                // empty here.
                if (TextUtils.isEmpty(phone)) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(Register.this, "请输入手机号码", 0).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(Register.this, "请输入验证码", 0).show();
                } else if (TextUtils.isEmpty(unionid)) {
                    Toast.makeText(Register.this, "请先进行微信授权", 0).show();
                } else {
                    RegisterInfo(phone, code, unionid);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // time is still null if no code was ever sent successfully; cancelling stops callbacks
        // into this activity's views after it is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts phone, code and the stored WeChat profile fields to the register endpoint, signed like
     * the other server calls here.
     */
    private void RegisterInfo(String phone, String code, String unionid) {
        RequestParams params = new RequestParams(UrlBeen.RegisterUrl);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("unionid", unionid);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("headimgurl", headimgurl);
        params.addBodyParameter("sex", sex);
        // Both timestamp and sign are derived from this one millisecond string, so they describe
        // the same moment.
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("RegisterUrl_result", result);
                // Success is the string "200" in the code field, which closes the screen; any
                // other value shows the server's msg and leaves the form open for another try.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(Register.this, "注册成功", 0).show();
                    finish();
                } else {
                    Toast.makeText(Register.this, JSON.parseObject(result).getString("msg"), 0).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees no message.
                BrineniaLog.e("RegisterUrl_error", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*发送验证码*/
    private void sendCode(String string) {
        // Requests an SMS code for the given phone; only a "200" reply starts the resend
        // countdown.
        RequestParams params = new RequestParams(UrlBeen.SendCodeUrl);
        params.addBodyParameter("phone", string);
        params.addBodyParameter("type", "1");
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        BrineniaLog.e("ins",params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("SendCodeUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // The old timer is cancelled first so two countdowns never write to the same
                    // label.
                    if (time != null) {
                        time.cancel();
                    }
                    // 60000 ms in total, ticking every 1000 ms.
                    time = new TimeCount(60000, 1000);
                    time.start();
                } else {
                    Toast.makeText(Register.this, JSON.parseObject(result).getString("msg"), 0).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("SendCodeUrl_error", ex.toString());
                // On failure no timer starts, so the send button stays clickable for a retry.
                Toast.makeText(Register.this, "网络异常,验证码发送失败,请重试", 0).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /***********************
     *
     * 微信授权登录后获取OpenID
     * *********************/
    private void LoadInfogetOpenId(String code) {
        // Builds the token-exchange GET from UrlBeen values plus the OAuth code; the reply's
        // access_token and openid feed the next step.
        RequestParams params = new RequestParams(UrlBeen.weixinHost + "sns/oauth2/access_token?appid=" + UrlBeen.APP_ID + "&secret=" + UrlBeen.AppSecret + "&code=" + code + "&grant_type=authorization_code");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String access_token = JSON.parseObject(result).getString("access_token");
                String openid = JSON.parseObject(result).getString("openid");
                BrineniaLog.e("brinenia_微信登录获取openId_result", "openid:" + openid);
                // Passes the pair on even if either field is missing; GETUnionID then decides by
                // whether a unionid comes back.
                GETUnionID(access_token, openid);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_微信登录获取openId_error", ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /******************
     *
     * 微信登陆返回的openid去获取Unionid
     * *******************/
    private void GETUnionID(String access_token, String openid) {
        // Fetches the WeChat user profile that carries unionid, nickname, sex and headimgurl.
        RequestParams getUnionID = new RequestParams(UrlBeen.weixinHost + "sns/userinfo?&access_token=" + access_token + "&openid=" + openid + "&lang=zh_CN ");
        x.http().get(getUnionID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("微信授权登录-获取UnionID", result);
                // All four fields are overwritten even when the reply lacks them, so a failed
                // lookup can replace an earlier good unionid with null.
                unionid = JSON.parseObject(result).getString("unionid");
                nickname = JSON.parseObject(result).getString("nickname");
                sex = JSON.parseObject(result).getString("sex");
                headimgurl = JSON.parseObject(result).getString("headimgurl");
                if (!TextUtils.isEmpty(unionid)) {
                    Toast.makeText(Register.this, "微信授权获取成功", 0).show();
                    // The registered-account check runs only once a non-empty unionid is known.
                    POSTFORLOGIN(unionid);
                } else {
                    Toast.makeText(Register.this, "微信授权获取失败", 0).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("微信授权登录-获取UnionID_错误", ex.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*检查授权的微信号是否已注册*/
    private void POSTFORLOGIN(String string) {
        RequestParams params = new RequestParams(UrlBeen.UnionidLoginUrl);
        params.addBodyParameter("unionid", string);
        String s = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(s));
        params.addBodyParameter("sign", MD5.GETSING(s));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UnionidLoginUrl_result", result);
                // Only a "200" reply produces the warning. The stored fields are kept either way,
                // so this check does not block the register button.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    Toast.makeText(Register.this, "该微信号已授权,请使用微信快速登录或更换微信号进行注册", 0).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*定时器*/
    class TimeCount extends CountDownTimer {
        /**
         * The first argument is the total run time and the second the tick interval, both in
         * milliseconds.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onFinish() {//计时完毕时触发
            // On completion the button is relabelled, recoloured and made clickable again for a
            // resend.
            mRegisterTypeSendcode.setText("重新验证");
            mRegisterTypeSendcode.setTextColor(getResources().getColor(R.color.c24));
            mRegisterTypeSendcode.setClickable(true);
        }

        @Override
        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        public void onTick(long millisUntilFinished) {//计时过程显示
            mRegisterTypeSendcode.setTextColor(getResources().getColor(R.color.c23));
            mRegisterTypeSendcode.setClickable(false);
            // Integer division truncates to whole seconds: 42500 ms left shows "42秒". Each tick
            // also keeps the button unclickable.
            mRegisterTypeSendcode.setText(millisUntilFinished / 1000 + "秒");

        }
    }

    /**
     * Receives the SocialApi OAuth result and starts the token and profile chain on success.
     */
    public class MyAuthListener implements AuthListener {

        @Override
        public void onComplete(PlatformType platform_name, Map<String, String> map) {
            BrineniaLog.e("tsy", "login onComplete:" + map.keySet());
            for (String key : map.keySet()) {
                BrineniaLog.e("key", key);
            }
            // Only the "code" entry of the result map is used; the loop above just logs the keys.
            LoadInfogetOpenId(map.get("code"));
        }

        @Override
        public void onError(PlatformType platform_name, String msg) {
            // Errors and cancellation are only logged, so unionid keeps whatever value it had
            // before.
            BrineniaLog.e("tsy", "login onError:" + msg);
        }

        @Override
        public void onCancel(PlatformType platform_name) {
            BrineniaLog.e("tsy", "login onCancel");
        }
    }
}
