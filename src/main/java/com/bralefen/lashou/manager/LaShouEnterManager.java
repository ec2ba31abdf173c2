/*
 * Downloads a zip per effect bean, verifies it, unpacks it into the enter directory and reports
 * the unpacked folder through a listener. Extraction uses a "pngtemp_<ver>" folder that is renamed
 * to "<ver>" only after a successful unzip, and the zip is then deleted. isZipExists treats a
 * non-empty "<ver>" folder as cached, which lets downloadZip skip the download unless forced.
 * Verification, unzip and rename run on an IO worker, and each of their failures goes back through
 * the same onDownloadFailed handler with its own type code. The singleton's shared nextListener
 * advances a preload chain after each outcome when isNext is set.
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
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;

import java.io.File;

public class LaShouEnterManager {
    private static LaShouEnterManager instance;
    /**
     * Package-private and shared by every downloadZip call; when it is null, isNext has no effect.
     */
    LoadNextListener nextListener;

    private LaShouEnterManager() {
    }

    public interface OnDownloadPngListener {
        void onDownloadSuccess(EquipmentEffectBean bean, String path);
        void onDownloadFailed(EquipmentEffectBean bean);
    }

    /**
     * Builds the enter directory, a separator, str and a trailing separator, then creates the
     * folders, so the path handed to listeners always exists. For ver "v2" that is the enter
     * directory plus "/v2/".
     */
    final String getZipDir(String str) {
        String dir = FileUtilsLite.getLaShouEnterDir() + File.separator + str + File.separator;
        FileUtilsLite.createDirs(dir);
        return dir;
    }

    public static final LaShouEnterManager getInstance() {
        if (instance == null) {
            synchronized (LaShouEnterManager.class) {
                if (instance == null) {
                    instance = new LaShouEnterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Convenience entry that neither advances the chain nor forces a fresh download.
     */
    public void download(EquipmentEffectBean bean, OnDownloadPngListener listener) {
        downloadZip(bean, listener, false,false);
    }

    /**
     * isForecDownload bypasses the cached-folder check and wipes that folder before the new zip is
     * queued.
     */
    public void downloadZip(EquipmentEffectBean bean, OnDownloadPngListener listener, boolean isNext,boolean isForecDownload) {
        if (bean == null || !bean.isValidZip()) {
            if (listener != null) {
                listener.onDownloadFailed(bean);
            }
            if (isNext && nextListener != null) {
                nextListener.loadNext();
            }
            return;
        }
        String ver = bean.ver;
        boolean isExists = isZipExists(ver);
        // The cached folder is reused only when a download is not forced.
        if (isExists && !isForecDownload) {
            if (listener != null) {
                listener.onDownloadSuccess(bean, getZipDir(ver));
            }
            if (isNext && nextListener != null) {
                nextListener.loadNext();
            }
            return;
        }
        if (isForecDownload) {
            // Removing the old folder first means a failed forced download cannot fall back to
            // stale contents in the failure handler.
            FileUtilsLite.deleteByPath(FileUtilsLite.getLaShouEnterDir() + ver);//强制下载文件
        }
        // The failure handler deletes the zip at this path, which sits beside the unpacked folders
        // as "<ver>.zip".
        final String downLoadTempZipDir = FileUtilsLite.getLaShouEnterDir() +  ver+ ".zip";
        OnDownloadingListener downloadingListener = new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask task, int type, String msg) {
                FileUtilsLite.deleteFile(new File(downLoadTempZipDir));
                // An unpacked folder that still exists turns a failed download into a success,
                // since the content the caller needs is already there.
                if (isZipExists(bean.ver)) {
                    if (listener != null) {
                        listener.onDownloadSuccess(bean, getZipDir(bean.ver));
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed(bean);
                    }
                    LogManagerLite.getInstance().logMessage("liuwei-lashou", "enter download failed! url:" + bean.url + ", ver:" + bean.ver + ", type:"+type+ "errorMsg:"+msg);
                }
                if (isNext && nextListener != null) {
                    nextListener.loadNext();
                }
            }

            @Override
            public void onDownloadSucceed(final FileDownloadTask fileDownloadTask, final File file) {
                LogManagerLite.getInstance().logMessage("liuwei-lashou", "enter download onResponse:" + ver);
                // Only a real regular file goes on to unpacking. Anything else is reported with
                // type 3.
                if (file != null && file.exists() && file.isFile()) {
                    final String pngTempDirName = "pngtemp_";
                    // From here on, listener and nextListener calls for this bean run on the IO
                    // worker rather than on the download callback thread.
                    JobWorker.submit_IO(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    // A file that fails verification is deleted and reported with
                                    // type 6 before anything is extracted.
                                    SecurityUtils.verifyFile(file);
                                } catch (Exception e) {
                                    FileUtilsLite.deleteFile(file);
                                    onDownloadFailed(fileDownloadTask, 6, "校验失败:");
                                    return;
                                }
                                boolean isUnzip = FileUtilsLite.unzip(file.getAbsolutePath(), FileUtilsLite.getLaShouEnterDir(), pngTempDirName);
                                String unzipVer = bean.ver;
                                // This is where the rename below expects the extracted content,
                                // the temp prefix joined directly with ver.
                                String tempDirPath = FileUtilsLite.getLaShouEnterDir()+File.separator + pngTempDirName + unzipVer;
                                if (isUnzip) {//首先可用文件夹命名
                                    String result = FileUtilsLite.getLaShouEnterDir() + File.separator +  unzipVer;
                                    File resultDir = new File(result);
                                    // Clears the target name so the rename has a free destination.
                                    if (resultDir.exists()) {
                                        FileUtilsLite.deleteFile(resultDir);
                                    }

                                    // The listener and chain are called before the zip is deleted,
                                    // and the logged success comes last.
                                    if (new File(tempDirPath).renameTo(resultDir)) {
                                        if (listener != null) {
                                            listener.onDownloadSuccess(bean, getZipDir(bean.ver));
                                        }
                                        if (isNext && nextListener != null) {
                                            nextListener.loadNext();
                                        }
                                        FileUtilsLite.deleteFile(file);
                                        LogManagerLite.getInstance().logMessage("liuwei-lashou", "enter download and unzip success:" + unzipVer);
                                    } else {//清理任务
                                        // Both the temp folder and any partial target are removed,
                                        // so isZipExists will not later treat leftovers as cached.
                                        FileUtilsLite.deleteFile(new File(tempDirPath));
                                        FileUtilsLite.deleteFile(new File(result));
                                        onDownloadFailed(fileDownloadTask,5,"重命名失败:");
                                    }
                                } else {//清理任务
                                    FileUtilsLite.deleteFile(new File(tempDirPath));
                                    onDownloadFailed(fileDownloadTask,4,"解压失败:");
                                }
                            } catch (Exception e) {
                                // Any other exception from unzip or file handling is reported as
                                // type 4 with its message.
                                onDownloadFailed(fileDownloadTask, 4, "解压失败:" + e.getMessage());
                            }

                        }
                    });

                } else {
                    onDownloadFailed(fileDownloadTask, 3, "下载失败");
                }

            }
        };

        PreDownloadManager.getInstance().enqueueDownload(ver, bean.url, FileUtilsLite.getLaShouEnterDir(), 70, PreDownloadPriority.zhuangbeiDelay, PreDownloadPriority.limitSpeed, downloadingListener, null, "lashou_enter");
        LogManagerLite.getInstance().logMessage("liuwei-lashou", "enter download start,bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
    }

    /**
     * Returns true only for a directory at the enter directory plus str that has at least one
     * entry. An empty folder there is deleted and counts as missing, so a half-created "v2" folder
     * never short-circuits a download.
     */
    public boolean isZipExists(String str) {
        final String zipDir = FileUtilsLite.getLaShouEnterDir() + str;
        File dir = new File(zipDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        String[] sp = dir.list();
        if (sp != null && sp.length > 0) {
            return true;
        }
        dir.delete();
        return false;
    }

    /**
     * Replaces the chain target for all later downloads, including ones already queued, since
     * their callbacks read the field when they fire.
     */
    public void setLoadNextListener(LoadNextListener nextListener) {
        this.nextListener = nextListener;
    }
}
