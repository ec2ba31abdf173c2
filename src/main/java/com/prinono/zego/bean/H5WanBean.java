package com.prinono.zego.bean;

/**
 * The value of a room's "h5_wan" sync key: whether the room's H5 play panel is on (iswan 1),
 * the page it loads, and whether guests (viewers not linked) may use it.
 */
public class H5WanBean {
    public int iswan;
    public String default_url;
    public boolean support_guest;

    public int getIswan() {
        return iswan;
    }

    public String getDefault_url() {
        return default_url;
    }

    public void setDefault_url(String default_url) {
        this.default_url = default_url;
    }

    public boolean isSupport_guest() {
        return support_guest;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{iswan=" + iswan + ", default_url='" + default_url + "', support_guest=" + support_guest + "}";
    }
}
