package com.bralefen.comm.common;

import java.io.Serializable;

/**
 * What the long-connection client knows of the app: its id, client type and key, the host of the
 * long-connection server, and the service (a class name) that receives the packets.
 */
public class ClientConfig implements Serializable {
    private final int appId;
    private final int clientType;
    private final String appKey;
    private final String host;
    private final String receiver;

    public ClientConfig(int appId, int clientType, String appKey, String host, String receiver) {
        this.appId = appId;
        this.clientType = clientType;
        this.appKey = appKey;
        this.host = host;
        this.receiver = receiver;
    }

    public int getAppId() {
        return appId;
    }

    public int getClientType() {
        return clientType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }

    public String getReceiver() {
        return receiver;
    }
}
