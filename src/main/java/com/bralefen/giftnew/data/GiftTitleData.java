package com.bralefen.giftnew.data;

public class GiftTitleData extends BaseGiftData {

    //Type
    public int viewType = 8;

    //title text
    public String titleText;

    //title sub text
    public String titleSubText;
}
