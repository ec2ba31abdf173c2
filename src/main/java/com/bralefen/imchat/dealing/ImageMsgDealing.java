package com.bralefen.imchat.dealing;

import android.text.TextUtils;

import com.bralefen.imchat.bean.ShareImgBean;
import com.bralefen.imchat.logic.ImMsgReceiver;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Picture messages shared into chats: the picture is stored on the server, then shared through the
 * chat-share API to the users and groups the bean names; the user's own copies of the messages
 * the server sent come back in its answer and are stored like received ones.
 */
public class ImageMsgDealing {

    private static final ImageMsgDealing INSTANCE = new ImageMsgDealing();

    public static ImageMsgDealing getInstance() {
        return INSTANCE;
    }

    private ImageMsgDealing() {
    }

    /**
     * Sends the bean's picture, with text as the leave word, to its receivers; conversationId is
     * the first of them (a group's id when isGroup).
     */
    public void sendShareImage(final String conversationId, final boolean isGroup, final ShareImgBean bean, final String text) {
        if (bean == null || TextUtils.isEmpty(bean.getIconPath())) {
            return;
        }
        new UploadS3Manager().uploadImage(new File(bean.getIconPath()), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                LivingLog.debug("ImageMsgDealing", "share image to " + conversationId + " (group " + isGroup + ") not stored: " + msg);
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                if (!task.getUrls().isEmpty()) {
                    share(bean, task.getUrls().get(0), text);
                }
            }
        });
    }

    private void share(ShareImgBean bean, String url, String text) {
        JsonRequest request = new JsonRequest(1, HttpConstant.FEED.SHARE_TO_CHAT, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray sent = data == null ? null : data.optJSONArray("sucessList");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    ImMsgReceiver.getInstance().enqueueMessage(sent.optString(i));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                LivingLog.debug("ImageMsgDealing", "share image failed: " + msg);
            }
        });
        request.addPostParameter("receiverList", bean.getImRecevierID() == null ? "" : bean.getImRecevierID());
        request.addPostParameter("gidList", bean.getQhRecevierID() == null ? "" : bean.getQhRecevierID());
        request.addPostParameter("userid", UserUtilsLite.getUserId());
        request.addPostParameter("word", text == null ? "" : text.trim());
        request.addPostParameter("icon", url);
        request.addPostParameter("subtype", bean.getSubtype());
        request.addPostParameter("onlyImg", bean.isOnlyImgShare() ? "1" : "0");
        request.addPostParameter("from", String.valueOf(bean.getFrom()));
        HttpClient.addRequest(request);
    }
}
