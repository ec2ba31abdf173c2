/*
 * Adapts the player interface used by the rest of the code onto one ZegoMediaPlayer instance that
 * is created together with this object. Every method writes an info log line and then, if the
 * wrapped player still exists, forwards its arguments unchanged and returns the player's result.
 * After uninit() drops the player, each call still logs but does nothing else: methods that return
 * long or int give -1, and methods that return boolean give false. The callback and file-reader
 * setters wrap the caller's object in a small adapter of the library's type, and each adapter
 * method only relays its arguments and return value. Calls are expected in a lifecycle order:
 * create, then init(), then the load and start calls, and uninit() last, because nothing here ever
 * builds a new player.
 */
package com.qihoo.livecloud.hostin.player;

import android.graphics.Bitmap;
import android.net.Uri;

import com.qihoo.livecloud.hostin.utils.HostinLogger;
import com.zego.zegoavkit2.IZegoMediaPlayerAudioPlayCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerMediaSideInfoCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback2;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoMediaPlayerFileReader;
import com.zego.zegoavkit2.ZegoVideoDataFormat;
import com.zego.zegoavkit2.entities.VideoFrame;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Keeps no playback state of its own; position, volume, loop count and registered callbacks all
 * live in the wrapped player, so reading them back always means asking that player.
 */
public class QHHostinMediaPlayer implements QHIMediaPlayer {
    /**
     * Built eagerly, so init() can be called as soon as the wrapper exists. uninit() is the only
     * place that sets it to null, and it is never reassigned after that, so a wrapper that has
     * been uninitialised cannot be revived and a new QHHostinMediaPlayer is needed instead. Every
     * method's null check exists for that post-uninit state.
     */
    private ZegoMediaPlayer zegoMediaPlayer = new ZegoMediaPlayer();;

