/*
 * Connects named calls from an H5 page to native features: recording and playing audio, uploading
 * the last recording, downloading and listing files, relaying in-page broadcasts, countdown
 * queries, task counters, KTV playback and game control. Every exposed name maps to one
 * IJSBridgeMethod, which moves the work into a JobWorker task, stores the newest callback for that
 * method name and routes through the switch in onCallMethods. Replies go through callBackJS, which
 * posts them with ThreadUtils.post and then hands them to the listener. Long-lived listeners
 * (recorder, player, uploader, downloads, KTV player, game manager) keep or look up a callback
 * name and answer later. init must run before broadcast registrations can subscribe to the event
 * bus, and release detaches listeners and clears stored callbacks.
 */
package com.bralefen.h5plugin.bridge;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.bralefen.audio.AudioRecorder;
import com.bralefen.audio.PlayListerner;
import com.bralefen.audio.RecordListener;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.detail.KtvLyricActivity;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.manager.game.GameManager;
import com.bralefen.detail.manager.game.GameSwitchBean;
import com.bralefen.detail.manager.ktvbean.KtvToneBean;
import com.bralefen.download.CommonDownloadInfo;
import com.bralefen.download.CommonDownloadManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.info.H5BroadcastInfo;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.knightgroup.activities.KnightGroupRecruitActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.proom.PRoomConstants;
import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.virtualview.event.UserListOffsetEvent;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.KtvCache;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.event.KtvEvent;
import com.bralefen.utils.event.KtvStatusEvent;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.JSBridge;
import com.qihoo.livecloud.hostin.player.QHIMediaPlayer;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicDownloadCallback;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicGetKrcLyricByTokenCallback;
import com.zego.zegoavkit2.copyrightedmusic.IZegoCopyrightedMusicRequestAccompanimentCallback;
import com.zego.zegoavkit2.copyrightedmusic.ZegoCopyrightedMusic;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own callback maps, broadcast keys and pending countdown callbacks, all
 * tied to the listener given at construction.
 */
public class CommonJsCall {
    /**
     * Receiver for everything this class sends back to the page: plain replies, and the raw sync
     * registration calls that are passed straight through.
     */
    public interface CommonJsCallListener {
        /**
         * u is the JS callback name and o the result object built by JSBridgeUtil.buildResult.
         */
        void callBackJS(String u, JSONObject o);
        /**
         * Gets registerSync and unregisterSync calls unchanged: type is the bridge method name, u
         * the callback, o the page's arguments.
         */
        void receiverJS(String type, String u, JSONObject o);
    }

    /**
     * Names exposed by both register overloads, each one handled by a case in onCallMethods. A
     * name added here without a case is still logged and its callback stored, but the default
     * branch then drops it.
     */
    private static final String[] JS_METHODS = {
            "subPaths",
            "ktvMethods",
            "gameMethods",
            "downloadFile",
            "taskReward",
            "registerBroadcast",
            "unregisterBroadcast",
            "sendBroadcast",
            "audioBeginRecording",
            "audioStopRecording",
            "fileUpload",
            "beginAudioPlaying",
            "pauseAudioPlaying",
            "stopAudioPlaying",
            "resumeAudioPlaying",
            "registerSync",
            "unregisterSync",
            "getCountDownTime",
            "setUserListOffset",
            "scaleSize",
            "createKN",
            "applyJoinKN",
            "changeTaskNumType",
            "registerNetworkQuality",
            "uploadLog"
    };
    public final static String TAG = "CommonJsCall";
    public static final String TAG_KTV = "ktv_tag";
    /**
     * Constant gate for the per-call KTV log lines written in onKtvMethod.
     */
    public static final boolean KTV_FILE_LOG = true;
    private String path;
    private List<String> types;
    private CommonJsCall.CommonJsCallListener mListener;
    private volatile boolean isInit = false;
    /**
     * Set by init and cleared by release. onCallRegisterBroadcast subscribes this object to the
     * event bus only while the flag is true.
     */
    private volatile boolean isRegisterBroadcast = false;
    /**
     * Broadcast key from the page mapped to the callback that receives every H5BroadcastInfo.
     * Because every register or unregister with the bus happens inside blocks locked on this map,
     * it also serves as the lock for those steps.
     */
    private HashMap<String, String> mBroadcastHashMap = new HashMap<String, String>();
    /**
     * Method name mapped to the callback from that method's most recent call. Recorder, player and
     * upload listeners read it when they fire, so a repeated call replaces the callback that later
     * events reach.
     */
    private HashMap<String, String> jsCallback = new HashMap<String, String>();
    private UploadS3Manager uploadS3Manager = new UploadS3Manager();
    private PermissionManager permissionManager = new PermissionManager();
    /**
     * Countdown id mapped to a callback still waiting for onTimeReceive. It is a concurrent map
     * because the JobWorker task writes it while onTimeReceive and its posted runnable read and
     * remove entries.
     */
    private ConcurrentHashMap<String, String> mliveTimeHashMap = new ConcurrentHashMap<String, String>();
    /**
     * Single slot written by registerNetworkQuality and read by networkQualityChange; a second
     * registration replaces the first, and release clears it.
     */
    private String jsCallBackNetworkQuality = null;
    /**
     * Single slot read by the upload-log listener when LogManager reports back; release clears it.
     */
    private String jsCallBackUploadLog = null;
    /**
     * Created lazily by getAudioRecorder and shared by recording, playback and upload, so play and
     * upload always act on the most recent recording path.
     */
    private AudioRecorder audioRecorder;
    public CommonJsCall(CommonJsCall.CommonJsCallListener listener) {
        mListener = listener;
    }

    public String getPath() {
        return path;
    }

    public List<String> getTypes() {
        return types;
    }

    /**
     * Only arms the flag. Bus subscription happens later, on a registerBroadcast call from the
     * page, so a key registered before init is not heard until another registration arrives after
     * it.
     */
    public void init() {
        registerBroadcast();
    }

