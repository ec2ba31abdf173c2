package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * One background a party room (or a live) can wear: an image, or a video with its image, with a
 * thumbnail and the time it expires. fileName, downloaded, downloadIng and delayIng are local
 * state of the chooser; an item with only sectionTitle set is a group header of the chooser list.
 */
public class PRoomBackgroundBean {
    public String id;
    public String title;
    public String image;
    public String thumb_image;
    public String video;
    public String dynamic_background;
    /** Expiry, in seconds; 0 for a background that does not expire. */
    public long end_at;

    public transient String formattedEndTime;
    public transient String fileName;
    public transient boolean downloaded;
    public transient boolean downloadIng;
    public transient boolean delayIng;
    public transient String sectionTitle;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getDynamic_background() {
        return dynamic_background;
    }

    public String getFileName() {
        return fileName;
    }
}
