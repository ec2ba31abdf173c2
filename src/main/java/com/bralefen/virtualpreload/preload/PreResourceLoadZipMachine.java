/*
 * Downloads and unpacks resource zip packages for VirtualUnitBean items strictly one at a time on
 * a dedicated HandlerThread, draining a high-priority queue before a normal one. A submitted list
 * arrives as message 88 and is split by weight. Message 99 advances to the next bean, and message
 * 77 re-attempts the current bean after lost network, a failed download or a pause. For each bean,
 * prepareDownload checks the network, the URL and VirtualConfig.needsDownload, then startDownload
 * enqueues it in PreDownloadManager; its callbacks do the file work as JobWorker IO tasks and hand
 * control back by posting 99 or 77. Progress goes to the ZipLoadOverCallBack and to counters in
 * VirtualGlobal, while unpackCachedZips separately extracts zips that were saved for later
 * unpacking.
 */
package com.bralefen.virtualpreload.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.base.BaseApplication;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preloadbean.VirtualUnitBean;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 描述: 该类是为了保证带有资源包的素材在一条线程里排队下载
 */
public class PreResourceLoadZipMachine {
    /**
     * Status passed to onLoadStatus each time a bean is taken from the normal queue.
     */
    public static int progressStatus = 95;
    /**
     * Status passed to onLoadStatus once both queues are found empty at the end of a run.
     */
    public static int finishStatus = 96;

    /**
     * Starts the worker thread before building the handler, because HandlerThread.getLooper waits
     * until the thread's looper exists; every handleMessage call then runs on that thread.
     */
    public PreResourceLoadZipMachine(String threadName,ZipLoadOverCallBack overCallBack) {
        thread = new ShadowHandlerThread(threadName, "\u200bcom.bralefen.virtualpreload.preload.PreResourceLoadZipMachine");
        ShadowThread.setThreadName(thread, "\u200bcom.bralefen.virtualpreload.preload.PreResourceLoadZipMachine");
        thread.start();
        // The handler must exist before the callback can be attached to it on the next line.
        createHandler(threadName, thread.getLooper());
        handler.setOverCallBack(overCallBack);
    }

    /**
     * Binds the QuHandler to the given looper, so all queue and state changes driven by messages
     * happen on the looper's thread.
     */
    private void createHandler(String name, Looper looper) {
        handler = new QuHandler(looper);
    }

    /**
     * Thread that owns the looper on which every queue message is handled.
     */
    private HandlerThread thread;
    /**
     * Receives every message; also holds the queues and run state.
     */
    private QuHandler handler;

