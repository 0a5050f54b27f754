/*
 * Sets vipdata.0.tgfennum to 0, signs in twice, and takes the second session through the VIP tab's
 * dialog chain. It then runs one AlarmService poll by hand and waits for the stored UserData to
 * report VIP 1. After checking the inbox badge, it opens InboxActivity, fires the scheduled alarm
 * and runs the service that alarm starts. It expects the open inbox to gain one message and a
 * freshly launched inbox to show only that message.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.activity.InboxActivity;
import com.seldenix.app.fragment.MineFragment;
import com.seldenix.app.fragment.VipFragment;
import com.seldenix.app.model.UserData;
import com.seldenix.app.service.AlarmService;
import com.seldenix.app.utils.SerializablePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

public class InboxTest extends AppTest {

    @Test
    public void pollsBringVipUpgradeBadgeAndMessage() throws Exception {
        // Changed before both sign-ins and set back to 5 in finally, even if a dialog step fails.
        backend.set("vipdata.0.tgfennum", "0");
        HomeActivity home;
        try {
            signIn(null);
            launch(HomeActivity.class); // an earlier login's main screen stays alive under the next one
            // Clears the first session's service starts, so the next read returns the second
            // session's.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            signIn(null);
            home = launch(HomeActivity.class);
            Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(AlarmService.class.getName(), poll.getComponent().getClassName());
            tab(home, VipFragment.class).findViewById(R.id.video_tutorial).performClick();
            // Each dialog call waits for the reply to the previous click, and clickDialog presses
            // the button whose text matches exactly.
            dialog("才能申请免费vip");
            clickDialog("开通");
            dialog("达到升级要求");
            clickDialog("确定");
            dialog(home.getString(R.string.audit));
        } finally {
            backend.set("vipdata.0.tgfennum", "5");
        }

        // Robolectric only records started services, so one poll is run by hand here.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 0);
        // Re-reads the stored UserData each turn until its vip value is "1".
        waitFor(() -> "1".equals(SerializablePrefs.getInstance(home).getObject("loadData", UserData.class).getVip()));
        View inbox = tab(home, MineFragment.class).findViewById(R.id.tv_inbox);
        // The badge is taken as the second child of the inbox label's parent, so this depends on
        // the layout's order.
        TextView badge = (TextView) ((ViewGroup) inbox.getParent()).getChildAt(1);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        inbox.performClick();
        assertEquals(InboxActivity.class.getName(), nextStarted().getComponent().getClassName());
        InboxActivity box = launch(InboxActivity.class);
        // Pops the earliest scheduled alarm; sending its PendingIntent records the service start
        // the next line waits for.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        alarm.operation.send();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The recorded intent is handed to the built service, so it runs with the same extras.
        Robolectric.buildService(AlarmService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 0);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) box.findViewById(R.id.recycler_view)).getAdapter();
        // The already-open inbox's row list must gain the message while the screen stays open.
        waitFor(() -> rows.getData().contains("免费VIP审核已通过，你的等级已升为VIP1"));
        RecyclerView again = launch(InboxActivity.class).findViewById(R.id.recycler_view);
        // A new inbox must hold exactly one row, so two polls did not add the message twice.
        assertEquals(Collections.singletonList("免费VIP审核已通过，你的等级已升为VIP1"), ((BaseQuickAdapter<?, ?>) again.getAdapter()).getData());
    }
}
