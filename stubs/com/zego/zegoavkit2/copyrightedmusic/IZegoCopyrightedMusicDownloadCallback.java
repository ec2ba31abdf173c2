// Stand-in for the Zego LiveRoom SDK's IZegoCopyrightedMusicDownloadCallback: the result of downloading a song's resource.
package com.zego.zegoavkit2.copyrightedmusic;

public interface IZegoCopyrightedMusicDownloadCallback {
    void onDownloadCallback(int errorCode);
}
