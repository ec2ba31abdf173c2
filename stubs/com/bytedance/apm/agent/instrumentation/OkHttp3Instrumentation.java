// Stand-in for ByteDance's APM OkHttp3Instrumentation: hands out a plain OkHttpClient (no monitoring).
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {
    public static OkHttpClient init() {
        return new OkHttpClient();
    }
}