    /**
     * 解压缓存的zip包
     */
    public static synchronized void unpackCachedZips() {
        // Static and synchronized, so concurrent calls run one after another; every exit path
        // clears hasCachedZips, including the missing-directory and empty-directory cases.
        File directory = new File(VirtualConfig.getZipDir());
        if (!directory.exists() || !directory.isDirectory()) {
            VirtualConfig.hasCachedZips.set(false);
            return;
        }
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            VirtualConfig.hasCachedZips.set(false);
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File zipFile = files[i];
            // Only regular files ending in ".zip" are handled; other entries in the directory are
            // left alone.
            if (zipFile != null && zipFile.getName().endsWith(".zip") && zipFile.exists() && zipFile.isFile()) {
                try {
                    String fileName = zipFile.getAbsolutePath();
                    // Drops the 4-character ".zip" suffix to get the folder path the code treats
                    // as this zip's unpacked content, e.g. "/zips/hat.zip" gives "/zips/hat".
                    String fPath = fileName.substring(0, fileName.length() - 4);
                    // A non-empty folder is removed first so the unpacked files replace it instead
                    // of mixing with old ones; isDirectoryNonEmpty also deletes the folder if it
                    // is empty.
                    if (QuHandler.isDirectoryNonEmpty(fPath)) {
                        FileUtilsLite.deleteDir(fPath);
                    }
                    // The zip is deleted whether unpacking works or not; on failure any partly
                    // written folder is also removed, so a broken archive is not retried on the
                    // next call.
                    if (FileUtilsLite.unzip(zipFile.getAbsolutePath(), VirtualConfig.getZipDir())) {
                        FileUtilsLite.deleteFile(zipFile);
                    } else {
                        FileUtilsLite.deleteFile(zipFile);
                        FileUtilsLite.deleteDir(fPath);
                    }
                } catch (Exception e) {
                    // On an exception only the zip is deleted; its folder is left as it stands.
                    e.printStackTrace();
                    FileUtilsLite.deleteFile(zipFile);
                }
            }
        }
        // Cleared after the loop so callers see no cached zips pending once every file has been
        // tried.
        VirtualConfig.hasCachedZips.set(false);
    }


    /**
     * Hands the list to the handler thread as message 88, where it is split into the two queues; a
     * null or empty list sends nothing. The list object itself is put in the message.
     */
    public void submitBeans(ArrayList<VirtualUnitBean> files) {
        if (files != null && files.size() > 0) {
            Message message = new Message();
            message.what = 88;
            message.obj = files;
            sendMessage2(message);
        }
    }

    /**
     * Does nothing while no handler exists.
     */
    public void sendMessage2(Message message) {
        if (handler == null)
            return;
        handler.sendMessage(message);
    }

    /**
     * Ignored while the machine is inactive. If prepareDownload had parked on no network, the
     * pending 20-second retry is cancelled and an immediate 77 re-attempts the current bean; this
     * retry is posted whatever value is passed. Returns this for chaining.
     */
    public PreResourceLoadZipMachine setNetworkAvailable(boolean networkAvailable) {
        if (!handler.active) return this;
        handler.onNetworkState(networkAvailable);
        if (handler.waitingForNetwork) {
            handler.waitingForNetwork = false;
            handler.removeMessages(77);
            Message msg = new Message();
            msg.what = 77;
            handler.sendMessage(msg);
        }
        return this;
    }

    /**
     * Queue and state machine. Messages 66 and 88 add beans, 99 moves to the next bean and 77
     * re-attempts currentBean. Only one bean is being worked on at a time, since the next 99 or 77
     * is posted only when the current bean finishes, is skipped or needs a retry.
     */
    static class QuHandler extends Handler {
        /**
         * Beans with a weight other than 1; taken only when the priority queue is empty.
         */
        private LinkedBlockingQueue<VirtualUnitBean> normalQueue;//普通队列
        /**
         * Beans with weight 1, always polled before the normal queue.
         */
        private LinkedBlockingQueue<VirtualUnitBean> priorityQueue;//高优先级队列

        /**
         * Checked first by every entry point; while false, nothing is queued, kicked off or
         * handled.
         */
        private boolean active = true;//机器是否在运行
        /**
         * Lets setNetworkAvailable know a delayed 77 is pending for lack of network, so it can
         * replace it with an immediate one.
         */
        private boolean waitingForNetwork = false;//下载前没有网络时进入等待状态，这里设为true

        /**
         * 暂停功能
         */
        private boolean paused = false;

        /**
         * 当前处于工作状态
         */
        private boolean processing = false;

        /**
         * Set when any bean in the current run needed a network download; at the end of the run it
         * raises the update count and is reset.
         */
        private boolean hasUpdate = false;

        /**
         * The bean a 77 message re-attempts; set when polled and cleared to null once both queues
         * are empty.
         */
        private VirtualUnitBean currentBean;//当前正在处理的

        /**
         * Receives progressStatus and finishStatus from processNextInQueue; may be null.
         */
        private ZipLoadOverCallBack overCallBack=null;
        /**
         * When true, handleMessage drops every message before looking at it.
         */
        private boolean destroyed = false;

        /**
         * Queues are unbounded, so add never blocks or fails for capacity.
         */
        private QuHandler(Looper looper) {
            super(looper);
            normalQueue = new LinkedBlockingQueue<>();
            priorityQueue = new LinkedBlockingQueue<>();
        }

        public void onNetworkState(boolean networkAvailable) {
        }

        /**
         * 初步判断是否需要zip文件包
         */
        private boolean needsZipDownload(VirtualUnitBean bean) {
            // A null bean never needs a download; otherwise the decision rests on the bean's file
            // name and resource version as judged by VirtualConfig.
            if (bean != null)
                return VirtualConfig.needsDownload(bean.fileName, bean.resourceVersion);
            else
                return false;
        }

        /**
         * 有效链接(必须是https或者http)
         */
        private boolean hasValidDownloadUrl(VirtualUnitBean bean) {
            return bean != null && !TextUtils.isEmpty(bean.downloadUrl) && (bean.downloadUrl.startsWith("https://") || bean.downloadUrl.startsWith("http://"));
        }

        /**
         * Returns true only for an existing directory with at least one entry. As a side effect it
         * deletes an existing empty directory, and it returns false for a null or empty path.
         */
        public static synchronized boolean isDirectoryNonEmpty(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                String[] files = dir.list();
                if (files == null || files.length <= 0) {
                    // dir.list() is null or empty here, and in both cases a delete is tried and
                    // false is returned.
                    dir.delete();
                } else {
                    return true;
                }
            }
            return false;
        }

        private void startDownload(VirtualUnitBean bean, boolean isPriority) {
            if (bean != null) {
                if (VirtualGlobal.isLogEnabled())
                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------开始下载zip包:" + bean.fileName);
                // targetPath is the folder the zip is expected to unpack into; zipFilePath is
                // where a partial download is removed on failure.
                String targetPath = VirtualConfig.getZipDir() + bean.fileName;
                String zipFilePath = VirtualConfig.getZipDir() + bean.fileName+".zip";
                // Priority beans pass 70 instead of 10 as this argument to enqueueDownload.
                int netType = 10;
                if (isPriority)
                    netType = 70;
                PreDownloadManager.getInstance().enqueueDownload(bean.fileName, bean.downloadUrl, VirtualConfig.getZipDir(), netType,
                        PreDownloadPriority.virtualDelay, PreDownloadPriority.limitSpeed, new OnDownloadingListener() {
                            @Override
                            public void onDownloadFailed(final FileDownloadTask downloadTask, final int i, String s) {
                                // Runs as an IO task. errorLoadCounts is read before it is raised,
                                // so values 0 and 1 schedule a retry in 2 s and value 2 gives up;
                                // a bean therefore gets three attempts in all, and onFailure fires
                                // on each failed one.
                                JobWorker.submit_IO(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtilsLite.deleteFile(new File(zipFilePath));
                                        if (VirtualGlobal.isLogEnabled())
                                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------下载压缩包onFailure---bean.downloadUrl" + bean.downloadUrl + "   bean.name==" + bean.name);
                                        if (bean.mCallBack != null)
                                            bean.mCallBack.onFailure();
                                        if (bean.errorLoadCounts<=1) {
                                            // Clears any pending retry first so only one delayed
                                            // 77 is queued for this bean.
                                            removeMessages(77);
                                            Message message = new Message();
                                            message.what = 77;
                                            sendMessageDelayed(message, 2000);
                                        } else {
                                            Message message = new Message();
                                            message.what = 99;
                                            sendMessage(message);
                                            if (bean.weight==1)
                                                VirtualGlobal.priorityFailCount.incrementAndGet();//如果预加载出错，出错数要加上
                                            VirtualGlobal.failCount.incrementAndGet();//失败总数加1
                                        }
                                        bean.errorLoadCounts++;
                                    }
                                });

                            }

                            @Override
                            public void onDownloadSucceed(final FileDownloadTask downloadTask, final File file) {


                                if (VirtualGlobal.isLogEnabled())
                                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------zip包下载成功，开始保存:" + bean.fileName);
                                JobWorker.submit_IO(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A missing or non-regular result file is handled below as
                                        // a corrupt download, with the same retry rule.
                                        if (file != null && file.exists() && file.isFile()) {
                                            try {
                                                // Checked before any rename; an empty leftover
                                                // folder is deleted by this call.
                                                boolean isLocalExits = isDirectoryNonEmpty(targetPath);
                                                if (isLocalExits) {
                                                    // With deferred unzipping and an existing folder,
                                                    // the zip is only parked as targetPath + ".zip" for
                                                    // unpackCachedZips to extract later, and the current
                                                    // folder stays in use.
                                                    if (VirtualConfig.isUnzipDeferred()) {//本地文件存在，并且不采用本次解压
                                                        File deleteFile = new File(targetPath + ".zip");
                                                        boolean isSaveOk = file.renameTo(deleteFile);
                                                        if (isSaveOk) {
                                                            if (bean.mCallBack != null)
                                                                bean.mCallBack.onSuccess();
                                                            Message message = new Message();
                                                            message.what = 99;
                                                            sendMessage(message);
                                                        } else {
                                                            if (bean.mCallBack != null)
                                                                bean.mCallBack.onFailure();
                                                            if (VirtualGlobal.isLogEnabled())
                                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------重命名压缩包文件失败");
                                                            Message message = new Message();
                                                            message.what = 99;
                                                            sendMessage(message);
                                                        }
                                                        // Set even when the rename failed, so the next
                                                        // unpackCachedZips call scans the directory in
                                                        // either case.
                                                        VirtualConfig.hasCachedZips.set(true);
                                                    } else {//本地文件存在，采用本次解压,必须删除本地文件
                                                        // The old folder is deleted before unpacking so
                                                        // files removed from the new package do not survive
                                                        // from the old one.
                                                        FileUtilsLite.deleteDir(targetPath);
                                                        if (VirtualGlobal.isLogEnabled())
                                                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------本地存在，先删除本地文件");
                                                        File deleteFile = new File(targetPath + ".zip");
                                                        boolean isSaveOk = file.renameTo(deleteFile);
                                                        if (isSaveOk) {
                                                            // Unpacks into the zip directory itself; the archive
                                                            // is expected to produce the targetPath folder.
                                                            boolean result = FileUtilsLite.unzip(deleteFile.getAbsolutePath(), VirtualConfig.getZipDir());
                                                            if (result) {
                                                                if (VirtualGlobal.isLogEnabled())
                                                                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------解到本地成功----filePath===" + targetPath);
                                                                if (bean.mCallBack != null)
                                                                    bean.mCallBack.onSuccess();
                                                            } else {
                                                                if (VirtualGlobal.isLogEnabled())
                                                                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------解压到本地失败----filePath===" + targetPath);
                                                                // On a failed unzip, the partly written target is
                                                                // removed so later needsDownload checks don't see it
                                                                // as present.
                                                                FileUtilsLite.deleteFile(new File(targetPath));
                                                                if (bean.mCallBack != null)
                                                                    bean.mCallBack.onFailure();
                                                            }
                                                            // The zip is deleted after either outcome; the next
                                                            // bean starts only after this cleanup.
                                                            FileUtilsLite.deleteFile(deleteFile);
                                                            if (VirtualGlobal.isLogEnabled())
                                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------删除压缩包");
                                                            Message message = new Message();
                                                            message.what = 99;
                                                            sendMessage(message);
                                                        } else {
                                                            if (bean.mCallBack != null)
                                                                bean.mCallBack.onFailure();
                                                            if (VirtualGlobal.isLogEnabled())
                                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------重命名压缩包文件失败");
                                                            Message message = new Message();
                                                            message.what = 99;
                                                            sendMessage(message);
                                                        }
                                                    }
                                                } else {
                                                    // No usable local folder: the same rename, unzip,
                                                    // delete and advance steps run without any prior
                                                    // delete.
                                                    File deleteFile = new File(targetPath + ".zip");
                                                    boolean isRenameOk = file.renameTo(deleteFile);
                                                    if (isRenameOk) {
                                                        boolean result = FileUtilsLite.unzip(deleteFile.getAbsolutePath(), VirtualConfig.getZipDir());
                                                        if (result) {
                                                            if (VirtualGlobal.isLogEnabled())
                                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------解到本地成功----filePath===" + targetPath);
                                                            if (bean.mCallBack != null)
                                                                bean.mCallBack.onSuccess();
                                                        } else {
                                                            if (VirtualGlobal.isLogEnabled())
                                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------解压到本地失败----filePath===" + targetPath);
                                                            FileUtilsLite.deleteFile(new File(targetPath));
                                                            if (bean.mCallBack != null)
                                                                bean.mCallBack.onFailure();
                                                        }
                                                        FileUtilsLite.deleteFile(deleteFile);
                                                        if (VirtualGlobal.isLogEnabled())
                                                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------删除压缩包");
                                                        Message message = new Message();
                                                        message.what = 99;
                                                        sendMessage(message);
                                                    } else {
                                                        if (bean.mCallBack != null)
                                                            bean.mCallBack.onFailure();
                                                        if (VirtualGlobal.isLogEnabled())
                                                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------重命名压缩包文件失败");
                                                        Message message = new Message();
                                                        message.what = 99;
                                                        sendMessage(message);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                if (bean.mCallBack != null)
                                                    bean.mCallBack.onFailure();
                                                Message message = new Message();
                                                message.what = 99;
                                                sendMessage(message);
                                            }
                                        } else {
                                            // A corrupt or missing result shares errorLoadCounts
                                            // with onDownloadFailed, so failed and corrupt
                                            // attempts together make up the three tries.
                                            if (bean.mCallBack != null)
                                                bean.mCallBack.onFailure();
                                            if (VirtualGlobal.isLogEnabled())
                                                LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++------下载压缩包文件损坏");
                                            if (bean.errorLoadCounts <= 1) {
                                                removeMessages(77);
                                                Message message = new Message();
                                                message.what = 77;
                                                sendMessageDelayed(message, 2000);
                                            } else {
                                                Message message = new Message();
                                                message.what = 99;
                                                sendMessage(message);
                                                if (bean.weight==1)
                                                    VirtualGlobal.priorityFailCount.incrementAndGet();//如果预加载出错，出错数要加上
                                                VirtualGlobal.failCount.incrementAndGet();//失败总数加1
                                            }
                                            bean.errorLoadCounts++;
                                        }
                                    }
                                });
                            }
                        }, null, "virtual");
            } else {
                if (bean.mCallBack != null)
                    bean.mCallBack.onFailure();
                Message message = new Message();
                message.what = 99;
                sendMessage(message);
            }
        }

        /**
         * 创建下载任务
         */
        private void prepareDownload(VirtualUnitBean bean, boolean isPriority) {
            // This call is the attempt itself, so any pending retry and the waiting state are
            // cleared first.
            removeMessages(77);
            waitingForNetwork = false;
            if (priorityQueue != null && normalQueue != null) {
                // Remaining work counts queued beans, plus the current bean when non-null, plus
                // earlier failures; e.g. 3 normal, 1 priority, 2 failed and a non-null bean give
                // 3+1+1+2 = 7.
                int loadCount = normalQueue.size() + priorityQueue.size();
                if (bean != null)
                    VirtualGlobal.setRemainingCount(loadCount + 1 + VirtualGlobal.failCount.get());
                else
                    VirtualGlobal.setRemainingCount(VirtualGlobal.failCount.get() + loadCount);
                if (VirtualGlobal.isLogEnabled())
                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++正在下载1个------剩余未开始下载zip包数量===" + loadCount + "      剩余未下载完总数==" + VirtualGlobal.getUnloadCount());
            }
            if (bean != null) {
                // Without a network the bean is not dropped: currentBean stays set and a 77
                // retries it in 20 s, unless setNetworkAvailable triggers the retry sooner.
                if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    if (VirtualGlobal.isLogEnabled())
                        LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++下载zip前判断网络---没有网络===== 20s之后重试");
                    waitingForNetwork = true;//无网络，进入等待状态
                    Message message = new Message();
                    message.what = 77;
                    sendMessageDelayed(message, 20000);
                    return;
                }
                //1、判断下载地址是否合法，
                if (!hasValidDownloadUrl(bean)) {
                    if (VirtualGlobal.isLogEnabled())
                        LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证下载连接合不合法----downloadUrl==" + bean.downloadUrl);
                    Message message = new Message();
                    message.what = 99;
                    sendMessage(message);
                    return;
                }
                // A bean that needs no download is skipped with 99 and fires no callback.
                boolean needZip = needsZipDownload(bean);
                if (needZip) {
                    if (VirtualGlobal.isLogEnabled())
                        LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证文件---" + bean.fileName + "---验证未通过---需要网络下载zip包");
                    // Recorded before the download result is known, so a run counts as updated
                    // even if that download later fails.
                    hasUpdate = true;
                    startDownload(bean, isPriority);
                } else {
                    if (VirtualGlobal.isLogEnabled())
                        LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证文件---" + bean.fileName + "---验证通过---进入下一个zip下载流程");
                    Message message = new Message();
                    message.what = 99;
                    sendMessage(message);
                }
            } else {
                if (VirtualGlobal.isLogEnabled())
                    LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++当前的下载包数据是null---进入下一个zip下载流程");
                Message message = new Message();
                message.what = 99;
                sendMessage(message);
            }
        }

        /**
         * Called for each 99 that arrives while not paused. It picks the next bean, or ends the
         * run when both queues are empty.
         */
        private void processNextInQueue() {
            if (VirtualGlobal.isLogEnabled()) {
                LivingLog.debug("VirtualPreLoadStateMachine", "                                 ");
                LivingLog.debug("VirtualPreLoadStateMachine", "😊😊😊😊😊😊next下一个下载-------优先队列剩余 " + priorityQueue.size() + "个 高优先级下载失败:" + VirtualGlobal.priorityFailCount.get() + "    普通队列剩余 " + normalQueue.size() + "个     总剩余 " + (priorityQueue.size() + normalQueue.size() + VirtualGlobal.failCount.get()) + " 个");
            }
            // Reports the number of beans still queued, not counting the one about to be taken.
            EventBusManager.getInstance().getBus().post(new EventBusUnLoadZipNotifyBean(priorityQueue.size() + normalQueue.size()));
            if (priorityQueue != null && priorityQueue.size() > 0) {
                // Set before polling, so it includes the bean about to start; e.g. 2 queued
                // priority beans and 1 earlier priority failure give 3.
                VirtualGlobal.setPriorityRemainingCount(priorityQueue.size() + VirtualGlobal.priorityFailCount.get());
                currentBean = priorityQueue.poll();
                if (currentBean != null) {
                    // The highest client version is tracked for priority beans only.
                    recordMaxVersion(currentBean);
                    prepareDownload(currentBean, true);
                } else {
                    Message message = new Message();
                    message.what = 99;
                    sendMessage(message);
                }
            } else {//---------------------------普通队列
                if (normalQueue != null && normalQueue.size() > 0) {
                    currentBean = normalQueue.poll();
                    if (currentBean != null) {
                        prepareDownload(currentBean, false);
                    } else {
                        Message message = new Message();
                        message.what = 99;
                        sendMessage(message);
                    }
                    // Runs after prepareDownload has only started the work, so progressStatus
                    // marks that a normal bean was taken, not that it finished; priority remaining
                    // falls to just the priority failures.
                    if (overCallBack!=null) {
                        VirtualGlobal.setPriorityRemainingCount(0 + VirtualGlobal.priorityFailCount.get());
                        overCallBack.onLoadStatus(progressStatus);
                    }
                } else {
                    // Both queues are empty: the run ends, and clearing processing lets
                    // addToQueues accept a new batch.
                    currentBean = null;
                    processing = false;
                    if (hasUpdate) {
                        VirtualGlobal.setUpdateCount(VirtualGlobal.getUpdateCount() + 1);//代表本次有zip包更新
                        VirtualGlobal.onZipUpdated();
                        if (VirtualGlobal.isLogEnabled())
                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++本次下载zip结束，有更新，当前记录更新次数===" + VirtualGlobal.getUpdateCount());
                    } else {
                        if (VirtualGlobal.isLogEnabled())
                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++本次下载zip结束，没有网络更新，当前记录更新次数===" + VirtualGlobal.getUpdateCount());
                    }
                    hasUpdate = false;
                    if (overCallBack!=null){
                        // finishStatus is sent whether or not anything was downloaded in this run.
                        overCallBack.onLoadStatus(finishStatus);
                    }
                }
            }
        }

        /**
         * Keeps the highest clientVersion.android seen among priority beans; e.g. stored 5 and
         * bean 7 stores 7, while bean 3 leaves 5. Beans without clientVersion are ignored.
         */
        private void recordMaxVersion(VirtualUnitBean bean) {
            if (bean != null) {
                if (bean.clientVersion != null) {
                    int maxversion = VirtualGlobal.getMaxPriorityVersion();
                    int fileMax = bean.clientVersion.android;
                    if (maxversion < fileMax) {
                        VirtualGlobal.setMaxVersion(fileMax);
                        if (VirtualGlobal.isLogEnabled()) {
                            LivingLog.debug("VirtualPreLoadStateMachine", "      ++++++记录当前高优先级队列最高版本号version===" + bean.clientVersion.android);
                        }
                    }
                }
            }
        }

        /**
         * Starts a run by posting a single 99; while a run is in progress the 99/77 chain keeps
         * itself going, so later calls post nothing.
         */
        private void kickOffProcessing() {
            if (!active) { //机器未运行
                processing = false;
                return;
            }
            if (!processing) {//被点火
                processing = true;
                Message message = new Message();
                message.what = 99;
                sendMessage(message);
            }
        }

        //*************************public method*******************************************************

        /**
         * 把zip文件包添加到队列里面，然后开始下载
         */
        public void addToQueues(ArrayList<VirtualUnitBean> files) {
            // A batch that arrives while a run is in progress is discarded rather than merged into
            // the queues.
            if (!active) {
                processing = false;
                return;
            }
            if (processing) return;
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    VirtualUnitBean bean = files.get(i);
                    if (bean != null) {
                        // Weight 1 selects the priority queue; null entries are skipped.
                        if (bean.weight==1) {//表示优先下载
                            priorityQueue.add(files.get(i));
                        } else {//次优先
                            normalQueue.add(bean);
                        }
                    }
                }
                // Finished flags are cleared only when something was actually queued, so a list of
                // nulls leaves them unchanged.
                if (priorityQueue.size() > 0) {
                    VirtualGlobal.setPriorityFinished(false);
                }
                if (priorityQueue.size() > 0||normalQueue.size()>0) {
                    VirtualGlobal.setAllFinished(false);//表示有下载
                }
                if (VirtualGlobal.isLogEnabled())
                    LivingLog.debug("VirtualPreLoadStateMachine", "******添加zip数据完成---开始进入下载状态 优先队列size===" + priorityQueue.size() + "    普通队列size===" + normalQueue.size() + "     总大小===" + files.size());
                kickOffProcessing();
            }
        }

        /**
         * 加入优先队列，如未在处理则开始下载
         */
        public void addPriorityOnly(ArrayList<VirtualUnitBean> files) {
            // Unlike addToQueues, this accepts beans during a run; they are taken ahead of any
            // remaining normal beans at the next 99.
            if (!active) {
                processing = false;
                return;
            }
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i) != null)
                        priorityQueue.add(files.get(i));
                }
                if (priorityQueue.size() > 0) {
                    VirtualGlobal.setPriorityFinished(false);
                    kickOffProcessing();
                }
            }
        }

        //---------------------------------------handle--------------------------------------------------

        @Override
        public final void handleMessage(Message msg) {
            // destroyed and active are checked before the message type, so once either blocks,
            // queued messages are dropped without effect.
            if (destroyed) {
                return;
            }

            if (!active) return;

            // 66 adds to the priority queue only; 88 splits a full batch by weight.
            if (msg.what == 66) {
                ArrayList<VirtualUnitBean> files = (ArrayList<VirtualUnitBean>) msg.obj;
                addPriorityOnly(files);
            } else if (msg.what == 88) {
                ArrayList<VirtualUnitBean> files = (ArrayList<VirtualUnitBean>) msg.obj;
                addToQueues(files);
            } else if (msg.what == 99) {//下一个
                // While paused, an advance becomes a re-attempt of currentBean 60 s later instead
                // of moving to the next bean.
                if (!paused) {
                    processNextInQueue();//立即处理下一个
                } else {
                    removeMessages(77);
                    Message message = new Message();
                    message.what = 77;
                    sendMessageDelayed(message, 60000);//暂停的话我们就延迟
                }
            } else if (msg.what == 77) { //重试
                if (!paused) {
                    // Re-attempts always pass isPriority true, so a retried normal bean is
                    // enqueued with the priority argument 70.
                    prepareDownload(currentBean, true);
                } else {
                    removeMessages(77);
                    Message message = new Message();
                    message.what = 77;
                    sendMessageDelayed(message, 60000);//暂停的话我们就延迟
                }
            }
        }

        /**
         * Set once from the outer constructor right after the handler is created.
         */
        public void setOverCallBack(ZipLoadOverCallBack overCallBack) {
            this.overCallBack = overCallBack;
        }
    }

    /**
     * Receives progressStatus while normal-queue beans are being taken and finishStatus when a run
     * ends; it is called on the handler thread.
     */
    public interface ZipLoadOverCallBack{
        void onLoadStatus(int status);
    }
}
