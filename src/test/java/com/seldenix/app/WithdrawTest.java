/*
 * Robolectric tests of withdrawals: binding an account from the home tab prompt, binding replies
 * shown as dialogs, a withdrawal in WithdrawActivity lowering the balance on the form, the home
 * tab and the withdraw tab, and the withdraw tab's reply dialogs. Backend settings are changed per
 * case and restored in finally blocks so later cases see the defaults. Accounts get
 * System.nanoTime() suffixes so no run collides with an account bound earlier.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.activity.WithdrawActivity;
import com.seldenix.app.activity.Withdraw_bindingActivity;
import com.seldenix.app.fragment.HomeFragment;
import com.seldenix.app.fragment.WithdrawFragment;
import com.seldenix.app.service.TaskCoreService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class WithdrawTest extends AppTest {

    /** money null: the binding form */
    private static void submit(View root, String account, String money) {
        ((EditText) root.findViewById(R.id.et_account)).setText(account);
        ((EditText) root.findViewById(R.id.et_name)).setText("张三");
        if (money != null) ((EditText) root.findViewById(R.id.et_withdraw_money)).setText(money);
        root.findViewById(R.id.bt_withdraw).performClick();
    }

    private static View bindingForm() {
        // The decor view serves as a root for findViewById, just like a fragment's view.
        return launch(Withdraw_bindingActivity.class).getWindow().getDecorView();
    }

    @Test
    public void homeWithdrawButtonLeadsToBindingWhichBindsTheAccount() throws Exception {
        signIn(null);
        HomeActivity home = launch(HomeActivity.class);
        tab(home, HomeFragment.class).findViewById(R.id.action_withdraw).performClick();
        // A freshly signed-in user has no bound account, so the withdraw action asks to bind one
        // first.
        dialog("您还未绑定提现账号,现在去绑定吗？");
        clickDialog("去绑定");
        assertEquals(Withdraw_bindingActivity.class.getName(), nextStarted().getComponent().getClassName());

        Withdraw_bindingActivity bind = launch(Withdraw_bindingActivity.class);
        bind.findViewById(R.id.bt_withdraw).performClick();
        // Submitting the empty form gives the zfbzh toast instead of a request.
        assertEquals(bind.getString(R.string.zfbzh), waitToast());
        String account = "b" + System.nanoTime();
        submit(bind.getWindow().getDecorView(), account, null);
        waitFor(() -> "绑定成功".equals(toast()));
        assertTrue(bind.isFinishing());
        assertEquals(WithdrawActivity.class.getName(), nextStarted().getComponent().getClassName());
        // WithdrawActivity must prefill et_account with the account just bound.
        assertEquals(account, text(launch(WithdrawActivity.class).getWindow().getDecorView(), R.id.et_account));
    }

    @Test
    public void bindingRepliesBecomeDialogs() throws Exception {
        String account = "b" + System.nanoTime();
        signIn(null);
        submit(bindingForm(), account, null);
        waitFor(() -> "绑定成功".equals(toast()));
        // The test expects the same account, submitted under this next sign-in, to be refused as
        // existing.
        signIn(null);
        submit(bindingForm(), account, null);
        dialog("你绑定的提现账号已经存在，请重新填写！");
        // A "<" in the account is expected to come back as the generic server-failure dialog.
        submit(bindingForm(), "a<b", null);
        dialog("服务器处理请求失败，请重试!");
    }

    @Test
    public void withdrawalLowersBalanceEverywhere() throws Exception {
        signIn(null);
        HomeActivity home = launch(HomeActivity.class);
        Intent i = new Intent(home, TaskCoreService.class);
        ServiceController<TaskCoreService> task = Robolectric.buildService(TaskCoreService.class, i).create();
        // Binds TaskCoreService by hand, as TaskTest.start does, so the task can earn a balance to
        // withdraw.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(home, TaskCoreService.class), task.get().onBind(i));
        View homeTab = tab(home, HomeFragment.class);
        homeTab.findViewById(R.id.bt_begin).performClick();
        waitFor(() -> !text(homeTab, R.id.tv_account).equals("0.00"));
        homeTab.findViewById(R.id.bt_begin).performClick();
        task.unbind().destroy();

        View form = launch(WithdrawActivity.class).getWindow().getDecorView();
        double balance = Double.parseDouble(text(form, R.id.tv_avaiable_cash));
        // Asking for one more than the available cash must be refused with a toast, not a dialog.
        submit(form, "13800138000", String.valueOf(balance + 1));
        assertTrue(waitToast().startsWith("提现金额有误！"));
        // Requiring one promotion point is expected to produce the "推广ip不足" dialog.
        backend.set("vipdata.0.txtgfennum", "1");
        try {
            submit(form, "13800138000", "0.1");
            dialog("推广ip不足");
            // The loading indicator must be gone after an error dialog.
            assertFalse(loading());
        } finally {
            backend.set("vipdata.0.txtgfennum", "0");
        }
        submit(form, "13800138000", "0.1");
        dialog("0.1元提现已成功");
        // For example, 0.30 available becomes 0.20. A tolerance of 0.001 absorbs double error from
        // the parse.
        assertEquals(balance - 0.1, Double.parseDouble(text(form, R.id.tv_avaiable_cash)), 0.001);
        assertEquals(text(form, R.id.tv_avaiable_cash), text(homeTab, R.id.tv_account));
        // The same figure must reach the home tab and the withdraw tab without reopening them.
        assertEquals(text(form, R.id.tv_avaiable_cash), text(tab(home, WithdrawFragment.class), R.id.tv_avaiable_cash));
    }

    @Test
    public void withdrawTabRepliesBecomeDialogs() throws Exception {
        // Gives only this sign-in a starting balance of 1.00; it is reset right after.
        backend.set("regjine", "1.00");
        try {
            signIn(null);
        } finally {
            backend.set("regjine", "0.00");
        }
        View tab = tab(launch(HomeActivity.class), WithdrawFragment.class);
        // Each row holds the setting path, the value for the case, the value restored, and the
        // expected dialog. For txje, a 0.05 cap makes 0.1 too much.
        Object[][] replies = {{"viponly", true, false, "失败：此时段只支持VIP申请提现，请开通后再试"}, {"vipdata.0.txtgfennum", "1", "0", "推广ip不足"},
                {"vipdata.0.txje", "0.05", "10", "当前等级普通会员提现金额最高为 10 元"}, {"storefails", true, false, "服务器处理提现请求失败，请重试!"}};
        for (Object[] r : replies) {
            backend.set((String) r[0], r[1]);
            try {
                submit(tab, "13800138000", "0.1");
                dialog((String) r[3]);
                assertFalse(loading());
            } finally {
                backend.set((String) r[0], r[2]);
            }
        }
        submit(tab, "13800138000", "0.1");
        dialog("0.1元提现已提交");
        // 1.00 - 0.1 leaves 0.9, shown as "0.9", not "0.90".
        assertEquals("0.9", text(tab, R.id.tv_avaiable_cash));
        submit(tab, "13800138000", "0.1");
        // A second withdrawal right away falls inside the 24-hour interval.
        dialog("普通会员提现间隔为24小时");
    }
}
