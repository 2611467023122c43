/*
 * Holds a role's name for role events; on upgrade, the tests pass null instead.
 */
package com.norteria.sdkpubliclib.cps;

public class RoleParameter {
    private final String rolename;

    public RoleParameter(String rolename) {
        this.rolename = rolename;
    }

    public String getRolename() {
        return rolename;
    }
}
