package com.norteria.kuaishou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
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
    private final Map<String, String> answers = new HashMap<>(Map.of("/ad/ks/pay_rule", "{\"code\":0,\"money\":\"6.5\"}",
            "/union/report", "{\"price\":12}", "/ad/log", "{\"code\":200,\"msg\":\"ok\"}"));
    private Activity activity;
    private CPSSDKInterface sdk;

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(answers.get(request.getPath()));
            }
        });
        server.start(URI.create(COMMON_URL.BASE_URL).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
    public void channelAndActivationGoOutAndStartTurboAgent() throws Exception {
        sdk.applicationInitParams(new CPSBean("ch2"));
        String requests = activate();
        has(requests, "/ad/ks/pay_rule app_key=demo_app_key&jh_channel=ch2\n");
        has(requests, "&jh_channel=ch2&channel_type=3&user_id=null&type=7&");
        has(requests, "\"jh_channel\":\"ch2\",\"app_id\":\"80001\",\"data\":\"active\"}&");
        String time = requests.replaceAll("(?s).*time=(\\d+).*", "$1");
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(time), 5);
        has(requests, "&sign=" + Cryptography.md5("SIGN_SALT_PLACEHOLDER" + time) + "&");
        assertEquals("init 80001 demo_game ch2 true\nonAppActive", logs("TurboAgent"));
    }

    private String activate() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.initAct(activity);
        return take(3);
    }

    /** The next n requests as path and decoded form, a line each. */
    private String take(int n) throws Exception {
        String requests = "";
        for (int i = 0; i < n; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            requests += request.getPath() + " " + URLDecoder.decode(request.getBody().readUtf8(), "UTF-8") + "\n";
        }
        settle();
        return requests;
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static void has(String text, String part) {
        assertTrue(text, text.contains(part));
    }

    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
