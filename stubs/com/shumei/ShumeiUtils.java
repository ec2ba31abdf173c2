// Stand-in for the Shumei device-fingerprint SDK's wrapper: takes init and keeps nothing.
package com.shumei;

import android.content.Context;

public class ShumeiUtils {
    public static void init(Context context) {
    }
}
