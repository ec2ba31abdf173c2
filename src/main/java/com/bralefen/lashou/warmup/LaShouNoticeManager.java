package com.bralefen.lashou.warmup;

import android.text.TextUtils;

import com.bralefen.lashou.manager.LaShouNoticeDownloadManager;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.FileUtilsLite;
import com.engine.logfile.LogManagerLite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The notice pictures of coming activities, fetched ahead of time: requestNotice asks the server
 * for the list and the pictures that are not on disk yet are downloaded one after another (the
 * download manager calls loadNext when one has ended). release drops what is still queued; a
 * later requestNotice queues it again.
 */
public class LaShouNoticeManager implements LoadNextListener {
    static final String NOTICE_LIST = "/Lashou/noticeList";

    private static volatile LaShouNoticeManager instance;

    private final LinkedList<DownLoadNoticeBean> queue = new LinkedList<>();
    private boolean requesting;
    private DownLoadNoticeBean loading;

    public static LaShouNoticeManager getInstance() {
        if (instance == null) {
            synchronized (LaShouNoticeManager.class) {
                if (instance == null) {
                    instance = new LaShouNoticeManager();
                }
            }
        }
        return instance;
    }

    private LaShouNoticeManager() {
        LaShouNoticeDownloadManager.getInstance().setLoadNextListener(this);
    }

    /**
     * from names the trigger ("start", "backend") in the log. A request on its way makes this a
     * no-op.
     */
    public synchronized void requestNotice(String from) {
        if (requesting) {
            return;
        }
        requesting = true;
        LogManagerLite.getInstance().d("lashou,notice request from " + from);
        JsonRequest request = new JsonRequest(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + NOTICE_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                setNotices(data == null ? null : data.optJSONArray("list"));
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                LogManagerLite.getInstance().d("lashou,notice request failed:" + errno + " " + msg);
                setNotices(null);
            }
        });
        HttpClient.send(request);
    }

    private void setNotices(JSONArray list) {
        boolean idle;
        synchronized (this) {
            requesting = false;
            idle = queue.isEmpty() && loading == null;
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    DownLoadNoticeBean bean = new DownLoadNoticeBean();
                    bean.id = item.optString("id");
                    bean.url = item.optString("url");
                    if (!TextUtils.isEmpty(bean.id) && !TextUtils.isEmpty(bean.url) && !isDownloaded(bean.id) && !isQueued(bean.id)) {
                        queue.add(bean);
                    }
                }
            }
        }
        if (idle) {
            loadNext();
        }
    }

    private boolean isQueued(String id) {
        if (loading != null && TextUtils.equals(loading.id, id)) {
            return true;
        }
        for (DownLoadNoticeBean bean : queue) {
            if (TextUtils.equals(bean.id, id)) {
                return true;
            }
        }
        return false;
    }

    /** The notice picture with this id is on disk (where the download manager puts it). */
    public boolean isDownloaded(String id) {
        return FileUtilsLite.isFileExists(getNoticePath(id));
    }

    public String getNoticePath(String id) {
        return FileUtilsLite.getDownloadDir() + id + ".png";
    }

    @Override
    public void loadNext() {
        DownLoadNoticeBean next;
        synchronized (this) {
            next = queue.poll();
            loading = next;
        }
        if (next != null) {
            LaShouNoticeDownloadManager.getInstance().downloadPng(next, null, true);
        }
    }

    /** Called when a room is left: the pictures not fetched yet wait for the next request. */
    public synchronized void release() {
        queue.clear();
    }
}
