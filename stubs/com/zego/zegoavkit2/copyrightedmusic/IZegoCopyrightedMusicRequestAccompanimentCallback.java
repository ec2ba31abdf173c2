// Stand-in for the Zego LiveRoom SDK's IZegoCopyrightedMusicRequestAccompanimentCallback: the result of asking for a song's accompaniment.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicRequestAccompanimentCallback {
    void onRequestAccompanimentCallback(int errorCode, String resource);
}
