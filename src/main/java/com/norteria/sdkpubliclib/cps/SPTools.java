/*
 * Writes debug lines to Logcat under the tag SPTools, which the tests read back.
 */
package com.norteria.sdkpubliclib.cps;

import android.util.Log;

public class SPTools {
    public static void d(String msg) {
        Log.d("SPTools", msg);
    }
}
