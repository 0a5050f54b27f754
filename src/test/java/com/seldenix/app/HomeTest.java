/*
 * Tests the main screen after a signIn. The first test reads the pager titles, counts five
 * fragments and expects an AlarmService start. The second swaps RxJava's computation scheduler for
 * a TestScheduler and opens two HomeActivity instances. It updates the balance through an EventBus
 * message, destroys the first screen, advances 90 s, and then requires that no RxJava error
 * mentions HomeFragment.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.fragment.HomeFragment;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.service.AlarmService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeTest extends AppTest {

    @Test
    public void showsFiveTabsAndStartsInboxPolling() throws Exception {
        signIn(null);
        HomeActivity a = launch(HomeActivity.class);
        PagerAdapter tabs = ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) shown.append(tabs.getPageTitle(i)).append('|');
        // Each title is followed by '|', so five tabs give five separators, the last one trailing.
        assertEquals("首页|分享|VIP|提现|我的|", shown.toString());
        assertEquals(5, a.getSupportFragmentManager().getFragments().size());
        // getNextStartedService pops the queue; the first service start recorded must be
        // AlarmService.
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Two home screens keep their own balance views; a closed one's marquee timer stops. */
    @Test
    public void eachHomeTabKeepsItsViewsAndStopsItsMarqueeWhenClosed() throws Exception {
        signIn(null);
        TestScheduler clock = new TestScheduler();
        List<Throwable> homeErrors = new ArrayList<>();
        // Every computation-scheduler timer now fires only when clock is advanced, so the 90 s
        // below pass at once.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setErrorHandler(e -> {
            // Only errors whose stack trace mentions HomeFragment are kept, so unrelated
            // undeliverable errors do not fail the test.
            if (Log.getStackTraceString(e).contains(HomeFragment.class.getName())) homeErrors.add(e);
        });
        try {
            ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
            // A second screen opens above the first; the first must keep its own views.
            launch(HomeActivity.class);
            AccountInfo.balance = "7.77";
            android.os.Message withdrawn = new android.os.Message();
            withdrawn.what = 6;
            // Message code 6, posted after the static balance is set, must update the first
            // screen's tab and not only the newest one.
            EventBus.getDefault().post(withdrawn);
            assertEquals("7.77", text(tab(first.get(), HomeFragment.class), R.id.tv_account));
            // The first screen is torn down completely before time advances, so a timer it left
            // running would then touch destroyed views.
            first.pause().stop().destroy();
            clock.advanceTimeBy(90, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing with an empty list prints any collected errors when the test fails.
            assertEquals(new ArrayList<Throwable>(), homeErrors);
        } finally {
            // The RxJava hooks are global, so the reset must run even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }
}
