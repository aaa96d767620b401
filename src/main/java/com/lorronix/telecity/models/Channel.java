/*
 * Carries a channel string and a client version number as a plain property pair.
 */
package com.lorronix.telecity.models;

public class Channel {
    private String channel;
    /**
     * A boxed Double, so it is null until set; unboxing it to a double at that point throws
     * NullPointerException.
     */
    private Double clientVersion;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Double getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(Double clientVersion) {
        this.clientVersion = clientVersion;
    }
}
