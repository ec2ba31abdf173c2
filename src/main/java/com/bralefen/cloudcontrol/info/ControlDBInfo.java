package com.bralefen.cloudcontrol.info;

/** One cloud control as the server sends it and the app keeps it: key, value (text) and version. */
public class ControlDBInfo {
    public String key;
    public String value;
    public long version;

    public ControlDBInfo() {
    }

    public ControlDBInfo(String key, String value, long version) {
        this.key = key;
        this.value = value;
        this.version = version;
    }

    @Override
    public String toString() {
        return "ControlDBInfo{" + key + "=" + value + ", version=" + version + '}';
    }
}
