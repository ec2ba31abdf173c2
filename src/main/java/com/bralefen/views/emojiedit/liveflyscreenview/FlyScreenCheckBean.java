package com.bralefen.views.emojiedit.liveflyscreenview;

/**
 * The fly-screen kind the user picked, with where it stands in the list (page, position).
 */
public class FlyScreenCheckBean {
    public FlyBean mFlyBean;
    public int page;
    public int position;
}
