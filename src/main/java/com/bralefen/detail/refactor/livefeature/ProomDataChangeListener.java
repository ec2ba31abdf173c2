/*
 * Reacts to room-data changes for a LivePRoomNew owner. Avatar, cover and background files are
 * uploaded through owner.uploadManager, and the upload listeners call back into the modify methods
 * here, which post the new URLs with a matching reply listener. A name change is applied locally
 * with no request. For a video background, a video upload and an image upload run side by side,
 * and the pending fields here let whichever finishes second send a single request. Bad input,
 * missing files and failures each end in a toast.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.File;

class ProomDataChangeListener implements LiveStateBean.OnPRoomDataChangeListener {
    final LivePRoomNew owner;

    ProomDataChangeListener(LivePRoomNew livePRoomNew) {
        owner = livePRoomNew;
    }

    @Override
    public void updatePRoomValue(long value) {
    }

    @Override
    public void updatePRoomVideoBackground(String videoPath, String imagePath) {
        // The same string is the toast for bad input here and the fallback message that both
        // pending listeners carry.
        String text = StringUtils.getString(R.string.c69);
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
            return;
        }
        if (this.owner.settingDialog != null) {
            this.owner.settingDialog.onBackgroundUploadStart();
        }
        File file = new File(videoPath);
        File file2 = new File(imagePath);
        // Both files must exist, or nothing is uploaded and only the toast shows. The video upload
        // starts first, but either may finish first, since each pending listener checks for the
        // other URL.
        if (file.exists() && file2.exists()) {
            this.owner.uploadManager.uploadVideo(file, new PendingVideoUploadListener(this, text));
            this.owner.uploadManager.uploadImage(file2, new PendingImageUploadListener(this, text));
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
        }
    }

    @Override
    public void updatePRoomAvatar(String path) {
        String text = StringUtils.getString(R.string.c67);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            this.owner.uploadManager.uploadImage(file, new AvatarUploadListener(this, text));
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
        }
    }

    @Override
    public void updatePRoomName(String name) {
        // Unlike the other updates, a name change needs no upload or request. It is copied into
        // proomBean, the dialog and taiView, and for party rooms it is passed to
        // LivePRoomNew.saveLastPartyRoomName.
        if (this.owner.settingDialog == null || this.owner.liveStateBean == null || TextUtils.isEmpty(name)) {
            return;
        }
        this.owner.proomBean.prname = name;
        this.owner.settingDialog.setRoomName(name);
        this.owner.taiView.showRoom(this.owner.proomBean);
        if (this.owner.liveStateBean.isPartyRoom()) {
            LivePRoomNew.saveLastPartyRoomName(name);
        }
    }

    @Override
    public void updatePRoom(PRoomBean proom) {
    }

    @Override
    public void updatePRoomBackground(String path) {
        String text = StringUtils.getString(R.string.c69);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            this.owner.uploadManager.uploadImage(file, new BackgroundImageUploadListener(this, text));
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
        }
    }

    @Override
    public void updatePRoomLink(PRoomLinkBean linkBean) {
    }

    @Override
    public void updatePRoomCover(String path) {
        String text = StringUtils.getString(R.string.c6i);
        LogManager.getInstance2().d("ProomCover:updatePRoomCover:coverLocalPath" + path);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            this.owner.uploadManager.uploadImage(file, new CoverUploadListener(this, text));
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), text);
        }
    }

    final void modifyProomAvatar(String from, String to, String url) {
        String text = StringUtils.getString(R.string.c67);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.MODIFY_AVATAR, new AvatarRequestListener(this, text, url));
        // from and to arrive as the room id and the current avatar, and are posted as room_id and
        // old_avatar.
        request.addPostParameter("room_id", from);
        request.addPostParameter("old_avatar", to);
        request.addPostParameter("new_avatar", url);
        HttpClient.addRequest(request);
    }

    final void modifyProomBackgroundImage(String roomId, String url) {
        // A null video leaves out the video parameter, and BackgroundRequestListener then stores
        // null as background_video.
        modifyProomBackground(roomId, url, null);
    }

    final void modifyProomBackground(String roomId, String url, String video) {
        LivingLog.log("LivePRoomNew", "---modifyProomBackground---" + "roomId=" + roomId + ",image=" + url + ",videoUrl=" + video);
        String text = StringUtils.getString(R.string.c69);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.MODIFY_BACKGROUND, new BackgroundRequestListener(this, text, url, video));
        request.addPostParameter("room_id", roomId);
        request.addPostParameter("image", url);
        // The same image URL is posted as both image and thumb_image.
        request.addPostParameter("thumb_image", url);
        if (!TextUtils.isEmpty(video)) {
            request.addPostParameter("video", video);
        }
        HttpClient.addRequest(request);
    }

    final void modifyProomCover(String from, String to, String url) {
        String text = StringUtils.getString(R.string.c6i);
        LogManager.getInstance2().d("ProomCover:modifyProomCover:newCover" + url);
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Proom.MODIFY_COVER, new CoverRequestListener(this, text, url));
        // As with the avatar, from and to are the room id and the current cover, posted beside
        // new_cover.
        request.addPostParameter("room_id", from);
        request.addPostParameter("old_cover", to);
        request.addPostParameter("new_cover", url);
        HttpClient.addRequest(request);
    }

    /**
     * Filled in by the pending listeners as each upload of a video background succeeds; a null or
     * empty value means that half hasn't succeeded yet.
     */
    String pendingVideoUrl;
    String pendingImageUrl;
    /**
     * Counts finished uploads of the current pair, success or failure; it stays between 0 and 1
     * between calls.
     */
    int finishedUploadCount;

    // Clears the pending URLs once both the video and the image upload have finished.
    final void onUploadFinished() {
        // Example: the first callback raises the count from 0 to 1 and keeps the URLs; the second
        // raises it to 2, clears both URLs and resets the count to 0, ready for the next pair.
        int i = this.finishedUploadCount + 1;
        this.finishedUploadCount = i;
        if (i == 2) {
            this.pendingImageUrl = null;
            this.pendingVideoUrl = null;
            this.finishedUploadCount = 0;
        }
    }
}
