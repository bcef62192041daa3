package com.brinenia.doukebao.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens of the coupon purchase flow so that finishActivity closes them together.
 */
public class CouponManagerApplication {
    private static List<Activity> mActivityList = new LinkedList<>();

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    /** Finishes every kept screen and forgets them. */
    public static void finishActivity() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }
}
