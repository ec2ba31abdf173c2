package com.bralefen.virtualimage.info;

/**
 * A goods entry of the virtual image mall, as the mall's click listener hands it on
 * (IVirtualMallOnClickListener.onGoodsClick); no caller reads a member of it.
 */
public class VirtualGoodsInfo {
}
