/* Stand-in for the union SDK's NetUtils (not served): sdkReport posts to the union backend's report path. */
package com.ywan.sdk.union.util;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NetUtils {
    public interface SDKCommonCallback {
        void result(String result);
    }

    public static void sdkReport(int sdkChannel, int type, String imei, String oaid, String userId, String amount, String orderSn, final SDKCommonCallback callback) {
        OkHttpUtils.post().url(COMMON_URL.BASE_URL + "/union/report")
                .addParams("sdk_channel", String.valueOf(sdkChannel))
                .addParams("type", String.valueOf(type))
                .addParams("imei", imei)
                .addParams("oaid", oaid)
                .addParams("user_id", userId)
                .addParams("amount", amount)
                .addParams("order_sn", orderSn)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.result("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.result(response);
                    }
                });
    }
}
