/*
 * Endpoint strings are fixed when the class loads, so sdk.base.url must be set before anything
 * first touches this class.
 */
package com.norteria.sdkpubliclib.api;

/** The backend addresses; the system property sdk.base.url sets their base. */
public class COMMON_URL {
    public static final String BASE_URL = System.getProperty("sdk.base.url", "http://localhost:8080");
    public static final String AD_URL = BASE_URL + "/ad/log";
    public static final String AD_KS_PAY_RULE = BASE_URL + "/ad/ks/pay_rule";
}
