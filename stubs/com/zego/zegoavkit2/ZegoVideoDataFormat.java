// Stand-in for the Zego LiveRoom SDK's ZegoVideoDataFormat: the layout of a decoded video frame. The
// stand-in player decodes nothing, so it hands none out.
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
}
