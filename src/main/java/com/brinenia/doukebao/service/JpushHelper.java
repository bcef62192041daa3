/*
 * Wraps the JPush SDK. initJpush starts it with debug logging turned on, and setAlias registers an
 * alias without tags or a callback.
 */
package com.brinenia.doukebao.service;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JpushHelper {

    //初始化
    public static void initJpush(Application application) {
        JPushInterface.init(application);
        JPushInterface.setDebugMode(true);
    }
    //设置别名
    public static void setAlias(Context context,String alias){
        JPushInterface.setAliasAndTags(context, alias, null, null);
    }
}
