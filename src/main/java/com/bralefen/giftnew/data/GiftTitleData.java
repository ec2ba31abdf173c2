package com.bralefen.giftnew.data;

import android.view.View;

public class GiftTitleData extends BaseGiftData {

    //Type
    public int viewType = 8;

    //title text
    public String titleText;

    //title sub text
    public String titleSubText;

    //the title is gone until one is loaded
    {
        visibility = View.GONE;
    }

    //the room's feed id and the receiving author's uid, handed to the title's link
    public String feedId;

    public String authorUid;
}
