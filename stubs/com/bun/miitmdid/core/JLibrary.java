// Stand-in for the MSA device-identifier library: it only logs that it was initialised.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry");
    }
}
