package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.activity.LoadActivity;
import com.seldenix.app.activity.RegistActivity;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.UserData;
import com.seldenix.app.utils.SerializablePrefs;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void logsInAfterWrongPassword() throws Exception {
        // The first session's token, kept to show that the later login issued a new one.
        String user = signIn(null), oldToken = AccountInfo.token;
        LoadActivity a = launch(LoadActivity.class);
        EditText account = a.findViewById(R.id.et_account), password = a.findViewById(R.id.et_password);
        assertEquals(user, account.getText().toString());
        assertEquals("123456", password.getText().toString());
        a.findViewById(R.id.tv_regist).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Runs what the register click posted before the form is used again.
        shadowOf(Looper.getMainLooper()).idle();

        password.setText("654321");
        a.findViewById(R.id.bt_load).performClick();
        assertEquals("账号或密码错误", waitToast());
        password.setText("123456");
        System.setProperty("backend.host", "127.0.0.2");
        try {
            a.findViewById(R.id.bt_load).performClick();
            // Waits for both the toast and the tip to be gone, so the next click does not overlap
            // the failed request.
            waitFor(() -> "服务器处理登录请求失败，请重试！".equals(toast()) && !loading());
        } finally {
            System.clearProperty("backend.host");
        }
        a.findViewById(R.id.bt_load).performClick();
        // Polled through the method reference until the screen closes itself after a successful
        // login.
        waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        UserData data = SerializablePrefs.getInstance(a).getObject("loadData", UserData.class);
        assertEquals(user, data.getName());
        assertEquals(data.getToken(), SPUtils.getInstance().getString("token"));
        assertNotEquals(oldToken, data.getToken());
    }
}
