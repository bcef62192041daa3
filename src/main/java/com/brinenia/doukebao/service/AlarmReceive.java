/*
 * Receives the wakeup alarm broadcast that SSOService schedules and starts that service again,
 * which re-arms the next alarm.
 */
package com.brinenia.doukebao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i=new Intent(context, SSOService.class);
        context.startService(i);
    }
}
