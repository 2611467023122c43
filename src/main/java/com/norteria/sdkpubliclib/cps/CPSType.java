/*
 * The fixed choices a host passes with login, payment and registration events.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {
    public enum LoginState { SUCCESS, FAIL }

    public enum PayType { ALIPAY, WECHAT }

    public enum RegisterType { ACCOUNT, PHONE }
}
