/*
 * Virtual-gift data: a type, send and ready flags (ready starts false), an author, a target and a
 * tag.
 */
package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;

public class GiftVirtualData extends BaseGiftData {

    public int virtualType;

    public boolean isVirtualSend;

    public AuchorBean virtualAuthor;

    public AuchorBean virtualTarget;

    public boolean isVirtualReady = false;

    public String virtualTag;
}
