package com.brinenia.doukebao.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brinenia.doukebao.service.JpushHelper;
import com.brinenia.doukebao.service.SSOService;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's Application: starts the libraries the screens use and keeps the open activities,
 * weakly, so that a finished one is not held.
 */
public class ActivityManagerApplication extends Application {
    private static Set<Activity> mActivityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        JpushHelper.initJpush(this);
        Fresco.initialize(this);
        startService(new Intent(this, SSOService.class));
    }

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }
}
