package com.bralefen.env;

/**
 * The layers of a live room's render widgets, bottom first: a widget's z-order is its ordinal.
 */
public enum WidgetZorder {
    main_video,
    normal_video,
    VirtualPK,
    Ogre3DGift,
    gift
}
