/*
 * Unit tests of the utils package: GzipUtils round trip and refusal of non-gzip input, CommonUtils
 * duration text and two-decimal rounding under a comma-decimal locale, fetchPublicIp against a
 * local HttpServer set as HTTP proxy, NetworkUtils.isOffline by network type, and
 * SerializablePrefs storing objects.
 */
package com.seldenix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldenix.app.model.UserData;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.GzipUtils;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;

public class UtilsTest extends AppTest {

    @Test
    public void gzipRoundTripAndNotGzip() throws Exception {
        byte[] data = new byte[5000];
        // Values cycle through 0..250, so the 5000 bytes are neither uniform nor random and the
        // round trip covers real compression.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 251);
        assertArrayEquals(data, GzipUtils.decompress(GzipUtils.compress(data), 0));
        // Plain text must fail with an IOException rather than come back as bytes.
        assertThrows(IOException.class, () -> GzipUtils.decompress("not gzip".getBytes(), 8));
    }

    @Test
    public void durationAndRounding() {
        // 90061000 ms is 90000000 + 60000 + 1000, that is 25 h, 1 min and 1 s. Hours are not
        // wrapped into days.
        assertEquals("25时1分1秒", CommonUtils.formatDuration(90061000L));
        // A delta of 0 demands the exact double 6.67 from a subtraction result, not merely a close
        // one.
        assertEquals(6.67, CommonUtils.roundToTwoDecimals(10.0 - 3.33), 0);
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma, so rounding that goes through default-locale text
        // would not give 3.14 here.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14, CommonUtils.roundToTwoDecimals(3.14159), 0);
        } finally {
            // Restores the JVM-wide locale for the other tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void publicIpOrNullOnOtherStatusOrNoService() throws Exception {
        // With the usual proxy, the test setup answers 127.0.0.1.
        assertEquals("127.0.0.1", CommonUtils.fetchPublicIp());
        // Port 0 lets the system choose a free port.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An array so that the handler lambda sees later changes to the status.
        int[] status = {203};
        failing.createContext("/", x -> {
            // Status 203 carries an IP-like body and status 200 carries HTML. Each must still give
            // null: the first for its status, the second for its body.
            byte[] body = (status[0] == 203 ? "[6.6.6.6]" : "<html>error</html>").getBytes();
            x.sendResponseHeaders(status[0], body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        failing.start();
        String port = System.getProperty("http.proxyPort");
        try {
            // The test relies on fetchPublicIp going through http.proxyPort, so this server
            // receives its request.
            System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
            assertNull(CommonUtils.fetchPublicIp());
            status[0] = 200;
            assertNull(CommonUtils.fetchPublicIp());
            failing.stop(0);
            // With the server stopped, a refused connection must also give null rather than throw.
            assertNull(CommonUtils.fetchPublicIp());
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }
    }

    @Test
    public void offlineUnlessWifiOrMobile() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null context counts as offline.
        assertTrue(NetworkUtils.isOffline(null));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        cm.setActiveNetworkInfo(mobile);
        assertFalse(NetworkUtils.isOffline(app));
        shadowOf(mobile).setExtraInfo("CMNET");
        // Extra info such as CMNET does not change a mobile network's answer.
        assertFalse(NetworkUtils.isOffline(app));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));
        // A connected network that is neither Wi-Fi nor mobile, here Bluetooth, counts as offline.
        assertTrue(NetworkUtils.isOffline(app));
    }

    @Test
    public void prefsRoundTripAndMissingKey() {
        SerializablePrefs prefs = SerializablePrefs.getInstance(RuntimeEnvironment.getApplication());
        UserData user = new UserData();
        user.setJine("12.50");
        prefs.putObject("t4user", user);
        assertEquals("12.50", prefs.getObject("t4user", UserData.class).getJine());
        prefs.putObject("t4none", new Object());
        // A stored value that cannot be read back as UserData gives null, not an exception.
        assertNull(prefs.getObject("t4none", UserData.class));
    }
}