    /**
     * Uses H5PluginManager's callBackJsInternal when the listener is that class and a type is
     * given; otherwise it uses the plain callBackJS. Among the callers in this class only subPaths
     * supplies a type. Exceptions from the listener are caught here, so a failing reply never
     * reaches the posting thread.
     */
    private void dispatchCallBack(String type, String u, JSONObject o) {
        try {
            if (mListener instanceof H5PluginManager && !TextUtils.isEmpty(type)) {
                ((H5PluginManager) mListener).callBackJsInternal(type, u, o, null, null);
            } else {
                mListener.callBackJS(u, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from outside the bridge when transmit quality changes. It answers the callback stored
     * by registerNetworkQuality with the current user id and the code as txQuality, and does
     * nothing until the page has registered.
     */
    public void networkQualityChange(int code){
        if(!TextUtils.isEmpty(jsCallBackNetworkQuality)){
            JSONObject retObj = null;
            try {
                retObj = new JSONObject().put("uid", UserUtilsLite.getUserId());
                retObj.put("txQuality", code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBackJS(jsCallBackNetworkQuality, JSBridgeUtil.buildResult(0,"",retObj));
        }
    }

    /**
     * Single handler shared by every exposed name. It ignores nothing and sends each call on
     * unchanged, so routing depends only on the method string.
     */
    private IJSBridgeMethod methods = (method, callback, arg) -> runAsync(method, callback, arg);

    /**
     * Moves each page call into a JobWorker task, so the handlers below do not run on the bridge
     * caller's thread and must reply through callBackJS.
     */
    private void runAsync(String method, String callback, JSONObject arg) {
        JobWorker.execute(() -> invokeMethodSafely(method, callback, arg));
    }

    /**
     * Passes a null type, so dispatchCallBack always takes the listener's plain callBackJS path
     * for these replies.
     */
    final void callBackJS(String callback, JSONObject arg) {
        callBackJS(null, callback, arg);
    }

    /**
     * Catches anything thrown by the handlers, such as a JSONException from getString or the
     * RuntimeException built for sud_game_view_info. The page then gets no reply and, in a batch,
     * later entries are skipped.
     */
    private void invokeMethodSafely(String method, String callback, JSONObject arg) {
        try {
            onCallMethods(method, callback, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the disco-action listener: it sends the action and its arguments to the page
     * with errno 0.
     */
    private void forwardGameCallback(String callback, String args, JSONObject jsonObject) {
        onGameCallback(callback, args, jsonObject, 0);
    }

    /**
     * Locked read matching the locked write in onCallMethods. It returns null when the method has
     * never been called.
     */
    private String getJsCallback(String method) {
        synchronized (jsCallback) {
            return jsCallback.get(method);
        }
    }

    /**
     * Only errors are reported to the page, through the callback of the latest beginAudioPlaying
     * call. Start and completion stay silent.
     */
    private PlayListerner playListerner = new PlayListerner() {

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onPlayError(@Nullable Integer code, @Nullable Integer errorType) {
            // If the page has never called beginAudioPlaying there is no callback, and the error
            // is dropped.
            String callback = getJsCallback("beginAudioPlaying");
            if(!TextUtils.isEmpty(callback)){
                callBackJS(callback,JSBridgeUtil.buildResult(1,"播放失败",null));
            }
        }
    };

    /**
     * Both the finished path and errors are reported through the audioStopRecording callback, not
     * the one for audioBeginRecording. An error raised before the page ever calls
     * audioStopRecording therefore reaches nobody.
     */
    private RecordListener recordListener = new RecordListener() {
        @Override
        public void recordStart() {
            LivingLog.debug(TAG, "record start...");
        }

        @Override
        public void recordFinish(long duration, @Nullable String path) {
            LivingLog.debug(TAG, "recordFinish = " + path);
            // Fires after stopRecord, which save 1 triggers. It replies code 0 with the recorded
            // file path.
            String callback = getJsCallback("audioStopRecording");
            if(!TextUtils.isEmpty(callback)){
                JSONObject retObj = new JSONObject();
                try {
                    retObj.put("path",path);
                    callBackJS(callback,JSBridgeUtil.buildResult(0,"",retObj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void recordError() {
            String callback = getJsCallback("audioStopRecording");
            if(!TextUtils.isEmpty(callback)){
                callBackJS(callback,JSBridgeUtil.buildResult(1,"录音失败",null));
            }
        }
    };

    /**
     * Synchronized because JobWorker tasks for recording, playback and upload can all ask for it,
     * and only one recorder may be configured with the shared listeners.
     */
    private synchronized AudioRecorder getAudioRecorder(){
        if(audioRecorder == null){
            audioRecorder = new AudioRecorder();
            // Recordings go to the app's record directory, and the two listeners above are
            // attached once, at creation.
            audioRecorder.setRecordConfig(FileUtilsLite.getRecordDir(),recordListener);
            audioRecorder.setPlayListener(playListerner);
        }
        return audioRecorder;
    }

    /**
     * Opens the recruit screen from the application context and sends no reply.
     */
    private void onApplyJoinKN(String method, String callback, JSONObject jsonObject){
        KnightGroupRecruitActivity.Companion.launch(AppEnvLite.getContext());
    }
    /**
     * Acts on the recorder's last recording path, and the page's arguments are ignored. When
     * nothing has been recorded the call does nothing and sends no reply.
     */
    private void onCallAudioPlay(String method, String callback, JSONObject jsonObject){
        String path = getAudioRecorder().getRecordPath();
        if(!TextUtils.isEmpty(path)){
            // Each action passes the same path; unknown method names cannot get here because
            // onCallMethods only routes the four play names.
            switch (method) {
                case "beginAudioPlaying":
                    getAudioRecorder().playAudio(path);
                    break;
                case "stopAudioPlaying":
                    getAudioRecorder().stopAudio(path);
                    break;
                case "pauseAudioPlaying":
                    getAudioRecorder().pauseAudio(path);
                    break;
                case "resumeAudioPlaying":
                    getAudioRecorder().resumeAudio(path);
                    break;
            }
        }
    }

    /**
     * Handles only the two recording names; the result of a recording comes later from
     * recordListener, not from this method.
     */
    private void onCallAudioRecord(String method, String callback, JSONObject jsonObject){
        switch (method){
            case "audioBeginRecording":
                // Recording starts only after the RECORD_AUDIO permission is granted. A refusal
                // replies code 1 through the audioBeginRecording callback.
                permissionManager.requestSinglePermission(AppEnvLite.getContext(), "android.permission.RECORD_AUDIO", new PermissionManager.PermissionRequstCallBack() {

                    @Override
                    public void onFail() {
                        String callback = getJsCallback("audioBeginRecording");
                        if(!TextUtils.isEmpty(callback)){
                            callBackJS(callback,JSBridgeUtil.buildResult(1,"没有录音权限",null));
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Null arguments mean the permission is granted but nothing is recorded
                        // and no reply is sent.
                        if(jsonObject!=null){
                            String filename = jsonObject.optString("filename");
                            getAudioRecorder().startRecord(filename);
                        }
                    }
                });
                break;
            case "audioStopRecording":
                // A null argument object throws here, and invokeMethodSafely catches it. save 0
                // discards the recording, 1 finishes it and leads to recordFinish, and any other
                // value does nothing.
                int save = jsonObject.optInt("save");
                if(save == 0){
                    getAudioRecorder().cancelRecord();
                }else if(save == 1){
                    getAudioRecorder().stopRecord();
                }
                break;
        }
    }
    /**
     * Answers the remaining and total time of a countdown. For watch_current_live it reads the
     * local timer map; for any other action it asks CountdownManager asynchronously.
     */
    private void onCallCountDownTime(String callback, JSONObject jsonObject){
        if(jsonObject!=null){
            String countDownId = jsonObject.optString("countDownId");
            if(countDownId == null){
                return;
            }
            String action = jsonObject.optString("countDownAction");
            // Always replies at once. With no local timer the reply carries zeros, and the
            // callback is also parked for a second reply from onTimeReceive.
            if(TextUtils.equals("watch_current_live",action)){
                TimerInfo timerInfo = CountdownManager.getInstance().getTimerMap().get(countDownId);
                int remainTime = 0;
                long totalTime = 0;
                if(timerInfo != null){
                    // A timer was found, so any earlier wait for this id is dropped and
                    // onTimeReceive will not answer it again.
                    mliveTimeHashMap.remove(countDownId);
                    // The remaining milliseconds are the duration plus the start time minus
                    // elapsed realtime, then whole seconds. Example: 60000 + 1000000 − 1030000 =
                    // 30000, which gives 30; an expired timer goes negative and is clamped to 0.
                    remainTime = (int) ((timerInfo.countdowntime + timerInfo.onceStartTime - SystemClock.elapsedRealtime())/1000);
                    if(remainTime <= 0){
                        remainTime = 0;
                    }
                    totalTime = timerInfo.totalTime;
                }else {
                    // answered later from onTimeReceive
                    mliveTimeHashMap.put(countDownId,callback);
                }
                try {
                    callBackJS(callback,JSBridgeUtil.buildResult(0,"",new JSONObject().put("totalTime",totalTime).put("remainTime",remainTime)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {
                // The reply is posted through ThreadUtils only when a timer is found; a null
                // result gets no reply at all.
                CountdownManager.getInstance().queryTimerAsync(countDownId, new CountdownManager.CountDownListener() {
                    @Override
                    public void onTimerQueried(@Nullable final TimerInfo timerInfo) {
                        if(timerInfo != null){
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    int remainTime = 0;
                                    long totalTime = 0;
                                    if(timerInfo != null){
                                        // Unlike the live branch, no elapsed time is subtracted
                                        // here. countdowntime 45000 is reported as 45.
                                        remainTime = (int) (timerInfo.countdowntime / 1000);
                                        totalTime = timerInfo.totalTime;
                                        LivingLog.debug("ysys", "getCountDownTime 调用 JS totalTime : " + totalTime + " , remainTime : " + remainTime);
                                    }
                                    try {
                                        callBackJS(callback,JSBridgeUtil.buildResult(0,"",new JSONObject().put("totalTime",totalTime).put("remainTime",remainTime)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads URL into a path under the base file directory and reports progress states to the
     * callback through DownloadListener.
     */
    private void onCallDownloadFile(String callback, JSONObject dataJson) throws JSONException {
        String url = null, path = null, md5 = null;
        boolean unzip = false;
        // getString throws when URL or path is missing, so such a call ends in invokeMethodSafely
        // without a reply.
        url = dataJson.getString("URL");
        path = dataJson.getString("path");
        File f = new File(FileUtilsLite.getBaseFileDir(), path);
        // Paths that resolve outside the base directory, such as ../x, return here silently:
        // nothing is downloaded and no reply is sent.
        if (!isInsideBaseFileDir(f)) {
            return;
        }
        path = f.getAbsolutePath();
        md5 = dataJson.optString("md5");
        unzip = dataJson.optBoolean("unzip", false);
        // With unzip set, the archive is saved next to the target and unpacked into it. Example:
        // path a/b gives base/a/b.zip, which is unpacked into base/a/b.
        String download_path = path;
        if (unzip) {
            download_path += ".zip";
        }
        CommonDownloadInfo commonDownloadInfo = new CommonDownloadInfo(url, download_path);
        commonDownloadInfo.md5 = md5;
        commonDownloadInfo.unzip = unzip;
        commonDownloadInfo.unzipPath = path;
        // The listener reports localPath, the unpacked target, not the .zip path.
        DownloadListener downloadListener = new DownloadListener(commonDownloadInfo, path, callback, this);
        CommonDownloadManager.getInstance().download(commonDownloadInfo, downloadListener);
        // State 1 is reported after the download is handed to the manager. States 2–4 follow from
        // the listener callbacks.
        downloadListener.reportState(1);
    }

    /**
     * Uploads the last recording and replies with the first URL returned. With no recording
     * nothing happens and no reply is sent.
     */
    private void onCallFileUpload(String method, String callback, JSONObject jsonObject){
        String path = getAudioRecorder().getRecordPath();
        if(!TextUtils.isEmpty(path)){
            uploadS3Manager.uploadFile(new File(path), new UploadS3Manager.UploadS3Listener() {
                @Override
                public void onFailed(int code, int subCode, String msg, String traceId) {
                    String callback = getJsCallback("fileUpload");
                    if(!TextUtils.isEmpty(callback)){
                        callBackJS(callback,JSBridgeUtil.buildResult(code,msg,null));
                    }
                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task task) {
                    String callback = getJsCallback("fileUpload");
                    // An empty or missing URL list ends the call without a reply.
                    if(task == null || task.getUrls().size() <= 0){
                        return;
                    }
                    String url = task.getUrls().get(0);
                    if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(callback)){
                        JSONObject retObj = new JSONObject();
                        try {
                            retObj.put("url",url);
                            callBackJS(callback,JSBridgeUtil.buildResult(0,"",retObj));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            });
        }
    }

    /**
     * Central router for every exposed name. It runs inside the JobWorker task and logs each call
     * with its arguments.
     */
    private void onCallMethods(String method, String callback, JSONObject jsonObject) throws JSONException {
        String log = "method = " + method + " - " + callback + " - " + (jsonObject != null ? jsonObject.toString() : "");
        LogManager.getInstance2().i(TAG,log);
        // Stored before routing so that listeners reading getJsCallback, including ones fired
        // while the handler runs, already see this call's callback.
        synchronized (jsCallback) {
            jsCallback.put(method,callback);
        }
        // Handlers receive the callback name in their second parameter even where it is named
        // method. Cases without a reply rely on side effects alone.
        switch (method) {
            case "taskReward":
                onCallTaskReward(callback, jsonObject);
                break;
            case "registerBroadcast":
                onCallRegisterBroadcast(callback, jsonObject);
                break;
            case "unregisterBroadcast":
                onCallUnRegisterBroadcast(callback, jsonObject);
                break;
            case "sendBroadcast":
                onCallSendBroadcast(callback, jsonObject);
                break;
            case "audioBeginRecording":
            case "audioStopRecording":
                onCallAudioRecord(method,callback, jsonObject);
                break;
            case "fileUpload":
                onCallFileUpload(method,callback, jsonObject);
                break;
            case "beginAudioPlaying":
            case "pauseAudioPlaying":
            case "stopAudioPlaying":
            case "resumeAudioPlaying":
                onCallAudioPlay(method,callback, jsonObject);
                break;
            case "registerSync":
                onCallRegisterSync(method,callback, jsonObject);
                break;
            case "unregisterSync":
                onCallUnRegisterSync(method,callback, jsonObject);
                break;
            case "getCountDownTime":
                onCallCountDownTime(callback, jsonObject);
                break;
            case "setUserListOffset":
                onSetUserListOffset(callback, jsonObject);
                break;
            case "scaleSize":
                onScaleSize(callback,jsonObject);
                break;
            case "createKN":
                onCreateKN(method,callback, jsonObject);
                break;
            case "applyJoinKN":
                onApplyJoinKN(method,callback, jsonObject);
                break;
            case "changeTaskNumType":
                onChangeTaskNumType(callback, jsonObject);
                break;
            case "registerNetworkQuality":
                onNetworkQuality(callback,jsonObject);
                break;
            case "uploadLog":
                onUploadLog(callback,jsonObject);
                break;
            case "ktvMethods":
                onKtvMethods(callback,jsonObject);
                break;
            case "gameMethods":
                onGameMethods(callback,jsonObject);
                break;
            case "subPaths":
                onCallSubPaths(callback,jsonObject);
                break;
            // Reaching default after the download does nothing, since default only breaks.
            case "downloadFile":
                onCallDownloadFile(callback, jsonObject);
            default:
                break;
        }
    }

    /**
     * Opens the create page as an inner H5 screen and sends no reply.
     */
    private void onCreateKN(String method, String callback, JSONObject jsonObject){
        JumpUtils.H5Inner.withUrl(H5UrlConstants.CREATE_KNIGHT_GROUP).start(AppEnvLite.getContext());
    }

    /**
     * Only stores the callback; replies come from networkQualityChange.
     */
    private void onNetworkQuality(String method, JSONObject jsonObject){
        jsCallBackNetworkQuality = method;
    }

    /**
     * num_type defaults to 0 when absent and sets the room index; the reply is a bare success.
     * Null arguments get no reply.
     */
    private void onChangeTaskNumType(String method, JSONObject jsonObject){
        if(jsonObject != null) {
            int type = jsonObject.optInt("num_type",0);
            PRoomConstants.INSTANCE.setIndex(type);
            callBackJS(method, JSBridgeUtil.buildResult(0, "", null));
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. Example:
     * base /d/files with ../x resolves to /d/x and is rejected. IOException also rejects.
     */
    private static boolean isInsideBaseFileDir(File f) {
        try {
            File base = new File(FileUtilsLite.getBaseFileDir(), "").getCanonicalFile();
            File target = f.getCanonicalFile();
            // The base directory itself counts as inside, so an empty relative path is accepted.
            if (target.equals(base)) {
                return true;
            }
            String basePath = base.getPath();
            // The trailing separator stops a sibling such as /d/filesX from passing the prefix
            // test against /d/files.
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lists the direct children of a directory under the base path as absolute paths with an
     * isFile flag, optionally filtered by suffix. Missing path throws, and an escaping path
     * returns without a reply.
     */
    private void onCallSubPaths(String callback, JSONObject dataJson) throws JSONException {
        String path = dataJson.getString("path");
        File f = new File(FileUtilsLite.getBaseFileDir(), path);
        if (!isInsideBaseFileDir(f)) {
            return;
        }
        path = f.getAbsolutePath();
        List<String> types = new ArrayList<String>();
        // Types are lowercased and empty entries skipped; an absent or empty list means no filter.
        JSONArray list = dataJson.optJSONArray("types");
        if(list != null) {
            for (int i = 0; i < list.length(); i++) {
                String type = list.optString(i);
                if (!TextUtils.isEmpty(type)) {
                    types.add(type.toLowerCase());
                }
            }
        }
        File[] subFiles = null;
        if(types.isEmpty()) {
            File root = new File(path);
            subFiles = root.listFiles();
        } else {
            File root = new File(path);
            // Case-insensitive suffix match. Example: type MP3 becomes mp3, and Song.MP3 is
            // lowercased to song.mp3 and accepted. A type without a dot also matches any name
            // ending in those letters.
            subFiles = root.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    name = name.toLowerCase();
                    for (String type: types
                         ) {
                        if(name.endsWith(type)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        JSONArray array = new  JSONArray();
        // listFiles returns null for a path that is not a readable directory; the page then still
        // gets a success reply with an empty paths array.
        if(subFiles != null) {
            JSONObject sub = null;
            for (File file: subFiles
                 ) {
                if(file == null) {
                    continue;
                }
                sub = new JSONObject();
                sub.put("path", file.getAbsolutePath());
                sub.put("isFile", file.isFile());
                array.put(sub);
            }
        }
        JSONObject dataObj = new JSONObject();
        dataObj.put("paths", array);
        // Only reply sent with a type, so an H5PluginManager listener receives it through
        // callBackJsInternal.
        callBackJS("subPaths", callback, JSBridgeUtil.buildResult(0, "", dataObj));
    }

    /**
     * Converts a design value to an integer size with DisplayUtils.scaleSize and replies with it.
     */
    private void onScaleSize(String method, JSONObject jsonObject){
        if(jsonObject!=null){
            // optDouble gives NaN for a missing or non-numeric value, and that NaN is passed on to
            // scaleSize.
            Double value = jsonObject.optDouble("value");
            if(value!=null){
                int result = DisplayUtils.scaleSize(value.floatValue());
                JSONObject retObj = null;
                try {
                    retObj = new JSONObject().put("value",result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackJS(method,JSBridgeUtil.buildResult(0,"",retObj));
            }
        }
    }

    /**
     * Converts the v and h design offsets, each defaulting to 0, into pixels and posts them for
     * the user list. The page gets no reply.
     */
    private void onSetUserListOffset(String method, JSONObject jsonObject) {
        if(jsonObject!=null){
            JSONObject offset = jsonObject.optJSONObject("offset");
            if(offset!=null){
                double v = offset.optDouble("v",0);
                double h = offset.optDouble("h",0);
                int vOffset = ProomLayoutUtils.INSTANCE.designToIntPixels(v);
                int hOffset = ProomLayoutUtils.INSTANCE.designToIntPixels(h);
                EventBusManager.getInstance().getEventBus().post(new UserListOffsetEvent(vOffset,hOffset));
            }
        }
    }

    /**
     * Starts a log upload for the current user and replies with the resulting URL. The callback is
     * stored first so that the listener reads whichever callback is newest when it fires.
     */
    private void onUploadLog(String method, JSONObject jsonObject) {
        jsCallBackUploadLog = method;
        if(jsonObject!=null){
            // The listener is set on the shared LogManager, replacing any earlier one; release
            // removes it.
            LogManager.getInstance2().setUploadListener(new LogManager.UploadLogListener() {
                @Override
                public void onFailed() {
                    // Failure still replies code 0, with an empty url, so the page must check the
                    // url rather than the code.
                    if(!TextUtils.isEmpty(jsCallBackUploadLog)){
                        JSONObject retObj = null;
                        try {
                            retObj =  new JSONObject().put("url","");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBackJS(jsCallBackUploadLog,JSBridgeUtil.buildResult(0,"",retObj));
                    }
                }

                @Override
                public void onSuccess(String url) {
                    if(!TextUtils.isEmpty(jsCallBackUploadLog)){
                        JSONObject retObj = null;
                        try {
                            retObj =  new JSONObject().put("url",url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callBackJS(jsCallBackUploadLog,JSBridgeUtil.buildResult(0,"",retObj));
                    }
                }
            });
            // The upload runs only when arguments were given, though the callback is stored either
            // way.
            LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(),0,true);
        }
    }

    /**
     * Puts the whole argument object on the event bus. Every CommonJsCall currently subscribed,
     * this one included, answers its registered callbacks in onEventMainThread.
     */
    private void onCallSendBroadcast(String method, JSONObject jsonObject){
        if(jsonObject!=null){
            H5BroadcastInfo h5Broadcast = new H5BroadcastInfo();
            h5Broadcast.setJson(jsonObject);
            EventBusManager.getInstance().getEventBus().post(h5Broadcast);
        }
    }

    /**
     * Maps a key to the callback. Several keys may share one callback, and each key then makes
     * that callback fire once per broadcast.
     */
    private void onCallRegisterBroadcast(String method, JSONObject jsonObject){
        if(TextUtils.isEmpty(method)||jsonObject==null){
            return;
        }
        String key = jsonObject.optString("key");
        if(!TextUtils.isEmpty(key)){
            synchronized (mBroadcastHashMap){
                mBroadcastHashMap.put(key,method);
                // Subscribes at most once, and only after init. Checking and registering inside
                // the map lock keeps this in order with the unregister paths.
                if(isRegisterBroadcast && !EventBusManager.getInstance().getEventBus().isRegistered(this)){
                    EventBusManager.getInstance().getEventBus().register(this);
                }
            }
        }
    }

    /**
     * Passes the call to the listener unchanged, with the method name as type. Null arguments are
     * dropped.
     */
    private void onCallRegisterSync(String type,String method, JSONObject jsonObject){
        if(jsonObject!=null){
            if(mListener != null){
                mListener.receiverJS(type,method,jsonObject);
            }
        }
    }
    private void onCallUnRegisterSync(String type,String method, JSONObject jsonObject){
        if(jsonObject!=null){
            if(mListener != null){
                mListener.receiverJS(type,method,jsonObject);
            }
        }
    }

    /**
     * clearAll removes every key, and key removes one. In both cases the bus subscription is
     * dropped once no keys remain, so later broadcasts are ignored until a new registration.
     */
    private void onCallUnRegisterBroadcast(String method, JSONObject jsonObject){
        if(jsonObject==null){
            return;
        }
        String key = jsonObject.optString("key");
        boolean clearAll = jsonObject.optBoolean("clearAll",false);
        if(clearAll){
            synchronized (mBroadcastHashMap){
                mBroadcastHashMap.clear();
                if(EventBusManager.getInstance().getEventBus().isRegistered(this)){
                    EventBusManager.getInstance().getEventBus().unregister(this);
                }
            }
        }else if(!TextUtils.isEmpty(key)){
            synchronized (mBroadcastHashMap){
                mBroadcastHashMap.remove(key);
                if(mBroadcastHashMap.size() == 0 && EventBusManager.getInstance().getEventBus().isRegistered(this)){
                    EventBusManager.getInstance().getEventBus().unregister(this);
                }
            }
        }
    }

    /**
     * Event bus delivery in main-thread mode. The same result object goes to every registered
     * callback, once per key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(H5BroadcastInfo broadcast){
        synchronized (mBroadcastHashMap){
            if(broadcast != null && broadcast.getJson()!=null){
                JSONObject retObj = JSBridgeUtil.buildResult(0,"",broadcast.getJson());
                for(Map.Entry<String,String> entry:mBroadcastHashMap.entrySet()){
                    String callback = entry.getValue();
                    if(!TextUtils.isEmpty(callback)){
                        callBackJS(callback,retObj);
                    }
                }
            }
        }
    }

    /**
     * Updates the stored task counters for the current user and tells listeners when anything
     * changed; the page gets no reply.
     */
    private void onCallTaskReward(String method, JSONObject jsonObject){
        if(jsonObject!=null){
            boolean modifyRed = false;
            // Steps apply in this order on the same stored total. Example: stored 5 with both
            // total_decrement and total_accumulate becomes 4 and then 5. A total_num in the same
            // call overrides both. A stored 0 is not decremented below 0.
            if(jsonObject.has("total_decrement")){
                int number = PreferenceManager.getTaskTotalNum(UserUtilsLite.getUserId());
                if(number > 0){
                    number -=1;
                }
                PreferenceManager.setTaskTotalNum(UserUtilsLite.getUserId(),number);
                modifyRed = true;
            }
            if(jsonObject.has("total_accumulate")){
                int number = PreferenceManager.getTaskTotalNum(UserUtilsLite.getUserId()) + 1;
                PreferenceManager.setTaskTotalNum(UserUtilsLite.getUserId(),number);
                modifyRed = true;
            }
            if(jsonObject.has("total_num")){
                int number = jsonObject.optInt("total_num");
                PreferenceManager.setTaskTotalNum(UserUtilsLite.getUserId(),number);
                modifyRed = true;
            }
            if(jsonObject.has("anchor_num")){
                int number = jsonObject.optInt("anchor_num");
                PreferenceManager.setTaskAnchorNum(UserUtilsLite.getUserId(),number);
                modifyRed = true;
            }
            if(jsonObject.has("anchor_progress")){
                String anchor_progress = jsonObject.optString("anchor_progress");
                PreferenceManager.setTaskAnchorProgress(UserUtilsLite.getUserId(),anchor_progress);
                modifyRed = true;
            }
            // Only entries whose type is 1 are stored. A non-object entry throws inside the loop
            // and is skipped without stopping the remaining entries.
            if(jsonObject.has("reward_tab_num")){
                JSONArray reward_tab_num = jsonObject.optJSONArray("reward_tab_num");
                if(reward_tab_num != null && reward_tab_num.length() > 0){
                    for(int index = 0;index < reward_tab_num.length();index++){
                        JSONObject obj = null;
                        try {
                            obj = reward_tab_num.getJSONObject(index);
                            int reward_num = obj.optInt("reward_num");
                            int type = obj.optInt("type");
                            String title = obj.optString("title");
                            if(type == 1){
                                PreferenceManager.setRewardTabNum(UserUtilsLite.getUserId(),reward_num);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // tell listeners the stored task counts changed
            if(modifyRed){
                // Posted with type 158 only when at least one field above was present.
                BasePushMessage basePushMessage = new BasePushMessage();
                basePushMessage.mType = 158;
                EventBusManager.getInstance().getEventBus().post(basePushMessage);
            }
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    /**
     * Turns download manager callbacks into state replies: 1 queued, 2 started, 3 succeeded, 4
     * failed.
     */
    static class DownloadListener extends CommonDownloadManager.CommonDownloadListener {
        /**
         * Weak, so a pending download does not hold the bridge; once the bridge is collected,
         * later states are dropped.
         */
        WeakReference<CommonJsCall> callerRef;
        String callbackName, localPath;
        DownloadListener(CommonDownloadInfo info, String localPath, String callbackName, CommonJsCall caller) {
            super(info);
            this.localPath = localPath;
            this.callbackName = callbackName;
            this.callerRef = new WeakReference<>(caller);
        }

        @Override
        public void onDownloadStart(CommonDownloadInfo info) {
            super.onDownloadStart(info);
            this.reportState(2);
        }

        @Override
        public void onDownloadSuccess(CommonDownloadInfo info, File result) {
            this.reportState(3);
        }

        @Override
        public void onDownloadFailed(CommonDownloadInfo info, HttpError error) {
            this.reportState(4);
        }

        /**
         * Always replies code 0 with progress 0; the page tells success from failure only by
         * state.
         */
        void reportState(int state) {
            final CommonJsCall caller = this.callerRef.get();
            if (caller == null) {
                return;
            }
            try {
                JSONObject retJson = new JSONObject();
                retJson.put("path", this.localPath);
                retJson.put("progress", 0);
                retJson.put("state", state);
                caller.callBackJS(this.callbackName, JSBridgeUtil.buildResult(0, "", retJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps a KTV player event as method plus an args object holding the player index, with errno
     * as the result code.
     */
    private void onktvCallback(final String callback, final String method, final int index, int errno){
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("method", method);
            JSONObject args = new JSONObject();
            args.put("ïndex", index);
            dataJson.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackJS(callback, JSBridgeUtil.buildResult(errno, "", dataJson));
    }

    /**
     * Runs one KTV command. Only requestAccompaniment, getKrcLyricByToken, download,
     * registerPlayerCallback and getDuration reply to the page; the other commands act without a
     * reply, and unknown names are ignored.
     */
    private void onKtvMethod(final String method, JSONObject args, final String callback){
        if (TextUtils.isEmpty(method)) {
            return;
        }
        if (KTV_FILE_LOG) {
            if(args != null){
                LogManager.getInstance2().i(TAG_KTV, "onKtvMethod: method = " + method + ",args = " + args.toString());
            } else {
                LogManager.getInstance2().i(TAG_KTV, "onKtvMethod: method = " + method + ",args = null");
            }
        }
        // mode 1 bills per user, 2 per room, and anything else, including a missing mode, per
        // count. An empty song_id sends nothing and gets no reply.
        if (method.equals("requestAccompaniment")) {
            if (args != null) {
                final String songId = args.optString("song_id");
                int vendor_id = args.optInt("vendor_id");
                int mode = args.optInt("mode");
                if (!TextUtils.isEmpty(songId)) {
                    ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode billing_mode = ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode.Count;
                    if (mode == 1) {
                        billing_mode = ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode.User;
                    } else if (mode == 2) {
                        billing_mode = ZegoCopyrightedMusic.ZegoCopyrightedMusicBillingMode.Room;
                    }
                    KtvManager.getInstance().requestAccompaniment(songId, billing_mode, vendor_id, new IZegoCopyrightedMusicRequestAccompanimentCallback() {
                        @Override
                        public void onRequestAccompanimentCallback(int errno, String result) {
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                KtvCache.INSTANCE.setLyricJson(args.optJSONObject("song"));
                                KtvCache.INSTANCE.setSongJson(new JSONObject(result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBusManager.getInstance().getEventBus().post(new KtvEvent());
                            callBackJS(callback, JSBridgeUtil.buildResult(errno, "", dataJson));
                        }
                    });
                }
            }
        } else if (method.equals("getKrcLyricByToken")) { //获取歌词详情
            if (args != null) {
                final String krcToken = args.optString("krc_token");
                final String requestId = args.optString("request_id");
                if (!TextUtils.isEmpty(krcToken)) {
                    // request_id goes to fetchLyric with the token; an empty token sends nothing.
                    KtvManager.getInstance().fetchLyric(krcToken, requestId, new IZegoCopyrightedMusicGetKrcLyricByTokenCallback() {
                        @Override
                        public void onGetKrcLyricByTokenCallback(int errno, String result) {
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBackJS(callback, JSBridgeUtil.buildResult(errno, "", dataJson));
                        }
                    });
                }
            }
        } else if (method.equals("download")) {
            if (args != null) {
                final String resourceId = args.optString("resource_id");
                // An empty resource_id is still passed to downloadMusic. The reply echoes it with
                // the SDK's errno.
                KtvManager.getInstance().downloadMusic(resourceId, new IZegoCopyrightedMusicDownloadCallback() {

                    @Override
                    public void onDownloadCallback(int errno) {
                        JSONObject dataJson = null;
                        try {
                            dataJson = new JSONObject();
                            dataJson.put("resource_id", resourceId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackJS(callback, JSBridgeUtil.buildResult(errno, "", dataJson));
                    }
                });
            }
        } else if (method.equals("loadCopyrightedMusic")) {//播放音频

            // The tone bean is posted before loading, so subscribers hear of the load even when
            // args is null and nothing is loaded.
            KtvToneBean bean = new KtvToneBean();
            bean.setMethod(method);
            EventBusManager.getInstance().getEventBus().post(bean);

            if (args != null) {
                String resourceId = args.optString("resource_id");
                long position = args.optLong("position");
                KtvPlayer.getInstance().loadCopyrightedMusic(resourceId, position);
            }
        } else if (method.equals("pause")) {//暂停
            KtvPlayer.getInstance().pause();
        } else if (method.equals("resume")) {//恢复
            KtvPlayer.getInstance().resume();
        } else if (method.equals("stop")) {//结束
            // Checked so that stop does not create a player, unlike pause and resume, which go
            // through getInstance.
            if (KtvPlayer.hasInstance())
                KtvPlayer.getInstance().stop();
        } else if (method.equals("release")) {//关闭释放

            KtvPlayer.getInstance().release();
            KtvManager.getInstance().release();
        } else if (method.equals("registerPlayerCallback")) {//监听播放回调
            // Each call replaces the player's callback. All events go to this call's callback,
            // named by the event string with the player index attached.
            KtvPlayer.getInstance().setMediaPlayerCallback(new QHIMediaPlayer.IQHMediaPlayerWithIndexCallback() {


                @Override
                public void onAudioBegin(int i) {
                    onktvCallback(callback, "onAudioBegin", i, 0);
                }

                @Override
                public void onBufferBegin(int i) {
                    onktvCallback(callback, "onBufferBegin", i, 0);
                }

                @Override
                public void onBufferEnd(int i) {
                    onktvCallback(callback, "onBufferEnd", i, 0);
                }

                @Override
                public void onLoadComplete(int i) {
                    onktvCallback(callback, "onLoadComplete", i, 0);
                }

                @Override
                public void onPlayEnd(int i) {
                    onktvCallback(callback, "onPlayEnd", i, 0);
                }

                @Override
                public void onPlayError(int error, int i) {
                    onktvCallback(callback, "onPlayError", i, error);
                }

                @Override
                public void onPlayPause(int i) {
                    onktvCallback(callback, "onPlayPause", i, 0);
                    // Pause, resume and stop also set the cached current-song field to the event
                    // name and post KtvStatusEvent.
                    KtvCache.INSTANCE.setCurrentSongId("onPlayPause");
                    EventBusManager.getInstance().getEventBus().post(new KtvStatusEvent());
                }

                @Override
                public void onPlayResume(int i) {
                    onktvCallback(callback, "onPlayResume", i, 0);
                    KtvCache.INSTANCE.setCurrentSongId("onPlayResume");
                    EventBusManager.getInstance().getEventBus().post(new KtvStatusEvent());
                }

                @Override
                public void onPlayStart(int i) {
                    onktvCallback(callback, "onPlayStart", i, 0);
                }

                @Override
                public void onPlayStop(int i) {
                    onktvCallback(callback, "onPlayStop", i, 0);
                    KtvCache.INSTANCE.setCurrentSongId("onPlayStop");
                    EventBusManager.getInstance().getEventBus().post(new KtvStatusEvent());
                }

                @Override
                public void onReadEOF(int i) {
                    onktvCallback(callback, "onReadEOF", i, 0);
                }

                @Override
                public void onVideoBegin(int i) {
                    onktvCallback(callback, "onVideoBegin", i, 0);
                }

                // Interval, seek and snapshot events are not sent to the page.
                @Override
                public void onProcessInterval(long l, int i) {

                }

                @Override
                public void onSeekComplete(int i, long l, int i1) {

                }

                @Override
                public void onSnapshot(Bitmap bitmap, int i) {

                }
            });
        } else if (method.equals("setAudioStream")) {//切换声道
            if (args != null) {
                int streamIndex = args.optInt("streamIndex");
                KtvPlayer.getInstance().setAudioStream(streamIndex);
            }
        } else if (method.equals("enableInEarMonitoring")) {//开启关闭耳返
            if (args != null) {
                boolean enabled = args.optBoolean("enabled");
                // Tone and device settings are posted to the bus as a KtvToneBean carrying the
                // method name and its value, and are applied by whichever subscriber handles that
                // bean.
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueBoolean(enabled);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setInEarMonitoringVolume")) {//设置耳返音量
            if (args != null) {
                int volume = args.optInt("volume");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(volume);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setPlayVolume")) {//设置伴奏音量
            if (args != null) {
                int volume = args.optInt("volume");
                // Accompaniment volume goes straight to the player, unlike the capture and monitor
                // volumes, which go through the bus.
                KtvPlayer.getInstance().setPlayVolume(volume);
            }
        } else if (method.equals("setCaptureVolume")) {//设置麦克音量
            if (args != null) {
                int volume = args.optInt("volume");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(volume);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setReverbPreset")) {//设置混响
            if (args != null) {
                int reverb = args.optInt("reverb");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(reverb);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setAudioDeviceMode")) {//设置音频模式
            if (args != null) {
                int mode = args.optInt("mode");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(mode);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setAECMode")) {//设置回音消除
            if (args != null) {
                int mode = args.optInt("mode");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(mode);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setNoiseSuppressMode")) {//设置噪音大小
            if (args != null) {
                int mode = args.optInt("mode");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueInt(mode);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setRecvMinBufferLevel")) {//设置缓冲
            if (args != null) {
                int minLevel = args.optInt("minLevel");
                int maxLevel = args.optInt("maxLevel");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                // The minimum buffer level travels as the int value and the maximum as the second
                // int.
                bean.setValueInt(minLevel);
                bean.setValueInt2(maxLevel);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("setParameters")) {
            if (args != null) {
                String extraParameters = args.optString("extraParameters");
                KtvToneBean bean = new KtvToneBean();
                bean.setMethod(method);
                bean.setValueString(extraParameters);
                EventBusManager.getInstance().getEventBus().post(bean);
            }
        } else if (method.equals("showLyricPage")) {//打开客户端内嵌版KTV
            // Opens the native lyric screen from the application context.
            KtvLyricActivity.Companion.start(AppEnvLite.getContext());
        }  else if (method.equals("getDuration")) {
            JSONObject dataJson = null;
            try {
                JSONObject result = new JSONObject();
                // While singing, it reports the player's duration and position with the last lyric
                // token. Otherwise duration is 0, currentDuration carries lastRequestTime and
                // request_id the song id, each id being set only when non-empty.
                if(KtvPlayer.isKtving){
                    if(!TextUtils.isEmpty(KtvManager.getLastLyricToken())){
                        result.put("request_id", KtvManager.getLastLyricToken());
                    }
                    result.put("duration", KtvPlayer.getInstance().getDuration());
                    result.put("currentDuration", KtvPlayer.getInstance().getCurrentDuration());
                }else{
                    if(!TextUtils.isEmpty(KtvManager.songId)){
                        result.put("request_id", KtvManager.songId);
                    }
                    result.put("duration", 0);
                    result.put("currentDuration", KtvManager.lastRequestTime);
                }
                dataJson = result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackJS(callback, JSBridgeUtil.buildResult(0, "", dataJson));
        }
    }

    /**
     * Runs a batch of KTV commands in array order, each one replying to its own callback. An entry
     * that is not an object is skipped, and the rest continue.
     */
    private void onKtvMethods(String method, JSONObject jsonObject){
        if(jsonObject!=null){
            JSONArray methodsArray = jsonObject.optJSONArray("methods");
            if(methodsArray != null && methodsArray.length() > 0){
                for(int index = 0;index < methodsArray.length();index++){
                    JSONObject obj = null;
                    try {
                        obj = methodsArray.getJSONObject(index);
                        String method_name = obj.optString("method");
                        JSONObject args = obj.optJSONObject("args");
                        String callback = obj.optString("callback");
                        onKtvMethod(method_name,args,callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Game counterpart of onktvCallback; args is included only when given.
     */
    private void onGameCallback(final String callback, final String method, final JSONObject args, int errno) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("method", method);
            if (args != null) {
                dataJson.put("args", args);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackJS(callback, JSBridgeUtil.buildResult(errno, "", dataJson));
    }

    /**
     * Runs one game command. Only the two register commands lead to later replies, and unknown
     * names are ignored.
     */
    private void onGameMethod(final String method, JSONObject args, final String callback) {
        Logger.log(GameManager.Companion.getTag(), method, args, callback);
        if (TextUtils.equals(method, "switchGame")) {
            if (args != null) {
                String appRoomId = args.optString("appRoomId");
                long mgId = 0;
                try {
                    // An mgId that is missing or not numeric leaves 0, and the switch event is
                    // still posted.
                    mgId = Long.parseLong(args.optString("mgId"));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                Logger.log(GameManager.Companion.getTag(), mgId);
                EventBusManager.getInstance().getEventBus().post(new GameSwitchBean(appRoomId, mgId));
            }
        } else if (TextUtils.equals(method, "registerGameCallback")) { //监听游戏状态
            // Replaces the game manager's lifecycle listener. The page receives the string passed
            // to onGameCallback in each handler, so it must match on those strings, not on the
            // handler names.
            GameManager.Companion.getInstance().setLifecycleListener(new GameManager.GameLifecycleListener() {
                @Override
                public void onGamePrepared() {
                    Logger.log(GameManager.Companion.getTag(), "h5CallBack", "onGameIdle");
                    onGameCallback(callback, "onGameIdle", null, 0);
                }

                @Override
                public void onGamePaused() {
                    Logger.log(GameManager.Companion.getTag(), "h5CallBack", "onGamePlaying");
                    onGameCallback(callback, "onGamePlaying", null, 0);
                }

                @Override
                public void onGameResumed() {
                    Logger.log(GameManager.Companion.getTag(), "h5CallBack", "onGameLoading");
                    onGameCallback(callback, "onGameLoading", null, 0);
                }

                @Override
                public void onGameDestroyed() {
                    Logger.log(GameManager.Companion.getTag(), "h5CallBack", "onGameDestroyed");
                    onGameCallback(callback, "onGameDestroyed", null, 0);
                }

                @Override
                public void onGameStarted() {
                    Logger.log(GameManager.Companion.getTag(), "h5CallBack", "onGameStarted");
                    onGameCallback(callback, "onGameStarted", null, 0);
                }
            });
        } else if (TextUtils.equals(method, "app_common_game_disco_action")) {
            if (args != null) {
                GameManager.Companion.getInstance().reportState(args.toString());
            }
        } else if (TextUtils.equals(method, "common_sud_action")) {
            if (args != null) {
                String state = args.optString("state");
                String data = args.optString("data");
                GameManager.Companion.getInstance().reportStateData(state, data);
            }
        } else if (TextUtils.equals(method, "sud_game_config")) {
            if (args != null) {
                String data = args.optString("data");
                GameManager.Companion.getInstance().sendGameData(data);
            }
        } else if (TextUtils.equals(method, "sud_game_view_info")) {
            if (args != null) {
                // Any exception here is rethrown unchecked. That ends the rest of the batch in
                // onGameMethods, which catches only JSONException, and invokeMethodSafely then
                // swallows it.
                try {
                    String rectData = args.optString("view_game_rect");
                    GameManager.Companion.getInstance().sendGameRect(rectData);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }  else if (TextUtils.equals(method, "registerGameDiscoActionCallback")) {
            // Replaces the disco-action listener. Each action is forwarded to this call's callback
            // with its arguments.
            GameManager.Companion.getInstance().setDiscoActionListener((action, actionArgs) -> forwardGameCallback(callback, action, actionArgs));
        }

    }

    /**
     * Same batch layout as onKtvMethods: each entry's method, args and callback go to onGameMethod
     * in order.
     */
    private void onGameMethods(String method, JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray methodsArray = jsonObject.optJSONArray("methods");
            if (methodsArray != null && methodsArray.length() > 0) {
                for (int index = 0; index < methodsArray.length(); index++) {
                    JSONObject obj = null;
                    try {
                        obj = methodsArray.getJSONObject(index);
                        String method_name = obj.optString("method");
                        JSONObject args = obj.optJSONObject("args");
                        String callback = obj.optString("callback");
                        onGameMethod(method_name, args, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called by init. See isRegisterBroadcast for its effect.
     */
    private void registerBroadcast() {
        isRegisterBroadcast = true;
    }

    /**
     * Clears the flag and all keys and leaves the bus, all under the map lock.
     */
    private void unregisterBroadcast() {
        synchronized (mBroadcastHashMap) {
            // Cleared under the map lock, so a registration racing with release either runs
            // first and is undone below or finds the flag already cleared.
            isRegisterBroadcast = false;
            if (mBroadcastHashMap != null) {
                mBroadcastHashMap.clear();
            }
            if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().unregister(this);
            }
        }
    }

    /**
     * Answers a callback parked by getCountDownTime. It does nothing when the id has no waiting
     * callback.
     */
    public void onTimeReceive(final String liveId, final long timeDuration){
        final String callback = mliveTimeHashMap.get(liveId);
        if(!TextUtils.isEmpty(callback)){
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    long totalTime = timeDuration;
                    // The duration is sent both as totalTime and, cut to int, as remainTime.
                    int remainTime = (int) totalTime;
                    try {
                        callBackJS(callback,JSBridgeUtil.buildResult(0,"",new JSONObject().put("totalTime",totalTime).put("remainTime",remainTime)));
                        // Removed after the reply is sent, so each parked callback is answered at
                        // most once.
                        mliveTimeHashMap.remove(liveId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Binds every name in JS_METHODS to the shared handler on the bridge.
     */
    public void register(JSBridge jsBridge){
        for(String name:JS_METHODS){
            jsBridge.registerMethod(name, methods);
        }
    }

    /**
     * Removes the upload listener, empties the single callback slots and pending countdown
     * callbacks, and leaves the broadcast bus. Player and game listeners set through KTV and game
     * commands are left as they are.
     */
    public void release(){
        LogManager.getInstance2().setUploadListener(null);
        jsCallBackNetworkQuality = null;
        jsCallBackUploadLog = null;
        mliveTimeHashMap.clear();
        unregisterBroadcast();
    }
    /**
     * Same binding as the JSBridge overload, for callers that collect handlers in a map.
     */
    public void register(HashMap<String, IJSBridgeMethod> jsbMethods){
        for(String name:JS_METHODS){
            jsbMethods.put(name, methods);
        }
    }

    /**
     * Logs and posts each reply with ThreadUtils.post, so replies from JobWorker tasks and SDK
     * callbacks reach the listener through one route.
     */
    private void callBackJS(final String type, final String u, final JSONObject o) {
        LivingLog.debug(TAG, "callBackJS " + u + "=" + o);
        ThreadUtils.post(() -> dispatchCallBack(type, u, o));
    }
}
