package com.brinenia.doukebao.tools;

import android.util.Log;

/**
 * The app's log helper: every screen logs through these three calls, which pass the tag and the
 * message on to android.util.Log.
 */
public class BrineniaLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
