/*
 * Supplies FunnyEffect tokens: obtain takes one from a synchronized pool holding up to five, or
 * constructs a new one when the pool is empty.
 */
package com.bralefen.giftnew.repeatgift.funny;

import androidx.core.util.Pools;

public class FunnyEffect {
    private static final Pools.SynchronizedPool<FunnyEffect> pool = new Pools.SynchronizedPool<>(5);

    private FunnyEffect() {

    }

    public static FunnyEffect obtain() {
        FunnyEffect obtain = pool.acquire();
        if (obtain == null) {
            obtain = new FunnyEffect();
        }

        return obtain;
    }
}
