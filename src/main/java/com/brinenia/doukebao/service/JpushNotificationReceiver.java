/*
 * Turns each push callback into a system notification that opens MainAlter with the pushed content
 * in the "extra" extra. A tap callback opens MainAlter directly. onReceive stores the context
 * first so that both callbacks can use it.
 */
package com.brinenia.doukebao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinenia.doukebao.MainAlter;
import com.brinenia.doukebao.R;

/**
 * The JPush receiver the manifest registers: shows each pushed notification and opens the app
 * when one is tapped.
 */
public class JpushNotificationReceiver extends JpushReceiver {
    private static final String CHANNEL_ID = "jpush";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive so that any callback the base class makes during that call
        // already has a context.
        mContext = context;
        super.onReceive(context, intent);
    }

    @Override
    public void pushMessage(String infoAboutMessage, int notifactionId, String sendContent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26; creating the same id again leaves the existing
            // channel in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(mContext, MainAlter.class);
        intent.putExtra("extra", sendContent);
        // Needed because the activity is started from a receiver's context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(mContext.getString(R.string.app_name));
        builder.setContentText(infoAboutMessage);
        builder.setAutoCancel(true);
        // notifactionId serves as both the request code and the notification id. A new id gives a
        // separate entry, while a repeated id replaces the entry and, through FLAG_UPDATE_CURRENT,
        // its extras.
        builder.setContentIntent(PendingIntent.getActivity(mContext, notifactionId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(notifactionId, builder.build());
    }

    @Override
    public void clickMessage(String infoAboutMessage) {
        Intent intent = new Intent(mContext, MainAlter.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
