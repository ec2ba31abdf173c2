package com.bralefen.detail.gift.model;

/**
 * 一起送 settings of a gift (property_android.send_together): the button mode ("10" for the
 * ten-in-a-row button), how many seconds others may join in, and the H5 pop-up its confirm dialog
 * opens.
 */
public class GiftSendTogether {
    public String repeat_button_mode;
    public int allow_repeat_duration;
    public String h5_pop_window_schema;
    /** The banner page shown above the gift panel while the gift is selected, and its height over width. */
    public String h5_top_banner_url;
    public float h5_top_banner_show_ratio;
}
