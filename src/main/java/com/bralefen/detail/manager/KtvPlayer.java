/*
 * Drives a single host-in media player for karaoke playback, created lazily once KtvConfig.loadSo
 * reports the native libraries ready. The setters that need a player (volume, audio stream,
 * loading a song) build it first and then re-enter themselves, while pause, resume, stop and mute
 * only log when no player exists. All player events pass through one internal handler that updates
 * the static isKtving and currentPosition and the loaded flag, forwards the event to the optional
 * caller callback, and for state changes records a label in KtvCache and posts a KtvStatusEvent on
 * the event bus. release and reset tear the player down; release also drops the listeners and the
 * singleton.
 */
package com.bralefen.detail.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.KtvCache;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.event.KtvStatusEvent;
import com.qihoo.livecloud.hostin.player.QHHostinMediaPlayer;
import com.qihoo.livecloud.hostin.player.QHIMediaPlayer;
import com.qihoo.livecloud.hostin.player.QHIMediaPlayer.IQHMediaPlayerWithIndexCallback;

public class KtvPlayer {
    /**
     * True from a start or resume event until an end, error or stop event; loadCopyrightedMusic,
     * stop, reset and release also clear it. A pause event leaves it unchanged.
     */
    public static volatile boolean isKtving = false;
    /**
     * Last position reported by a progress tick; set to 0 on each play start.
     */
    public static volatile long currentPosition = 0;

    /**
     * Created by getInstance and set back to null by release, not by reset.
     */
    private static KtvPlayer instance;

    /**
     * Null until the first initPlayer load callback runs, and again after reset or release.
     */
    private QHHostinMediaPlayer mediaPlayer;

    /**
     * Optional outside listener; every player event is forwarded to it when set, with progress
     * ticks delivered on the main thread.
     */
    private IQHMediaPlayerWithIndexCallback mediaPlayerCallback = null;

    private IKtvProgressListener progressListener = null;

    /**
     * True from a load request or load-complete event until play end, error, stop, reset or
     * release; loadCopyrightedMusic reads it with isKtving to decide whether to stop first.
     */
    private volatile boolean copyrightedMusicLoaded = false;

    public static KtvPlayer getInstance() {
        if (instance == null) {
            instance = new KtvPlayer();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * This getter and getDuration return 0 when no player exists.
     */
    public long getCurrentDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentDuration();
        }
        return 0;
    }

    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Does nothing, and never calls callback, when a player already exists; the callers here reach
     * it only after seeing a null player.
     */
    public void initPlayer(KtvConfig.KtvSoLoadCallback callback) {
        if (mediaPlayer == null) {
            KtvConfig.loadSo(new KtvConfig.KtvSoLoadCallback() {
                @Override
                public void onLoaded() {
                    // Checked again because several initPlayer calls can be waiting on loadSo;
                    // only the first creates the player, yet each waiting callback still runs.
                    if (mediaPlayer == null) {
                        mediaPlayer = new QHHostinMediaPlayer();
                        mediaPlayer.init(1, 1);
                        mediaPlayer.setEventWithIndexCallback(new IQHMediaPlayerWithIndexCallback() {
                            @Override
                            public void onAudioBegin(int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onAudioBegin(i);
                                }
                            }

                            @Override
                            public void onBufferBegin(int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onBufferBegin(i);
                                }
                            }

                            @Override
                            public void onBufferEnd(int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onBufferEnd(i);
                                }
                            }

                            @Override
                            public void onLoadComplete(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onLoadComplete, playerIndex: " + i + ",mediaPlayerWithIndexCallback == null?" + (mediaPlayerCallback == null));
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onLoadComplete(i);
                                }
                                // Set after forwarding, so a listener reacting to load completion
                                // still reads the previous value of the flag.
                                copyrightedMusicLoaded = true;
                            }

                            @Override
                            public void onPlayEnd(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayEnd, playerIndex: " + i + ",mediaPlayerWithIndexCallback == null?" + (mediaPlayerCallback == null));
                                isKtving = false;
                                copyrightedMusicLoaded = false;
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayEnd(i);
                                }
                                // Records the event label as the current song id in KtvCache and
                                // notifies bus subscribers; error, pause, resume and stop events
                                // do the same with their own labels.
                                KtvCache.INSTANCE.setCurrentSongId("onPlayEnd");
                                EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
                                isKtving = false;
                            }

                            @Override
                            public void onPlayError(int i, int j) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayError, playerIndex: " + j + ",mediaPlayerWithIndexCallback == null?" + (mediaPlayerCallback == null));
                                isKtving = false;
                                copyrightedMusicLoaded = false;
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayError(i, j);
                                }
                                KtvCache.INSTANCE.setCurrentSongId("onPlayError");
                                EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
                            }

                            @Override
                            public void onPlayPause(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayPause, playerIndex: " + i);
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayPause(i);
                                }
                                KtvCache.INSTANCE.setCurrentSongId("onPlayPause");
                                EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
                            }

