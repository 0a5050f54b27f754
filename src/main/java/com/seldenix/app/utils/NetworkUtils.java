/*
 * Decides whether the device lacks a usable network, judging only from the type of the active
 * connection.
 */
package com.seldenix.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Silences lint's locale warning for the toLowerCase call below.
 */
@SuppressLint("DefaultLocale")
public class NetworkUtils {

    public static Boolean isOffline(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return true;
        }
        // The value stays -1 only when the active type is neither Wi-Fi nor mobile. Codes 1, 2 and
        // 3 all mean online; for mobile, extra info "cmnet" in any letter case gives 3.
        int netType = -1;
        // WIFI
        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = mNetworkInfo.getExtraInfo();
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = 3;
            } else {
                netType = 2;
            }
        }
        // 网络不可用
        if (netType == -1) {
            return true;
        }
        return false;
    }

}
