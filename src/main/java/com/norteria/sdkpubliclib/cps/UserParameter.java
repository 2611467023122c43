/*
 * Holds the user details for registerEvent and cannot change after construction. The tests expect
 * them sent as JSON with the keys user_id, user_name and jh_channel inside the report's data.
 */
package com.norteria.sdkpubliclib.cps;

public class UserParameter {
    private final String userId;
    private final String userName;
    private final String jh_channel;

    public UserParameter(String userId, String userName, String jh_channel) {
        this.userId = userId;
        this.userName = userName;
        this.jh_channel = jh_channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getJh_channel() {
        return jh_channel;
    }
}
