/*
 * Holds the channel id that a host passes to applicationInitParams; it cannot change after
 * construction.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSBean {
    private final String channelId;

    public CPSBean(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
