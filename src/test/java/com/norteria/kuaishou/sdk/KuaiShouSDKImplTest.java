/*
 * Drives the SDK through CPSTools against a MockWebServer on BASE_URL's port. Each request path is
 * answered from the answers map, which tests change to steer the SDK. take reads requests back as
 * the path plus the URL-decoded form body. settle pumps the Robolectric main looper so that HTTP
 * callbacks posted there can run. TurboAgent and SPTools output is checked through ShadowLog.
 * Before each test the CPSTools singleton field is cleared, so nothing the previous instance held
 * in memory carries over.
 */
package com.norteria.kuaishou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.cps.UserParameter;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.ywan.sdk.cps.CPSTools;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each job of shared/JOBS.md, then the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouSDKImplTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copied into a HashMap because Map.of cannot be changed and tests replace answers with put.
     * The union price of 12 is what payment expects to see as onPay 12.0.
     */
    private final Map<String, String> answers = new HashMap<>(Map.of("/ad/ks/pay_rule", "{\"code\":0,\"money\":\"6.5\"}",
            "/union/report", "{\"price\":12}", "/ad/log", "{\"code\":200,\"msg\":\"ok\"}"));
    private Activity activity;
    private CPSSDKInterface sdk;

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches the exact request path, which includes any query string.
                return new MockResponse().setBody(answers.get(request.getPath()));
            }
        });
        // Listens on the port from BASE_URL so the SDK's endpoints reach this server; sdk.base.url
        // therefore has to name an explicit port, since getPort gives -1 without one.
        server.start(URI.create(COMMON_URL.BASE_URL).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the lazily created singleton so that getInstance builds a fresh implementation
        // for this test.
        var instance = CPSTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        sdk = CPSTools.getInstance();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void hostLoadsOneInstanceByName() throws Exception {
        var getInstance = Class.forName("com.ywan.sdk.cps.CPSTools").getMethod("getInstance");
        // The lookup by name must yield KuaiShouSDKImpl and the same object on every call.
        assertEquals(KuaiShouSDKImpl.class, getInstance.invoke(null).getClass());
        assertSame(getInstance.invoke(null), getInstance.invoke(null));
    }

    @Test
    public void channelAndActivationGoOutAndStartTurboAgent() throws Exception {
        sdk.applicationInitParams(new CPSBean("ch2"));
        String requests = activate();
        // Activation is expected to send the pay rule request with app key and channel, plus an
        // ad/log form. That form carries channel ch2, channel_type 3, user_id as the text null
        // before any login, type 7, and content data active.
        has(requests, "/ad/ks/pay_rule app_key=demo_app_key&jh_channel=ch2\n");
        has(requests, "&jh_channel=ch2&channel_type=3&user_id=null&type=7&");
        has(requests, "\"jh_channel\":\"ch2\",\"app_id\":\"80001\",\"data\":\"active\"}&");
        // The greedy .* picks the last time= in the combined text. The value is in seconds, so it
        // must lie within 5 of the current milliseconds divided by 1000.
        String time = requests.replaceAll("(?s).*time=(\\d+).*", "$1");
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(time), 5);
        // sign is the MD5 of the fixed salt followed by that same time text.
        has(requests, "&sign=" + Cryptography.md5("SIGN_SALT_PLACEHOLDER" + time) + "&");
        // TurboAgent must get init with app id, name, channel ch2 and debug on, and then
        // onAppActive, in that order.
        assertEquals("init 80001 demo_game ch2 true\nonAppActive", logs("TurboAgent"));
    }

    @Test
    public void registerReportsTheUserAndLogsItsParameters() throws Exception {
        activate();
        sdk.registerEvent(true, null, "u1", new UserParameter("u1", "name1", "ch1"), "");
        // Registration adds three requests: a union report of type 2 for u1, and an ad/log of type
        // 7 whose content nests the user JSON as a string inside data, hence the escaped quotes.
        String requests = take(3);
        has(requests, "/union/report sdk_channel=2&type=2&imei=null&oaid=null&user_id=u1\n");
        has(requests, "&user_id=u1&type=7&");
        has(requests, "{\\\"user_id\\\":\\\"u1\\\",\\\"user_name\\\":\\\"name1\\\",\\\"jh_channel\\\":\\\"ch1\\\"}");
        has(logs("TurboAgent"), "onRegister");
        sdk.registerEvent(true, null, null, null, "");
        // With no user, data still goes out as the text {}.
        has(take(3), "\"data\":\"{}\"}");
    }

    @Test
    public void secondDayLoginSendsRetentionOnce() throws Exception {
        activate();
        // A login on the start day adds no request, as the total of 4 below shows.
        sdk.loginEvent("u1", "token", null, null);
        // Moves the stored start day to yesterday in the same preference file the SDK reads, so
        // the next login counts as a second-day stay.
        new BasePreference(activity).setString("KS_START_APP_DAY", java.time.LocalDate.now().minusDays(1).toString());
        sdk.loginEvent("u1", "token", null, null);
        // A further login must not repeat the retention report.
        sdk.loginEvent("u1", "token", null, null);
        has(take(1), "&type=9&");
        // 3 activation requests plus the single type 9 retention report.
        assertEquals(4, server.getRequestCount());
        assertTrue(logs("TurboAgent").endsWith("onAppActive\non2dayStay"));
    }

    @Test
    public void payReportsTheDeviceIdsAmountAndTheBackendPrice() throws Exception {
        // Without device ids, activation's union report carries imei and oaid as the text null and
        // leaves out user_id.
        has(activate(), "/union/report sdk_channel=2&type=1&imei=null&oaid=null\n");
        sdk.initOaid(activity, callBack -> callBack.oaid("imei1", true, "oaid1", "vaid1"));
        sdk.payTrainEvent("o0", 1, null);
        // A pay train event and a failed payment send nothing, as the count of 5 after the
        // successful payment shows.
        sdk.payResultEvent("o0", false, 1, null, null);
        sdk.payResultEvent("o1", true, 6.5, null, null);
        String requests = take(2);
        // A successful payment sends a type 3 union report with the ids, amount and order, and an
        // ad/log whose content data is the amount.
        has(requests, "&type=3&imei=imei1&oaid=oaid1&user_id=null&amount=6.5&order_sn=o1\n");
        has(requests, "&order_sn=o1&content=");
        has(requests, "\"data\":\"6.5\"}&sign=");
        assertEquals(5, server.getRequestCount());
        answers.put("/union/report", "{\"price\":0}");
        sdk.payResultEvent("o2", true, 6.5, null, null);
        take(2);
        // onPay takes the union backend's price when it is non-zero (12 gives onPay 12.0) and the
        // paid amount when the price is 0 (giving onPay 6.5).
        assertTrue(logs("TurboAgent").endsWith("onPay 12.0\nonPay 6.5"));
    }

    @Test
    public void roleAndPageEventsReachTurboAgentOnlyOnceActivated() throws Exception {
        // An empty union report body leaves TurboAgent untouched: no init, no onAppActive, and
        // none of the later role or page events.
        answers.put("/union/report", "");
        activate();
        roleAndPageEvents();
        assertEquals("", logs("TurboAgent"));
        answers.put("/union/report", "{}");
        // Any non-empty body, even {}, activates, and the same instance accepts a second initAct.
        activate();
        roleAndPageEvents();
        // getLocalClassName gives the full name here because android.app.Activity lies outside the
        // app's package.
        assertTrue(logs("TurboAgent").endsWith("onAppActive\nonPageResume android.app.Activity\n"
                + "onGameCreateRole hero\nonGameUpgradeRole 3\nonPagePause android.app.Activity"));
    }

    @Test
    public void missingMetaDataSendsNothing() throws Exception {
        // Without the KS_APP_NAME meta-data, initAct must send nothing, while a later event still
        // sends its three requests with content holding only data {}.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("KS_APP_NAME");
        sdk.initAct(activity);
        settle();
        assertEquals(0, server.getRequestCount());
        sdk.registerEvent(true, null, null, null, "");
        has(take(3), "content={\"data\":\"{}\"}&");
    }

    @Test
    public void permissionAnswersReachTheirCallback() throws Exception {
        // READ_PHONE_STATE is not granted here, so initAct goes through PermissionManager.
        // Granting it (0) lets activation send its type 1 union report.
        sdk.initAct(activity);
        answerPermission(0);
        has(take(3), "/union/report sdk_channel=2&type=1&");
        StringBuilder answered = new StringBuilder();
        // The proxy records each callback's method name, so the order of the outcomes can be
        // checked.
        var callBack = (PermissionCallBack) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PermissionCallBack.class}, (proxy, method, args) -> answered.append(method.getName()).append(' '));
        String camera = Manifest.permission.CAMERA;
        PermissionManager.getInstance().requestPermissions(activity, camera, callBack);
        // Denied (-1) with no rationale to show, which must give alwaysReject.
        answerPermission(-1);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        PermissionManager.getInstance().requestPermissions(activity, camera, callBack);
        // The same denial with the rationale flag set must give reject.
        answerPermission(-1);
        assertEquals("alwaysReject reject ", answered.toString());
    }

    @Test
    public void adLogAnswersAreOnlyLogged() throws Exception {
        // A refused ad/log answer and then an unparsable one must only be logged under SPTools:
        // one line carries the msg refused and one is for the body that is not JSON. The payment
        // still sends both its requests.
        answers.put("/ad/log", "{\"code\":500,\"msg\":\"refused\"}");
        activate();
        answers.put("/ad/log", "not json");
        sdk.payResultEvent("o1", true, 6.5, null, null);
        take(2);
        has(logs("SPTools"), "接口返回:refused\n快手日志上报-接口返回异常");
    }

    private String activate() throws Exception {
        // Granting first makes PermissionManager accept at once, so no permission fragment is
        // involved.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.initAct(activity);
        return take(3);
    }

    private void roleAndPageEvents() {
        sdk.onResume(activity);
        sdk.roleCreateEvent("s1", new RoleParameter("hero"));
        sdk.roleUpgradeEvent(3, "s1", null);
        sdk.onPause(activity);
    }

    private String take(int n) throws Exception {
        String requests = "";
        for (int i = 0; i < n; i++) {
            // takeRequest gives null after 5 seconds, so a missing request fails here with a
            // NullPointerException rather than an assertion.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // The body is URL-decoded so expectations can be written as raw JSON and plain text.
            requests += request.getPath() + " " + URLDecoder.decode(request.getBody().readUtf8(), "UTF-8") + "\n";
        }
        // Settles after reading so the callbacks for the answers run before the test inspects logs
        // or counts.
        settle();
        return requests;
    }

    private void answerPermission(int result) throws Exception {
        // Settling first lets the fragment be added, and its onCreate issue the request.
        settle();
        // Robolectric records the permission request as an activity started for result. Answering
        // with RESULT_OK (-1) and these extras reaches the fragment's onRequestPermissionsResult.
        // The name can be an empty string because the fragment reads only its own permission field
        // and grantResults[0].
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{""})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    private static String logs(String tag) {
        // Joins every message logged under the tag with newlines, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static void has(String text, String part) {
        // Passes the whole text as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(text, text.contains(part));
    }

    static void settle() throws Exception {
        // 40 rounds of 25 ms give OkHttp threads about one second of real time to answer. The main
        // looper is idled on each round so that the callbacks posted to it run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
