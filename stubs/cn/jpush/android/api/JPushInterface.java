// Stand-in for JPush's JPushInterface: init registers this install (a registration id kept in the app's preferences)
// and hands it to the app's JPushMessageReceiver; messages posted to that receiver (JPushMessageReceiver.ACTION) reach
// its callbacks.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_standin";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        boolean fresh = getRegistrationID(context).isEmpty();
        String id = fresh ? UUID.randomUUID().toString().replace("-", "") : getRegistrationID(context);
        if (fresh) prefs(context).edit().putString("rid", id).apply();
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_REGISTER);
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }

    /** the id init gave this install, or "" before it */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
