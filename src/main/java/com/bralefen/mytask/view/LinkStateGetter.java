package com.bralefen.mytask.view;

/**
 * Whether a link-mic session (its dialog) is showing: set true when a party-room link connects
 * and false when it goes idle; read before leaving the room, opening a live or choosing more-menu
 * items.
 */
public class LinkStateGetter {
    private static final LinkStateGetter instance = new LinkStateGetter();

    private static volatile boolean dialogShowing;

    public static LinkStateGetter getInstance() {
        return instance;
    }

    public static LinkStateGetter getInstance4() {
        return instance;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static boolean isLinkShowing() {
        return dialogShowing;
    }

    public static boolean isAnyShowing() {
        return dialogShowing;
    }
}
