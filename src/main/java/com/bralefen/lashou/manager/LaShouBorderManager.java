/*
 * Downloads one PNG per effect bean into the border directory as "<ver>.png" and reports the
 * outcome through a caller-supplied listener. A lazily created singleton holds one shared
 * LoadNextListener, and when isNext is true the invalid-bean, cached, failed and renamed outcomes
 * each call loadNext so a preload chain can advance. If the PNG is already on disk, success is
 * reported at once with its path and nothing is queued. Otherwise the download is handed to
 * PreDownloadManager, and its callbacks later rename the file or clean up.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.LogManagerLite;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

public class LaShouBorderManager {
    /**
     * Created on first getInstance call under a class-level lock and reused by every later caller.
     */
    private static LaShouBorderManager instance;
    private LaShouBorderManager() {
    }

    public interface OnDownloadPngListener {
        void onDownloadSuccess(EquipmentEffectBean bean, String path);
        void onDownloadFailed(EquipmentEffectBean bean);
    }

    public static final LaShouBorderManager getInstance() {
        if (instance == null) {
            synchronized (LaShouBorderManager.class) {
                if (instance == null) {
                    instance = new LaShouBorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * The directory string is joined directly with "<str>.png", so ver "a1" maps to the border
     * directory followed by "a1.png"; isPngExists and every download path use this same name.
     */
    private String getPngPath(String str) {
        return FileUtilsLite.getLaShouBorderDir() + str + ".png";
    }

    private boolean isPngExists(String str) {
        return FileUtilsLite.isFileExists(getPngPath(str));
    }

    /**
     * The listener may be null. isNext only decides whether the shared nextListener is advanced
     * once this bean's outcome is known.
     */
    public void downloadPng(EquipmentEffectBean bean, OnDownloadPngListener listener, boolean isNext) {
        // A null bean or one failing isValidPng is reported as failed with that same bean, which
        // may be null, and no download is queued.
        if (bean == null || !bean.isValidPng()) {
            if (listener != null) {
                listener.onDownloadFailed(bean);
            }
            if (isNext && nextListener != null) {
                nextListener.loadNext();
            }
            return;
        }
        String ver = bean.ver;
        // A file already named for this ver counts as done, so repeated calls for one bean do not
        // download again.
        boolean isExists = isPngExists(ver);
        if (isExists) {
            if (listener != null) {
                listener.onDownloadSuccess(bean, getPngPath(ver));
            }
            if (isNext && nextListener != null) {
                nextListener.loadNext();
            }
            return;
        }
        final String pngPath = getPngPath(ver);

        OnDownloadingListener downloadingListener = new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask task, int type, String msg) {
                // The partial file at the target path is removed before existence is rechecked, so
                // success is reported here only if "<ver>.png" is still present afterwards.
                FileUtilsLite.deleteByPath(pngPath);
                if (isPngExists(bean.ver)) {
                    if (listener != null) {
                        listener.onDownloadSuccess(bean, pngPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed(bean);
                    }
                    LogManagerLite.getInstance().logMessage("liuwei-lashou", "border download failed! url:" + bean.url + ", ver:" + bean.ver + ", type:"+type);
                }
                if (isNext && nextListener != null) {
                    nextListener.loadNext();
                }
            }

            @Override
            public void onDownloadSucceed(FileDownloadTask fileDownloadTask, File file) {
                LogManagerLite.getInstance().logMessage("liuwei-lashou", "border download onResponse:" + ver);
                // Renaming to "<ver>.png" is what lets isPngExists find the file on later calls.
                // If the rename fails, the downloaded file is removed and the failure is reported; the chain still advances.
                if (file != null && file.exists()) {
                    File newPng = new File(pngPath);
                    if (file.renameTo(newPng)) {
                        if (listener != null) {
                            listener.onDownloadSuccess(bean, newPng.getAbsolutePath());
                        }
                    } else {
                        file.delete();
                        if (listener != null) {
                            listener.onDownloadFailed(bean);
                        }
                    }
                    if (isNext && nextListener != null) {
                        nextListener.loadNext();
                    }
                    LogManagerLite.getInstance().logMessage("liuwei-lashou", "border download exists:" + ver);
                }
            }
        };
        // Queued under ver as its key and aimed at the border directory; the "lashou_border" tag
        // groups these tasks with the other border downloads.
        PreDownloadManager.getInstance().enqueueDownload(ver, bean.url, FileUtilsLite.getLaShouBorderDir(), 70, PreDownloadPriority.zhuangbeiPngDelay, PreDownloadPriority.limitSpeed, downloadingListener, null, "lashou_border");
        LogManagerLite.getInstance().logMessage("liuwei-lashou", "border download start,bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
    }

    /**
     * Shared by all downloadPng calls on the singleton. While it is null, no chaining happens even
     * when isNext is true.
     */
    private LoadNextListener nextListener;

    public void setLoadNextListener(LoadNextListener nextListener) {
        this.nextListener = nextListener;
    }
}
