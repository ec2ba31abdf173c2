package com.bralefen.detail.manager;

import com.engine.logfile.LogManager;
import com.bralefen.user.UserUtilsLite;
import com.qihoo.livecloud.hostin.player.QHCopyrightedMusic;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicDownloadCallback;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicEventHandler;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicInitCallback;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicRequestAccompanimentCallback;
import com.zego.zegoavkit2.copyrightedmusic.ZegoCopyrightedMusic;

import java.util.ArrayList;
import java.util.List;

public class KtvManager {

    /**
     * Log tag shared by KtvConfig and KtvPlayer as well.
     */
    public static final String KTV_TAG = "ktv_tag";
    public static volatile long lastRequestTime = 0;
    public static volatile String songId = "";
    private static KtvManager instance;
    /**
     * Token from the most recent fetchLyric dispatch; static, so it survives release.
     */
    private static String lastLyricToken = "";
    private QHCopyrightedMusic copyrightedMusic;
    private ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig copyrightedMusicConfig = new ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig();
    private ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig requestConfig = new ZegoCopyrightedMusic.ZegoCopyrightedMusicRequestConfig();
    private ZegoCopyrightedMusic.ZegoUser zegoUser = new ZegoCopyrightedMusic.ZegoUser();
    /**
     * Set only by the request methods' init callbacks on result 0 and cleared by release and
     * reset; together with a non-null instance it gates the direct path of each request.
     */
    private volatile boolean initialized = false;
    /**
     * Callers that asked for initialization while an instance already existed; emptied when the
     * init result arrives, or by reset without being called.
     */
    private final List<IZegoCopyrightedMusicInitCallback> initCallbacks = new ArrayList<>();

    /**
     * Creates the manager on first use; after release sets it to null, the next call creates a
     * fresh one.
     */
    public static KtvManager getInstance() {
        if (instance == null) {
            instance = new KtvManager();
        }
        return instance;
    }

