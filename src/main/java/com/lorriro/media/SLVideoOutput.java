/*
 * Native-instance subclass that also takes object notifications carrying type, codes and text; as
 * shown, init returns -1 and the handler has no body.
 */
package com.lorriro.media;

import com.lorriro.base.SLObjectNotify;
import com.lorriro.bribenor.TexturePackerConfigInfo;

public class SLVideoOutput extends SLBaseNativeInstance implements SLObjectNotify{
    private static final String TAG = TexturePackerConfigInfo.class.getSimpleName();

    public int init()
    {
        return -1;
    }

    @Override
    public void objectNotify(String strType, int nCode, int notifyCode, String strText) {

    }
}
