/*
 * Handles JPush broadcasts by their action and hands two of them to subclasses. Most actions are
 * only logged. When a notification arrives, pushMessage receives the alert text, the notification
 * id and the extras JSON. When a notification is opened, clickMessage receives the alert text.
 * Before the action check, each broadcast passes through printBundle, which builds the log text
 * and also fills the static info field from the extras.
 */
package com.brinenia.doukebao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brinenia.doukebao.tools.BrineniaLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public abstract class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "brinenia_JPush";
    /**
     * The extras JSON of the broadcast being handled, empty when it carries none.
     */
    private static  String info="";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle is used without a null check: printBundle calls keySet on it for every
        // action.
        Bundle bundle = intent.getExtras();
        // Clearing info before printBundle runs keeps extras from an earlier broadcast out of this
        // one. printBundle only assigns info when this intent has extras it can parse.
        info = "";
        // The call order matters: printBundle must run before the action branches, because the
        // notification branch reads the info it sets.
        Log.e(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.e(TAG, "[JpushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[JpushReceiver] 接收到推送下来的通知");
            // The notification id is passed on to pushMessage along with the alert text.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.e(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // info here is the value printBundle just set from this intent's extras, or empty.
            pushMessage(bundle.getString(JPushInterface.EXTRA_ALERT),notifactionId,info);//弹出通知
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.e(TAG, "[JpushReceiver] 用户点击打开了通知");
            //通知跳转时的转发
            clickMessage(bundle.getString(JPushInterface.EXTRA_ALERT));

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.e(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // If the extra is absent, the state is reported as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.e(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
        }

    }

    // 打印所有的 intent extra 数据，并把 extra 中的 json 保存到 info
    private static String printBundle(Bundle bundle) {
        // Reads keys from the bundle parameter, which onReceive has not null-checked.
        Log.e("-----",bundle.keySet().toString()+"");
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two extras are stored as int and boolean, so they are read with typed getters
            // and not with getString.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string is skipped, so info keeps the empty value set in
                // onReceive.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Text that is not a JSON object jumps to the outer catch, and info stays
                    // empty.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    // A flat copy is built in which every value is converted to a string by
                    // optString. For example, {"n":5} becomes {"n":"5"}.
                    JSONObject jsonObj = new JSONObject();
                    try {
                        while (it.hasNext()) {
                            String myKey = it.next().toString();
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " +json.optString(myKey) + "]");
                        jsonObj.put(myKey,json.optString(myKey));
                    }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                    // info is overwritten only after the whole extras object has been walked.
                    info = jsonObj.toString();
                    BrineniaLog.e("---组成的json---",info );

                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other key is read as a string for the log text.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // The returned text is used only for logging; the parsed data leaves this method through
        // info.
        return sb.toString();
    }
    /**
     * *通知转发
     * @param infoAboutMessage  通知具体显示的东西
     * @param notifactionId     通知的ID标签
     * @param sendContent       通知附带的extra数据(json)
     * */
    public abstract void pushMessage(String infoAboutMessage,int notifactionId,String sendContent);

    /**
     * 转发通知信息
     * @param infoAboutMessage//通知获得的东西*/
    public abstract void clickMessage(String infoAboutMessage);
}
