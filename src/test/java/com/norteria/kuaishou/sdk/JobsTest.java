package com.norteria.kuaishou.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.utils.Cryptography;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class JobsTest extends PluginTest {
    @Test
    public void activationSendsPayRuleReportAndLogThenStartsTurboAgent() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.applicationInitParams(new CPSBean("ch1"));
        sdk.initAct(activity);
        Map<String, Map<String, String>> forms = take(3);
        assertEquals("demo_app_key", forms.get("/ad/ks/pay_rule null").get("app_key"));
        assertEquals("ch1", forms.get("/ad/ks/pay_rule null").get("jh_channel"));
        assertEquals("2", forms.get("/union/report 1").get("sdk_channel"));
        Map<String, String> log = forms.get("/ad/log 7");
        assertEquals(Cryptography.md5("SIGN_SALT_PLACEHOLDER" + log.get("time")), log.get("sign"));
        assertEquals(Arrays.asList("init 80001 demo_game ch1 true", "onAppActive"),
                logs("TurboAgent", "onAppActive"));
    }
}
