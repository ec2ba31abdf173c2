/*
 * Hands out FunnyEffect tokens, taking one from a synchronized pool of capacity five when it holds
 * one and otherwise constructing a new one.
 */
package com.bralefen.imgift.repeatgift.funny;

import androidx.core.util.Pools;

public class FunnyEffect {

    private FunnyEffect() {
    }

    public static FunnyEffect obtain(){
        FunnyEffect obj = pool.acquire();
        return obj==null?new FunnyEffect():obj;
    }

    private static final Pools.SynchronizedPool<FunnyEffect> pool = new Pools.SynchronizedPool<>(5);
}
