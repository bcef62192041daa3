/*
 * Waits 300 ms on the launch screen, then reads the isFirstIn flag from the "first_pref"
 * preferences to choose between GO_HOME and GO_GUIDE. Both handlers open FirstActivity and finish
 * this activity. onDestroy removes the pending message so no jump happens after destruction.
 */
package com.brinenia.doukebao.Grids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import me.jessyan.autosize.internal.CustomAdapt;

public class SplashActivity extends Activity implements CustomAdapt {
    /**
     * 300 ms, far shorter than the three-second wait FirstActivity adds after its login step.
     */
    private static final long SPLASH_DELAY_MILLIS = 300;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    /**
     * Filled in init; a missing preference reads as true, so a fresh install takes the GO_GUIDE
     * path.
     */
    boolean isFirstIn = false;
    /**
     * Handler:跳转到不同界面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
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
        // No layout is set here, so only the window's theme is visible during the delay.
        init();
    }

    private void init() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);

        // 判断程序是否第一次运行
        if (!isFirstIn) {
            // 延迟后跳转
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * 跳转到FirstActivity
     */
    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, FirstActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到FirstActivity
     * */

    private void goGuide(){
        Intent intent = new Intent(this,FirstActivity.class);
        startActivity(intent);
        finish();
    }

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
        // Removes the queued message so FirstActivity is not started after this activity is
        // destroyed, for example when the user leaves within the 300 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
