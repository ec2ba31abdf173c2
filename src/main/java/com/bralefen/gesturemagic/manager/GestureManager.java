/*
 * Manages downloadable gesture effects. It parses their groups from a JSON config stored in
 * preferences, fetches each item's zip into a folder named after its id and unpacks it, and keeps
 * one selected item per gesture id. Only one download runs at a time. download queues an item with
 * its listener, startDownload fetches it, and finishWithSuccess or finishWithError notify the
 * matching listeners and then start the next queued item. Selection changes and
 * refreshTransferInfo rebuild, on a worker thread, a list of (id, local path) pairs from the
 * selected items and hand it to the state listener. The on/off flag is persisted as 0 or 1.
 */
package com.bralefen.gesturemagic.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.engine.logfile.ZipUtils;
import com.engine.utils.JSONUtils;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.info.GesturMagicInfo;
import com.bralefen.gesturemagic.info.Gesture;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.video_render.GestureTransferInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手势魔法资源管理
 */
public class GestureManager {
    /**
     * Created and initialised on the first getInstance call.
     */
    private static GestureManager instance = null;
    /**
     * Parsed config, or null when no config has been loaded or parsing gave nothing.
     */
    private GesturMagicInfo info = null;
    /**
     * pendingArrs and pendingListeners are parallel lists: entry i of one belongs to entry i of
     * the other, so every add and remove must touch both, under this manager's lock.
     */
    private List<FenleiArr> pendingArrs = null;
    private List<onDownloadAndUnzipListener> pendingListeners = null;
    /**
     * Maps a gesture id to its chosen item. It also serves as the lock guarding every rebuild of
     * transferInfos.
     */
    private Map<Integer,FenleiArr> selectedMap = new HashMap<>();
    private boolean enabled = false;
    /**
     * The same list object is cleared and refilled on each rebuild, and that same object is passed
     * to the state listener every time.
     */
    private List<GestureTransferInfo> transferInfos = null;
    private OnGestureState stateListener = null;
    /**
     * True while a download chain runs; only one startDownload is in flight, and further requests
     * wait in pendingArrs. Read and set under this manager's lock, with the queue.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * getDirPath and getZipPath append to this string directly. For an item with id "a1", they
     * give base + "a1" + separator and base + "a1.zip".
     */
    public static String getBaseDir() {
        return DynamicLoaderMgr.getInstance().getGestureDir();
    }

    /**
     * Returns null for a null item or an empty id, as does getZipPath.
     */
    public static String getDirPath(FenleiArr fenleiArr) {
        if (fenleiArr != null && !TextUtils.isEmpty(fenleiArr.getId())) {
            return getBaseDir() + fenleiArr.getId() + File.separator;
        }
        return null;
    }

    public static String getZipPath(FenleiArr fenleiArr) {
        if (fenleiArr != null && !TextUtils.isEmpty(fenleiArr.getId())) {
            return getBaseDir() + fenleiArr.getId() + ".zip";
        }
        return null;
    }

    /**
     * 获取单例
     */
    /** The gesture effects as last loaded: their groups and items. */
    public GesturMagicInfo getGestureList() {
        return info;
    }

    /**
     * The first call loads the config and reads the toggle, and enabled becomes true only if the
     * stored value is exactly 1.
     */
    public static GestureManager getInstance() {
        if (instance == null) {
            instance = new GestureManager();
            instance.getInfo();
            instance.enabled = PreferenceManagerLite.getInt("gesture_magic_toggle", 0) == 1;
        }
        return instance;
    }

    /**
     * Returns the stored config as is, which may be null or empty when nothing was saved.
     */
    public static String getEffectConfig() {
        String json =PreferenceManagerLite.getStringValue("gestures_effect_config");
        if (TextUtils.isEmpty(json)){
        }
        return json;
    }

    /**
     * download and the finish methods post these callbacks to the UI thread.
     */
    public interface onDownloadAndUnzipListener {

        void onStart(FenleiArr fenleiArr);
        void onSuccess(FenleiArr fenleiArr);
        void onError(FenleiArr fenleiArr, int error);
    }

