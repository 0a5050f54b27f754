/*
 * Robolectric tests of the task on the home tab. Pressing bt_begin on HomeFragment with
 * TaskCoreService bound raises tv_account and tv_money, adds rows to the recycleview list and
 * updates the withdraw tab. Pressing it again, or leaving the screen, stops the task. start() must
 * run before any click, because it registers the binder that the activity's bind receives, and
 * each test then tears the service down through the task field.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.fragment.HomeFragment;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.fragment.WithdrawFragment;
import com.seldenix.app.service.TaskCoreService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

public class TaskTest extends AppTest {
    /**
     * Controller of the service made by the latest start(). A second start() overwrites it, so the
     * earlier service must be unbound and destroyed first, as
     * bookingRepliesOutsideRangeAndDailyCap does.
     */
    private ServiceController<TaskCoreService> task;

    /** Presses start; Android's part, creating TaskCoreService and binding it, as Android does it. */
    private View start(HomeActivity home) {
        Intent i = new Intent(home, TaskCoreService.class);
        task = Robolectric.buildService(TaskCoreService.class, i).create();
        // Robolectric does not call onBind on bindService by itself. Registering this binder for
        // the component makes the activity's bindService hand it to its connection, so this must
        // happen before the click.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(home, TaskCoreService.class), task.get().onBind(i));
        View root = tab(home, HomeFragment.class);
        root.findViewById(R.id.bt_begin).performClick();
        return root;
    }

    private static List<?> rows(View root) {
        // Returns the adapter's own data list. The tests compare it with lists of strings and read
        // its last row, which assumes a BaseQuickAdapter on R.id.recycleview.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recycleview)).getAdapter()).getData();
    }

    @Test
    public void taskShowsImageBooksSumAndUpdatesBalance() throws Exception {
        signIn(null);
        HomeActivity home = launch(HomeActivity.class);
        View root = start(home);
        assertEquals(home.getString(R.string.stop), text(root, R.id.bt_begin));
        // The first booking is the first change away from "0.00".
        waitFor(() -> !text(root, R.id.tv_account).equals("0.00"));
        String done = (String) rows(root).get(rows(root).size() - 1);
        // The last row must quote exactly the sum shown in tv_account. Starting from 0.00, one
        // booking of, say, 0.10 shows 0.10 both here and in tv_account.
        assertTrue(done, done.startsWith("任务完成本次为您获取到金额“" + text(root, R.id.tv_account) + "”"));
        // Balance equal to today's earnings holds only because the account started this run at
        // 0.00.
        assertEquals(text(root, R.id.tv_account), text(root, R.id.tv_money));
        StringBuilder labels = new StringBuilder();
        texts((View) root.findViewById(R.id.tv_account).getParent(), labels);
        // Fixes the order of labels and values in the balance row, with texts() expected to add a
        // "|" after each text.
        assertEquals("余额（元）：|" + text(root, R.id.tv_account) + "|今日收益（元）：|" + text(root, R.id.tv_money) + "|", labels.toString());
        assertNotNull(((ImageView) root.findViewById(R.id.iv_advertising)).getDrawable());
        // The withdraw tab must show the same balance as the home tab without a reload.
        assertEquals(text(root, R.id.tv_account), text(tab(home, WithdrawFragment.class), R.id.tv_avaiable_cash));

        root.findViewById(R.id.bt_begin).performClick();
        // Unbinding and destroying by hand does what Android would do after the stop click.
        task.unbind().destroy();
        assertEquals(home.getString(R.string.begin), text(root, R.id.bt_begin));
        // After stopping, the list is reset to the single text9 row, and earlier rows are dropped.
        assertEquals(Collections.singletonList(home.getString(R.string.text9)), rows(root));
    }

    @Test
    public void leavingTheScreenUnbindsAndStopsTheTask() throws Exception {
        signIn(null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View root = start(home.get());
        // Waits for the text1 row so that the task is known to be running before the activity goes
        // away.
        waitFor(() -> rows(root).contains(home.get().getString(R.string.text1)));
        home.pause().stop().destroy();
        // Destroying the activity must release every binding it made.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        task.unbind().destroy();
        // Gives any work still in flight 7 s. The balance must still read 0.00, so nothing is
        // booked after the stop.
        Thread.sleep(7000);
        assertEquals("0.00", AccountInfo.balance);
    }

    @Test
    public void bookingRepliesOutsideRangeAndDailyCap() throws Exception {
        signIn(null);
        HomeActivity home = launch(HomeActivity.class);
        try {
            // With the level-0 minimum at 0.60, the test expects every booking to be refused,
            // which leaves only the text8 row and a balance of 0.00.
            backend.set("vipdata.0.minje", "0.60");
            View root = start(home);
            waitFor(() -> rows(root).equals(Collections.singletonList(home.getString(R.string.text8))));
            assertEquals("0.00", text(root, R.id.tv_account));
            backend.set("vipdata.0.minje", "0.10");
            // A minimum of 0.10 with a daily cap of 0.05 means any accepted sum (at least 0.10)
            // already exceeds the cap, so the restarted task must end in the cap dialog.
            backend.set("vipdata.0.dayje", "0.05");
            root.findViewById(R.id.bt_begin).performClick();
            // The running service is torn down before start() replaces the task field.
            task.unbind().destroy();
            start(home);
            assertTrue(waitDialog().startsWith("今天系统自动分配VIP,任务达到上限！"));
            assertEquals("0.00", text(root, R.id.tv_account));
        } finally {
            // Restores the level-0 settings so later tests see the usual minimum and cap.
            backend.set("vipdata.0.minje", "0.10");
            backend.set("vipdata.0.dayje", "5.00");
        }
    }
}
