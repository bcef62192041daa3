/*
 * Shows the splash layout, then tries an automatic login with the unionid kept in the "checkInfo"
 * preferences before moving on to MainAlter. When a stored unionid is present, it is posted to the
 * login URL. A success reply schedules GO_MAIN, writes the returned profile fields back into the
 * same preferences and registers a push alias, while a failure reply or a network error schedules
 * GO_HOME. Every path leaves through mHandler after a three-second delay, and onDestroy clears
 * pending messages so no jump fires after the activity is gone.
 */
package com.brinenia.doukebao.Grids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.service.JpushHelper;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FirstActivity extends Activity implements CustomAdapt {
    /**
     * Delay of 3000 ms between sending a navigation message and handling it; for a stored unionid
     * it is counted from when the login reply arrives, not from onCreate.
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;

    /**
     * Message codes read by mHandler: GO_HOME marks the no-login or failed-login path and GO_MAIN
     * the successful one, though both handlers open MainAlter.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_MAIN = 2000;
    /**
     * Unionid read from preferences in loadTestInfo; the login request receives it as an argument
     * rather than reading this field.
     */
    private String unionid;
    /**
     * Handler:跳转到不同界面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread, because the Handler is built with the no-argument constructor
        // during activity construction and binds to that thread's Looper; other codes fall through
        // to the default handling.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_MAIN:
                    goMain();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature requested above has to come before setContentView, since Android
        // throws if it is requested after content is set.
        this.setContentView(R.layout.splash);
        tool.translucentStatusBar(this, false);
        // Only starts the login decision; navigation happens later, and only through mHandler.
        loadTestInfo();
    }

    /**
     * 读取本地unionid并登录
     */
    private void loadTestInfo() {
        SharedPreferences preferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
        // The default "1" stands for no stored unionid: it has length 1, fails the length > 2 test
        // and sends the app down the delayed GO_HOME path.
        unionid = preferences.getString("unionid", "1");
        // Any stored value of three or more characters is treated as usable and sent to the
        // server; shorter values, including the default, skip the request entirely.
        if (unionid.length() > 2) {
            POSTFORLOGIN(unionid);
        } else {
            //本地没有unionid则延迟跳转
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            BrineniaLog.e("brinenia_login_down", "取值为空_去登录");
        }
    }

    /**
     * 显示错误Dialog
     */
    private void showErrorDialog(String errorStr) {
        // Builds a one-button error dialog: errorStr goes into the text view, the second button is
        // hidden, and the confirm button dismisses the dialog and finishes the activity, so the
        // splash ends without navigating.
        final CheckInfoDialog dialog = new CheckInfoDialog(this, R.style.customDialog);

        dialog.setCanceledOnTouchOutside(true);
        View dialogView = dialog.getCustomView();
        TextView tv = dialogView.findViewById(R.id.check_info_text);
        TextView tvn = dialogView.findViewById(R.id.check_info_n);
        TextView quedingTv = dialogView.findViewById(R.id.check_info_q);
        tv.setText(errorStr);
        tvn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        tvn.setVisibility(View.GONE);

        quedingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        // The width is applied after show(), as the display width in pixels minus 200; on a
        // 1080-pixel-wide display the dialog becomes 880 pixels wide.
        Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = display.getWidth() - 200; // 宽度为屏幕宽度-200
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * AutoSize treats the adapted side of the screen as 667 dp, and with isBaseOnWidth returning
     * false that side is the height.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops any delayed GO_HOME or GO_MAIN so a destroyed activity does not start MainAlter up
        // to three seconds later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 根据UnionId登录
     *
     * @param UNIONID
     */
    private void POSTFORLOGIN(String UNIONID) {
        // Posts the unionid with a timestamp and a sign to UrlBeen.UnionidLoginUrl; the reply
        // alone decides which navigation message gets scheduled.
        final String POSTURL = UrlBeen.UnionidLoginUrl;
        RequestParams params = new RequestParams(POSTURL);
        params.addBodyParameter("unionid", UNIONID);
        // One millisecond timestamp feeds both the timestamp and sign parameters through the MD5
        // helpers, so the two values always come from the same instant.
        long timestamp = System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(timestamp + ""));
        params.addBodyParameter("sign", MD5.GETSING(timestamp + ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("brinenia_UnionidLoginUrl_result", result);
                // A "code" of "200" is the only success case; any other code shows the server's
                // "msg" as a toast and schedules GO_HOME instead.
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    // Navigation is scheduled first, yet the fields below are still stored within
                    // this callback, because apply() updates the in-memory preferences at once and
                    // defers only the disk write.
                    mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
                    // Each field comes from the reply's "data" object, and the result string is
                    // parsed again for every field.
                    String ISshiming = JSON.parseObject(result).getJSONObject("data").getString("status");
                    String utype = JSON.parseObject(result).getJSONObject("data").getString("level");
                    String nickname = JSON.parseObject(result).getJSONObject("data").getString("nick_name");
                    String phone = JSON.parseObject(result).getJSONObject("data").getString("mobile");
                    String uidd = JSON.parseObject(result).getJSONObject("data").getString("user_id");
                    String ISshimingCheck = JSON.parseObject(result).getJSONObject("data").getString("unionid");
                    // A missing status is stored as "9999", so a successful login always leaves a
                    // non-null ISshiming value.
                    if (ISshiming == null) {
                        ISshiming = "9999";
                    }
                    //极光推送
                    String alise = com.brinenia.doukebao.utils.MD5.GetMD5Code(ISshimingCheck);
                    // The alias is the MD5 helper's result on the unionid returned by the server,
                    // paired with the returned user_id; registration runs alongside the scheduled
                    // jump and its outcome does not change navigation.
                    startPush(uidd, alise);

                    SharedPreferences preferences = getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("ISshiming", ISshiming);
                    editor.putString("utype", utype);
                    editor.putString("nick_name", nickname);
                    editor.putString("phone", phone);
                    editor.putString("UID", uidd);
                    // The server's unionid replaces the stored one, so on the next launch
                    // loadTestInfo logs in with the value the server returned.
                    editor.putString("unionid", ISshimingCheck);
                    editor.apply();
                } else {
                    Toast.makeText(FirstActivity.this, JSON.parseObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the app goes on to MainAlter as on a failed login.
                BrineniaLog.e("brinenia_UnionidLoginUrl_onError", ex.toString());
                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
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
     * 设置推送别名
     */
    private void startPush(String user_id, String alias) {
        // Reports user_id and alias to UrlBeen.pushUrl with type "1", using the same timestamp and
        // sign scheme as the login. Only a "200" reply sets the alias on the device through
        // JpushHelper; other replies are ignored and errors are only logged.
        String url = UrlBeen.pushUrl;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("alias", alias);
        long timestamp = System.currentTimeMillis();
        params.addBodyParameter("timestamp", MD5.times(timestamp + ""));
        params.addBodyParameter("sign", MD5.GETSING(timestamp + ""));
        BrineniaLog.e("---", params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("pushUrl_result", result + "---" + alias);
                if (JSON.parseObject(result).getString("code").equals("200")) {
                    JpushHelper.setAlias(FirstActivity.this, alias);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("----pushUrl_error", ex.toString());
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
     * 跳转到主界面
     */
    private void goHome() {
        // Opens MainAlter and finishes this activity so that Back does not return to the splash.
        Intent intent = new Intent(FirstActivity.this, MainAlter.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到主界面
     * */

    private void goMain(){
        // Same target and finish() as goHome, but reached only after a successful login.
        Intent intent = new Intent();
        intent.setClass(FirstActivity.this,MainAlter.class);
        startActivity(intent);
        finish();
    }
}
