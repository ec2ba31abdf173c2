package com.bralefen.network;

/**
 * The network state as posted on the event bus when it changes.
 */
public class NetWorkBean {
    /** No network at all. */
    public static final int STATE_NONE = -1;
    /** The connection was just lost. */
    public static final int STATE_DISCONNECTED = 0;
    /** Connected, but the kind is unknown. */
    public static final int STATE_UNKNOWN = 1;
    /** On a slow mobile network (2G/3G). */
    public static final int STATE_MOBILE_SLOW = 2;
    /** On a fast mobile network (4G/5G). */
    public static final int STATE_MOBILE = 3;
    /** On Wi-Fi or Ethernet. */
    public static final int STATE_WIFI = 4;

    public interface NetWorkObserver {
        NetWorkBean getNetWorkBean();
    }

    public int state;

    public NetWorkBean() {
    }

    public NetWorkBean(int state) {
        this.state = state;
    }

    public boolean isConnected() {
        return state > STATE_DISCONNECTED;
    }

    public boolean isMobile() {
        return state == STATE_MOBILE || state == STATE_MOBILE_SLOW;
    }

    public boolean isWiFi() {
        return state == STATE_WIFI;
    }

    @Override
    public String toString() {
        return "NetWorkBean{state=" + state + "}";
    }
}
