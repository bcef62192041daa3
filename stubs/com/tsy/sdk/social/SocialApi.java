/*
 * Stand-in for com.tsy.sdk.social's SocialApi (WeChat sign-in, a sign-in service not reached
 * here). It stands for the one WeChat account signed in on this device, named by the system
 * property doukebao.wechat.account (default "wxuser"): doOauthVerify signs that account in at once
 * and, back on the main thread, hands onComplete a map whose "code" is a fresh authorisation code
 * "wxcode_<account>_<random>". The server stand-in's WeChat OAuth routes read the account from it.
 */
package com.tsy.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.social.listener.AuthListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialApi {
    private static SocialApi sInstance;

    public static synchronized SocialApi get(Context context) {
        if (sInstance == null) {
            sInstance = new SocialApi();
        }
        return sInstance;
    }

    public void doOauthVerify(Activity activity, final PlatformType platformType, final AuthListener listener) {
        final String code = "wxcode_" + System.getProperty("doukebao.wechat.account", "wxuser") + "_"
                + UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            listener.onComplete(platformType, map);
        });
    }
}