    /**
     * Downloads the item if needed. On success, a worker task clears transferInfos, adds the
     * single entry whose selected item is the same object as the downloaded one, and notifies the
     * listener. If the item is no longer selected, the list is left cleared and no notification is
     * sent.
     */
    private void ensureDownloaded(FenleiArr arr) {
        download(arr, new onDownloadAndUnzipListener() {
            @Override
            public void onStart(FenleiArr fenleiArr) {

            }

            @Override
            public void onSuccess(FenleiArr fenleiArr) {
                JobWorker.submit(new JobWorker.Task<Object>() {

                    @Override
                    public Object doInBackground() {
                        synchronized (selectedMap) {

                            if(transferInfos != null){
                                transferInfos.clear();
                            }else{
                                transferInfos = new ArrayList<>();
                            }
                            Iterator<Integer> iterator = selectedMap.keySet().iterator();
                            while (iterator.hasNext()){
                                int k = iterator.next();
                                FenleiArr item = selectedMap.get(k);
                                // This compares object identity, not ids, so a different instance
                                // with the same id does not match.
                                if(item != null && item == fenleiArr){
                                    transferInfos.add(new GestureTransferInfo(item.getId(), item.getLocalPath()));
                                    if(stateListener != null){
                                        stateListener.onStateChanged(transferInfos);
                                    }
                                    break;
                                }
                            }
                            return null;
                        }
                    }
                });

            }

            @Override
            public void onError(FenleiArr fenleiArr, int error) {

            }
        });
    }

    public void setStateListener(OnGestureState listener) {
        stateListener = listener;
    }

