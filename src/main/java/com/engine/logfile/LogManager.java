/*
 * Adds crash-report details and a one-at-a-time log upload on top of the base log manager.
 * initReport first lets the base class start the LogReport, then attaches a crash callback that
 * writes app, OS, device, channel and user details plus Fresco memory data. uploadLogs starts a
 * LiveCloud log upload, asks LogReport to prepare a file, uploads that file to S3 and tells the
 * registered listener. It then posts the S3 URLs with device details to the log endpoint on a
 * background task. The uploading flag is set under the instance lock and cleared from the upload
 * callbacks, so a second call returns at once while an upload is in progress.
 */
package com.engine.logfile;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.log.CrashCallback;
import com.bralefen.log.PreUploadLogCallback;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.upload.LiveCloudUpload;
import com.qihoo.livecloud.upload.LiveCloudUploadConfig;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager extends LogManagerLite {

    /**
     * Kept apart from the base class's own instance field. It is volatile so the double-checked
     * lock in getInstance2 only ever hands out a fully built object.
     */
    private static volatile LogManager instance2 = null;
    /**
     * True from the moment uploadLogs accepts a call until the S3 failure callback, the empty-URL
     * path or the end of the report POST clears it.
     */
    private boolean uploading = false;

    /**
     * The implicit base constructor stores this object as the LogManagerLite instance too. So if
     * getInstance2 runs first, LogManagerLite.getInstance() returns this same object.
     */
    private LogManager() {
    }

    public static LogManager getInstance2() {
        if (instance2 == null) {
            synchronized (LogManager.class) {
                if (instance2 == null) {
                    instance2 = new LogManager();
                }
            }
        }
        return instance2;
    }

    /**
     * Uses mid as both uid and mid. The session id is record_ followed by the MD5 of the current
     * millis joined with a random int, so each call gets a new id. Any Throwable thrown during
     * setup goes to logcat and is dropped, so uploadLogs carries on regardless.
     */
    private void uploadToLiveCloud(String mid) {
        try {
            LiveCloudUploadConfig uploadConfig = new LiveCloudUploadConfig();
            uploadConfig.setUid(mid);
            uploadConfig.setSid("record_" + MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + new Random().nextInt()));
            uploadConfig.setCid("live_bralefen_v2");
            uploadConfig.setVer(AppEnvLite.getVersionName());
            uploadConfig.setNet(HttpUtilsLite.getNetworkType(BaseApplication.getContext()));
            uploadConfig.setMid(mid);
            // The outcome is only written back into the log through the base singleton. Progress
            // callbacks are ignored.
            LiveCloudUpload.uploadLog(BaseApplication.getContext(), uploadConfig, new OnUploadListener() {
                @Override
                public void onFailed(UploadError error) {
                    LogManagerLite.getInstance().logMessage("LOG", "LiveCloudUpload.uploadLog " + error);
                }

                @Override
                public void onSuccess(String callback) {
                    LogManagerLite.getInstance().logMessage("LOG", "LiveCloudUpload.uploadLog success=" + callback);
                }

                @Override
                public void onBlockProgress(int i, int i1) {
                }

                @Override
                public void onProgress(long l, long l1) {
                }
            });
        } catch (Throwable t) {
            Log.e("LOG", "LiveCloudUpload.uploadLog ", t);
        }
    }

    @Override
    public void initReport(HashMap<String, String> args) {
        // Must come first: logReport stays null until the base initReport creates and starts it.
        super.initReport(args);
        logReport.setCrashCallback(new CrashCallback() {
            @Override
            public void writeDeviceInfo(PrintWriter writer) {
                StringBuilder versionBuilder = new StringBuilder();
                versionBuilder.append("App Version: ");
                versionBuilder.append(AppEnvLite.getVersionName());
                writer.println(versionBuilder.toString());
                StringBuilder osVersionBuilder = new StringBuilder();
                osVersionBuilder.append("OS Version: ");
                osVersionBuilder.append(Build.VERSION.RELEASE);
                osVersionBuilder.append("_");
                osVersionBuilder.append(Build.VERSION.SDK_INT);
                writer.println(osVersionBuilder.toString());
                StringBuilder vendorBuilder = new StringBuilder();
                vendorBuilder.append("Vendor: ");
                vendorBuilder.append(Build.MANUFACTURER);
                writer.println(vendorBuilder.toString());
                StringBuilder modelBuilder = new StringBuilder();
                modelBuilder.append("Model: ");
                modelBuilder.append(Build.MODEL);
                writer.println(modelBuilder.toString());
                StringBuilder cpuBuilder = new StringBuilder();
                cpuBuilder.append("CPU ABI: ");
                cpuBuilder.append(Build.CPU_ABI);
                writer.println(cpuBuilder.toString());
                StringBuilder channelBuilder = new StringBuilder();
                channelBuilder.append("channel: ");
                channelBuilder.append(AppEnvLite.getChannel());
                writer.println(channelBuilder.toString());
                StringBuilder uidBuilder = new StringBuilder();
                uidBuilder.append("UID: ");
                uidBuilder.append(UserUtilsLite.getUid());
                writer.println(uidBuilder.toString());
            }

            @Override
            public void onCrashFile(File file) {
            }

            @Override
            public void writeExtraInfo(PrintWriter writer) {
                writer.write("\n");
                writer.write("------------fresco memory info-----------");
                writer.write("\n");
                FrescoImageLoader.MemoryInfo memoryInfo = FrescoImageLoader.getMemoryInfo();
                writer.write(memoryInfo.getSummary());
                writer.println();
                writer.write(StringUtils.join(memoryInfo.details, "\n"));
                writer.flush();
            }
        });

    }

    /**
     * partnerId only feeds the LiveCloud upload. The LogReport file is prepared for the current
     * user's uid, with size passed through. isFeed only controls whether result toasts are shown.
     */
    public synchronized void uploadLogs(final String partnerId, final int size, final boolean isFeed) {
        // While an upload runs, a repeat call returns silently and the listener hears nothing
        // about it.
        if (uploading) {
            return;
        }
        uploading = true;
        // Runs independently: its result does not affect the S3 path or the uploading flag.
        uploadToLiveCloud(partnerId);
        logReport.prepareUpload(UserUtilsLite.getUid(), size, new PreUploadLogCallback() {
            @Override
            public void onPrepared(String fileName, String objectName, final File ori_file) {
                UploadS3Manager uploadS3Manager = new UploadS3Manager();
                uploadS3Manager.upload(ori_file, new UploadS3Manager.UploadS3Listener() {
                    @Override
                    public void onSuccess(final UploadS3Manager.UploadS3Task uploadWebPTask) {
                        // A null task, a null URL list or an empty URL list all count as failure.
                        // The listener is told, the flag is cleared and no report is posted.
                        if (uploadWebPTask == null || uploadWebPTask.getUrls() == null || uploadWebPTask.getUrls().size() <= 0) {
                            if (uploadListener != null) {
                                // Listener exceptions are caught here so they cannot skip the flag
                                // reset that follows.
                                try {
                                    uploadListener.onFailed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            uploading = false;
                            return;
                        }
                        // The listener only gets the first URL, and it gets it before the report
                        // POST. So onSuccess means the S3 upload worked, not that the server
                        // accepted the report.
                        if (uploadListener != null) {
                            try {
                                uploadListener.onSuccess(uploadWebPTask.getUrls().get(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The POST is a blocking network call, so it runs in doInBackground.
                        // onPostExecute runs on the main thread, where the toasts are shown.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("version", AppEnvLite.getVersionName());
                                    json.put("platform", "android");
                                    json.put("deviceToken", Utils.getDeviceToken());
                                    json.put("device", DeviceUtils.deviceInfo);
                                    JSONArray array = new JSONArray();
                                    // Every S3 URL goes into itemList, not just the first one
                                    // given to the listener.
                                    for (String str : uploadWebPTask.getUrls()) {
                                        array.put(str);
                                    }

                                    json.put("itemList", array);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSON failure returns false, which shows the failure toast
                                    // when isFeed is set.
                                    return false;
                                }
                                List<String> filepaths = new ArrayList<String>();
                                filepaths.add(ori_file.getAbsolutePath());
                                // The list holds only the local file. uploadFiles deletes it once
                                // the server answers with errno 0.
                                return UploadFilesUtils.uploadFiles(filepaths, json);
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                if (result != null && isFeed) {
                                    if (result) {
                                        ToastUtils.showToast(AppEnvLite.getContext(), "日志上传完毕");
                                    } else {
                                        ToastUtils.showToast(AppEnvLite.getContext(), "日志上传失败，请重试！");
                                    }
                                }
                                // Cleared whatever the result was, so a new upload can start after
                                // a failed POST.
                                uploading = false;
                            }
                        }.execute();
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                    }

                    @Override
                    public void onFailed(int stage, int error_code, String error_msg, String request_id) {
                        // On S3 failure the flag is cleared first, then the listener is told, then
                        // the toast is shown if isFeed is set.
                        uploading = false;
                        if (uploadListener != null) {
                            try {
                                uploadListener.onFailed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isFeed) {
                            ToastUtils.showToast(AppEnvLite.getContext(), "日志上传失败，请重试！");
                        }
                    }
                });
            }
        });
    }

    /**
     * A single listener, replaced by each setUploadListener call. When it is null, no callbacks
     * are made.
     */
    private UploadLogListener uploadListener = null;

    public void setUploadListener(UploadLogListener listener) {
        uploadListener = listener;
    }

    /**
     * onSuccess receives the first S3 URL. onFailed carries no details.
     */
    public interface UploadLogListener {
        void onSuccess(String uri);

        void onFailed();
    }

    /** Starts the log file with no extra report fields (initReport adds them later). */
    public void init() {
        // Calls the base initReport directly, so the crash callback from this class's override is
        // not attached. It does nothing if a report already exists.
        if (logReport == null) {
            super.initReport(new HashMap<String, String>());
        }
    }

    /** "key | message | errno | extra" as one log line. */
    public String buildLog(String key, String message, int errno, String extra) {
        // With extra null the last field is left off, e.g. buildLog("net", "timeout", 5, null)
        // gives "net | timeout | 5".
        return key + " | " + message + " | " + errno + (extra == null ? "" : " | " + extra);
    }

    public void writeLog(String line) {
        // Written under the event tag. An empty line is dropped.
        logEvent(line);
    }

    /** A line from a place in the code: tag, method, line number, class and message. */
    public void e(String tag, String method, int line, String className, String message) {
        // For example, e("UI", "onClick", 42, "Main", "tap") logs "Main.onClick:42 tap" under the
        // tag UI.
        logMessage(tag, className + "." + method + ":" + line + " " + message);
    }
}
