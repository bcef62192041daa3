/*
 * Runs the activity centre screen for the user id passed in the launching intent. On creation it
 * sends one asynchronous registration check, and the xUtils callback records the answer in two
 * flags, canClick and loadFailed. The invitation entry reads those flags when tapped. A tap before
 * any reply arrives finds both flags false and shows the registration prompt. The upgrade entry
 * and the back button are not gated, and AutoSize's CustomAdapt hooks set how the screen scales.
 */
package com.brinenia.doukebao.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinenia.doukebao.Dialog.CheckInfoDialog;
import com.brinenia.doukebao.R;
import com.brinenia.doukebao.been.UrlBeen;
import com.brinenia.doukebao.tools.BrineniaLog;
import com.brinenia.doukebao.util.tool;
import com.brinenia.doukebao.utils.MD5;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityCenter extends Activity implements CustomAdapt {
    /**
     * Read from the launching intent's "id" extra and passed as-is to the check request and to
     * both screens started from here. It is null if the caller did not set the extra.
     */
    private String id;

    //返回
    private ImageView mAcBack;
    //跳转到邀请页面
    private TextView mCentralHd;
    //跳转到提升等级页面
    private TextView mCentralHd2;
    private TextView mCentralHd3;

    //微信端已登记时才可进入邀请页面
    private boolean canClick = false;
    //登记状态查询失败时为true
    private boolean loadFailed = false;

    /**
     * Finds the views and attaches every listener before calling LoadInfo, so the flags written by
     * the callback already have a reader when the reply lands.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);


        id = getIntent().getStringExtra("id");

        //沉浸式状态栏
        tool.translucentStatusBar(this, false);

        mAcBack = findViewById(R.id.ac_back);
        mAcBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCentralHd = findViewById(R.id.central_hd);
        mCentralHd2 = findViewById(R.id.central_hd_2);
        mCentralHd3 = findViewById(R.id.central_hd_3);
        // Has three outcomes, chosen by the flags. A successful check opens the invitation screen
        // with the same id. A failed request shows a network toast and sends the check again.
        // Anything else, including a non-200 reply or a tap before the reply, shows the
        // registration prompt.
        mCentralHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canClick){
                    Intent intent = new Intent();
                    intent.setClass(ActivityCenter.this, ActivityInvitation.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }else if(loadFailed){
                    Toast.makeText(ActivityCenter.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    // The retry is asynchronous, so this tap never navigates; the user must tap
                    // again after the new reply has updated the flags.
                    LoadInfo(id);
                }else{
                    showErrorDialog();
                }

            }
        });
        // Not gated by the registration check; it always opens the upgrade screen with the current
        // id.
        mCentralHd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ActivityCenter.this, ActivityUpLevel.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // Fired once per creation; after this, only the retry branch in the invitation handler
        // re-sends the check.
        LoadInfo(id);
    }



    /**
     * Turns a CheckInfoDialog into a one-button notice. It sets the message, hides the second
     * button, and lets the third button or a tap outside close it.
     */
    private void showErrorDialog(){
        final CheckInfoDialog newDialog = new CheckInfoDialog(this, R.style.customDialog);
        newDialog.setCanceledOnTouchOutside(true);
        View view = newDialog.getCustomView();

        TextView mAlterCheckOne, mAlterCheckTwo, mAlterCheckThree;

        mAlterCheckOne = view.findViewById(R.id.check_info_text);
        mAlterCheckTwo = view.findViewById(R.id.check_info_n);
        mAlterCheckThree = view.findViewById(R.id.check_info_q);
        mAlterCheckOne.setText("请先在微信端登记参加活动");
        mAlterCheckTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        // Hidden after its listener is attached, so only the third button stays on screen.
        mAlterCheckTwo.setVisibility(View.GONE);
        mAlterCheckThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.dismiss();
            }
        });
        newDialog.show();


        Display display = this.getWindowManager().getDefaultDisplay();
        //对话框宽度
        WindowManager.LayoutParams lp = newDialog.getWindow().getAttributes();
        // Width is the screen width in pixels minus 200, for example 1080 becomes 880. It is
        // written into the live window's attributes after show().
        lp.width = display.getWidth() - 200; //宽度
        newDialog.getWindow().setAttributes(lp);

    }
    /**
     * Posts user_id, a timestamp and a sign to the registration check URL; the MD5 helpers derive
     * both the timestamp and the sign from the same millisecond string.
     */
    private void LoadInfo(String id) {
        RequestParams params = new RequestParams(UrlBeen.checkUserWchatAuthUrl);
        params.addBodyParameter("user_id", id);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("timestamp", MD5.times(time));
        params.addBodyParameter("sign", MD5.GETSING(time));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BrineniaLog.e("checkUserWchatAuthUrl_result",result);
                // Any reply that reaches here clears loadFailed, but only code "200" sets
                // canClick. A non-200 reply therefore leaves both flags false, which leads the tap
                // handler to the prompt dialog.
                loadFailed = false;
                String code = JSON.parseObject(result).getString("code");
                if (code.equals("200")) {
                    canClick = true;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                BrineniaLog.e("checkUserWchatAuthUrl_error",ex.toString());
                // Marks the failure so the next tap retries instead of prompting; canClick keeps
                // whatever value it had.
                loadFailed = true;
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
     * Together with isBaseOnWidth returning false, AutoSize scales this screen against a 667dp
     * design height rather than a width.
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
