package com.bralefen.giftnew.data;

public class GiftProgressData extends BaseGiftData {

    //type
    public int viewType = 8;

    //进度条Sub Title
    public String progressTitle;

    //进度条Sub Content
    public String progressText;

}
