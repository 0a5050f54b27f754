/*
 * Starts killSelfService with a Delayed extra of 3000 ms and the package name, then steps the main
 * looper. Nothing starts by 2999 ms; at 3000 ms a launcher intent for WelcomeActivity starts and
 * the service has stopped itself. A second instance given a null intent returns START_NOT_STICKY
 * and launches nothing within 2 s.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.seldenix.app.activity.WelcomeActivity;
import com.seldenix.app.service.killSelfService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RestartTest extends AppTest {

    @Test
    public void relaunchesAppAfterTheDelayGiven() {
        Intent start = new Intent().putExtra("Delayed", 3000L)
                .putExtra("PackageName", RuntimeEnvironment.getApplication().getPackageName());
        killSelfService s = Robolectric.buildService(killSelfService.class, start).create().startCommand(0, 1).get();
        // One millisecond short of the delay, so the relaunch must not have happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(nextStarted());
        // The last millisecond makes the delayed post due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent launch = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(shadowOf(s).isStoppedBySelf());

        killSelfService restarted = Robolectric.buildService(killSelfService.class).create().get();
        // A null intent, as on a system restart, carries no delay or package, and the next checks
        // expect no relaunch.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
    }
}
