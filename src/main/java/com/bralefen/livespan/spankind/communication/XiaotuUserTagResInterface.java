/*
 * Single boolean query that the helper's static delegate implements.
 */
package com.bralefen.livespan.spankind.communication;

public interface XiaotuUserTagResInterface {
    boolean hasUserTag();
}
