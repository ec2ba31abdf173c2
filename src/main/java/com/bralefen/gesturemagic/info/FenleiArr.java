package com.bralefen.gesturemagic.info;

/**
 * One effect a gesture can set off: its id, name, icon and the zip of its resources; once
 * unpacked, the folder they are in.
 */
public class FenleiArr {
    private String id;
    private String name;
    private String icon;
    private String url;
    private transient String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
