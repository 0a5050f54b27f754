/*
 * Broadcast receiver that starts AlarmService for every broadcast it receives, ignoring what the
 * intent carries.
 */
package com.seldenix.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmService's alarm lands here and starts the next inbox poll.
 */
public class AlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AlarmService.class));
    }
}
