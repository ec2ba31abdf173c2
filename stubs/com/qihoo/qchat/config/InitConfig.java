// Stand-in for the QChat IM SDK's InitConfig: what the app starts the SDK with (its product id, version, device
// id and the folder for the SDK's log).
package com.qihoo.qchat.config;

public class InitConfig {
    public final int productId;
    public final String appVersion;
    public final String deviceId;
    public final String logPath;

    public InitConfig(int productId, String appVersion, String deviceId, String logPath) {
        this.productId = productId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.logPath = logPath;
    }
}
