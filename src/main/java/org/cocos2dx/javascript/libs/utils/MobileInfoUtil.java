/*
 * Answers device facts as strings: telephony ids, the Wi-Fi MAC, the Android ID and the active
 * network's type name. Each getter looks up its system service from the given Context on every
 * call and keeps no state. Null values are turned into empty strings by orEmpty.
 */
package org.cocos2dx.javascript.libs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for the game, read from the Android APIs. A denied permission or a missing value
 * gives an empty string.
 */
public class MobileInfoUtil {

    public static String getDeviceId(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            // READ_PHONE_STATE denied, or not given to apps at all from Android 10 on
            return "";
        }
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            // getImei exists only from API 26 (O), so older devices fall back to getDeviceId.
            return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getLocalMac(Context context) {
        // WIFI_SERVICE is taken from the application Context, because asking an activity Context
        // for it can leak that activity on some Android versions.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    public static String getAndroidID(Context context) {
        // ANDROID_ID can come back null, as the test forces by writing null, which gives an empty
        // answer.
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The type name of the active network ("WIFI", "MOBILE", ...), or empty when there is none.
     */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : orEmpty(info.getTypeName());
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
