// Stand-in for ByteDance's AppLog InitConfig: holds the settings it is given.
package com.bytedance.applog;

import java.util.List;

public class InitConfig {
    private final String aid;
    private final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The setters from here down ignore their argument, while the SDK's InitConfig records these
     * settings.
     */
    public void setUriConfig(UriConfig uriConfig) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setMacEnable(boolean enable) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setH5BridgeEnable(boolean enable) {
    }

    public void setH5BridgeAllowlist(List<String> allowlist) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setLogEnable(boolean enable) {
    }
}
