/*
 * Robolectric tests of start-up: WelcomeActivity waits for CommonUtils.ip and then starts
 * GuildActivity, and once GuildActivity has been launched, a new WelcomeActivity starts
 * LoadActivity and nothing after it. With no active network, WelcomeActivity shows the no_net
 * toast, starts nothing and does not finish.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.seldenix.app.activity.GuildActivity;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.WelcomeActivity;
import com.seldenix.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void welcomeOpensGuideFirstThenLogin() throws Exception {
        launch(WelcomeActivity.class);
        // Both conditions are awaited together, so the IP check cannot run before the IP has been
        // set, and the started activity is read only once one exists.
        waitFor(() -> !CommonUtils.ip.isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("127.0.0.1", CommonUtils.ip);
        assertEquals(GuildActivity.class.getName(), nextStarted().getComponent().getClassName());

        launch(GuildActivity.class);
        // The fresh WelcomeActivity goes through pause, stop, restart and resume, so a second
        // resume is covered. Only one start may come out of it, and it must be LoadActivity.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().restart().resume();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoadActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Twenty rounds of 100 ms looper time plus 50 ms real sleep give delayed posts and
        // background work about 2 s to start another activity. The null check below requires that
        // none does.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(nextStarted());
    }

    @Test
    public void offlineShowsToastAndStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity a = launch(WelcomeActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_net), waitToast());
        assertEquals(null, nextStarted());
        assertEquals(false, a.isFinishing());
    }
}
