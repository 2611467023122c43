/*
 * Receives exactly one of three outcomes from PermissionManager for the permission that was
 * requested.
 */
package com.norteria.sdkpubliclib.permission;

public interface PermissionCallBack {
    void accept(String permission);

    void reject(String permission);

    void alwaysReject(String permission);
}
