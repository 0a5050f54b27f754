/*
 * Relaunches the launcher activity of a given package after a delay, then stops itself. The caller
 * passes "Delayed" in ms (default 1000) and "PackageName". onStartCommand posts a runnable on the
 * main looper that resolves and starts that package's launch intent.
 */
package com.seldenix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {
    private Handler handler = new Handler();

    /**
     * Static, so it is shared by all instances and overwritten by each start.
     */
    private static long delayMillis = 1000;
    private String packageName;
    public killSelfService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing to relaunch.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        delayMillis = intent.getLongExtra("Delayed", 1000);
        packageName = intent.getStringExtra("PackageName");
        // Each start posts its own runnable, but they all share the packageName field, so a later
        // start changes the package that an earlier pending runnable will launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
                stopSelf();
            }
        }, delayMillis);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
