// Stand-in for the Zego LiveRoom SDK's IZegoMediaPlayerWithIndexCallback: a media player's events.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int index);

    void onPlayPause(int index);

    void onPlayResume(int index);

    void onPlayStop(int index);

    void onPlayEnd(int index);

    void onPlayError(int errorCode, int index);

    void onVideoBegin(int index);

    void onAudioBegin(int index);

    void onBufferBegin(int index);

    void onBufferEnd(int index);

    void onSeekComplete(int errorCode, long millisecond, int index);

    void onSnapshot(Bitmap image, int index);

    void onProcessInterval(long millisecond, int index);

    void onLoadComplete(int index);

    void onReadEOF(int index);
}
