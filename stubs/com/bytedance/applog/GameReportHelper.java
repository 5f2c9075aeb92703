// Stand-in for ByteDance AppLog's GameReportHelper (no analytics service): it logs each event.
package com.bytedance.applog;

import android.util.Log;

/**
 * Events only reach Logcat under tag AppLog; ByteDance's helper reports them.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("AppLog", "purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
