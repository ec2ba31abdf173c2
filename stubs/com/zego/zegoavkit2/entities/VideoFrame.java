// Stand-in for the Zego LiveRoom SDK's VideoFrame: a buffer a decoded frame is written into. The stand-in
// player decodes nothing, so it asks for none.
package com.zego.zegoavkit2.entities;

public class VideoFrame {
}
