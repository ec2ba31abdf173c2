package com.rallavel.lib.tabindiactorlib;

import android.content.Context;

/** The application context the tab indicator library reads its strings from. */
public class TabIndiactorAppEnv {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
