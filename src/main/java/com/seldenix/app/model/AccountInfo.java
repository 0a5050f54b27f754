/*
 * Static state shared by every screen for the whole process: account values and inbox texts that
 * nothing in this class resets, plus the backend address.
 */
package com.seldenix.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's state, and where the backend listens (system properties
 * backend.host and backend.port, this machine by default).
 */
public class AccountInfo {
    public static String balance = "0.00";
    public static String todayMoney = "0.00";
    public static String account = "";
    public static String name = "";
    public static String token = "";
    // Inbox texts received while the app runs, shown by InboxActivity
    public static List<String> inboxMessages = new ArrayList<>();
    /**
     * Read once when the class loads, so setting the property later has no effect; getHost, by
     * contrast, reads its property on every call.
     */
    public static final int PORT = Integer.getInteger("backend.port", 9123);

    public static String getHost() {
        return System.getProperty("backend.host", "127.0.0.1");
    }
}
