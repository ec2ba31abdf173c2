// Stand-in for vivo push's OpenClientPushMessageReceiver: the app's subclass is declared in the manifest; a broadcast
// to it with a registration id (EXTRA_REG_ID) reaches onReceiveRegId, one with a tapped notification's content
// (EXTRA_SKIP_CONTENT, plus string extras as its parameters) reaches onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_REG_ID = "com.vivo.push.REG_ID";
    public static final String EXTRA_SKIP_CONTENT = "com.vivo.push.SKIP_CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
            return;
        }
        if (!intent.hasExtra(EXTRA_SKIP_CONTENT)) return;
        UPSNotificationMessage m = new UPSNotificationMessage();
        m.setSkipContent(intent.getStringExtra(EXTRA_SKIP_CONTENT));
        Map<String, String> params = new HashMap<>();
        Bundle b = intent.getExtras();
        if (b != null) for (String k : b.keySet()) if (!k.equals(EXTRA_SKIP_CONTENT) && b.get(k) instanceof String) params.put(k, b.getString(k));
        m.setParams(params);
        onNotificationMessageClicked(context, m);
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
