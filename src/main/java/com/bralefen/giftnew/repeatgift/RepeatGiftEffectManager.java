/*
 * Keeps the parsed combo-gift effect configuration for the whole process and answers lookups
 * against it. prepareConfig checks on an IO worker for config.json in the gift animation
 * directory. When the file is absent, it clears the directory and downloads a zip from the URL
 * stored under "gift_anims_zip_url". A successful download is checked and unzipped, then
 * loadConfig parses it into the shared volatile effect field. The find and get methods only read
 * that field, so until a load succeeds they return null or their defaults. reloadConfig re-parses
 * the existing file without downloading.
 */
package com.bralefen.giftnew.repeatgift;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.download.CommonDownloadInfo;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect.BtnEffect;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect.ComboEffect;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect.ComboNumBGEffect;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect.EffectAnim;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect.GiftEffectPublicRoom;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;

import java.io.File;
import java.util.List;

/**
 * 礼物连送效果配置管理
 */
public class RepeatGiftEffectManager {

    /**
     * Created lazily by getInstance. It is volatile so that the double-checked locking there does
     * not expose a partly constructed object to other threads.
     */
    private volatile static RepeatGiftEffectManager instance;

    /**
     * loadConfig replaces this as a whole on a worker thread while the lookup methods read it from
     * other threads; volatile makes the new reference visible to them. It stays null until a
     * config.json has been parsed.
     */
    private volatile RepeatGiftEffect effect;

    private RepeatGiftEffectManager() {

    }

    /**
     * The unsynchronized test skips the lock once the instance exists. The second test inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static RepeatGiftEffectManager getInstance() {
        if (instance == null) {
            synchronized (RepeatGiftEffectManager.class) {
                if (instance == null) {
                    instance = new RepeatGiftEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on an IO worker from prepareConfig, and only a missing config.json triggers work. The
     * whole directory is deleted first so leftover files are not mixed with the freshly unzipped
     * ones. An empty or unset stored URL makes downloadConfig return without doing anything.
     */
    private void ensureConfig() {
        final String dir = FileUtilsLite.getGiftAnimsDir();
        final File file = new File(dir, "config.json");
        if (!file.exists()) {
            FileUtilsLite.deletePath(dir);
            String giftAnimsZipUrl = PreferenceManagerLite.getStringValue("gift_anims_zip_url");
            downloadConfig(giftAnimsZipUrl);
        }
    }

    private void loadConfigInternal() {
        loadConfig();
    }

    /**
     * An existing config.json is not parsed here, only checked for; reloadConfig is what parses
     * it.
     */
    public void prepareConfig() {
        JobWorker.submit_IO(this::ensureConfig);
    }

    /**
     * Parses config.json on the calling thread; inside this class it is reached only from an IO
     * job or the download callback. When the file is missing, effect keeps its previous value
     * rather than being cleared.
     */
    final void loadConfig() {
        final String dir = FileUtilsLite.getGiftAnimsDir();
        final File file = new File(dir, "config.json");
        if (file.exists()) {
            // 文件存在
            LogManager.getInstance2().logMessage(logTag,
                "loadConfig- config.json is exists");
            String configJson = FileUtilsLite.readFileToString(file.getPath());
            LivingLog.debug(logTag, "configJson:" + configJson);
            // The whole object is swapped in one assignment, so readers see either the old
            // configuration or the new one, never a mix.
            effect = JSONUtils.fromJson(RepeatGiftEffect.class, configJson);
            LogManager.getInstance2().logMessage(logTag,
                "loadConfig- config.json repeatGiftEffect :" + effect);
        } else {
            LogManager.getInstance2().logMessage(logTag,
                "loadConfig- config.json is not exists");
            //文件不存在
        }
    }

