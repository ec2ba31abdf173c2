/*
 * Declares a media player contract covering loading or starting media from a path string, Uri or
 * ByteBuffer, playback control, seeking, volume, audio stream and channel selection, render
 * targets and online caching. Nested callback interfaces carry playback events, side information,
 * audio data and video frames back to the caller. A file reader interface lets media bytes be
 * supplied through int handles. The video callback types use Zego's ZegoVideoDataFormat and
 * VideoFrame classes.
 */
package com.qihoo.livecloud.hostin.player;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zego.zegoavkit2.ZegoVideoDataFormat;
import com.zego.zegoavkit2.entities.VideoFrame;

import java.nio.ByteBuffer;
import java.util.Map;

public interface QHIMediaPlayer {

    /**
     * Passed to getOnlineResourceCacheStat to be filled; both fields start at 0.
     */
    class QHCacheStat {
        public int time = 0;
        public int size = 0;
    }

    /**
     * open returns an int handle that close, getSize, read and seek take; note that seek takes the
     * offset before the handle.
     */
    interface QHMediaPlayerFileReader {
        int open(String file, int flag);

        void close(int handle);

        long getSize(int handle);

        ByteBuffer read(int handle, int size);

        long seek(long offset, int handle, int whence);
    }

    /**
     * Every playback event carries an index argument, and onPlayError and onSeekComplete also
     * carry an error code.
     */
    interface IQHMediaPlayerWithIndexCallback {
        void onBufferBegin(int index);

        void onBufferEnd(int index);

        void onProcessInterval(long timestamp, int index);

        void onPlayStart(int index);

        void onPlayEnd(int index);

        void onPlayPause(int index);

        void onPlayResume(int index);

        void onPlayStop(int index);

        void onPlayError(int errorCode, int index);

        void onLoadComplete(int index);

        void onVideoBegin(int index);

        void onAudioBegin(int index);

        void onSnapshot(Bitmap bitmap, int index);

        void onReadEOF(int index);

        void onSeekComplete(int error, long duration, int index);
    }

    interface IQHMediaPlayerMediaSideInfoCallback {
        void onMediaSideInfo(ByteBuffer data, int length);
    }


    interface IQHMediaPlayerAudioPlayCallback {
        void onPlayAudioData(ByteBuffer data, int dataLen, int sampleRate, int channel, int duration);
    }

    /**
     * Delivers each video frame in one call, as a byte array with its length and format.
     */
    interface IQHMediaPlayerVideoPlayWithIndexCallback {
        public void onPlayVideoData(byte[] data, int dataLen, ZegoVideoDataFormat dataFormat, int index);
    }

    /**
     * An alternative frame path split over three calls that share an int index and a texture id;
     * dequeueInputBuffer returns an int given the frame size, strides and plane offsets.
     */
    interface IQHMediaPlayerVideoPlayWithIndexCallback2 {
        int dequeueInputBuffer(int width, int height, int[] strides, int[] planeOffset, int textureId);

        VideoFrame getInputBuffer(int index, int plantSize);

        void queueInputBuffer(int index, ZegoVideoDataFormat dataformat, int textureId);
    }

    void init(int width, int height);

    void uninit();

    /**
     * load and start each accept a path string, a Uri or a ByteBuffer; only the String and Uri
     * forms of load may omit the start position.
     */
    void load(String uri);

    void load(String uri, long startPosition);

    void load(Uri uri);

    void load(Uri uri, long startPosition);

    void load(ByteBuffer byteBuffer, long startPosition);

    void start(String uri, long startPosition);

    void start(Uri uri, long startPosition);

    void start(ByteBuffer byteBuffer, long startPosition);

    void resume();

    void pause();

    void stop();

    void muteLocal(boolean mute);

    void seekTo(long millis);

    void enableAccurateSeek(boolean enable);

    void setAccurateSeekTimeout(long timeout);

    long getDuration();

    long getCurrentDuration();

    void setVolume(int volume);

    void setView(Object mediaIOProvider);

    void clearView();

    void setViewMode(int mode);

    void setBackgroundColor(int color);

    void setLoopCount(int count);

    void setLoadResourceTimeout(int timeout);

    void setPlayerType(int type);

    boolean requireHWDecoder();

    void setMediaSideInfoCallback(IQHMediaPlayerMediaSideInfoCallback callback);

    void setAudioPlayCallback(IQHMediaPlayerAudioPlayCallback callback);

    void setBufferThreshold(int size);

    void setMediaPlayerFileReader(QHMediaPlayerFileReader reader);

    void setEventWithIndexCallback(IQHMediaPlayerWithIndexCallback callback);

    /**
     * Unlike setEventWithIndexCallback, the two video callback setters take the index as an
     * explicit argument.
     */
    void setVideoPlayWithIndexCallback(IQHMediaPlayerVideoPlayWithIndexCallback cb, int index);

    void setVideoPlayWithIndexCallback2(IQHMediaPlayerVideoPlayWithIndexCallback2 cb, int index);

    void takeSnapshot();

    long getAudioStreamCount();

    /**
     * Both the audio stream count and the stream selector use long values.
     */
    long setAudioStream(long audioStream);

    void setAudioPublishStream(long audioStream);

    void setPublishVolume(int volume);

    int getPublishVolume();

    void setPlayVolume(int volume);

    int getPlayVolume();

    void setAudioTrackMode(int track);

    void setOnlineResourceCache(int timeout, int cacheMB);

    /**
     * Fills the given QHCacheStat and also returns a boolean.
     */
    boolean getOnlineResourceCacheStat(QHCacheStat stat);

    void setActiveAudioChannel(int type);

    void setAudioChannelKeyShift(int type, float keyShift);

    void setPlaySpeed(float speed);

    boolean setProcessInterval(long interval);

    void setHttpHeaders(Map<String, String> headerMap);

    void loadCopyrightedMusic(String uri, long startPosition);

    void startCopyrightedMusic(String uri, long startPosition);
}
