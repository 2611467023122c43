/* Stand-in for Kuaishou's ad SDK, an ad service not rebuilt: it only logs each call under "TurboAgent". */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config.appId + " " + config.appName + " " + config.appChannel + " " + config.enableDebug);
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister");
    }

    public static void on2dayStay() {
        Log.d(TAG, "on2dayStay");
    }

    public static void onPay(double amount) {
        Log.d(TAG, "onPay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        Log.d(TAG, "onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        Log.d(TAG, "onGameUpgradeRole " + level);
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "onPageResume " + activity.getLocalClassName());
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "onPagePause " + activity.getLocalClassName());
    }
}