    /**
     * Fetches the effect zip through the shared pre-download queue and marks it for unzipping into
     * the animation directory. Results arrive in the listener, which pushes its work back onto IO
     * workers.
     */
    public void downloadConfig(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String path = FileUtilsLite.getGiftAnimsDir();
        // The suffix is concatenated, not joined as a child path. For a directory "/data/gift",
        // the archive goes to "/data/gift_tmp.zip", outside the directory that ensureConfig
        // deletes and the unzip fills.
        final String fileName = path + "_tmp.zip";
        CommonDownloadInfo info = new CommonDownloadInfo(url, fileName);
        info.needUnzip = true;
        info.unzipDir = path;
        LogManager.getInstance2().logMessage(logTag, "download- url:" + url);
        PreDownloadManager.getInstance().enqueueDownload(fileName, url, path,
            40, 0, PreDownloadPriority.limitSpeed,
            new OnDownloadingListener() {
                @Override
                public void onDownloadFailed(FileDownloadTask task, int errorType, String msg) {
                    // Handles both queue failures and the checks rerouted from onDownloadSucceed.
                    // The file recorded in info.filePath is deleted so that a later attempt starts
                    // over.
                    JobWorker.submit_IO(new Runnable() {
                        @Override
                        public void run() {
                            //下载出错,或者md5不通过
                            FileUtilsLite.deletePath(info.filePath);
                            LogManager.getInstance2().logMessage(logTag,
                                "errorType:" + errorType + " msg:" + msg);
                        }
                    });
                }

                @Override
                public void onDownloadSucceed(FileDownloadTask task, File file) {
                    JobWorker.submit_IO(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or non-regular file is handled as a failure with errorType
                            // 3.
                            if (file != null && file.exists() && file.isFile()) {
                                //MD5
                                if (!TextUtils.isEmpty(info.md5)) {
                                    // The MD5 check runs only when the download info carries a
                                    // hash. A mismatch becomes a failure with errorType 3 and
                                    // stops processing, while an exception during hashing is only
                                    // printed and processing continues to the unzip.
                                    try {
                                        //下载给的MD5
                                        if (!TextUtils.equals(info.md5, SecurityUtils.getFileMd5(file))) {
                                            new HttpError("[md5 failed]").setErrorType(3);
                                            // 请求失败，进入errorType: 3
                                            onDownloadFailed(task, 3, "[md5 failed]");
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (info.needUnzip) {
                                    // The new config.json is parsed, and the temporary archive
                                    // removed, only after a successful unzip. A failed unzip goes
                                    // through the failure path with errorType 4 and is logged with
                                    // the target directory.
                                    boolean isSuc = FileUtilsLite.unzip(file.getAbsolutePath(), info.unzipDir, "");
                                    if (isSuc) {
                                        loadConfig();
                                        FileUtilsLite.deleteFile(file);
                                    } else {
                                        new HttpError("[unzip failed]").setErrorType(4);
                                        // 请求失败，进入errorType: 4
                                        onDownloadFailed(task, 4, "[unzip failed]");
                                        LogManagerLite.getInstance().logMessage(logTag, String.format("path:%s,解压失败!!!", info.unzipDir));
                                    }
                                } else {
                                    loadConfig();
                                }
                            } else {
                                new HttpError("[download failed]").setErrorType(3);
                                // 请求失败，进入errorType: 3
                                onDownloadFailed(task, 3, "[download failed]");
                            }
                        }
                    });
                }
            }, null, "repeat_button");
    }

    /**
     * Finds the big-bar animation for one gift by the exact name "<giftId>_<giftName>"; for
     * example, id "12" and name "rose" give "12_rose", and the first matching entry wins. Returns
     * null when either argument is null, no configuration is loaded, or nothing matches.
     */
    public EffectAnim findEffectAnim(String giftId, String giftName) {
        EffectAnim anim = null;
        if (giftId != null && giftName != null) {
            final String name = giftId + "_" + giftName;
            if (effect != null &&
                effect.giftBigBar != null &&
                effect.giftBigBar.anims != null) {
                final List<EffectAnim> anims = effect.giftBigBar.anims;
                for (EffectAnim candidate : anims) {
                    if (name.equals(candidate.name)) {
                        anim = candidate;
                        break;
                    }
                }
            }
        }
        return anim;
    }

    /**
     * Looks up by combo count and returns the first entry whose minCombo..maxCombo range contains
     * count. If none does, the last entry is used only when count exceeds its maxCombo. Example
     * with ranges 1-9 and 10-99: count 5 gives the first, 150 gives the second, and 0 gives null.
     * A count falling in a gap between ranges also yields null.
     */
    public BtnEffect.Anim findBtnAnim(int count) {
        BtnEffect.Anim anim = null;
        if (effect != null &&
            effect.btnEffect != null &&
            effect.btnEffect.anims != null) {
            final List<BtnEffect.Anim> anims = effect.btnEffect.anims;
            // size and the running index mark the last entry for the overflow fallback. Only that
            // entry is considered, so ranges need ascending order for the fallback to pick the
            // highest tier.
            final int size = anims.size();
            int i = 0;
            for (BtnEffect.Anim candidate : anims) {
                i++;
                if (count >= candidate.minCombo && count <= candidate.maxCombo) {
                    anim = candidate;
                    break;
                } else if (i == size && count > candidate.maxCombo) {
                    anim = candidate;
                }
            }
        }
        return anim;
    }

    public int getBtnFps() {
        // 10 is used only when no button config is loaded; a loaded config supplies its fps
        // unchanged.
        int fps = 10;
        if (effect != null && effect.btnEffect != null) {
            fps = effect.btnEffect.fps;
        }
        return fps;
    }

    public int getBtnReqFps() {
        // The default of 2 applies under the same condition as in getBtnFps.
        int reqFps = 2;
        if (effect != null && effect.btnEffect != null) {
            reqFps = effect.btnEffect.reqFPS;
        }
        return reqFps;
    }

    /**
     * Applies the same range-and-overflow rule as findBtnAnim to the combo effect list.
     */
    public ComboEffect.Anim findComboAnim(int count) {
        ComboEffect.Anim anim = null;
        if (effect != null && effect.comboEffect != null && effect.comboEffect.anims != null) {
            final List<ComboEffect.Anim> anims = effect.comboEffect.anims;
            final int size = anims.size();
            int i = 0;
            for (ComboEffect.Anim candidate : anims) {
                i++;
                if (count >= candidate.minCombo && count <= candidate.maxCombo) {
                    anim = candidate;
                    break;
                } else if (i == size && count > candidate.maxCombo) {
                    anim = candidate;
                }
            }
        }
        return anim;
    }

    /**
     * No count is involved: returns the first configured background, or null if the list is empty
     * or absent.
     */
    public ComboNumBGEffect.Anim findComboNumBgAnim() {
        ComboNumBGEffect.Anim anim = null;
        if (effect != null && effect.comboNumBGEffect != null && effect.comboNumBGEffect.anims != null) {
            final List<ComboNumBGEffect.Anim> anims = effect.comboNumBGEffect.anims;
            // 只取第一个
            for (ComboNumBGEffect.Anim candidate : anims) {
                anim = candidate;
                break;
            }
        }
        return anim;
    }

    /**
     * Applies the same range-and-overflow rule as findBtnAnim to the giftEffect list.
     */
    public EffectAnim findGiftAnim(int count) {
        EffectAnim anim = null;
        if (effect != null &&
            effect.giftEffect != null &&
            effect.giftEffect.anims != null) {
            final List<EffectAnim> anims = effect.giftEffect.anims;
            final int size = anims.size();
            int i = 0;
            for (EffectAnim candidate : anims) {
                i++;
                if (count >= candidate.minCombo && count <= candidate.maxCombo) {
                    anim = candidate;
                    break;
                } else if (i == size && count > candidate.maxCombo) {
                    anim = candidate;
                }
            }
        }
        return anim;
    }

    /**
     * PK variant of findGiftAnim that reads giftEffectPK with the same range rule. It does not
     * fall back to giftEffect when that list is absent.
     */
    public EffectAnim findGiftPkAnim(int count) {
        EffectAnim anim = null;
        if (effect != null &&
            effect.giftEffectPK != null &&
            effect.giftEffectPK.anims != null) {
            final List<EffectAnim> anims = effect.giftEffectPK.anims;
            final int size = anims.size();
            int i = 0;
            for (EffectAnim candidate : anims) {
                i++;
                if (count >= candidate.minCombo && count <= candidate.maxCombo) {
                    anim = candidate;
                    break;
                } else if (i == size && count > candidate.maxCombo) {
                    anim = candidate;
                }
            }
        }
        return anim;
    }

    /**
     * Applies the same range-and-overflow rule to the public-room effect list.
     */
    public GiftEffectPublicRoom.Anim findPublicRoomAnim(int count) {
        GiftEffectPublicRoom.Anim anim = null;
        if (effect != null &&
            effect.giftEffectPublicRoom != null &&
            effect.giftEffectPublicRoom.anims != null) {
            final List<GiftEffectPublicRoom.Anim> anims = effect.giftEffectPublicRoom.anims;
            final int size = anims.size();
            int i = 0;
            for (GiftEffectPublicRoom.Anim candidate : anims) {
                i++;
                if (count >= candidate.minCombo && count <= candidate.maxCombo) {
                    anim = candidate;
                    break;
                } else if (i == size && count > candidate.maxCombo) {
                    anim = candidate;
                }
            }
        }
        return anim;
    }

    /**
     * Tag shared by every log call in this class, holding the fully qualified class name.
     */
    static final String logTag = RepeatGiftEffectManager.class.getName();

    /**
     * Re-parses the existing config.json on an IO worker without checking for or downloading a
     * newer file.
     */
    public void reloadConfig() {
        JobWorker.submit_IO(this::loadConfigInternal);
    }
}
