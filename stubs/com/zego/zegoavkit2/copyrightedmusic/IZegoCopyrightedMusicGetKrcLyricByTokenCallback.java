// Stand-in for the Zego LiveRoom SDK's IZegoCopyrightedMusicGetKrcLyricByTokenCallback: the lyrics of a song.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicGetKrcLyricByTokenCallback {
    void onGetKrcLyricByTokenCallback(int errorCode, String lyrics);
}
