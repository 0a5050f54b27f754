// Stand-in for the app's backend server, not that server: a TCP server on 127.0.0.1 that reads
// requests framed as SocketClient sends them (gzip of the 4-byte type, the 4-byte length and the
// JSON body) and answers each command from its in-memory accounts, records and inbox and from the
// settings in settings.json beside this class (switches changeable at run time through set()).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BackendStub {
    public static final int DEFAULT_PORT = 9123;
    private static final Pattern RESERVED = Pattern.compile("['\"\\\\<>;&%\\s]");

    static class User {
        String name, password, device, regip, regtime, referrer, txzh = "", txxm = "", token, day = "";
        String refStatus = "1"; // this user's settlement status as someone's referral: 1 open, 2 applied
        int vip, points;
        double balance, today;
        long lastWithdraw;
        boolean vipQueued;
        final List<JSONObject> withdrawals = new ArrayList<>(), commissions = new ArrayList<>();
        final Deque<String> inbox = new ArrayDeque<>();
    }

    private final int port;
    private final JSONObject settings;
    private final byte[] png;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private ServerSocket server;

    public BackendStub(int port) throws IOException, JSONException {
        this.port = port;
        settings = new JSONObject(new String(resource("settings.json"), StandardCharsets.UTF_8));
        png = resource("task.png");
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    /** Changes a setting: "regclosed", "vipdata.0.dayje", "notice.payurl" ... */
    public synchronized void set(String path, Object value) throws JSONException {
        String[] keys = path.split("\\.");
        Object node = settings;
        for (int i = 0; i < keys.length - 1; i++) {
            node = node instanceof JSONArray ? ((JSONArray) node).get(Integer.parseInt(keys[i])) : ((JSONObject) node).get(keys[i]);
        }
        ((JSONObject) node).put(keys[keys.length - 1], value);
    }

    public BackendStub start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException closed) {
                // stop() closed the server socket
            }
        }, "backend-stub");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            // The client keeps its side open: read the gzip member to its end, never to EOF.
            DataInputStream in = new DataInputStream(new GZIPInputStream(socket.getInputStream()));
            int type = in.readInt();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            while (in.read() >= 0) {
                // the gzip trailer
            }
            byte[] reply = handle(type, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            if (reply == null) {
                return;
            }
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(gz)) {
                zip.write(reply);
            }
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(gz.size());
            out.writeInt(reply.length);
            gz.writeTo(out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] handle(int type, JSONObject req) throws JSONException {
        if (type == 311) {
            return png;
        }
        User u = tokens.get(req.optString("token"));
        User session = u != null && req.optString("token").equals(u.token) ? u : null;
        JSONObject r = new JSONObject();
        switch (type) {
            case 303: return register(req);
            case 305: return login(req);
            case 312: {
                double money = round(req.optDouble("money", 0));
                int info = 104;
                if (session != null) {
                    JSONObject level = level(u.vip);
                    newDay(u);
                    if (money < level.getDouble("minje") || money > level.getDouble("maxje")) {
                        info = 101;
                    } else if (round(u.today + money) > level.getDouble("dayje")) {
                        info = 102;
                    } else {
                        u.balance = round(u.balance + money);
                        u.today = round(u.today + money);
                        info = 103;
                    }
                }
                return reply(r.put("info", info).put("jin", u == null ? 0 : u.balance).put("todayjin", u == null ? 0 : u.today));
            }
            case 316: {
                int info = session == null ? 104 : settings.getBoolean("backup") ? 103
                        : !u.password.equals(req.optString("oldpassword")) ? 101 : settings.getBoolean("storefails") ? 102 : 100;
                if (info == 100) {
                    u.password = req.optString("newpassword");
                }
                return reply(r.put("info", info));
            }
            case 318:
            case 401:
                return reply(session == null ? r.put("info", 103)
                        : r.put("info", 101).put("data", new JSONArray(type == 318 ? u.withdrawals : u.commissions)));
            case 403: {
                if (session == null) {
                    return reply(r.put("info", 103));
                }
                JSONArray data = new JSONArray();
                for (User f : referrals(u, false)) {
                    data.put(new JSONObject().put("user", f.name).put("jine", money(f.balance)).put("vip", "" + f.vip)
                            .put("mac", f.device).put("regip", f.regip).put("regtime", f.regtime).put("tjrjsstatus", f.refStatus));
                }
                return reply(r.put("info", 101).put("data", data));
            }
            case 406: {
                List<User> open = session == null ? new ArrayList<>() : referrals(u, true);
                int info = session == null ? 106 : u.txzh.isEmpty() ? 104 : pending(u) ? 102
                        : open.size() < 3 ? 101 : settings.getBoolean("storefails") ? 105 : 103;
                if (info == 103) {
                    for (User f : open) {
                        f.refStatus = "2";
                    }
                    u.commissions.add(new JSONObject().put("txtime", now()).put("status", "1").put("endtime", "").put("txzh", u.txzh));
                    u.inbox.add("你的" + open.size() + "位推荐好友的奖励结算申请已提交，请等待审核");
                }
                return reply(r.put("info", info).put("count", open.size()));
            }
            case 408:
                return reply(r.put("payurl", settings.getBoolean("payclosed") ? "" : settings.getJSONObject("notice").getString("payurl")));
            case 411:
                return reply(session == null ? r.put("info", 103) : settings.getBoolean("storefails") ? r.put("info", 102)
                        : r.put("info", 101).put("jifen", u.points).put("renshu", referrals(u, true).size()));
            case 412:
                return reply(session == null ? r.put("info", 102) : r.put("info", 101).put("jifen", u.points));
            case 413:
                return reply(session == null ? r.put("info", 102) : r.put("info", 101).put("renshu", referrals(u, false).size()));
            case 416: {
                int info = session == null ? 103 : u.vipQueued ? 101 : (req.optInt("mode") == 1
                        ? u.points >= level(u.vip).getInt("tgfennum") : referrals(u, true).size() >= level(u.vip).getInt("tjrnum")) ? 100 : 102;
                if (info == 100) {
                    u.vipQueued = true;
                }
                return reply(r.put("info", info));
            }
            case 418: return withdraw(session, req);
            case 420: {
                String txzh = req.optString("txzh"), txxm = req.optString("txxm");
                int info = session == null ? 106 : RESERVED.matcher(txzh + txxm).find() ? 105 : boundElsewhere(u, txzh) ? 102
                        : settings.getBoolean("storefails") ? 101 : 103;
                if (info == 103) {
                    u.txzh = txzh;
                    u.txxm = txxm;
                }
                return reply(r.put("info", info));
            }
            case 438: {
                int info = 101;
                String msg = "";
                if (session != null && u.vipQueued) {
                    u.vipQueued = false;
                    u.vip = Math.min(u.vip + 1, settings.getJSONArray("vipdata").length() - 1);
                    u.inbox.add("免费VIP审核已通过，你的等级已升为VIP" + u.vip);
                    info = 105;
                } else if (session != null && !u.inbox.isEmpty()) {
                    info = 102;
                    msg = u.inbox.peek();
                }
                r.put("info", info).put("num", session == null ? 0 : u.inbox.size()).put("msg", msg);
                if (info == 102) {
                    u.inbox.poll();
                }
                return reply(r);
            }
            default:
                return null;
        }
    }

    private byte[] register(JSONObject req) throws JSONException {
        String name = req.optString("user"), password = req.optString("password"), recommended = req.optString("recommended");
        String device = req.optString("imei"), ip = req.optString("ip");
        int onDevice = 0, fromIp = 0;
        for (User other : users.values()) {
            onDevice += other.device.equals(device) ? 1 : 0;
            fromIp += other.regip.equals(ip) ? 1 : 0;
        }
        int limit = settings.getInt("devicemax");
        int info = settings.getBoolean("regclosed") ? 101 : RESERVED.matcher(name + password + recommended).find() ? 105
                : users.containsKey(name) ? 103 : onDevice >= limit ? 102 : fromIp >= settings.getInt("ipmax") ? 104
                : settings.getBoolean("storefails") ? 106 : 100;
        if (info == 100) {
            User u = new User();
            u.name = name;
            u.password = password;
            u.device = device;
            u.regip = ip;
            u.regtime = now();
            u.balance = settings.getDouble("regjine");
            User referrer = users.get(recommended);
            if (referrer != null) {
                u.referrer = referrer.name;
                referrer.points++;
            }
            users.put(name, u);
        }
        return reply(new JSONObject().put("isReg", info).put("count", limit));
    }

    private byte[] login(JSONObject req) throws JSONException {
        User u = users.get(req.optString("user"));
        boolean ok = u != null && u.password.equals(req.optString("password"));
        JSONObject r = new JSONObject().put("isLogin", ok ? 100 : 102)
                .put("vipdata", level(ok ? u.vip : 0).toString()).put("notice", settings.getJSONObject("notice").toString());
        if (ok) {
            newDay(u);
            u.token = UUID.randomUUID().toString();
            tokens.put(u.token, u);
            r.put("status", 1).put("token", u.token).put("jine", money(u.balance)).put("vip", "" + u.vip)
                    .put("tgjifen", "" + u.points).put("name", u.name).put("todayjine", money(u.today))
                    .put("txzh", u.txzh).put("txxm", u.txxm);
        }
        return reply(r);
    }

    private byte[] withdraw(User u, JSONObject req) throws JSONException {
        JSONObject r = new JSONObject();
        if (u == null) {
            return reply(r.put("info", 109));
        }
        double money = round(req.optDouble("money", 0));
        JSONObject level = level(u.vip);
        long span = level.getLong("txspantime") * 60_000;
        int info = settings.getBoolean("viponly") && u.vip == 0 ? 103 : money > u.balance ? 107
                : money > level.getDouble("txje") ? 101 : u.points < level.getInt("txtgfennum") ? 102
                : u.lastWithdraw > 0 && System.currentTimeMillis() - u.lastWithdraw < span ? 106
                : settings.getBoolean("storefails") ? 105 : 104;
        if (info == 106) {
            r.put("txtime", format(u.lastWithdraw));
        } else if (info == 104) {
            u.lastWithdraw = System.currentTimeMillis();
            u.balance = round(u.balance - money);
            u.withdrawals.add(new JSONObject().put("txxm", u.txxm).put("txje", money(money)).put("txtime", format(u.lastWithdraw))
                    .put("endtime", "").put("txend", "1").put("txzh", u.txzh));
            u.inbox.add("你的" + money(money) + "元提现申请已提交，正在支付中");
            r.put("txtime", format(u.lastWithdraw));
        }
        return reply(r.put("info", info));
    }

    private JSONObject level(int vip) throws JSONException {
        JSONArray levels = settings.getJSONArray("vipdata");
        return levels.getJSONObject(Math.min(vip, levels.length() - 1));
    }

    /** The users who named u as referrer; open: only those not yet in a settlement. */
    private List<User> referrals(User u, boolean open) {
        List<User> list = new ArrayList<>();
        for (User f : users.values()) {
            if (u.name.equals(f.referrer) && (!open || f.refStatus.equals("1"))) {
                list.add(f);
            }
        }
        return list;
    }

    private static boolean pending(User u) throws JSONException {
        for (JSONObject c : u.commissions) {
            if (c.getString("status").equals("1")) {
                return true;
            }
        }
        return false;
    }

    private boolean boundElsewhere(User u, String txzh) {
        for (User other : users.values()) {
            if (other != u && other.txzh.equals(txzh)) {
                return true;
            }
        }
        return false;
    }

    private static void newDay(User u) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!day.equals(u.day)) {
            u.day = day;
            u.today = 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static byte[] reply(JSONObject r) {
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Starts this stand-in and IpServiceStub: args [backend port (9123)] [ip service port (9124)]. */
    public static void main(String[] args) throws Exception {
        BackendStub backend = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        IpServiceStub ip = new IpServiceStub(args.length > 1 ? Integer.parseInt(args[1]) : IpServiceStub.DEFAULT_PORT).start();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port() + " (-Dbackend.port=" + backend.port()
                + "), ip service stand-in on 127.0.0.1:" + ip.port() + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + ip.port() + ")");
        Thread.currentThread().join();
    }
}
