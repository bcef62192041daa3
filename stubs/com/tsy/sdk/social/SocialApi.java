/*
 * Stand-in for com.tsy.sdk.social's SocialApi (WeChat sign-in, a sign-in service not reached
 * here): doOauthVerify signs the user in at once and, back on the main thread, hands onComplete
 * a map whose "code" is a fresh authorisation code "wxcode_<random>". The last code issued is
 * kept in lastCode, for the server stand-in's WeChat OAuth routes and the tests.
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
    public static volatile String lastCode;
    private static SocialApi sInstance;

    public static synchronized SocialApi get(Context context) {
        if (sInstance == null) {
            sInstance = new SocialApi();
        }
        return sInstance;
    }

    public void doOauthVerify(Activity activity, final PlatformType platformType, final AuthListener listener) {
        final String code = "wxcode_" + UUID.randomUUID().toString().replace("-", "");
        lastCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            listener.onComplete(platformType, map);
        });
    }
}
