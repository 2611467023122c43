package com.norteria.kuaishou.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs the plug-in in an Activity against a local server that answers each path from answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    final MockWebServer server = new MockWebServer();
    final Map<String, String> answers = new HashMap<>();
    Activity activity;
    CPSSDKInterface sdk;

    @Before
    public void start() throws Exception {
        answers.put("/ad/ks/pay_rule", "{\"code\":0,\"money\":\"6.5\"}");
        answers.put("/union/report", "{\"price\":6}");
        answers.put("/ad/log", "{\"code\":200,\"msg\":\"ok\"}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(answers.get(request.getPath()));
            }
        });
        server.start(URI.create(COMMON_URL.BASE_URL).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new KuaiShouSDKImpl();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The next n requests' forms, by path and type, as "/ad/log 7". */
    Map<String, Map<String, String>> take(int n) throws Exception {
        Map<String, Map<String, String>> forms = new HashMap<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            Map<String, String> form = new HashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            forms.put(request.getPath() + " " + form.get("type"), form);
        }
        return forms;
    }

    /** The log lines of tag, once they hold last or a few seconds passed. */
    List<String> logs(String tag, String last) throws Exception {
        List<String> logs = new ArrayList<>();
        for (int i = 0; i < 150 && !logs.contains(last); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            logs.clear();
            ShadowLog.getLogsForTag(tag).forEach(item -> logs.add(item.msg));
        }
        return logs;
    }
}