    public static String getLastLyricToken() {
        return lastLyricToken;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void downloadMusic(final String songId, final IZegoCopyrightedMusicDownloadCallback downloadCallback) {
        // The direct path needs both the initialized flag and a live instance; otherwise the
        // request waits for initManager.
        if (this.initialized && this.copyrightedMusic != null) {
            if (this.copyrightedMusic != null) {
                LogManager.getInstance2().i(KTV_TAG, "download:" + songId);
                this.copyrightedMusic.download(songId, downloadCallback);
            }
        } else {
            // On success this calls downloadMusic again, which now finds initialized set and the
            // instance present; on a non-zero code the download is dropped after the log line.
            initManager(new IZegoCopyrightedMusicInitCallback() {
                @Override
                public void onInitCallback(int i) {
                    LogManager.getInstance2().i(KTV_TAG, "download:onInitCallback" + songId + ",errorCode = " + i);
                    if (i == 0) {
                        KtvManager.this.initialized = true;
                        KtvManager.this.downloadMusic(songId, downloadCallback);
                    }
                }
            });
        }
    }

    /**
     * Same init-then-retry pattern as downloadMusic. lyricToken is logged and stored in
     * lastLyricToken, while getKrcLyricByToken is passed songId.
     */
    public void fetchLyric(final String songId, final String lyricToken, final IZegoCopyrightedMusicGetKrcLyricByTokenCallback lyricCallback) {
        if (!this.initialized || this.copyrightedMusic == null) {
            initManager(new IZegoCopyrightedMusicInitCallback() {
                @Override
                public void onInitCallback(int i) {
                    if (i == 0) {
                        KtvManager.this.initialized = true;
                        KtvManager.this.fetchLyric(songId, lyricToken, lyricCallback);
                        return;
                    }
                    LogManager.getInstance2().i(KTV_TAG, "initManager:onInitCallback " + i);
                }
            });
        } else if (this.copyrightedMusic != null) {
            lastLyricToken = lyricToken;
            LogManager.getInstance2().i(KTV_TAG, "getKrcLyricByToken:" + lyricToken);
            this.copyrightedMusic.getKrcLyricByToken(songId, lyricCallback);
        }
    }

    /**
     * While a music instance is initializing, initCallback waits for that same result. A failed
     * init clears the instance, so the next request initializes again.
     */
    public void initManager(final IZegoCopyrightedMusicInitCallback initCallback) {
        // A non-null instance means an init result is still pending, so the callback is queued and
        // runs when that result arrives.
        if (this.copyrightedMusic != null) {
            this.initCallbacks.add(initCallback);
        } else {
            // Until onLoaded runs the instance stays null, so a second request in that window also
            // goes through loadSo and its own onLoaded creates another instance.
            KtvConfig.loadSo(new KtvConfig.KtvSoLoadCallback() {
                @Override
                public void onLoaded() {
                    // The instance is assigned before init starts, which makes later initManager
                    // calls queue instead of starting again.
                    copyrightedMusic = new QHCopyrightedMusic();
                    // A fresh config and user are built on each init from the current user's name
                    // and id.
                    ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig config = new ZegoCopyrightedMusic.ZegoCopyrightedMusicConfig();
                    ZegoCopyrightedMusic.ZegoUser user = new ZegoCopyrightedMusic.ZegoUser();
                    user.userName = UserUtilsLite.getUserName();
                    user.userID = UserUtilsLite.getUserId();
                    config.user = user;
                    copyrightedMusic.setEventHandler(new IZegoCopyrightedMusicEventHandler() {
                        @Override
                        public void onDownloadProgressUpdate(String songID, float progress) {
                        }

                        @Override
                        public void onCurrentPitchValueUpdate(String songID, int time, int pitch) {
                        }
                    });
                    // initCallback and the requests that came meanwhile receive the result code;
                    // callers treat 0 as success and set initialized themselves.
                    copyrightedMusic.initCopyrightedMusic(config, new IZegoCopyrightedMusicInitCallback() {
                        @Override
                        public void onInitCallback(int i) {
                            // Clearing the instance on failure sends the next request through a
                            // full initialization again.
                            if (i != 0) {
                                copyrightedMusic = null;
                            }
                            // The queue is copied and cleared before any callback runs, so a
                            // callback that triggers another initManager call does not see or
                            // re-run this batch.
                            List<IZegoCopyrightedMusicInitCallback> waiting = new ArrayList<>(initCallbacks);
                            initCallbacks.clear();
                            initCallback.onInitCallback(i);
                            for (IZegoCopyrightedMusicInitCallback callback : waiting) {
                                callback.onInitCallback(i);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Resets and drops the instance, clears the flag and the singleton; a later getInstance builds
     * a new manager. Init callbacks still queued stay in this discarded object.
     */
    public void release() {
        if (this.copyrightedMusic != null) {
            this.copyrightedMusic.reset();
            this.copyrightedMusic = null;
        }
        this.initialized = false;
        instance = null;
    }

    /**
     * One requestConfig object is shared across calls; songID, mode and vendorID are overwritten
     * each time before it is passed on.
     */
    public void requestAccompaniment(final String songId, final ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode mode, final int vendorId, final IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        if (this.initialized && this.copyrightedMusic != null) {
            this.requestConfig.songID = songId;
            // A null billing mode falls back to Room.
            if (mode == null) {
                this.requestConfig.mode = ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode.Room;
            } else {
                this.requestConfig.mode = mode;
            }
            // vendorId maps 0 to Default and 1 to YSD; 2 and every other value, for example 7 or
            // -1, map to CAVCA.
            if (vendorId == 0) {
                this.requestConfig.vendorID = ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendorDefault;
            } else if (vendorId == 1) {
                this.requestConfig.vendorID = ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendorYSD;
            } else if (vendorId == 2) {
                this.requestConfig.vendorID = ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendorCAVCA;
            } else {
                this.requestConfig.vendorID = ZegoCopyrightedMusic.ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendorCAVCA;
            }

            if (this.copyrightedMusic != null) {
                LogManager.getInstance2().i(KTV_TAG, "requestAccompaniment:" + songId);
                this.copyrightedMusic.requestAccompaniment(this.requestConfig, callback);
            }
        } else {
            // On a zero result this re-enters requestAccompaniment with the same arguments; any
            // other code is only logged.
            initManager(new IZegoCopyrightedMusicInitCallback() {
                @Override
                public void onInitCallback(int i) {
                    if (i == 0) {
                        KtvManager.this.initialized = true;
                        KtvManager.this.requestAccompaniment(songId, mode, vendorId, callback);
                        return;
                    }
                    LogManager.getInstance2().i(KTV_TAG, "initManager:onInitCallback " + i);
                }
            });
        }
    }

    /**
     * Unlike release, keeps this manager as the singleton, and discards queued init callbacks
     * without calling them.
     */
    public void reset() {
        if (this.copyrightedMusic != null) {
            this.copyrightedMusic.reset();
            this.copyrightedMusic = null;
        }
        this.initCallbacks.clear();
        this.initialized = false;
    }
}
