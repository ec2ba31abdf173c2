package com.bralefen.snackbar;

/**
 * The floating back button a deep link asks for (its url's backurl, btn_name, backimage, w and h):
 * the page it returns to and how it looks. The state is global; posting an instance tells the
 * open pages to show it.
 */
public class BackBtnFloatViewEventBusBean {

    public static boolean isShow;
    public static String backUrl;
    public static String backBtnName;
    public static String backImageUrl;
    /** Size in dp; 0 keeps the default. */
    public static int width;
    public static int height;

    public static void clear() {
        isShow = false;
        backUrl = null;
        backBtnName = null;
        backImageUrl = null;
        width = 0;
        height = 0;
    }
}
