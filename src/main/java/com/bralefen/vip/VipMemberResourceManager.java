/*
 * Keeps per-grade VIP images (medal, nameplate, gift broadcast) on disk as the type's directory
 * plus gradeCode plus ".png", and records in preferences which URL each file came from. download
 * reuses a file only when isDownloaded finds that the recorded URL equals the item's resourceUrl.
 * Otherwise it deletes the file and enqueues a fresh download. A successful download is renamed
 * into place and then recorded through saveDownloadRecord. The null-item, still-valid, failed and
 * succeeded outcomes all call loadNext on the shared listener, so a caller can feed items one at a
 * time.
 */
package com.bralefen.vip;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.vip.bean.VipMemberPrivilegeDownloadItem;
import com.bralefen.vip.bean.VipMemberResourceType;

import java.io.File;

public class VipMemberResourceManager {
    /**
     * Used by download's early returns and by its download callbacks; when it is null, no loadNext
     * call is made.
     */
    private LoadNextListener listener;

    public VipMemberResourceManager(LoadNextListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a MEDAL item with gradeCode "5" gives getVipMedalDir() + "5.png"; no separator is
     * added between the directory and the name.
     */
    private String buildIconPath(final VipMemberPrivilegeDownloadItem item) {
        return getResourceDir(item) + item.gradeCode + ".png";
    }

    private String getResourceDir(VipMemberPrivilegeDownloadItem item) {
        if (item.resourceType == VipMemberResourceType.MEDAL) {
            return FileUtilsLite.getVipMedalDir();
        } else if (item.resourceType == VipMemberResourceType.NAMEPLATE) {
            return FileUtilsLite.getVipNameplateDir();
        } else if (item.resourceType == VipMemberResourceType.GIFT_BROADCAST) {
            return FileUtilsLite.getVipGiftBroadcastDir();
        }
        // A null or unmatched type falls back to the medal directory.
        return FileUtilsLite.getVipMedalDir();
    }

    private static String typeValue(VipMemberPrivilegeDownloadItem item) {
        // With a null type, keys and log lines get the text "null" instead of throwing.
        return item.resourceType == null ? "null" : String.valueOf(item.resourceType.getValue());
    }


    public boolean isDownloaded(VipMemberPrivilegeDownloadItem item) {
        if (item == null) {
            return false;
        }
        // Example: MEDAL with gradeCode "5" reads the key "record_download_vip_medal5". The item
        // counts only when the stored URL equals resourceUrl, so a changed URL invalidates the
        // record.
        String settingKey = "record_download_vip_" + typeValue(item) + item.gradeCode;
        String downloadedUrl = PreferenceManagerLite.getStringValue(settingKey);
        return TextUtils.equals(downloadedUrl, item.resourceUrl);
    }

    public void download(final VipMemberPrivilegeDownloadItem item) {
        if (item == null) {
            if (listener != null) {
                listener.loadNext();
            }
            return;
        }

        final String filePath = buildIconPath(item);
        if (FileUtilsLite.isFileExists(filePath)) {
            if (isDownloaded(item)) {
                LogManagerLite.getInstance().logMessage("jdoe-vipmember", 
                    "resourceType:" + typeValue(item) +",gradeCode:" + item.gradeCode + " ,filePath:" + filePath + " 有效");
                if (listener != null) {
                    listener.loadNext();
                }
                return;
            } else {
                // The file exists but its record is missing or names another URL, so the file is
                // removed and execution falls through to a new download.
                FileUtilsLite.deleteFile(filePath);
                LogManagerLite.getInstance().logMessage("jdoe-vipmember",
                        "resourceType:" + typeValue(item) +",gradeCode:" + item.gradeCode + " ,filePath:" + filePath + " 无效，已删除");
            }
        }

        final String gradeCode = item.gradeCode;
        // This local shadows the listener field, which is why the callbacks reach the field
        // through VipMemberResourceManager.this.
        OnDownloadingListener listener = new OnDownloadingListener() {
            @Override
            public void onDownloadFailed(FileDownloadTask task, int type, String responseString) {
                FileUtilsLite.deleteFile(filePath);
                LogManagerLite.getInstance().logMessage("jdoe-vipmember",
                        typeValue(item) + "  download failed! url:" + item.resourceUrl + ", type:" + type);
                if (VipMemberResourceManager.this.listener != null) {
                    VipMemberResourceManager.this.listener.loadNext();
                }
            }

            @Override
            public void onDownloadSucceed(FileDownloadTask task, File file) {
                // The record is saved only when the file was moved to filePath. If a check or the
                // rename fails, nothing is recorded and the next download call fetches it again,
                // yet loadNext still runs.
                if (file != null && file.exists() && file.renameTo(new File(filePath))) {
                    saveDownloadRecord(item);
                    LogManagerLite.getInstance().logMessage("jdoe-vipmember",
                            typeValue(item) + " download success:" + gradeCode);
                }

                if (VipMemberResourceManager.this.listener != null) {
                    VipMemberResourceManager.this.listener.loadNext();
                }
            }
        };

        PreDownloadManager.getInstance().enqueueDownload(gradeCode, item.resourceUrl, getResourceDir(item), 70,
                PreDownloadPriority.zhuangbeiPngDelay, PreDownloadPriority.limitSpeed, listener, null, "vip_member_resource");

        LogManagerLite.getInstance().logMessage("jdoe-vipmember",
                typeValue(item) + " download start " + item.gradeCode + ",url:" + item.resourceUrl);

    }

    /**
     * The preference write runs on the IO worker, so an isDownloaded call made right after this
     * returns may still see the old URL.
     */
    public void saveDownloadRecord(final VipMemberPrivilegeDownloadItem item) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                if (item == null) {
                    return;
                }
                String settingKey = "record_download_vip_" + typeValue(item) + item.gradeCode;
                PreferenceManagerLite.putString(settingKey, item.resourceUrl);
            }
        });
    }

}
