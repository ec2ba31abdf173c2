// Stand-in for the app alliance SDK's QihooAllianceApi: reads which partner app woke this one from the waking intent
// (EXTRA_APP_INFO); null when none did.
package com.qihoo.alliance;

import android.content.Intent;

public class QihooAllianceApi {
    public static final String EXTRA_APP_INFO = "com.qihoo.alliance.APP_INFO";

    public static String processIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_APP_INFO);
    }
}
