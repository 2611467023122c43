/*
 * Reports a game's install, registration, next-day login, payment, role and page events to an
 * ad-attribution backend and to the TurboAgent SDK. Device ids arrive through initOaid and the
 * channel through applicationInitParams. initAct reads app meta-data, fetches a pay rule, then
 * runs initKSSDK once the phone-state permission allows it; a server check there sets isCanReport.
 * Most events go two ways: NetUtils.sdkReport, whose non-empty reply triggers the matching
 * TurboAgent call, and updateKSLog, which posts to COMMON_URL.AD_URL. The fields user_id, imei,
 * oaid, order_sn and content are shared state read by later posts, so reports made before they are
 * set carry the "null" or "{}" defaults.
 */
package com.norteria.kuaishou.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.cps.SPTools;
import com.norteria.sdkpubliclib.cps.UserParameter;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.ywan.sdk.union.common.TimeUtil;
import com.ywan.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.leojay.tools.sdk.SDKAnnotation;

/**
 * The annotation registers this class under the CPSSDKInterface interface, obtained through a
 * getInstance method, with the names given here.
 */
@SDKAnnotation(packageName = "com.ywan.sdk.cps", interClasses = CPSSDKInterface.class, interInstanceMethodNames = "getInstance", sdkName = "CPSTools")
public class KuaiShouSDKImpl extends AbstractCPSImpl {
    private final String TAG = getClass().getSimpleName();
    /**
     * The literal string "null", not a null reference, is what gets sent while no user, device id
     * or oaid is known; updateKSLog also maps empty values back to it.
     */
    private String user_id = "null";
    private String imei = "null";
    /**
     * Stays "debug" until applicationInitParams copies the channel id from the bean; it goes into
     * the TurboAgent config, the pay-rule request and every log post.
     */
    private String jh_channel = "debug";
    private String oaid = "null";
    /**
     * Set only by onPaySubmit and read by updateKSLog as the fallback order number for type "3"
     * posts.
     */
    private String order_sn;
    /**
     * JSON text built by initKSSDK from app id, name and channel; updateKSLog replaces its "data"
     * key on each call, so the other keys persist across posts.
     */
    private String content = "{}";
    /**
     * Pay-rule amount from initAct, scaled by 100; stays 0 when the rule request fails or returns
     * no money.
     */
    private double payRuleAmount = 0;

    private int sdkChannel = 2;//快手广告上报

    private Context context;
    /**
     * Becomes true only when the activation report in initKSSDK gets a non-empty reply; role and
     * page events skip TurboAgent until then.
     */
    private boolean isCanReport = false;

    @Override
    public void init(Application application) {
    }

    @Override
    public void applicationInitParams(CPSBean bean) {
        super.applicationInitParams(bean);
        jh_channel = bean.getChannelId();
        Log.d(TAG, "applicationInitParams: 快手 jh_channel = "+jh_channel);
    }

