/*
 * Answers hasUserTag through a static delegate and reports false while no delegate has been
 * assigned.
 */
package com.bralefen.livespan.spankind.communication;

public class XiaotuUserTagResHelper implements XiaotuUserTagResInterface {

    public static XiaotuUserTagResInterface delegate;

    @Override
    public boolean hasUserTag() {
        if(delegate==null) {
            return false;
        }
        return delegate.hasUserTag();
    }
}