    /**
     * A null item is ignored. Otherwise the choice replaces any earlier one for the gesture, and
     * the list is rebuilt from every selected item that already has a local path. For example,
     * with {1 -> A with path p, 2 -> B with no path}, the list becomes [(A's id, p)] and B is left
     * out until it is downloaded.
     */
    public void selectGesture(final int gestureId, final FenleiArr arr) {
        if (arr == null) {
            return;
        }
        JobWorker.submit(new JobWorker.Task<Object>() {

            @Override
            public Object doInBackground() {
                synchronized (selectedMap) {
                    selectedMap.put(gestureId, arr);

                    if(transferInfos != null){
                        transferInfos.clear();
                    }else{
                        transferInfos = new ArrayList<>();
                    }
                    Iterator<Integer> iterator = selectedMap.keySet().iterator();
                    while (iterator.hasNext()){
                        int k = iterator.next();
                        FenleiArr item = selectedMap.get(k);
                        if(item == null || TextUtils.isEmpty(item.getLocalPath())){
                            continue;
                        }
                        transferInfos.add(new GestureTransferInfo(item.getId(), item.getLocalPath()));
                    }

                    if(stateListener != null){
                        stateListener.onStateChanged(transferInfos);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Shares the manager lock with the finish methods, so the queue and the downloading flag
     * change together. When isCached reports that a download is needed, the item is queued,
     * onStart is posted, and a chain starts only if none is running. Otherwise the local path is
     * set and onSuccess is posted at once.
     */
    public synchronized void download(final FenleiArr arr, final onDownloadAndUnzipListener callback) {
        if (arr == null) {
            return;
        }
        if (isCached(arr)) {
            if (pendingArrs == null) {
                pendingArrs = new ArrayList<>();
            }
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>();
            }
            pendingArrs.add(arr);
            // A no-op listener is queued for a null callback, so the two lists keep the same
            // length and indices.
            if (callback == null) {
                pendingListeners.add(new onDownloadAndUnzipListener() {
                    @Override
                    public void onStart(FenleiArr fenleiArr) {
                    }

                    @Override
                    public void onSuccess(FenleiArr fenleiArr) {
                    }

                    @Override
                    public void onError(FenleiArr fenleiArr, int error) {

                    }

                });
            }else{
                pendingListeners.add(callback);
            }
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                @Override
                public void onComplete(Object data) {
                    if (callback != null) {
                        callback.onStart(arr);
                    }
                }
            });
            // While a chain runs, this entry waits in the queue, and a finish method will reach it
            // through the queue head.
            if (downloading.get()) {
                return;
            }
            downloading.set(true);
            startDownload(arr);
        } else {
            arr.setLocalPath(getDirPath(arr));
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                @Override
                public void onComplete(Object data) {
                    if (callback != null) {
                        callback.onSuccess(arr);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the resource still has to be downloaded; returns false and sets the
     * local path when an unpacked copy is already available.
     */
    public static boolean isCached(FenleiArr arr) {
        // A null item counts as needing a download, while download and startDownload return or
        // fail earlier for null anyway.
        if (arr == null) {
            return true;
        }
        String path = getZipPath(arr);
        String dir = getDirPath(arr);
        // A folder without a zip is the only case treated as ready. When both exist, both are
        // deleted and the item is downloaded again.
        if (FileUtilsLite.isDirExists(dir)) {
            if (FileUtilsLite.isFileExists(path)) {
                FileUtilsLite.delete(dir);
                FileUtilsLite.delete(path);
            } else {
                arr.setLocalPath(dir);
                return false;
            }
        }
        return true;
    }

    /**
     * Walks backwards so that remove(i) does not shift entries not yet visited. Every queued
     * request for the same object is completed, including repeats added while its download ran. It
     * is called from the IO task or from startDownload, both under this lock.
     */
    final synchronized void finishWithSuccess(final FenleiArr arr) {
        for (int i = pendingArrs.size() - 1; i >= 0; i--) {
            FenleiArr fenleiArr = pendingArrs.get(i);
            if (fenleiArr == arr) {
                final onDownloadAndUnzipListener pendingListener = pendingListeners.get(i);
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                    @Override
                    public void onComplete(Object data) {
                        if (pendingListener != null) {
                            pendingListener.onSuccess(arr);
                        }
                    }
                });
                pendingArrs.remove(i);
                pendingListeners.remove(i);
            }
        }

        // Starts the new queue head, or clears the flag so the next download call starts a fresh
        // chain.
        if (pendingArrs != null && pendingArrs.size() > 0) {
            FenleiArr fenleiArr = pendingArrs.get(0);
            startDownload(fenleiArr);
        } else {
            downloading.set(false);
        }
    }

    /**
     * Mirrors finishWithSuccess but reports the error code given, which startDownload always
     * passes as 0.
     */
    final synchronized void finishWithError(final FenleiArr arr, final int error) {
        for (int i = pendingArrs.size() - 1; i >= 0; i--) {
            FenleiArr fenleiArr = pendingArrs.get(i);
            if (fenleiArr == arr) {
                final onDownloadAndUnzipListener pendingListener = pendingListeners.get(i);
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                    @Override
                    public void onComplete(Object data) {
                        if (pendingListener != null) {
                            pendingListener.onError(arr, error);
                        }
                    }
                });
                pendingArrs.remove(i);
                pendingListeners.remove(i);
            }
        }

        if (pendingArrs != null && pendingArrs.size() > 0) {
            FenleiArr fenleiArr = pendingArrs.get(0);
            startDownload(fenleiArr);
        } else {
            downloading.set(false);
        }

    }

    /**
     * Checks the cache again, because an earlier download in the queue may have unpacked the same
     * id while this one waited. The zip is saved at zipPath and unpacked into the base folder, not
     * dirPath, and dirPath is then recorded as the local path.
     */
    private void startDownload(final FenleiArr arr) {
        final String zipPath = getZipPath(arr);
        final String dirPath = getDirPath(arr);
        if (!isCached(arr)) {
            arr.setLocalPath(dirPath);
            finishWithSuccess(arr);
            return;
        }

        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(arr.getUrl());
        request.setSavePath(zipPath);
        request.setListener(new FileRequestListener<File>() {

            @Override
            public void onResponse(final File file) {
                JobWorker.submit_IO(new JobWorker.Task<Object>() {

                    @SuppressLint("WrongThread")
                    @Override
                    public Object doInBackground() {
                        if (unzipAndDelete(getBaseDir(), file)) {
                            arr.setLocalPath(dirPath);
                            finishWithSuccess(arr);
                        } else {
                            // Removes whatever was unpacked before failing, so isCached will ask
                            // for a new download next time.
                            FileUtilsLite.delete(dirPath);
                            //删除bindle下面的文件
                            finishWithError(arr, 0);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onAsyncResponse(File file) {
            }

            @Override
            public void onFailure(HttpError error) {
                // A network failure also clears the folder and completes every queued request for
                // this item with an error.
                FileUtilsLite.delete(dirPath);
                finishWithError(arr, 0);
            }
        });
        request.start();
    }

    /**
     * If parsing returns null, every later call tries loadInfo again.
     */
    public GesturMagicInfo getInfo() {
        if (info == null) {
            loadInfo();
        }
        return info;
    }

    /**
     * For each gesture, looks up the saved item id under "gesture_magic_select_" plus the gesture
     * id and picks the item with that id, falling back to the first item. A chosen item that is
     * already unpacked gets its local path directly, and otherwise it is sent to ensureDownloaded.
     * The list is then rebuilt from the items that have paths, and the listener is notified.
     */
    public void refreshTransferInfo(){
        JobWorker.submit(new JobWorker.Task<Object>() {

            @Override
            public Object doInBackground() {
                synchronized (selectedMap) {
                    if(transferInfos == null){
                        transferInfos = new ArrayList<>();
                    }
                    List<Gesture> infos = info == null ? null : info.getGestures();
                    if(infos != null){
                        for(int i =0;i< infos.size();i++){
                            FenleiArr selectedfenleiArr = null;
                            Gesture gesture = infos.get(i);
                            int k = gesture.getId();
                            String objectId = PreferenceManagerLite.getStringOrDefault("gesture_magic_select_"+gesture.getId(),"");
                            List<FenleiArr> fenleiInfos = gesture.getItems();
                            // Gestures without items are skipped, so any earlier map entry for
                            // them stays.
                            if(fenleiInfos == null || fenleiInfos.size() <= 0){
                                continue;
                            }
                            if(!TextUtils.isEmpty(objectId)){
                                for(int j=0;j< fenleiInfos.size();j++){
                                    if(fenleiInfos.get(j) == null){
                                        continue;
                                    }
                                    if(objectId.equals(fenleiInfos.get(j).getId())){
                                        selectedfenleiArr = fenleiInfos.get(j);
                                        // True here means the resource still has to be fetched.
                                        if(isCached(selectedfenleiArr)){
                                            ensureDownloaded(selectedfenleiArr);
                                        }else{
                                            selectedfenleiArr.setLocalPath(getDirPath(selectedfenleiArr));
                                        }
                                        break;
                                    }
                                }
                            }
                            if(selectedfenleiArr == null){
                                FenleiArr fenleiArr = fenleiInfos.get(0);
                                if(fenleiArr != null){
                                    String id = fenleiArr.getId();
                                    PreferenceManagerLite.getStringOrDefault("gesture_magic_select_"+gesture.getId(),id);
                                    selectedfenleiArr = fenleiArr;
                                    if(isCached(fenleiArr)){
                                        ensureDownloaded(fenleiArr);
                                    }else{
                                        fenleiArr.setLocalPath(getDirPath(fenleiArr));
                                    }
                                }
                            }
                            if(selectedMap == null){
                                selectedMap = new HashMap<>();
                            }
                            // This can store null when the first item is null, and such entries
                            // are skipped below.
                            selectedMap.put(k,selectedfenleiArr);
                        }
                    }

                    if(transferInfos != null){
                        transferInfos.clear();
                    }else{
                        transferInfos = new ArrayList<>();
                    }
                    Iterator<Integer> iterator = selectedMap.keySet().iterator();
                    while (iterator.hasNext()){
                        int k = iterator.next();
                        FenleiArr item = selectedMap.get(k);
                        if(item == null || TextUtils.isEmpty(item.getLocalPath())){
                            continue;
                        }
                        transferInfos.add(new GestureTransferInfo(item.getId(), item.getLocalPath()));
                    }

                    if(stateListener != null){
                        stateListener.onStateChanged(transferInfos);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns true only when the file exists and both unzip and delete complete without an
     * exception. A missing file returns false without trying.
     */
    final boolean unzipAndDelete(String dir, File file) {
        try {
            if (file.exists()) {
                ZipUtils.unzip(file.getAbsolutePath(), dir);
                FileUtilsLite.deleteFile(file);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces info with the parse result, which may be null.
     */
    public void loadInfo() {
        info = JSONUtils.fromJson(GesturMagicInfo.class, getEffectConfig());
    }

    /**
     * XOR is true only when the value changes, so preferences are written only then: true ^ true
     * is false and skips the write.
     */
    public void setEnabled(boolean enabled) {
        if(this.enabled ^ enabled ){
            this.enabled = enabled;
            PreferenceManagerLite.putInt("gesture_magic_toggle", this.enabled ? 1 : 0);
        }
    }

    /**
     * Called from the worker task while the selectedMap lock is held, with the shared list that
     * the next rebuild clears.
     */
    public interface OnGestureState{
        void onStateChanged(List<GestureTransferInfo> transferInfos);
    }
}