    @Override
    public void initOaid(Context context, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> listener) {
        // Kept so loginEvent can open its preferences even if initAct never reaches initKSSDK.
        this.context = context;
        // The callback only stores the ids; reports sent before it fires use the "null" defaults.
        listener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String imei, boolean isSupported, String oaid, String vaid) {
                KuaiShouSDKImpl.this.imei = imei;
                KuaiShouSDKImpl.this.oaid = oaid;
            }
        });
    }

    private void initKSSDK(Context context, final String app_id, final String app_name) {
        this.context = context;
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", app_id);
        map.put("app_name", app_name);
        map.put("jh_channel", jh_channel);
        // Saved so every later updateKSLog post carries app id, name and channel alongside its own
        // data.
        content = CPSUtil.toContent(context, map);
        // Event 1 is activation; TurboAgent is configured and marked active only on a non-empty
        // server reply, so an empty reply leaves isCanReport false.
        NetUtils.sdkReport(sdkChannel, 1, imei, oaid,null,null,null, new NetUtils.SDKCommonCallback() {
            @Override
            public void result(String result) {
                if (!TextUtils.isEmpty(result)) {
                    isCanReport = true;
                    TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId(app_id)//应用id
                            .setAppName(app_name)//应用名称
                            .setAppChannel(jh_channel)//应用渠道
                            .setEnableDebug(true)//false关闭debug日志
                            .build();
                    TurboAgent.init(turboConfig);
                    TurboAgent.onAppActive();
                }
            }
        });
        // The backend activation post goes out at once, without waiting for the sdkReport reply.
        updateKSLog("7", "active");
        SPTools.d(" 快手sdk active");
    }

    public void register(JSONObject jsonObject) {
        // Event 2 carries the current user_id; TurboAgent.onRegister runs on a non-empty reply
        // without checking isCanReport.
        NetUtils.sdkReport(sdkChannel, 2, imei, oaid,user_id,null,null, new NetUtils.SDKCommonCallback() {
            @Override
            public void result(String result) {
                if (!TextUtils.isEmpty(result)) {
                    TurboAgent.onRegister();
                }
            }
        });
        // Each registration sends the activation post again before the type "1" post with the user
        // JSON.
        updateKSLog("7", "active");
        updateKSLog("1", jsonObject.toString());
        Log.d(TAG, "快手sdk register(" + jsonObject.toString() + ")");
    }

    /**
     * 通用广告上报输出类型
     *
     * @param type    1注册 2登录 3付费 7激活
     * @param content 上报的内容，一般为json
     */
    private void updateKSLog(String type, String content) {
        // Types outside 1, 2, 3 and 7, such as "9" from loginEvent, keep the "null" label, which
        // only affects the log line.
        String typeChar = "null";
        switch (type) {
            case "1":
                typeChar = "注册";
                break;
            case "2":
                typeChar = "登录";
                break;
            case "3":
                typeChar = "付费";
                break;
            case "7":
                typeChar = "激活";
                break;
        }
        Log.d("快手日志上报", "上报类型：" + typeChar + "  上报内容：" + content + " \nimei: " + imei);
        String order_sn = "null";
        try {
            // Merges the new data into the stored content; if content does not parse, the order
            // and user lookup is skipped and the post still goes out with the old content.
            JSONObject jsonObject = new JSONObject(this.content);
            jsonObject.put("data", content);
            this.content = jsonObject.toString();
            JSONObject object = new JSONObject(this.content);
            // A "yw_order_sn" key in the content wins; otherwise type "3" falls back to the order
            // from onPaySubmit and other types to null, which the next check turns into "null".
            order_sn = object.optString("yw_order_sn", type.equals("3") ? this.order_sn : null);
            if (TextUtils.isEmpty(order_sn)) {
                order_sn = "null";
            }
            // user_id is taken from the merged content, else keeps the value set by login or
            // register, falling back to "null".
            user_id = object.optString("user_id", user_id);
            if (TextUtils.isEmpty(user_id)) {
                user_id = "null";
            }
        } catch (JSONException e) {
            Log.e(TAG, "updateKSLog: " + e.getMessage());
        }
        // The sign is an MD5 of a fixed prefix followed by the Unix time in seconds, and the same
        // time is sent, so time 1000 is signed as the prefix plus "1000".
        long time = System.currentTimeMillis() / 1000;
        String sign = Cryptography.md5("SIGN_SALT_PLACEHOLDER" + time);
        Log.d("快手日志上报", "  上报内容：" + "this.content" + this.content);
        // The reply is only logged; there is no retry on error.
        OkHttpUtils.post().url(COMMON_URL.AD_URL)
                .addParams("time", String.valueOf(time))
                .addParams("jh_channel", jh_channel)
                .addParams("channel_type", "3")
                .addParams("user_id", user_id)
                .addParams("type", type)
                .addParams("imei", imei)
                .addParams("order_sn", order_sn)
                .addParams("content", this.content)
                .addParams("sign", sign)
                .addParams("oaid", oaid).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SPTools.d("快手日志上报-接口返回错误："+ e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Both code branches only log the message, so a non-200 code has no other
                        // effect.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                SPTools.d("快手日志上报-接口返回:" + jsonObject.optString("msg"));
                            } else {
                                SPTools.d("快手日志上报-接口返回:" + jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SPTools.d("快手日志上报-接口返回异常："+ e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void initAct(final Activity context) {
        final String app_id = Util.getMetaData(context, "KS_APP_ID");
        final String app_name = Util.getMetaData(context, "KS_APP_NAME");
        Log.d(TAG, "app_id = "+app_id+" , app_name = "+app_name);
        // Without both KS_APP_ID and KS_APP_NAME meta-data nothing below runs: no pay-rule fetch,
        // no TurboAgent init, and isCanReport stays false.
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(app_name)) {
            return;
        }
        // The pay-rule request runs alongside init; its result only updates payRuleAmount.
        OkHttpUtils.post().url(COMMON_URL.AD_KS_PAY_RULE)
                .addParams("app_key", Util.getYW_APPKEY(context))
                .addParams("jh_channel",jh_channel)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onResponse: "+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = (int) jsonObject.opt("code");
                    // Success here is code 0, unlike the 200 checked in updateKSLog.
                    if (code == 0) {
                        String amount = (String) jsonObject.opt("money");
                        if(!TextUtils.isEmpty(amount)){
                            // money arrives as a string and is scaled by 100, so "6.5" gives
                            // 650.0.
                            payRuleAmount = Double.parseDouble(amount)*100;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Amount : "+payRuleAmount);
                }
            }
        });

        // Below Android M init runs directly; from M on it runs at once if the permission is
        // granted, otherwise only when the request is accepted, and a rejection leaves TurboAgent
        // uninitialised.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initKSSDK(context, app_id, app_name);
        } else {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                initKSSDK(context, app_id, app_name);
            } else {
                try {
                    PermissionManager.getInstance().requestPermissions(context, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                        @Override
                        public void accept(String permission) {
                            initKSSDK(context, app_id, app_name);
                        }

                        @Override
                        public void reject(String permission) {

                        }

                        @Override
                        public void alwaysReject(String permission) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        Log.d(TAG, "快手sdk 初始化init");
    }

    @Override
    public void loginEvent(String userId, String accessToken, CPSType.LoginState state, @Nullable LoginParameter loginParams) {
        // Stored so later log posts and sdkReport calls send this user.
        user_id = userId;
        //统计次留
        Log.i("KS","次留上报0");
        //首次到达保存当前的日期，之后若保存的日期为昨天且尚未上报，则触发上报
        BasePreference preference = new BasePreference(context);
        // KS_START_APP_DAY is written only when empty, so it keeps the first login day for good;
        // KS_SECOND_START_APP_DAY_UP lets the next-day report fire at most once.
        String ks_start_app_day = preference.getString("KS_START_APP_DAY");
        boolean second_start_app_day_up = preference.getBoolean("KS_SECOND_START_APP_DAY_UP");
        String day = TimeUtil.nowDay();
        boolean isNeedStayUp = false;
        Log.i("KS","次留上报1");
        if (TextUtils.isEmpty(ks_start_app_day)) { //如果为空，则直接保存
            preference.setString("KS_START_APP_DAY", day);
            Log.i("KS","次留上报2");
        } else if (TimeUtil.isYesterday(ks_start_app_day) && !second_start_app_day_up) { //当前已经第二天
            isNeedStayUp = true;
            preference.setBoolean("KS_SECOND_START_APP_DAY_UP",true);
            Log.i("KS","次留上报3");
        }
        if(isNeedStayUp){
            Log.i("KS","次留上报4");
            // This TurboAgent call is not gated by isCanReport, unlike the role and page events.
            TurboAgent.on2dayStay();//次留上报
            updateKSLog("9", "second_day_up");
        }
        Log.i("KS","次留上报5");
    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void payTrainEvent(String orderSn, double purchaseAmount, @Nullable PayParameter payParams) {
        //预支付不进行上报
        Log.e(TAG, "预支付不进行上报: amount:"+purchaseAmount+"..payParams:"+payParams);
    }

    @Override
    public void payResultEvent(String orderSn, boolean isSuccess, double purchaseAmount, CPSType.PayType payType, @Nullable PayParameter payParams) {
        // payType is not checked; only a successful pay is reported.
        if (isSuccess) {
            onPaySubmit(orderSn, purchaseAmount, payParams);
        }
    }

    @Override
    public void registerEvent(boolean isSuccess, @NonNull CPSType.RegisterType registerType, @Nullable String userId, UserParameter userParams, String msg) {
        // With null userParams an empty JSON object is sent and user_id keeps its earlier value;
        // register runs whatever isSuccess is.
        JSONObject jsonObject = new JSONObject();
        if (userParams != null) {
            user_id = userParams.getUserId();
            try {
                jsonObject.put("user_id", user_id);
                jsonObject.put("user_name", userParams.getUserName());
                jsonObject.put("jh_channel", userParams.getJh_channel());
            } catch (JSONException e) {
                Log.d(TAG, "registerEvent: "+e.toString());
                e.printStackTrace();
            }
        }
        register(jsonObject);
    }

    private void onPaySubmit(String orderSn, final double purchaseAmount, @Nullable PayParameter payParams) {
        this.order_sn = orderSn;

        // Event 3 sends amount and order; a non-zero "price" in the reply replaces the client
        // amount for TurboAgent.onPay, so price 600 is reported as 600, while a missing or 0 price
        // reports purchaseAmount.
        NetUtils.sdkReport(sdkChannel, 3, imei, oaid,user_id, String.valueOf(purchaseAmount), order_sn, new NetUtils.SDKCommonCallback() {
            @Override
            public void result(String result) {
                if (!TextUtils.isEmpty(result)) {
                    //在线接口返回金额
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int price = jsonObject.optInt("price");
                        if (price == 0) {
                            TurboAgent.onPay(purchaseAmount);
                        } else {
                            TurboAgent.onPay(price);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Log.e(TAG, "onPaySubmit: purchaseAmount" +purchaseAmount);
        // The backend payment post always uses the client amount, not the server price, and goes
        // out without waiting for the sdkReport reply.
        updateKSLog("3", String.valueOf(purchaseAmount));//动用后台上报
    }

    @Override
    public void roleCreateEvent(String serverId, RoleParameter rolesParams) {
        // The role name reaches TurboAgent only after init succeeded; the log line is written
        // either way.
        if (isCanReport) {
            TurboAgent.onGameCreateRole(rolesParams.getRolename());
        }
        SPTools.d("快手：角色创建上报");
    }

    @Override
    public void roleUpgradeEvent(int roleLevel, String serverId, RoleParameter rolesParams) {
        if (isCanReport) {
            TurboAgent.onGameUpgradeRole(roleLevel);
        }
        SPTools.d("快手：升级上报");
    }

    @Override
    public void onResume(Activity curActivity) {
        super.onResume(curActivity);
        // The base class is called first; the page event follows only once isCanReport is set.
        if (isCanReport) {
            TurboAgent.onPageResume(curActivity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (isCanReport) {
            TurboAgent.onPagePause(activity);
        }
    }
}
