package com.brinenia.doukebao.tools;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of the app's Application: the host has no native library
 * folder for Fresco's SoLoader, so it is put in test mode before the app's own start runs.
 */
public class TestActivityManagerApplication extends ActivityManagerApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
