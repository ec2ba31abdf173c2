/*
 * Declares five int-returning hooks for creating, decoding, rendering, flushing and releasing.
 */
package com.lorriro.codec;

public interface SLHWDecListener {
    int slCreate(int i_nCodecType, int i_nWidth, int i_nHeight, int i_nType, int i_nFlag);
    int slRender(boolean bRender);
    int slRelease();
    int slFlush();
    int slDecode();
}
