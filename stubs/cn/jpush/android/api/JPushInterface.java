/*
 * Stand-in for JPush's JPushInterface (a push service, not rebuilt here): it records what the
 * app hands it, and names the broadcast actions and extras that JPush receivers read.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** What the app handed over: the context it was started with, the debug flag and the alias. */
    public static Context initContext;
    public static boolean debugMode;
    public static String alias;
    public static Set<String> tags;

    public static void init(Context context) {
        initContext = context;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
    }
}
