/*
 * Stand-in for com.tsy.sdk.social's AuthListener: told how a sign-in ended; on success the map
 * holds the authorisation "code".
 */
package com.tsy.sdk.social.listener;

import com.tsy.sdk.social.PlatformType;

import java.util.Map;

public interface AuthListener {
    void onComplete(PlatformType platformType, Map<String, String> map);

    void onError(PlatformType platformType, String msg);

    void onCancel(PlatformType platformType);
}
