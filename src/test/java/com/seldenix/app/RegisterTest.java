/*
 * Drives RegistActivity through fill and submit. fill types the three fields, clears old toasts
 * and clicks register, and submit then returns the first toast text, which is compared with the
 * app's string resources. Covered are mismatched passwords followed by success, checks that stop
 * before any request, and server replies provoked by toggling BackendStub keys, which are reset in
 * finally.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.seldenix.app.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    @Test
    public void registersAndClosesAfterPasswordsThatDiffer() throws Exception {
        RegistActivity a = launch(RegistActivity.class);
        // Suffix from nanoTime gives a fresh account per run; e.g. nanoTime ending in 12345 gives
        // "r12345".
        String user = "r" + System.nanoTime() % 100000;
        assertEquals(text(R.string.password_incorrect), submit(a, user, "123456", "654321"));
        // A mismatch leaves the screen open for another try.
        assertFalse(a.isFinishing());
        assertEquals(text(R.string.success_regist), submit(a, user, "123456", "123456"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void localChecksStopBeforeTheRequest() throws Exception {
        RegistActivity a = launch(RegistActivity.class);
        // Each call breaks exactly one rule. "abcd"/"1234" gets past both length checks to the
        // network check while "abc" and "123" fail, so four characters is the shortest accepted
        // length.
        assertEquals(text(R.string.improve_information), submit(a, "abcd", "1234", ""));
        assertEquals(text(R.string.account_length), submit(a, "abc", "1234", "1234"));
        assertEquals(text(R.string.password_length), submit(a, "abcd", "123", "123"));
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no_net toast must appear without any request being sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(text(R.string.no_net), submit(a, "abcd", "1234", "1234"));
        // No dialog at all, not even the loading tip, was shown by any of the four attempts.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void replyCodesGiveTheirMessages() throws Exception {
        String taken = signIn(null), fresh = "f" + System.nanoTime() % 100000;
        RegistActivity a = launch(RegistActivity.class);
        try {
            assertEquals(text(R.string.exits_users), submit(a, taken, "123456", "123456"));
            assertEquals(text(R.string.injection), submit(a, "ab<cd", "123456", "123456"));
            // The stored "user" is still the signed-in name, so rejected registrations did not
            // overwrite it.
            assertEquals(taken, SPUtils.getInstance().getString("user"));
            backend.set("regclosed", true);
            assertEquals(text(R.string.no_allowed_register), submit(a, fresh, "123456", "123456"));
            backend.set("regclosed", false);
            // Zero allowed per IP provokes the limit reply; the cap is raised again right after.
            backend.set("ipmax", 0);
            assertEquals(text(R.string.limit_sever), submit(a, fresh, "123456", "123456"));
            backend.set("ipmax", 100000);
            backend.set("storefails", true);
            assertEquals(text(R.string.fail_sever), submit(a, fresh, "123456", "123456"));
            backend.set("storefails", false);
            backend.set("devicemax", 1);
            fill(a, fresh, "123456", "123456");
            // With devicemax 1 the reply is a dialog rather than a toast; the wait lasts until the
            // latest showing dialog is no longer the loading tip.
            waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof QMUITipDialog) && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(waitDialog().contains("该设备只允许注册1个用户"));
            // The device-limit dialog leaves the screen open.
            assertFalse(a.isFinishing());
        } finally {
            // Restores every key even if an assertion above failed, since the backend is shared by
            // later tests.
            backend.set("regclosed", false);
            backend.set("ipmax", 100000);
            backend.set("storefails", false);
            backend.set("devicemax", 100000);
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void fill(RegistActivity a, String user, String password, String confirm) {
        ((EditText) a.findViewById(R.id.et_account)).setText(user);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_confirm_password)).setText(confirm);
        // Clearing toasts here means submit's waitToast cannot return the previous attempt's text.
        ShadowToast.reset();
        a.findViewById(R.id.bt_regist).performClick();
    }

    private static String submit(RegistActivity a, String user, String password, String confirm) throws Exception {
        fill(a, user, password, confirm);
        return waitToast();
    }
}
