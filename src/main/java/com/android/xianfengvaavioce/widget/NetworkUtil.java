/*
 * Sorts the active connection into a small code. A missing connection is checked first, then
 * Wi-Fi, then a mobile network by its radio subtype. Every other case gives -1.
 */
package com.android.xianfengvaavioce.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * 0 no network, 1 Wi-Fi, 2 to 5 a 2G, 3G, 4G or 5G mobile network, -1 any other network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts the same as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any type other than Wi-Fi and mobile, such as Ethernet, stops here with -1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        // For example, LTE gives 4 and HSPA gives 3. A mobile subtype that is not listed, unknown
        // included, falls through to -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // NR was added in API 29, but the constant is compiled in, so this case builds for any
            // target. Older devices simply never report it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return -1;
        }
    }
}