    @Override
    public void clearView() {
        // Logging happens before the null check in every method, so calls made after uninit()
        // still leave a log entry and can be traced even though they do nothing.
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":clearView() ");
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.clearView();
        }
    }

    @Override
    public void enableAccurateSeek(boolean enable) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":enableAccurateSeek(), enable: " + enable);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.enableAccurateSeek(enable);
        }
    }

    @Override
    public long getAudioStreamCount() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getAudioStreamCount() ");
        if (null != zegoMediaPlayer) {
            return zegoMediaPlayer.getAudioStreamCount();
        }
        // -1 is the sentinel for "player already released", and it cannot be mistaken for a real
        // stream count such as 0.
        return -1;
    }

    @Override
    public long getCurrentDuration() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getCurrentDuration() ");
        if (null != zegoMediaPlayer) {
            return zegoMediaPlayer.getCurrentDuration();
        }
        // Same -1 sentinel as the other long getters once uninit() has cleared the player.
        return -1;
    }

    @Override
    public long getDuration() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getDuration() ");
        if (null != zegoMediaPlayer) {
            // Read once into a local so that the value logged and the value returned are the same
            // number; each call therefore writes two log lines, the entry line and this result
            // line.
            long getDuration = zegoMediaPlayer.getDuration();
            HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getDuration() ，" + " zegoMediaPlayer: " + getDuration);
            return getDuration;
        }
        return -1;
    }

    /**
     * The fields of outCacheStat are copied into a fresh stat object before the call, and the
     * player's values are copied back into outCacheStat after it. A null outCacheStat is allowed and just
     * leaves the fresh object as constructed. Returns false after uninit().
     */
    @Override
    public boolean getOnlineResourceCacheStat(QHCacheStat outCacheStat) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getOnlineResourceCacheStat() ");
        if (null != zegoMediaPlayer) {
            ZegoMediaPlayer.CacheStat zegoOutCacheStat = new ZegoMediaPlayer.CacheStat();
            if (null != outCacheStat) {
                zegoOutCacheStat.size = outCacheStat.size;
                zegoOutCacheStat.time = outCacheStat.time;
            }
            // The copy-back below runs whatever this boolean says, so outCacheStat is overwritten
            // with the player's values even when the call reports false.
            boolean result = zegoMediaPlayer.getOnlineResourceCacheStat(zegoOutCacheStat);
            if (null != outCacheStat) {
                outCacheStat.size = zegoOutCacheStat.size;
                outCacheStat.time = zegoOutCacheStat.time;
            }
            return result;
        }
        return false;
    }

    @Override
    public int getPlayVolume() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getPlayVolume() ");
        if (null != zegoMediaPlayer) {
            return zegoMediaPlayer.getPlayVolume();
        }
        // After uninit() this returns -1, which lies outside the range of volumes the player
        // itself reports through this getter.
        return -1;
    }

    @Override
    public int getPublishVolume() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":getPublishVolume() ");
        if (null != zegoMediaPlayer) {
            return zegoMediaPlayer.getPublishVolume();
        }
        return -1;
    }

    @Override
    public void init(int type, int channelIndex) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":init(), playerType : " + type + ", playerIndex:" + channelIndex);
        if (null != zegoMediaPlayer) {
            // Forwarded only while the player exists. If called after uninit(), it is silently
            // ignored rather than creating a fresh player, so the log line is the only trace.
            zegoMediaPlayer.init(type, channelIndex);
        }
    }

    @Override
    public void load(ByteBuffer data, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":load(), startPosition : " + startPos);
        if (null != zegoMediaPlayer) {
            // The buffer is handed over as the same object. This method neither duplicates it nor
            // moves its position, so whatever the caller did to position and limit beforehand is
            // what the player sees.
            zegoMediaPlayer.load(data, startPos);
        }
    }

    @Override
    public void loadCopyrightedMusic(String resource, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":loadCopyrightedMusic(), resourceId : " + resource + " startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            // The resource string and start position go through untouched; this wrapper does no
            // validation of either.
            zegoMediaPlayer.loadCopyrightedMusic(resource, startPos);
        }
    }

    @Override
    public void muteLocal(boolean mute) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":muteLocal(), mute: " + mute);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.muteLocal(mute);
        }
    }

    @Override
    public void pause() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":pause() ");
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.pause();
        }
    }

    @Override
    public boolean requireHWDecoder() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":requireHWDecoder() ");
        if (null != zegoMediaPlayer) {
            // A false result is ambiguous to callers: it comes both from the player and from the
            // released state after uninit().
            return zegoMediaPlayer.requireHWDecoder();
        }
        return false;

    }

    @Override
    public void resume() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":resume() ");
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.resume();
        }
    }

    @Override
    public void seekTo(long millisecond) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":seekTo(), millisecond: " + millisecond);
        if (null != zegoMediaPlayer) {
            // The position is passed in milliseconds exactly as given; clamping to the media
            // length, if any, is left to the player.
            zegoMediaPlayer.seekTo(millisecond);
        }
    }

    @Override
    public void setAccurateSeekTimeout(long millisecond) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAccurateSeekTimeout(), timeoutInMS: " + millisecond);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setAccurateSeekTimeout(millisecond);
        }
    }

    @Override
    public void setActiveAudioChannel(int channel) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setActiveAudioChannel(), channel: " + channel);
        if (null != zegoMediaPlayer) {
            // Channel values go through as raw ints, with no mapping between this interface's
            // constants and the library's.
            zegoMediaPlayer.setActiveAudioChannel(channel);
        }
    }

    @Override
    public void setAudioChannelKeyShift(int channel, float keyShift) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAudioChannelKeyShift(), channel: " + channel + ", value: " + keyShift);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setAudioChannelKeyShift(channel, keyShift);
        }
    }

    @Override
    public void setAudioPlayCallback(final IQHMediaPlayerAudioPlayCallback callback) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAudioPlayCallback() ");
        if (null != zegoMediaPlayer) {
            // A new adapter is built on every call and replaces whatever the player had
            // registered. Unlike the other callback setters, a null callback is still registered
            // here; the adapter's inner null check then drops every audio frame, so passing null
            // effectively stops audio-data delivery.
            IZegoMediaPlayerAudioPlayCallback zegoCallback = new IZegoMediaPlayerAudioPlayCallback() {
                @Override
                public void onPlayAudioData(ByteBuffer data, int audioByteBufLen, int samplingRate, int numberOfChannels, int bitsPerSample) {
                    if (null != callback) {
                        // Buffer, byte length, sampling rate, channel count and bits per sample
                        // are forwarded in the order the player supplies them, with no copying or
                        // format conversion.
                        callback.onPlayAudioData(data, audioByteBufLen, samplingRate, numberOfChannels, bitsPerSample);
                    }
                }
            };

            zegoMediaPlayer.setAudioPlayCallback(zegoCallback);
        }
    }

    @Override
    public void setAudioPublishStream(long mask) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAudioPublishStream(), streamIndex: " + mask);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setAudioPublishStream(mask);
        }
    }

    @Override
    public long setAudioStream(long current_channel) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAudioStream(), streamIndex: " + current_channel);
        if (null != zegoMediaPlayer) {
            // Returns the player's result as is, or -1 once the player has been released.
            return zegoMediaPlayer.setAudioStream(current_channel);
        }
        return -1;
    }

    @Override
    public void setAudioTrackMode(int mode) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setAudioTrackMode(), mode: " + mode);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setAudioTrackMode(mode);
        }
    }

    @Override
    public void setBackgroundColor(int red) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setBackgroundColor(), color: " + red);
        if (null != zegoMediaPlayer) {
            // The single int is forwarded unchanged, despite its parameter name.
            zegoMediaPlayer.setBackgroundColor(red);
        }
    }

    @Override
    public void setBufferThreshold(int millisecond) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setBufferThreshold(), threshold: " + millisecond);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setBufferThreshold(millisecond);
        }
    }

    @Override
    public void setEventWithIndexCallback(final IQHMediaPlayerWithIndexCallback callback) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setEventWithIndexCallback() ");
        // A null callback makes this call do nothing beyond logging, so the adapter installed by
        // an earlier call stays active; it is not cleared.
        if (null != zegoMediaPlayer && null != callback) {
            IZegoMediaPlayerWithIndexCallback zegoCallback = new IZegoMediaPlayerWithIndexCallback() {
                @Override
                public void onPlayStart(int index) {
                    // Each adapter method relays its player index untouched and adds no filtering,
                    // so the caller's callback receives every event the player raises, on the
                    // player's own calling thread.
                    callback.onPlayStart(index);
                }

                @Override
                public void onPlayPause(int index) {
                    callback.onPlayPause(index);

                }

                @Override
                public void onPlayResume(int index) {
                    callback.onPlayResume(index);

                }

                @Override
                public void onPlayStop(int index) {
                    callback.onPlayStop(index);

                }

                @Override
                public void onPlayEnd(int index) {
                    callback.onPlayEnd(index);

                }

                @Override
                public void onPlayError(int errorCode, int index) {
                    // The error code comes before the index here and in the callback interface,
                    // and the relay keeps that order.
                    callback.onPlayError(errorCode, index);

                }

                @Override
                public void onVideoBegin(int index) {
                    callback.onVideoBegin(index);

                }

                @Override
                public void onAudioBegin(int index) {
                    callback.onAudioBegin(index);

                }

                @Override
                public void onBufferBegin(int index) {
                    callback.onBufferBegin(index);

                }

                @Override
                public void onBufferEnd(int index) {
                    callback.onBufferEnd(index);

                }

                @Override
                public void onSeekComplete(int errorCode, long millisecond, int index) {
                    // Three values are relayed in order: error code, the seek position in
                    // milliseconds, and the index.
                    callback.onSeekComplete(errorCode, millisecond, index);

                }

                @Override
                public void onSnapshot(Bitmap img, int index) {
                    // The Bitmap from the player is passed on as the same object; this adapter
                    // neither copies nor recycles it.
                    callback.onSnapshot(img, index);

                }

                @Override
                public void onProcessInterval(long millisecond, int index) {
                    // Fires at the rate set through setProcessInterval(), carrying the current
                    // position in milliseconds.
                    callback.onProcessInterval(millisecond, index);

                }

                @Override
                public void onLoadComplete(int index) {
                    callback.onLoadComplete(index);

                }

                @Override
                public void onReadEOF(int index) {
                    callback.onReadEOF(index);

                }
            };
            zegoMediaPlayer.setEventWithIndexCallback(zegoCallback);
        }
    }

    @Override
    public void setHttpHeaders(Map<String, String> headers) {
        // Only header names are logged; values may carry credentials
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setHttpHeaders() ,  headers: " + headers.keySet().toString());
        // The map object itself is passed to the player; later changes the caller makes to it are
        // not isolated by this method.
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setHttpHeaders(headers);
        }
    }

    @Override
    public void setLoadResourceTimeout(int timeout) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setLoadResourceTimeout() ,  timeout: " + timeout);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setLoadResourceTimeout(timeout);
        }
    }

    @Override
    public void setLoopCount(int count) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setLoopCount() ,  loopCount: " + count);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setLoopCount(count);
        }
    }

    @Override
    public void setMediaPlayerFileReader(final QHMediaPlayerFileReader fileReader) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setMediaPlayerFileReader()  ");
        // As with the event callback, a null reader is skipped, which leaves any previously
        // installed reader in place.
        if (null != zegoMediaPlayer && null != fileReader) {
            ZegoMediaPlayerFileReader zegoInstance = new ZegoMediaPlayerFileReader() {
                @Override
                public int open(String path, int index) {
                    // Return values are relayed with no translation, so the reader's result codes
                    // for open, getSize and seek must already follow what the player expects.
                    return fileReader.open(path, index);
                }

                @Override
                public void close(int index) {
                    fileReader.close(index);
                }

                @Override
                public long getSize(int index) {
                    return fileReader.getSize(index);
                }


                @Override
                public ByteBuffer read(int bufSize, int index) {
                    // The ByteBuffer the reader returns goes straight back to the player. bufSize
                    // is only the requested size; nothing here checks how many bytes the returned
                    // buffer actually holds.
                    return fileReader.read(bufSize, index);
                }

                @Override
                public long seek(long offset, int from, int index) {
                    // The offset and the from value are relayed in order, and the reader's new
                    // position comes back unchanged.
                    return fileReader.seek(offset, from, index);
                }
            };
            zegoMediaPlayer.setMediaPlayerFileReader(zegoInstance);
        }
    }

    @Override
    public void setMediaSideInfoCallback(final IQHMediaPlayerMediaSideInfoCallback callback) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setMediaSideInfoCallback()  ");
        // A null callback leaves the previous side-info callback registered.
        if (null != zegoMediaPlayer && null != callback) {
            IZegoMediaPlayerMediaSideInfoCallback zegoCallback = new IZegoMediaPlayerMediaSideInfoCallback() {
                @Override
                public void onMediaSideInfo(ByteBuffer mediaSideInfos, int index) {
                    callback.onMediaSideInfo(mediaSideInfos, index);
                }
            };
            zegoMediaPlayer.setMediaSideInfoCallback(zegoCallback);
        }
    }

    @Override
    public void setOnlineResourceCache(int count, int index) {
        // The log labels the first argument timeInMS and the second sizeInByte, while the
        // parameters are named count and index; both values reach the player in this same order.
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setOnlineResourceCache()  timeInMS: " + count + ",sizeInByte: " + index);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setOnlineResourceCache(count, index);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setPlaySpeed()  speed: " + speed);
        if (null != zegoMediaPlayer) {
            // The float speed is forwarded without range checks.
            zegoMediaPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public void setPlayVolume(int volume) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setPlayVolume()  volume: " + volume);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setPlayVolume(volume);
        }
    }

    @Override
    public void setPlayerType(int type) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setPlayerType()  playerType: " + type);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setPlayerType(type);
        }
    }

    @Override
    public boolean setProcessInterval(long millisecond) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setProcessInterval()  interval: " + millisecond);
        if (null != zegoMediaPlayer) {
            // Passes on the player's acceptance result; false also means the player was already
            // released.
            return zegoMediaPlayer.setProcessInterval(millisecond);
        }
        return false;
    }

    @Override
    public void setPublishVolume(int volume) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setPublishVolume()  volume: " + volume);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setPublishVolume(volume);
        }
    }

    @Override
    public void setVideoPlayWithIndexCallback(final IQHMediaPlayerVideoPlayWithIndexCallback callback, int format) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setVideoPlayWithIndexCallback()  format: " + format);
        // A null callback leaves any earlier video callback registered. The format int is
        // forwarded unchanged and goes to the player alongside the adapter.
        if (null != zegoMediaPlayer && null != callback) {
            IZegoMediaPlayerVideoPlayWithIndexCallback zegoCallback = new IZegoMediaPlayerVideoPlayWithIndexCallback() {
                @Override
                public void onPlayVideoData(byte[] data, int dataLen, ZegoVideoDataFormat dataFormat, int index) {
                    // The data array, its length, the player's format object and the index are
                    // relayed per frame with no copying, so the callback must finish with the
                    // array before it returns if the player reuses it.
                    callback.onPlayVideoData(data, dataLen, dataFormat, index);
                }
            };

            zegoMediaPlayer.setVideoPlayWithIndexCallback(zegoCallback, format);
        }
    }

    @Override
    public void setVideoPlayWithIndexCallback2(final IQHMediaPlayerVideoPlayWithIndexCallback2 callback, int format) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setVideoPlayWithIndexCallback2()  format: " + format);
        // Same null rule as the other callback setters: nothing is replaced when callback is null.
        if (null != zegoMediaPlayer && null != callback) {
            IZegoMediaPlayerVideoPlayWithIndexCallback2 zegoCallback = new IZegoMediaPlayerVideoPlayWithIndexCallback2() {
                @Override
                public int dequeueInputBuffer(int width, int height, int[] strides, int[] sizes, int index) {
                    // The int returned by the callback's dequeueInputBuffer goes back unchanged,
                    // and queueInputBuffer later relays its bufferIndex unchanged, so any buffer
                    // numbering is defined entirely by the callback's own implementation.
                    return callback.dequeueInputBuffer(width, height, strides, sizes, index);
                }

                @Override
                public void queueInputBuffer(int bufferIndex, ZegoVideoDataFormat videoDataFormat, int index) {
                    callback.queueInputBuffer(bufferIndex, videoDataFormat, index);
                }

                @Override
                public VideoFrame getInputBuffer(int timeoutUs, int index) {
                    // The timeout in microseconds is passed on, and the callback's VideoFrame is
                    // returned as the same object.
                    return callback.getInputBuffer(timeoutUs, index);
                }
            };

            zegoMediaPlayer.setVideoPlayWithIndexCallback2(zegoCallback, format);
        }
    }

    @Override
    public void setView(Object view) {
        // String concatenation logs the view through toString(), so a null view shows up as "null"
        // and is still forwarded to the player.
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setView()  view: " + view);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setView(view);
        }
    }

    @Override
    public void setViewMode(int mode) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setViewMode()  mode: " + mode);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setViewMode(mode);
        }
    }

    @Override
    public void setVolume(int volume) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":setVolume()  volume: " + volume);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void start(ByteBuffer data, long startPos) {
        // Concatenating a ByteBuffer logs its toString(), which for standard buffers shows
        // position, limit and capacity, not the media bytes.
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":start()  data: " + data + ",startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.start(data, startPos);
        }
    }

    @Override
    public void startCopyrightedMusic(String resource, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":startCopyrightedMusic()  resourceId: " + resource + ",startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.startCopyrightedMusic(resource, startPos);
        }
    }

    @Override
    public void stop() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":stop() ");
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.stop();
        }
    }

    @Override
    public void takeSnapshot() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":takeSnapshot() ");
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.takeSnapshot();
        }
    }

    @Override
    public void uninit() {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":uninit() ");
        if (null != zegoMediaPlayer) {
            // The player is released first and only then dropped, so the library gets its uninit
            // call. A second uninit() finds null and only logs, and every later call on this
            // wrapper falls through to its sentinel.
            zegoMediaPlayer.uninit();
            zegoMediaPlayer = null;
        }
    }

    @Override
    public void load(String path) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":load(), path : " + path);
        if (null != zegoMediaPlayer) {
            // One of several load overloads (buffer, path, path plus start, Uri, Uri plus start);
            // each forwards to the overload of the same shape with no defaults filled in here.
            zegoMediaPlayer.load(path);
        }
    }

    @Override
    public void start(String path, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":start()  path: " + path + ",startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            // The path and start position are relayed as given; the start overloads differ from
            // load only in which player method they call.
            zegoMediaPlayer.start(path, startPos);
        }
    }

    @Override
    public void load(String path, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":load(), path : " + path + ", startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.load(path, startPos);
        }
    }


    @Override
    public void start(Uri uri, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":start()  uri: " + uri + ",startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            // The Uri is logged through its toString() and forwarded as the same object.
            zegoMediaPlayer.start(uri, startPos);
        }
    }

    @Override
    public void load(Uri uri) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":load(), Uri : " + uri);
        if (null != zegoMediaPlayer) {
            zegoMediaPlayer.load(uri);
        }
    }

    @Override
    public void load(Uri uri, long startPos) {
        HostinLogger.i("LiveCloudHostInPlayer", "LiveCloudHostInPlayer" + ":load(), Uri : " + uri + " startPosition: " + startPos);
        if (null != zegoMediaPlayer) {
            // The last overload follows the same pattern: log, null check, and a direct forward of
            // the Uri and start position.
            zegoMediaPlayer.load(uri, startPos);
        }
    }
}
