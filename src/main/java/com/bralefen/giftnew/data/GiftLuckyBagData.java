package com.bralefen.giftnew.data;

public class GiftLuckyBagData extends BaseGiftData {

    //Type
    public int viewType = 8;

    //bag name
    public String bagName;

    //bag id
    public String bagId;
}
