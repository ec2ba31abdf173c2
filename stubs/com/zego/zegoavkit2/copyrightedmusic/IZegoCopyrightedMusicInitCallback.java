// Stand-in for the Zego LiveRoom SDK's IZegoCopyrightedMusicInitCallback: the result of initialising the music module.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicInitCallback {
    void onInitCallback(int errorCode);
}
