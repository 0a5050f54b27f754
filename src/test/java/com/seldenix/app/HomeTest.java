package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.service.AlarmService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    @Test
    public void showsFiveTabsAndStartsInboxPolling() throws Exception {
        signIn(null);
        HomeActivity a = launch(HomeActivity.class);
        PagerAdapter tabs = ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) shown.append(tabs.getPageTitle(i)).append('|');
        assertEquals("首页|分享|VIP|提现|我的|", shown.toString());
        assertEquals(5, a.getSupportFragmentManager().getFragments().size());
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
