/*
 * Declares the calls a host game makes into a CPS SDK: setup, device ids, activity start, then
 * account, payment and role events, plus resume and pause. The interface enforces no order. The
 * example host calls applicationInitParams, init, initOaid and initAct, and lets their answers
 * arrive before sending any event.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface CPSSDKInterface {
    void init(Application application);

    void applicationInitParams(CPSBean bean);

    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> listener);

    void initAct(Activity activity);

    void loginEvent(String userId, String accessToken, CPSType.LoginState state, LoginParameter loginParams);

    void logoutEvent();

    void payTrainEvent(String orderSn, double purchaseAmount, PayParameter payParams);

    void payResultEvent(String orderSn, boolean isSuccess, double purchaseAmount, CPSType.PayType payType, PayParameter payParams);

    void registerEvent(boolean isSuccess, CPSType.RegisterType registerType, String userId, UserParameter userParams, String msg);

    void roleCreateEvent(String serverId, RoleParameter rolesParams);

    void roleUpgradeEvent(int roleLevel, String serverId, RoleParameter rolesParams);

    void onResume(Activity curActivity);

    void onPause(Activity activity);

    /**
     * The host implements this listener. The SDK hands it a DeviceIdCallBack, and the host reports
     * the ids by calling that object's oaid, as the tests do.
     */
    interface CPSCallbackListener<T> {
        void oaid(T callBack);
    }

    interface DeviceIdCallBack {
        void oaid(String imei, boolean isSupported, String oaid, String vaid);
    }
}