                            @Override
                            public void onPlayResume(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayResume, playerIndex: " + i);
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayResume(i);
                                }
                                KtvCache.INSTANCE.setCurrentSongId("onPlayResume");
                                EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
                                isKtving = true;
                            }

                            @Override
                            public void onPlayStart(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayStart, playerIndex: " + i);
                                // Unlike the other state events, play start neither updates
                                // KtvCache nor posts a bus event.
                                isKtving = true;
                                currentPosition = 0;
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayStart(i);
                                }
                            }

                            @Override
                            public void onPlayStop(int i) {
                                LogManager.getInstance2().i(KtvManager.KTV_TAG, "onPlayStop, playerIndex: " + i);
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onPlayStop(i);
                                }
                                KtvCache.INSTANCE.setCurrentSongId("onPlayStop");
                                EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
                                isKtving = false;
                                copyrightedMusicLoaded = false;
                            }

                            @Override
                            public void onProcessInterval(final long time, final int index) {
                                // The position is stored on the calling thread; both listeners are
                                // then called on the main thread with the captured time and index.
                                currentPosition = time;
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressListener != null) {
                                            progressListener.onProcessInterval(time, index);
                                        }
                                        if (mediaPlayerCallback != null) {
                                            mediaPlayerCallback.onProcessInterval(time, index);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onReadEOF(int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onReadEOF(i);
                                }
                            }

                            @Override
                            public void onSeekComplete(int i, long l, int i1) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onSeekComplete(i, l, i1);
                                }
                            }

                            @Override
                            public void onSnapshot(Bitmap bitmap, int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onSnapshot(bitmap, i);
                                }
                            }

                            @Override
                            public void onVideoBegin(int i) {
                                if (mediaPlayerCallback != null) {
                                    mediaPlayerCallback.onVideoBegin(i);
                                }
                            }
                        });
                        // Progress ticks are requested with an interval value of 50.
                        mediaPlayer.setProcessInterval(50);
                    }
                    // Runs whether this callback created the player or found it already made by an
                    // earlier waiting call.
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }
            });

        }
    }

    /**
     * A null or empty resourceId is ignored. Without a player it initializes one and calls itself
     * again with the same id and position.
     */
    public void loadCopyrightedMusic(final String resourceId, final long position) {
        LogManager.getInstance2().i(KtvManager.KTV_TAG, "loadCopyrightedMusic: " + "resourceID = " + resourceId + ",position = " + position + ",isKtving = " + isKtving + ",isLoadCopyrightedMusic = " + copyrightedMusicLoaded);
        if (!TextUtils.isEmpty(resourceId)) {
            if (mediaPlayer != null) {
                // A song that is playing or loaded is stopped first, with isKtving cleared, before
                // the new one is loaded at position.
                if (isKtving || copyrightedMusicLoaded) {
                    LogManager.getInstance2().i(KtvManager.KTV_TAG, "loadCopyrightedMusic to stop: ");
                    mediaPlayer.stop();
                    isKtving = false;
                }
                mediaPlayer.loadCopyrightedMusic(resourceId, position);
                // Marked loaded at once, before the load-complete event, so an immediate second
                // load also stops first.
                copyrightedMusicLoaded = true;
            } else {
                initPlayer(new KtvConfig.KtvSoLoadCallback() {
                    @Override
                    public void onLoaded() {
                        loadCopyrightedMusic(resourceId, position);
                    }
                });
            }
        }
    }

    public void muteLocal(boolean mute) {
        // Logs the full call stack of each mute change before acting.
        LogManager.getInstance2().i(KtvManager.KTV_TAG, LivingLog.getCallStack());
        if (mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "muteLocal: " + mute);
            // Mute selects player type 0 and unmute type 1, set before the mute call itself; with
            // no player nothing is created and the request is only logged.
            if (mute) {
                mediaPlayer.setPlayerType(0);
            } else {
                mediaPlayer.setPlayerType(1);
            }
            mediaPlayer.muteLocal(mute);
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer == null,muteLocal:" + mute);
        }
    }

    /** Pauses the song when the room pauses, resumes it when the room resumes. */
    public void setPause(boolean pause) {
        if (pause) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Only logs when no player exists; unlike the setters it never creates one.
     */
    public void pause() {
        if (mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "pause: ");
            mediaPlayer.pause();
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer == null,pause: ");
        }
    }

    /**
     * Listeners are cleared and the event callback detached before stop, so the internal handler
     * gets no event for this stop; the KtvCache label and bus event are then set by hand, only
     * when a player existed. Dropping the singleton makes the next getInstance create a new
     * wrapper.
     */
    public void release() {
        LogManager.getInstance2().i(KtvManager.KTV_TAG, "release: ");
        isKtving = false;
        copyrightedMusicLoaded = false;
        mediaPlayerCallback = null;
        progressListener = null;
        if (mediaPlayer != null) {
            mediaPlayer.setEventWithIndexCallback(null);
            mediaPlayer.stop();
            mediaPlayer.uninit();
            mediaPlayer = null;
            KtvCache.INSTANCE.setCurrentSongId("onRelease");
            EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
        }
        instance = null;
    }

    /**
     * Same teardown as release but keeps the singleton and both listeners, so a player built later
     * forwards to them again.
     */
    public void reset() {
        LogManager.getInstance2().i(KtvManager.KTV_TAG, "reset: ");
        isKtving = false;
        copyrightedMusicLoaded = false;
        if (mediaPlayer != null) {
            mediaPlayer.setEventWithIndexCallback(null);
            mediaPlayer.stop();
            mediaPlayer.uninit();
            mediaPlayer = null;
            KtvCache.INSTANCE.setCurrentSongId("onRelease");
            EventBusManager.getInstance().getBus().post(new KtvStatusEvent());
        }
    }

    /**
     * Like pause, only logs when no player exists.
     */
    public void resume() {
        if (mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "resume: ");
            mediaPlayer.resume();
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer==null,resume: ");
        }
    }

    /**
     * Without a player it creates one and re-enters, so the stream is applied to the new player.
     */
    public void setAudioStream(final int stream) {
        if (this.mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "setAudioStream: " + stream);
            mediaPlayer.setAudioStream(stream);
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer == null,setAudioStream: " + stream);
            initPlayer(new KtvConfig.KtvSoLoadCallback() {
                @Override
                public void onLoaded() {
                    setAudioStream(stream);
                }
            });
        }
    }

    public void setMediaPlayerCallback(IQHMediaPlayerWithIndexCallback callback) {
        mediaPlayerCallback = callback;
    }

    /**
     * Applies the same volume to local playback and to the published stream; without a player it
     * creates one and retries.
     */
    public void setPlayVolume(final int volume) {
        if (mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "setPlayVolume: " + volume);
            mediaPlayer.setPlayVolume(volume);
            mediaPlayer.setPublishVolume(volume);
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer ==null,setPlayVolume: " + volume);
            initPlayer(new KtvConfig.KtvSoLoadCallback() {
                @Override
                public void onLoaded() {
                    setPlayVolume(volume);
                }
            });
        }
    }

    public void setProgressListener(IKtvProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Clears both flags even when no player exists.
     */
    public void stop() {
        if (mediaPlayer != null) {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "stop: ");
            mediaPlayer.stop();
        } else {
            LogManager.getInstance2().i(KtvManager.KTV_TAG, "mHostinMediaPlayer == null,stop: ");
        }
        isKtving = false;
        copyrightedMusicLoaded = false;
    }

    /**
     * Called on the main thread with the position from each progress tick and the player index.
     */
    public interface IKtvProgressListener {
        void onProcessInterval(long position, int index);
    }
}
