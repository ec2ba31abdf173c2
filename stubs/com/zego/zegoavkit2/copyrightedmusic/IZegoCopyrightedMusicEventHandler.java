// Stand-in for the Zego LiveRoom SDK's IZegoCopyrightedMusicEventHandler: download progress and sung pitch.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicEventHandler {
    void onDownloadProgressUpdate(String songID, float progress);

    void onCurrentPitchValueUpdate(String songID, int time, int pitch);
}
