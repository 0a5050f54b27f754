/*
 * Signs in, then logs the same account in again through SocketClient with another mac and ip.
 * Every screen that calls the backend must then show the signed-in-elsewhere dialog, and pressing
 * its relogin button must start LoadActivity. The screens are binding, the withdraw activity, the
 * withdraw tab, the home tab's start button served by a bound TaskCoreService, and the share tab's
 * query. offersLogin checks that once for each screen.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.WithdrawActivity;
import com.seldenix.app.activity.Withdraw_bindingActivity;
import com.seldenix.app.fragment.HomeFragment;
import com.seldenix.app.fragment.ShareFragment;
import com.seldenix.app.fragment.WithdrawFragment;
import com.seldenix.app.service.TaskCoreService;
import com.seldenix.app.utils.SocketClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class SignedElsewhereTest extends AppTest {

    /** The same account logs in on another device (the app's own request 305): this app's token becomes old. */
    private static void signInElsewhere(String user) throws Exception {
        JSONObject login = new JSONObject().put("user", user).put("password", "123456").put("mac", "other").put("ip", "127.0.0.2");
        // The reply is decoded as UTF-8 and must contain the compact JSON pair "isLogin":100.
        assertTrue(new String(SocketClient.sendRequest(305, login.toString().getBytes()), "UTF-8").contains("\"isLogin\":100"));
    }

    private static void submit(View root, String money) {
        ((EditText) root.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) root.findViewById(R.id.et_name)).setText("张三");
        // null leaves the amount field untouched; the binding screen is submitted that way.
        if (money != null) ((EditText) root.findViewById(R.id.et_withdraw_money)).setText(money);
        root.findViewById(R.id.bt_withdraw).performClick();
    }

    private static void offersLogin() throws Exception {
        dialog("你的账号已在其他设备登录");
        clickDialog("重新登录");
        assertEquals(LoadActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterASecondLoginEachScreenOffersToLogInAgain() throws Exception {
        // Set only around the sign-in and restored to "0.00" in finally.
        backend.set("regjine", "1.00");
        try {
            signInElsewhere(signIn(null));
        } finally {
            backend.set("regjine", "0.00");
        }
        // The decor view serves as root, so the same submit helper also works on a fragment's
        // view.
        submit(launch(Withdraw_bindingActivity.class).getWindow().getDecorView(), null);
        offersLogin();
        HomeActivity home = launch(HomeActivity.class);
        submit(launch(WithdrawActivity.class).getWindow().getDecorView(), "0.1");
        offersLogin();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WithdrawFragment) submit(f.getView(), "0.1");
        }
        offersLogin();
        Intent i = new Intent(home, TaskCoreService.class);
        ServiceController<TaskCoreService> task = Robolectric.buildService(TaskCoreService.class, i).create();
        // Robolectric does not bind services by itself; registering this component with the built
        // service's binder makes the app's bindService reach this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(home, TaskCoreService.class), task.get().onBind(i));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) f.getView().findViewById(R.id.bt_begin).performClick();
        }
        offersLogin();
        // Destroyed before the next step, so the share tab's check is not served by this service.
        task.destroy();
        // The previous relogin dialog also holds the text, so the wait below requires a different,
        // newer dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tab(home, ShareFragment.class).findViewById(R.id.bt_query_register).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && waitDialog().contains("其他设备登录"));
        offersLogin();
    }
}
