package com.qihoo.qchatkit;

import android.content.Context;

/**
 * Holds the application context that the app hands the group-chat kit at start.
 */
public class PepperGroupChatApplication {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
