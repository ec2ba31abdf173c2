// Stand-in for Alibaba's Patrons (a native heap-size tuner for 32-bit ART): nothing to tune on this host.
package com.alibaba.android.patronus;

import android.content.Context;

public class Patrons {
    public static int init(Context context, Object config) {
        return 0;
    }
}
