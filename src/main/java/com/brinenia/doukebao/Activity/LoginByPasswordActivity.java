/*
 * Runs a login screen that signs a user in either with a phone number and an SMS code or through
 * WeChat authorization. The phone path sends a code request and, on a 200 reply, starts a
 * 60-second countdown on the send button; the login button then posts the number and code, and a
 * 200 reply is stored in the "checkInfo" preferences before the activity finishes. The WeChat path
 * runs doOauthVerify, MyAuthListener.onComplete, LoadInfogetOpenId, GETUnionID and LoginByWX in
 * that order, each step starting the next from its success callback, and ends by opening
 * MainAlter. Both successful logins write the same preference keys and then call startPush to
 * register a push alias. Every POST to the app's own server carries a timestamp and a sign derived
 * from one millisecond stamp.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.service.JpushHelper;
import com.brinenia.doukebao.tools.ColoseKeyBorad;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;
import com.tsy.sdk.social.PlatformType;
import com.tsy.sdk.social.SocialApi;
import com.tsy.sdk.social.listener.AuthListener;

import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements CustomAdapt so the autosize library scales this screen using getSizeInDp and
 * isBaseOnWidth at the end of the class.
 */
public class LoginByPasswordActivity extends Activity implements CustomAdapt {

    private EditText mLoginPhone;
    private EditText mLoginPsw;
    private TextView mErrorTip;
    private ImageView mLoginByWx;
    private TextView mLoginTypeSendcode;
    private TextView mChoseLoginType;
    private TextView mLogin;
    /**
     * Countdown for the send-code button. It stays null until the first successful send, is
     * replaced on each later success, and is cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Set in onCreate and used only by the WeChat button to start authorization.
     */
    private SocialApi mSocialApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        tool.translucentStatusBar(this, false);
        mLoginPhone = (EditText) findViewById(R.id.login_phone);
        mLoginPsw = (EditText) findViewById(R.id.login_psw);
        mErrorTip = (TextView) findViewById(R.id.error_tip);
        mLoginByWx = (ImageView) findViewById(R.id.login_by_wx);
        mLoginTypeSendcode = (TextView) findViewById(R.id.login_type_sendcode);
        mChoseLoginType = (TextView) findViewById(R.id.chose_login_type);//去注册
        mLogin = (TextView) findViewById(R.id.login);//登录
        //去注册
        mChoseLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginByPasswordActivity.this, Register.class);
                startActivity(intent);
            }
        });
        // Accepts only the digits 0 to 9, so any other character typed is dropped, and reports
        // TYPE_CLASS_PHONE so the phone keypad is shown.
        mLoginPhone.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1','2','3','4','5','6','7','8','9','0',};
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        // Same digits-only filter for the second field, whose text is sent as "code" at login.
        mLoginPsw.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1','2','3','4','5','6','7','8','9','0',};
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        // http请求登录
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoseKeyBorad.coloseKeyBorad(LoginByPasswordActivity.this, mLoginPsw);
                // The body holds mobile, the second field's text as code, and a timestamp and a
                // sign. Both of the last two come from the same stamp string, so they always
                // describe the same moment.
                RequestParams params = new RequestParams(UrlBeen.LoginUrl);
                params.addBodyParameter("mobile", mLoginPhone.getText().toString());
                params.addBodyParameter("code", mLoginPsw.getText().toString());
                // Appending an empty string turns the current millisecond count into its decimal
                // text.
                String stamp = System.currentTimeMillis() + "";
                String time = MD5.times(stamp);
                String GETSING = MD5.GETSING(stamp);
                params.addBodyParameter("timestamp", time);
                params.addBodyParameter("sign", GETSING);
                // A successful reply is handed to FASTJSON and a failure shows a network toast.
                // The cancelled and finished callbacks do nothing because there is no loading
                // state to reset.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BrineniaLog.e("brinenia_LoginUrl_result", result);
                        FASTJSON(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        BrineniaLog.e("brinenia_login_error", ex.toString());
                        Toast.makeText(LoginByPasswordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }
                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        mLoginTypeSendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 发送验证码
                ColoseKeyBorad.coloseKeyBorad(LoginByPasswordActivity.this, mLoginPsw);
                // Requests an SMS code for the number in the phone field. The type value is fixed
                // and the timestamp and sign are built the same way as for login.
                RequestParams params = new RequestParams(UrlBeen.SendCodeUrl);
                params.addBodyParameter("phone", mLoginPhone.getText().toString());
                params.addBodyParameter("type", "8");
                String stamp = System.currentTimeMillis() + "";
                String time = MD5.times(stamp);
                String GETSING = MD5.GETSING(stamp);
                params.addBodyParameter("timestamp", time);
                params.addBodyParameter("sign", GETSING);
                // The reply goes to FASTJSONSENDCODE, which decides whether the countdown starts.
                // A network failure only shows a toast, and the button stays clickable.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        BrineniaLog.e("brinenia_sendCode", result);
                        FASTJSONSENDCODE(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        BrineniaLog.e("brinenia_sendError", ex.toString());
                        Toast.makeText(LoginByPasswordActivity.this, "网络异常,验证码发送失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }
                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        mSocialApi = SocialApi.get(getApplicationContext());
        mLoginByWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives asynchronously in MyAuthListener.onComplete, which starts the
                // chain of WeChat requests.
                mSocialApi.doOauthVerify(LoginByPasswordActivity.this, PlatformType.WEIXIN, new MyAuthListener());
            }
        });
    }

    /**
     * Only onComplete moves the login forward. onError and onCancel only log, so the user sees no
     * message when authorization fails or is cancelled.
     */
    public class MyAuthListener implements AuthListener{
        @Override
        public void onComplete(PlatformType platform_type, Map<String, String> map){
            BrineniaLog.e("tsy", "login onComplete:" + map);
            for (String key : map.keySet()) {
                BrineniaLog.e("key"+key, map.get(key));
            }
            // Only the "code" entry of the map is used. If it is absent, null is passed on and
            // string concatenation in LoadInfogetOpenId writes it as the text null.
            LoadInfogetOpenId(map.get("code"));
        }

        @Override
        public void onError(PlatformType platform_type, String msg){
            BrineniaLog.e("tsy", "login onError:" + msg);
        }

        @Override
        public void onCancel(PlatformType platform_type){
            BrineniaLog.e("tsy", "login onCancel");
        }
    }

    /**
     * Reads code and msg from the reply and shows msg as a toast in both branches. On 200 the tip
     * is made visible with its text unchanged and a fresh countdown starts. Any other code puts
     * msg into the tip.
     */
    private void FASTJSONSENDCODE(String result) {
        String code = JSON.parseObject(result).getString("code");
        String msg = JSON.parseObject(result).getString("msg");
        if (code.equals("200")) {
            mErrorTip.setVisibility(View.VISIBLE);
            // Cancels the earlier countdown so two timers never write the button label at the same
            // time.
            if (time != null) {
                time.cancel();
            }
            // Runs for 60000 ms with a tick every 1000 ms. Each tick shows millisUntilFinished /
            // 1000, so 45300 ms remaining displays as 45秒.
            time = new TimeCount(60000, 1000);//构造CountDownTimer对象
            time.start();//开始计时
        } else {
            mErrorTip.setText(msg);
            mErrorTip.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * On code 200 it reads five fields from data, stores them with the number typed in the phone
     * field, registers the push alias and calls finish() to go back to the previous screen. Any
     * other code only shows the server's msg as a toast.
     */
    private void FASTJSON(String result) {
        String jsonresult = JSON.parseObject(result).getString("code");
        if (jsonresult.equals("200")) {
            String user_id = JSON.parseObject(result).getJSONObject("data").getString("user_id");
            String status = JSON.parseObject(result).getJSONObject("data").getString("status");
            String nick_name = JSON.parseObject(result).getJSONObject("data").getString("nick_name");
            String level = JSON.parseObject(result).getJSONObject("data").getString("level");
            String unionid = JSON.parseObject(result).getJSONObject("data").getString("unionid");
            // A reply without a status is stored as "9999" instead of null.
            if (status == null) {
                status = "9999";
            }
            //保存用户信息
            SharedPreferences userDetail = this.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userDetail.edit();//获取编辑器
            editor.putString("ISshiming", status);
            editor.putString("utype", level);
            editor.putString("UID", user_id);
            // Link is reset to "0" on every login, here and in LoginByWX.
            editor.putString("Link", "0");
            editor.putString("unionid", unionid);
            editor.putString("phone", mLoginPhone.getText().toString());
            editor.putString("nick_name", nick_name);
            // apply() updates the in-memory values at once and writes them to disk in the
            // background, so later reads in this process already see the new login.
            editor.apply();
            //alias设置别名  type1是登录
            startPush(user_id, MD5.GetMD5Code(unionid));
            finish();
        } else {
            String msg = JSON.parseObject(result).getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts user_id, a fixed type of "1" and the alias to the push endpoint. Only a 200 reply sets
     * the same alias on the device through JpushHelper.setAlias, so an error or any other code
     * leaves the device alias unchanged.
     */
    private void startPush(String user_id, final String unionid) {
        RequestParams params = new RequestParams(UrlBeen.pushUrl);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("type", "1");
        // This unionid parameter already holds the hashed value from the caller. It is final
        // because the anonymous callback below reads it.
        params.addBodyParameter("alias", unionid);
        String stamp = System.currentTimeMillis() + "";
        String time = MD5.times(stamp);
        String GETSING = MD5.GETSING(stamp);
        params.addBodyParameter("timestamp", time);
        params.addBodyParameter("sign", GETSING);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("pushUrl_result", result);
                if (JSON.parseObject(result).getString("code").equals("200")) {//设置极光别名
                    JpushHelper.setAlias(LoginByPasswordActivity.this, unionid);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("pushUrl_error", ex.toString());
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
     * The parameter receives the authorization code from onComplete and fills the code query
     * argument. The GET also carries APP_ID, AppSecret and grant_type=authorization_code.
     */
    private void LoadInfogetOpenId(String APP_SECRET) {
        RequestParams params = new RequestParams(UrlBeen.weixinHost + "sns/oauth2/access_token?appid=" + UrlBeen.APP_ID + "&secret=" + UrlBeen.AppSecret + "&code=" + APP_SECRET + "&grant_type=authorization_code");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Both access_token and openid come from this reply and are passed straight to
                // GETUnionID. A failed request is only logged, so the WeChat chain stops there
                // without telling the user.
                String access_token = JSON.parseObject(result).getString("access_token");
                String openid = JSON.parseObject(result).getString("openid");
                BrineniaLog.e("brinenia_微信登录获取openId_result", openid);
                GETUnionID(access_token, openid);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_微信登录获取openId_error", ex.toString());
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
     * Fetches the user profile with the token and openid from the previous step and takes only
     * unionid from it.
     */
    private void GETUnionID(String access_token, String openid) {
        //再次获取UnionID
        String url = UrlBeen.weixinHost + "sns/userinfo?" +
                "&access_token=" + access_token +
                "&openid=" + openid + "&lang=zh_CN ";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("微信授权登录-获取UnionID", result);
                String unionid = JSON.parseObject(result).getString("unionid");
                // This success toast is shown before LoginByWX has sent anything to the app's
                // server, so it appears even if that later login is rejected.
                Toast.makeText(LoginByPasswordActivity.this, "微信授权快速登录成功", Toast.LENGTH_SHORT).show();
                LoginByWX(unionid);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("微信授权登录-获取UnionID_错误", ex.toString());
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
     * Logs in with the unionid alone, signed like the other posts. On 200 it stores the same keys
     * as FASTJSON, but takes the phone from the server's mobile field, then opens MainAlter.
     */
    private void LoginByWX(String unionid) {
        RequestParams params = new RequestParams(UrlBeen.UnionidLoginUrl);
        params.addBodyParameter("unionid", unionid);
        String stamp = System.currentTimeMillis() + "";
        String time = MD5.times(stamp);
        String GETSING = MD5.GETSING(stamp);
        params.addBodyParameter("timestamp", time);
        params.addBodyParameter("sign", GETSING);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UnionidLoginUrl_result", result);
                //微信登录获取unionid后快速登录
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    String user_id = JSON.parseObject(result).getJSONObject("data").getString("user_id");
                    String status = JSON.parseObject(result).getJSONObject("data").getString("status");
                    String nick_name = JSON.parseObject(result).getJSONObject("data").getString("nick_name");
                    String level = JSON.parseObject(result).getJSONObject("data").getString("level");
                    // This local variable shadows the method parameter, so the stored and hashed
                    // unionid is the one the server returned.
                    String unionid = JSON.parseObject(result).getJSONObject("data").getString("unionid");
                    String mobile = JSON.parseObject(result).getJSONObject("data").getString("mobile");
                    if (status == null) {
                        status = "9999";
                    }
                    //保存用户信息
                    SharedPreferences userDetail = LoginByPasswordActivity.this.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userDetail.edit();//获取编辑器
                    editor.putString("ISshiming", status);
                    editor.putString("utype", level);
                    editor.putString("UID", user_id);
                    editor.putString("Link", "0");
                    editor.putString("unionid", unionid);
                    editor.putString("phone", mobile);
                    editor.putString("nick_name", nick_name);
                    editor.apply();
                    //alias设置别名  type1是登录
                    startPush(user_id, MD5.GetMD5Code(unionid));
                    //跳转到首页
                    Intent intent = new Intent();
                    intent.setClass(LoginByPasswordActivity.this, MainAlter.class);
                    // MainAlter receives the user id as "id" and an empty "url" extra.
                    intent.putExtra("id", user_id);
                    intent.putExtra("url", "");
                    startActivity(intent);
                    // Finishing after startActivity removes the login screen from the back stack,
                    // so Back from MainAlter does not return here.
                    LoginByPasswordActivity.this.finish();
                } else {
                    String msg = JSON.parseObject(result).getString("msg");
                    Toast.makeText(LoginByPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("brinenia_UnionidLoginUrl_onError", ex.toString());
                Toast.makeText(LoginByPasswordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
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
     * Drives the send-code button label. Each tick disables the button and shows the remaining
     * seconds, and finishing re-enables it with retry text.
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {
            mLoginTypeSendcode.setText("重新验证");
            // Uses the same color as onTick, so only the text and clickability change when the
            // countdown ends.
            mLoginTypeSendcode.setTextColor(getResources().getColor(R.color.c24));
            mLoginTypeSendcode.setClickable(true);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onTick(long millisUntilFinished) {
            mLoginTypeSendcode.setTextColor(getResources().getColor(R.color.c24));
            // The button is disabled again on every tick, so a second code cannot be requested
            // while the countdown is still running.
            mLoginTypeSendcode.setClickable(false);
            mLoginTypeSendcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish do not update views after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * Together with isBaseOnWidth returning false, autosize treats the screen height as 667 dp. A
     * screen 1334 pixels tall therefore gets a density of 2.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
