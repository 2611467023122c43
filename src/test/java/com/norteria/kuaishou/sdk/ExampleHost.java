/*
 * Plays the part of a host game from start to finish. It loads the SDK by class name, then makes
 * each interface call once, in host order. The SDK's log output is printed to the console. Nothing
 * is asserted, and the answers come from whatever serves BASE_URL.
 */
package com.norteria.kuaishou.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.cps.UserParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game SDK's part, run by hand against the stand-in backend (see README). */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front, so initAct does not ask for the permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The host knows only the class name and the getInstance method, and casts the result to
        // the interface.
        CPSSDKInterface sdk = (CPSSDKInterface) Class.forName("com.ywan.sdk.cps.CPSTools").getMethod("getInstance").invoke(null);
        sdk.applicationInitParams(new CPSBean("ch1"));
        sdk.init(activity.getApplication());
        sdk.initOaid(activity, callBack -> callBack.oaid("imei1", true, "oaid1", ""));
        sdk.initAct(activity);
        // Lets activation's answers arrive before the events, because TurboAgent only receives
        // events once activation has succeeded, as KuaiShouSDKImplTest checks.
        KuaiShouSDKImplTest.settle();
        sdk.onResume(activity);
        sdk.registerEvent(true, null, "u1", new UserParameter("u1", "player", "ch1"), "");
        sdk.loginEvent("u1", "token", null, null);
        sdk.payTrainEvent("o1", 6.5, null);
        sdk.payResultEvent("o1", true, 6.5, null, null);
        sdk.roleCreateEvent("s1", new RoleParameter("hero"));
        sdk.roleUpgradeEvent(2, "s1", null);
        sdk.onPause(activity);
        // Lets the answers to the last requests run before the test ends.
        KuaiShouSDKImplTest.settle();
    }
}
