package com.bralefen.live.faceu;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.FileUtilsLite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The FaceU effect list of the live tools. The app checks it on start and with its other resource
 * updates: the list is fetched once per session (the cache is cleared on logout, as the effects a
 * user may use go with the account) and each effect whose folder is not on the device yet is
 * downloaded and unpacked into faceeff/&lt;id&gt;/.
 */
public class FaceuListManager {

    private static final FaceuListManager instance = new FaceuListManager();

    private static final String LIST_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Faceu/getList";

    private JSONArray list;
    private boolean requesting;

    public static FaceuListManager getInstance() {
        return instance;
    }

    public static void clearCache() {
        synchronized (instance) {
            instance.list = null;
        }
    }

    public synchronized void checkUpdate() {
        if (list != null || requesting) {
            return;
        }
        requesting = true;
        HttpClient.addRequest(new JsonRequest(LIST_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                JSONArray items = data == null ? null : data.optJSONArray("list");
                synchronized (FaceuListManager.this) {
                    requesting = false;
                    list = items == null ? new JSONArray() : items;
                }
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        download(item.optString("id"), item.optString("url"));
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                synchronized (FaceuListManager.this) {
                    requesting = false;
                }
            }
        }));
    }

    private void download(final String id, String url) {
        String dir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator;
        final String folder = dir + id + File.separator;
        if (id.isEmpty() || url.isEmpty() || new File(folder).isDirectory()) {
            return;
        }
        GlobalFunctionsLite.ensureDirectory(dir);
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(url);
        request.setSavePath(dir + id + ".zip");
        request.setListener(new FileRequestListener<File>() {
            @Override
            public void onAsyncResponse(File zip) {
                // Unpacked off the main thread; the archive goes once its folder is there.
                if (FileUtilsLite.unzip(zip.getAbsolutePath(), folder)) {
                    zip.delete();
                }
            }

            @Override
            public void onResponse(File response) {
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
        request.start();
    }
}
