// Stand-in for vivo push's PushClient: push is supported only on that maker's devices, which this host is not.
package com.vivo.push;

import android.content.Context;
import android.os.Build;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
