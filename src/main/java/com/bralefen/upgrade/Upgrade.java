/*
 * Runs an in-app update flow. checkUpdate first stops if auto-upgrade is disabled for a silent
 * check, if there is no network, or if an update is already busy. Otherwise it requests update
 * info on an IO worker, and handleUpgradeInfo compares the server version code with the local one
 * to choose a forced dialog, an optional dialog, a toast or nothing. The upgrade button runs
 * downloadApk on a new thread: it reuses a cached APK whose MD5 matches, or downloads one while an
 * ongoing notification shows progress, and that notification becomes a tap-to-retry broadcast on
 * failure. installApk then launches the system installer; if install permission is missing it
 * keeps the path and may request the permission. Static flags, shared by every instance, track
 * dialog and download state, and listeners learn whether a new version was offered.
 */
package com.bralefen.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.ppio.IPPIODownloadStateListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchat.R;

import java.io.File;
import java.util.HashMap;

public class Upgrade {
    /**
     * These three static flags are shared by all instances: checkUpdate refuses to start while any
     * of them is true, and resetFlags clears all of them.
     */
    public static boolean upgradeDialogShowing = false;
    public static boolean downloading = false;
    public static boolean progressDialogShowing = false;
    /**
     * Cached for the life of the process, so every upgrade dialog shows the same randomly chosen
     * percentage once it has been generated.
     */
    public static String userRatioText;
    /**
     * Static so that a repeated call to showUnknownSourcesDialog can detect a dialog that is
     * already visible instead of stacking a second one.
     */
    private static CustomDialogNew permissionDialog;
    /**
     * Set by installApk when the app cannot request package installs yet; installPendingApk
     * consumes and clears it.
     */
    private static String pendingApkPath;
    Activity activity;
    private final String logTag = Upgrade.class.getSimpleName();
    /**
     * Assigned in handleUpgradeInfo; both dialogs, downloadApk and checkFileMd5 dereference it, so
     * they only work after a successful response.
     */
    private UpgradeInfo upgradeInfo;
    /**
     * Holds the "checking" dialog while the info request is in flight; handleUpgradeInfo and the
     * failure path dismiss it and null it out.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Holds whichever task was stored last, either the info request or the APK download, so
     * cancelDownload cancels only that one.
     */
    private HttpTask downloadTask;
    private boolean silentCheck = false;
    /**
     * These notification fields stay null until showProgressNotification runs;
     * updateProgressNotification and showRetryNotification return early while notification is
     * null.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    private NotificationManager notificationManager;
    String eventKey = "Event_Key_Update";
    String eventTypeKey = "type";

    public Upgrade(Activity activity) {
        this.activity = activity;
    }


    /**
     * With silent true this is a background check: there is no checking dialog, and the update
     * dialog appears only when the server marks the update as popup. Each early exit reports false
     * to the state listener so callers are never left waiting.
     */
    public void checkUpdate(boolean silent) {

        if (silent && !AppEnv.isAutoUpgradeEnabled()) {
            LivingLog.log("upd-upgrade", "should not auto upgrade, channel:" + AppEnvLite.getChannel());
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpdateState(false);
            }
            return;
        }
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.network_unavailable));
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpdateState(false);
            }
            return;
        }
        // Any dialog already on screen or a download in progress makes this call a no-op, apart
        // from a toast.
        if (downloading || upgradeDialogShowing || progressDialogShowing) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.upgrade_busy));
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpdateState(false);
            }
            return;
        }
        // Cancels any task left from an earlier check before a new request replaces downloadTask.
        cancelDownload();
        silentCheck = silent;
        if (!silentCheck) {
            showProgressDialog();
        }
        requestUpgradeInfo();
    }


    /**
     * Turns the progress notification into a retry action. It does nothing if no download
     * notification was ever built.
     */
    private void showRetryNotification() {
        if (notification == null) {
            return;
        }

        notificationBuilder.setContentText(StringUtils.getString(R.string.upgrade_failed_bralefen_retry));
        IntentFilter filter = new IntentFilter();
        filter.addAction("upgrade_redownload");
        // Unregistering first keeps the receiver from being registered twice. The platform throws
        // when the receiver was not registered, so that exception is swallowed on purpose.
        try {
            BaseApplication.getContext().unregisterReceiver(redownloadReceiver);
        } catch (Exception e) {
        }
        BaseApplication.getContext().registerReceiver(redownloadReceiver, filter);
        Intent retryIntent = new Intent("upgrade_redownload");
        // Tapping the notification broadcasts "upgrade_redownload", which redownloadReceiver
        // handles by calling downloadApk again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, retryIntent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        // Reusing id 11100 replaces the progress notification in place rather than adding a second
        // one.
        notificationManager.notify(11100, notificationBuilder.build());

        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.upgrade_failed_bralefen));
    }


    /**
     * Builds and posts the ongoing download notification. It must run before the download starts
     * so that progress callbacks have a builder to update.
     */
    private void showProgressNotification() {
        notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(activity);

        // From Android O a notification needs a channel. Creating a channel with an existing id
        // again simply updates it, so repeated downloads are fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelName = StringUtils.getString(R.string.bralefen_upgrade_tip);
            NotificationChannel channel = new NotificationChannel("bralefen_live_upgrade", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(true);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("bralefen_live_upgrade");
        }

        notificationBuilder.setContentText(StringUtils.getString(R.string.upgrade_bralefen_upgrading));
        notificationBuilder.setSmallIcon(notificationIcon());
        notificationBuilder
                .setContentTitle(StringUtils.getString(com.qihoo.login.R.string.app_name));
        notificationBuilder
                .setTicker(StringUtils.getString(R.string.upgrade_bralefen_upgrading));

        notificationBuilder.setAutoCancel(false);
        notification = notificationBuilder.build();
        // Assigning the flags field replaces all earlier flags with FLAG_ONGOING_EVENT, so the
        // user cannot swipe the notification away; only cancelNotification removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(11100, notification);

    }

    private void cancelNotification() {
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(11100);
    }

    /**
     * Multiplying before dividing keeps integer precision: 5,000,000 of 20,000,000 bytes gives
     * 500,000,000 / 20,000,000 = 25. The totalBytes <= 0 guard avoids dividing by zero when the
     * length is unknown.
     */
    private void updateProgressNotification(long totalBytes, long downloadedBytes) {
        if (notification == null || totalBytes <= 0) {
            return;
        }
        long percent = downloadedBytes * 100 / totalBytes;
        String text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.upgrade_download_progress, percent);
        notificationBuilder.setContentText(text);
        notificationManager.notify(11100, notificationBuilder.build());
    }

    /**
     * Chooses what the user sees for a server response. It always closes the checking dialog first
     * and reports true to the listener only when an upgrade dialog is requested.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }

        this.upgradeInfo = upgradeInfo;
        LivingLog.log(logTag, "ADDTIME = " + this.upgradeInfo.toString());
        // The version code is stored only when a download URL exists; a changed code resets the
        // tips-shown flag inside saveVersionCode.
        if (!TextUtils.isEmpty(this.upgradeInfo.url)) {
            saveVersionCode(this.upgradeInfo.versionCode);
        }
        boolean ispopup = upgradeInfo.getPopup();
        int localVersionCode = AppEnvLite.getVersionCode();
        UpgradeInfo info = upgradeInfo;
        long newVersionCode = info.versionCode;
        // Silent path example: local version 120, server 125, popup true and a non-empty URL. The
        // dialog appears if the optional dialog was never closed for this version, or if the
        // update is forced. A user who closed it earlier stays unbothered until the version code
        // changes.
        if (silentCheck) {
            if (ispopup && newVersionCode > localVersionCode && !TextUtils.isEmpty(info.url)) {
                if (!isTipsShown() || this.upgradeInfo.getForced()) {
                    showUpgradeDialogByForce(this.upgradeInfo.getForced());
                    if (upgradeStateListener != null) {
                        upgradeStateListener.onUpdateState(true);
                    }
                } else {
                    if (upgradeStateListener != null) {
                        upgradeStateListener.onUpdateState(false);
                    }
                }

            } else {
                if (upgradeStateListener != null) {
                    upgradeStateListener.onUpdateState(false);
                }
            }
        } else if (localVersionCode < newVersionCode && !TextUtils.isEmpty(info.url)) {
            showUpgradeDialogByForce(this.upgradeInfo.getForced());
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpdateState(true);
            }
        } else {
            // Shown for an equal or older version, or when no URL was given.
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.upgrade_no_new_version));
            if (upgradeStateListener != null) {
                upgradeStateListener.onUpdateState(false);
            }
        }
    }

    /**
     * 显示强制升级提示框
     */
    private void showForcedUpgradeDialog() {
        // The forced layout has no close button wired up, and dismissing the dialog in any way
        // finishes the activity.
        final UpgradeDialog dialog = new UpgradeDialog(activity,
                com.qihoo.qchatkit.R.style.CustomDialog, com.kailintv.xiaotuailiao.R.layout.dialog_upgrade_force);

        dialog.show();
        upgradeDialogShowing = true;

        TextView upgradeButton = (TextView) dialog
                .findViewById(com.kailintv.xiaotuailiao.R.id.btn_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventAgentWrapper.onEvent(activity, eventKey, eventTypeKey, "update_btn_clicked");
                LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "update_btn_clicked,升级按钮被点击了!", 0, null));
                // The download runs on its own thread because downloadApk touches the file system
                // and may hash a large cached file. The dialog is then dismissed and the activity
                // is finished.
                Thread myThread = new Thread("Upgrade-force") {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                };
                ShadowThread.setThreadName(myThread, "\u200bcom.bralefen.upgrade.Upgrade$5");
                myThread.start();
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                upgradeDialogShowing = false;
                activity.finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(upgradeInfo.message);
        dialog.setAddTime(upgradeInfo.getAddTime());
        dialog.setVersionName(upgradeInfo.versionName);
        if (userRatioText == null || userRatioText.length() <= 0) {
            // Math.random() * 1000 lies in [0, 1000); cast to int, % 10 gives 0 to 9, and adding
            // 80 gives 80 to 89. For example, 0.4567 becomes 456, then 6, then 86.
            userRatioText = String.valueOf((int) (Math.random() * 1000) % 10 + 80) + "%的用户正在使用最新版";
        }
        dialog.setUserRatio(userRatioText);
    }

    /**
     * 显示升级提示框
     */
    private void showUpgradeDialog() {
        // Optional upgrade dialog. Unlike the forced one, it can be closed, and closing it marks
        // the tips as shown.
        final UpgradeDialog dialog = new UpgradeDialog(activity,
                com.qihoo.qchatkit.R.style.CustomDialog, com.kailintv.xiaotuailiao.R.layout.dialog_upgrade);
        dialog.show();
        upgradeDialogShowing = true;
        dialog.setCanceledOnTouchOutside(false);

        Button btn_close = (Button) dialog.findViewById(com.qihoo.qchatkit.R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recording that the tip was shown makes later silent checks skip this dialog
                // until saveVersionCode sees a different version code.
                setTipsShown(true);
                upgradeDialogShowing = false;
                dialog.dismiss();
            }
        });

        Button upgradeButton = (Button) dialog
                .findViewById(com.kailintv.xiaotuailiao.R.id.btn_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventAgentWrapper.onEvent(activity, eventKey, eventTypeKey, "update_btn_clicked");
                LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "update_btn_clicked,升级按钮被点击了!", 0, null));
                Thread myThread = new Thread("Upgrade-confirm") {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                };
                ShadowThread.setThreadName(myThread, "\u200bcom.bralefen.upgrade.Upgrade$8");
                myThread.start();
                dialog.dismiss();
            }
        });

        // Only this optional dialog notifies dismissListener; the forced dialog finishes the
        // activity instead.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                upgradeDialogShowing = false;
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
            }
        });
        dialog.setMessage(upgradeInfo.message);
        dialog.setAddTime(upgradeInfo.getAddTime());
        dialog.setVersionName(upgradeInfo.versionName);
        if (userRatioText == null || userRatioText.length() <= 0) {
            userRatioText = String.valueOf((int) (Math.random() * 1000) % 10 + 80) + "%的用户正在使用最新版";
        }
        dialog.setUserRatio(userRatioText);
    }


    /**
     * 显示升级进度框
     */
    private void showProgressDialog() {
        if (this.activity instanceof Activity) {
            // A finishing activity can no longer host a new dialog window, so no checking dialog
            // is shown and progressDialogShowing stays false.
            if (this.activity.isFinishing()) {
                return;
            }
        }

        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        // Set before show and cleared in onDismiss, so checkUpdate treats the checking phase as
        // busy.
        progressDialogShowing = true;
        upgradeDialog = new UpgradeDialog(activity,
                com.qihoo.qchatkit.R.style.CustomDialog, com.kailintv.xiaotuailiao.R.layout.dialog_upgrade_checking);

        upgradeDialog.show();
        upgradeDialog.setCanceledOnTouchOutside(false);
        ImageView leftDot = (ImageView) upgradeDialog
                .findViewById(com.kailintv.xiaotuailiao.R.id.iv_dot_left);
        ImageView rightDot = (ImageView) upgradeDialog
                .findViewById(com.kailintv.xiaotuailiao.R.id.iv_dot_right);
        Animation leftAnimToRight = AnimationUtils.loadAnimation(
                BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.anim.dot_left_to_right);
        Animation rightAnimToLeft = AnimationUtils.loadAnimation(
                BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.anim.dot_right_to_left);
        leftDot.startAnimation(leftAnimToRight);
        rightDot.startAnimation(rightAnimToLeft);

        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                upgradeDialog = null;
                progressDialogShowing = false;
            }
        });
        // The dialog's own dismiss callback, separate from the platform listener above, clears the
        // downloading flag.
        upgradeDialog.setDismissListener(new UpgradeDialog.DismissListener() {
            @Override
            public void onDismiss(Object key) {
                downloading = false;
            }
        });
    }

    /**
     * Returns early while an upgrade dialog is visible, so two responses cannot open two dialogs.
     */
    private void showUpgradeDialogByForce(boolean isForce) {
        if (upgradeDialogShowing) {
            return;
        }
        if (isForce) {
            showForcedUpgradeDialog();
        } else {
            showUpgradeDialog();
        }

    }

    /**
     * Sends the info request from the IO worker with the channel as a GET parameter. The returned
     * task is kept in downloadTask so cancelDownload can abort it.
     */
    private void requestUpgradeInfo() {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener<UpgradeInfo> listener = new ModelRequestListener<UpgradeInfo>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg,
                                          UpgradeInfo response) {
                        LivingLog.log("upd", "upgrade, error, msg:" + msg + ", errno:" + errno);
                        try {
                            if (upgradeStateListener != null) {
                                upgradeStateListener.onUpdateState(false);
                            }
                            // On a failed manual check the checking dialog is closed and the "no
                            // new version" toast is reused. A silent check fails without any UI.
                            if (!silentCheck) {
                                if (upgradeDialog != null) {
                                    upgradeDialog.dismiss();
                                    upgradeDialog = null;
                                }

                                ToastUtils.showToast(BaseApplication.getContext(),
                                        StringUtils.getString(com.kailintv.xiaotuailiao.R.string.upgrade_no_new_version));
                            }
                        } catch (Throwable e) {
                            Log.e(logTag, "upgrade, error", e);
                        }
                    }

                    @Override
                    public void onResponse(UpgradeInfo response) {
                        // Exceptions thrown while handling the response are logged instead of
                        // being propagated from the callback.
                        try {
                            handleUpgradeInfo(response);
                        } catch (Throwable e) {
                            Log.e(logTag, "upgrade, onResponse", e);
                        }
                    }

                    @Override
                    public void onAsyncResponse(UpgradeInfo response) {

                    }
                };

                HttpRequest request = new ModelRequest<UpgradeInfo>(
                        1, HttpConstant.Other.upgradeUrl,
                        listener);

                request.addGetParameter("channel", AppEnvLite.getChannel());

                downloadTask = HttpClient.send(request);
            }
        });

    }

    /**
     * Clears the shared busy flags so a later checkUpdate is no longer refused.
     */
    public static void resetFlags() {
        upgradeDialogShowing = false;
        progressDialogShowing = false;
        downloading = false;
    }

    /**
     * 开始下载apk
     */
    final void downloadApk() {
        // The flags are set at once so a concurrent checkUpdate sees the update as busy even while
        // a cached file is being hashed.
        downloading = true;
        upgradeDialogShowing = false;
        LogManagerLite.getInstance().logMessage(logTag, "downloadApk url=" + upgradeInfo.url);
        // The name comes from the URL, so the same URL always maps to the same file, and that is
        // what makes the cache check below work. For example, ".../app-2.3.apk?sign=x" becomes
        // "app-2.3.apk".
        final String fileName = DiskUtils.getDownloadPath() + buildFileName(upgradeInfo.url);
        LogManagerLite.getInstance().logMessage(logTag, "downloadApk fileName=" + fileName);
        File file = new File(fileName);
        // A cached file is installed directly only when its MD5 matches. Otherwise it is deleted
        // so the download writes a fresh copy.
        if (file.exists()) {
            if (checkFileMd5(file, upgradeInfo.getFileMd5())) {
                downloading = false;
                installApk(fileName, activity, true);
                return;
            } else {
                file.delete();
            }
        }
        FileRequestListener<File> listener = new FileRequestListener<File>() {
            @Override
            public void onAsyncResponse(File response) {
            }

            @Override
            public void onResponse(File response) {
                // The download completed. The file is installed only if its MD5 matches the value
                // from upgradeInfo.
                downloading = false;
                if (response != null && response.exists()) {
                    EventAgentWrapper.onEvent(activity, eventKey, eventTypeKey, "apk_download_succeed");
                    LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "apk_check_md5_failed,下载安装包成功!", 0, null));
                    if (checkFileMd5(response, upgradeInfo.getFileMd5())) {
                        cancelNotification();
                        // Gives the APK read and execute permission for all users. If the command
                        // fails, the failure is only reported and the install is still attempted.
                        String chmode = "chmod 755 " + response.getAbsolutePath();
                        try {
                            Process process = Runtime.getRuntime().exec(chmode);
                            process.waitFor();
                            process.destroy();
                        } catch (Exception e) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(eventTypeKey, "apk_exec_all_cmd_failed");
                            map.put("cmd", chmode);
                            map.put("exception", e.getMessage());

                            EventAgentWrapper.onEvent(activity, eventKey, map);
                            LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "apk_exec_all_cmd_failed,执行chmod 755失败!", 1, "cmd:" + chmode + "," + e.getMessage()));
                            e.printStackTrace();
                        }

                        installApk(response.getAbsolutePath(), activity, true);
                    } else {
                        EventAgentWrapper.onEvent(activity, eventKey, eventTypeKey, "apk_check_md5_failed");
                        LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "apk_check_md5_failed,下载完成后MD5校验失败!", 0, null));
                        response.delete();
                        showRetryNotification();
                        downloading = false;
                        progressDialogShowing = false;
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure follows the same retry path as an MD5 mismatch, and the busy
                // flags are released.
                showRetryNotification();
                downloading = false;
                progressDialogShowing = false;

                EventAgentWrapper.onEvent(activity, eventKey, eventTypeKey, "apk_download_failed");
                LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "apk_download_failed,下载安装包失败!", 0, null));
            }
        };
        showProgressNotification();
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(upgradeInfo.url);
        request.setFilePath(file.getAbsolutePath());
        request.setRequestListener(listener);
        IPPIODownloadStateListener progressListener = new IPPIODownloadStateListener() {
            @Override
            public void onTaskCreated(HttpTask task) {
                downloadTask = task;
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes,
                                   boolean completed) {
                updateProgressNotification(totalBytes, downloadedBytes);
            }
        };
        request.setDownloadStateListener(progressListener);
        request.start();
        // The flags are set again after start, keeping the download marked busy while the request
        // runs.
        downloading = true;
        upgradeDialogShowing = false;
    }

    /**
     * Compares the file's MD5 with the value in upgradeInfo. On a mismatch it logs both hashes
     * before returning false.
     */
    public boolean checkFileMd5(File fileName, String newVersionMD5) {
        if (!FileUtilsLite.checkMd5(fileName, upgradeInfo.getFileMd5())) {
            String message = "fileMd5 " + SecurityUtils.getFileMd5(fileName) + " upgrateInfoMd5 " + upgradeInfo.getFileMd5();
            LogManager.getInstance2().writeLog(LogManager.getInstance2().buildLog(eventKey, "apk_check_md5_failed,下载完成后MD5校验失败!", 111, message));
            return false;
        }
        return true;
    }

    /**
     * Example: stored 120 and new 125 resets the tips flag, so the optional dialog can appear
     * again on silent checks. Receiving 125 a second time leaves the flag alone. A missing
     * preference reads as 0.
     */
    public void saveVersionCode(long versionCode) {
        if (PreferenceManagerLite.getLong("versioncode", 0L) != versionCode) {
            // when version code changed, cancel upgrade-tip status.
            setTipsShown(false);
        }
        PreferenceManagerLite.putLong(
                "versioncode", versionCode);
    }

    public void setDismissListener(UpdateDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setStateListener(UpdateStateListener upgradeStateListener) {
        this.upgradeStateListener = upgradeStateListener;
    }

    /**
     * Stored as the string "1" or "0" rather than as a boolean preference.
     */
    public void setTipsShown(boolean shown) {
        PreferenceManagerLite
                .putString(
                        "isshowtips", (shown) ? "1"
                                : "0");
    }

    /**
     * A missing or empty value counts as not shown; only a value that parses to 1 counts as shown.
     */
    public boolean isTipsShown() {
        String isshowtips = PreferenceManagerLite
                .getStringValue("isshowtips");
        if (isshowtips != null && isshowtips.length() > 0 && Integer.valueOf(isshowtips) == 1) {
            return true;
        }
        return false;
    }

    /**
     * If the URL has no slash after its first character, a timestamp name ending in ".X" is used.
     * Otherwise the last path segment is taken and cut before "?". A URL ending in "/" therefore
     * yields an empty name.
     */
    private String buildFileName(String url) {
        String fileName = (new Long(System.currentTimeMillis())).toString()
                + ".X";
        int idx = url.lastIndexOf("/");

        if (idx > 0) {
            fileName = url.substring(idx + 1);
            if (fileName.indexOf("?") > 0) {
                fileName = fileName.substring(0,
                        fileName.indexOf("?"));
            }

            if (fileName.trim().length() > 0) {
                // ok, we finally got a valid filename.
            }
        }

        return fileName;
    }

    /**
     * From API 20 (KITKAT_WATCH) onward, the white icon variant is used for the status bar.
     */
    private int notificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH);
        return (useWhiteIcon) ? com.kailintv.xiaotuailiao.R.drawable.notification_icon_white
                : com.kailintv.xiaotuailiao.R.drawable.notification_icon;
    }

    /**
     * The path is cleared before installing, so a second call does nothing unless installApk parks
     * the path again.
     */
    public static void installPendingApk(Activity activity, boolean fromUser) {
        if (TextUtils.isEmpty(pendingApkPath)) {
            return;
        }
        String fileName = pendingApkPath;
        pendingApkPath = null;
        installApk(fileName, activity, fromUser);
    }

    /**
     * Opens the system installer for the APK. Every exception is logged rather than thrown, so
     * callers get no failure signal.
     */
    public static void installApk(String fileName, Activity activity, boolean fromUser) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(AppEnvLite.getContext(),
                        AppEnvLite.getPackageName() + ".fileProvider",
                        new File(fileName));
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without install-unknown-apps permission, the path is kept for
                    // installPendingApk. The permission is requested only when the install was
                    // started by the user; otherwise the method just returns.
                    if (!AppEnvLite.getContext().getPackageManager().canRequestPackageInstalls()) {
                        pendingApkPath = fileName;
                        if (fromUser) {
                            try {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10086);
                            } catch (Exception e) {
                                LogManager.getInstance2().logException("upgrade", e);
                            }
                        }
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(new File(fileName)),
                        "application/vnd.android.package-archive");
            }
            // NEW_TASK is needed because the installer is started from an application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvLite.getContext().startActivity(intent);
        } catch (Exception e) {
            LogManager.getInstance2().logException("installApk", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showUnknownSourcesDialog(final Activity activity) {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                return;
            }
            permissionDialog.dismiss();
        }
        permissionDialog = new CustomDialogNew(activity);
        permissionDialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.install_permission_tip));
        permissionDialog.contentText.setTextColor(0xFF999999);

        permissionDialog.setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.cancel));
        permissionDialog.cancelText.setTextColor(0xFF999999);

        permissionDialog.setOkText(StringUtils.getString(com.qihoo.qchatkit.R.string.setting));
        permissionDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                try {
                    Uri packageURI = Uri.parse("package:com.kailintv.xiaotuailiao");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, 10086);
                } catch (Exception e) {
                    LogManager.getInstance2().logException("upgrade", e);
                }
            }

            @Override
            public void onClickCancel() {
                permissionDialog.dismiss();
            }

            @Override
            public void Trigger(Object key) {
            }
        });
        permissionDialog.show();
    }

    /**
     * Unregisters itself before restarting the download, so one tap on the retry notification
     * starts exactly one download.
     */
    BroadcastReceiver redownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("upgrade_redownload")) {
                if (intent != null) {
                    BaseApplication.getContext().unregisterReceiver(this);
                    downloadApk();
                }

            }
        }
    };

    /**
     * Cancels only the task stored last. A null field means nothing was ever sent.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Public listener fields, also set through the setters. Every notification is guarded against
     * null, so neither listener is required.
     */
    public UpdateStateListener upgradeStateListener;
    public UpdateDialogDismissListener dismissListener;

    public interface UpdateDialogDismissListener {
        void dismiss();
    }

    public interface UpdateStateListener {
        /**
         * Receives true when an upgrade dialog was requested, and false for every skip, failure or
         * up-to-date result.
         */
        void onUpdateState(boolean hasNewVersion);
    }

}
