package com.rallavel.lib.asocial.constant;

import com.rallavel.lib.asocial.share.ShareListener;

/**
 * Hands the listener of a share to the share screen, which reads it when it opens and clears it
 * when it closes.
 */
public class ShareListenerAgent {
    private static ShareListener sListener;

    public static ShareListener getListener() {
        return sListener;
    }

    public static void setListener(ShareListener listener) {
        sListener = listener;
    }
}
