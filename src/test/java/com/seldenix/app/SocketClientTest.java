/*
 * Tests SocketClient.sendRequest in two ways. Request 305 for an unknown user must bring a JSON
 * reply with isLogin 102 from the backend. A fake server reads one gzip-wrapped request, made of
 * an int and then a length-prefixed body. It replies with a declared length taken from that body,
 * then 2, then gzipped "ok". A matching length yields "ok", a declared 50000 yields null, and a
 * closed server yields null.
 */
package com.seldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.utils.GzipUtils;
import com.seldenix.app.utils.SocketClient;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

public class SocketClientTest extends AppTest {

    @Test
    public void requestFramedAndReplyUnpacked() throws Exception {
        JSONObject req = new JSONObject().put("user", "nobody").put("password", "x").put("mac", "m").put("ip", "1");
        JSONObject reply = new JSONObject(new String(SocketClient.sendRequest(305, req.toString().getBytes()), "UTF-8"));
        assertEquals(102, reply.getInt("isLogin"));
    }

    @Test
    public void bodyTooLongOrServerDownGivesNull() throws Exception {
        // AccountInfo.PORT is fixed when the class loads, the host is read on every call: a fake
        // server on a second loopback address, on the same port, answers in place of the backend.
        final ServerSocket fake = new ServerSocket(AccountInfo.PORT, 5, InetAddress.getByName("127.0.0.2"));
        // Prepared once; its length is what the first request asks the server to declare.
        final byte[] gz = GzipUtils.compress("ok".getBytes());
        new Thread(() -> {
            while (!fake.isClosed()) {
                // One connection per loop turn; try-with-resources closes the socket after each
                // reply.
                try (Socket s = fake.accept()) {
                    DataInputStream in = new DataInputStream(new GZIPInputStream(s.getInputStream()));
                    // The leading int is read and ignored.
                    in.readInt();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    while (in.read() >= 0) {
                        // the gzip trailer
                    }
                    // the request's body says which length the reply declares
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    // Reply header: the length parsed from the request body, then 2, then the
                    // compressed bytes.
                    out.writeInt(Integer.parseInt(new String(body)));
                    out.writeInt(2);
                    out.write(gz);
                } catch (Exception e) {
                    // closed, or a request from another test's leftover thread
                }
            }
        }).start();
        try {
            System.setProperty("backend.host", "127.0.0.2");
            // The body holds gz.length, so the declared length matches the bytes sent and the
            // payload unpacks to "ok".
            assertEquals("ok", new String(SocketClient.sendRequest(412, String.valueOf(gz.length).getBytes())));
            // 50000 is declared while only the short gzip payload follows, so sendRequest returns
            // null.
            assertNull(SocketClient.sendRequest(412, "50000".getBytes()));
            fake.close();
            // Nothing accepts on that address any more, so the connection fails and the call
            // returns null.
            assertNull(SocketClient.sendRequest(412, "{}".getBytes()));
        } finally {
            System.clearProperty("backend.host");
            // Closing again is harmless, and it ends the accept loop even when an assertion above
            // failed.
            fake.close();
        }
    }
}
