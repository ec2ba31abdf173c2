package com.bralefen.live.pannel;

import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.bean.StickerItem;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.MD5Util;

import java.io.File;

/**
 * Fetches a server sticker's image before the anchor's sticker view puts it on the picture, into
 * sticker/&lt;md5 of its url&gt; of the app's no-media folder. A sticker already there, or a local
 * picture, is ready at once; the listener hears onSuccess with the sticker, or onFailure with the
 * download's error code (-1 when the sticker has no image).
 */
public class StickerDownloadManager {

    public interface StickerDownloadListener {
        void onSuccess(StickerItem sticker);

        void onFailure(int errno);
    }

    private static final StickerDownloadManager instance = new StickerDownloadManager();

    public static StickerDownloadManager getInstance() {
        return instance;
    }

    public void download(final StickerItem sticker, final StickerDownloadListener listener) {
        if (sticker == null || TextUtils.isEmpty(sticker.texiao_url)) {
            if (listener != null) {
                listener.onFailure(-1);
            }
            return;
        }
        if (sticker.isLocal) {
            if (listener != null) {
                listener.onSuccess(sticker);
            }
            return;
        }
        String dir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "sticker" + File.separator;
        String path = dir + MD5Util.md5(sticker.texiao_url);
        if (new File(path).isFile()) {
            if (listener != null) {
                listener.onSuccess(sticker);
            }
            return;
        }
        GlobalFunctionsLite.ensureDirectory(dir);
        PreDownloadFileRequest request = new PreDownloadFileRequest();
        request.setUrl(sticker.texiao_url);
        request.setSavePath(path);
        request.setListener(new FileRequestListener<File>() {
            @Override
            public void onAsyncResponse(File file) {
            }

            @Override
            public void onResponse(File file) {
                if (listener != null) {
                    listener.onSuccess(sticker);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                if (listener != null) {
                    listener.onFailure(error == null ? -1 : error.getErrorCode());
                }
            }
        });
        request.start();
    }
}
