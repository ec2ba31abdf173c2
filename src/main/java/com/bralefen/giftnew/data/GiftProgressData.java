package com.bralefen.giftnew.data;

public class GiftProgressData extends BaseGiftData {

    //type
    public int viewType = 8;

    //进度条Sub Title
    public String progressTitle;

    //进度条Sub Content
    public String progressText;

    /** The panel's platform, the room's anchor and live, as the panel's events set them. */
    public int platform;
    public String authorId;
    public String liveId;

}
