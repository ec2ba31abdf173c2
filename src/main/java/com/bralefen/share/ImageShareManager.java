/*
 * Builds a share record for a single local image and hands it to a ShareOperation, which carries
 * out the share to a social channel. Callers set tracking fields and then call shareImage, the
 * only method here that passes the record to the operation. After that, share opens a channel
 * picker, or a shareTo method picks the channel directly. Each channel share logs a content-share
 * event from the current record before it sets the channel and starts the share.
 */
package com.bralefen.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MediaStoreCompat;

import java.io.File;

/**
 * 通过图片来分享
 */
public class ImageShareManager {
    private ShareOperation shareOperation = new ShareOperation();
    /**
     * Mutable record used by every method: the constructors, the setters and shareImage write into
     * it, and shareToChannel reads it.
     */
    private ShareInfo shareInfo = new ShareInfo();

    private boolean shareEnabled = true;

    private Context context;

    /**
     * Stays false in this class and is passed to every doSocialShare call.
     */
    private boolean closeAfterShare = false;

    public ImageShareManager(Context context, String title) {
        this.context = context;
        shareInfo.title = title;
        shareInfo.desc = title;

    }

    public ImageShareManager(Context context){
        this.context = context;
        // The default title comes from a string resource, and desc mirrors it until shareImage
        // replaces the title with a non-empty desc.
        shareInfo.title = context.getString(R.string.v0);

        shareInfo.desc = shareInfo.title;
    }

    private void shareToChannel(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(AppEnvLite.getContext(), channel.getChannelName(), shareInfo.releateId,
                shareInfo.page, shareInfo.resourceType);

        shareInfo.channel = channel;

        shareOperation.doSocialShare(context, shareEnabled, closeAfterShare);
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setTrackingInfo(String author, String page, String resourceType) {
        shareInfo.author = author;
        shareInfo.page = page;
        shareInfo.resourceType = resourceType;
    }

    /**
     * Takes effect only when called after shareImage, because shareImage resets the id to "-1".
     */
    public void setReleateId(String releateId) {
        shareInfo.releateId = releateId;
    }

    public void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
    }

    public void shareImage(String filePath, String desc, int from) {
        shareInfo.releateId = "-1";
        shareInfo.from = from;


        Uri uri = Uri.parse(filePath);
        if (uri != null) {
            if (TextUtils.equals(uri.getScheme(), "content")) {
                File file = new File(FileUtilsLite.getShareImagePath(AppEnvLite.getContext()));
                MediaStoreCompat.INSTANCE.copyUriToFile(uri, file);

                shareInfo.imageUrl = file.getAbsolutePath();
            } else if (TextUtils.equals(uri.getScheme(), "file")) {
                shareInfo.imageUrl = uri.getPath();
            } else {
                shareInfo.imageUrl = filePath;
            }
        } else {
            shareInfo.imageUrl = filePath;
        }


        // A non-empty desc becomes the title. An empty or null desc leaves the title unchanged and
        // becomes "", so content is never null.
        if (!TextUtils.isEmpty(desc)) {
            shareInfo.title = desc;

        } else {
            desc = "";
        }
        shareInfo.content = desc;
        shareInfo.isMe = true;
        shareInfo.nickName = UserUtilsLite.getUserNickname();
        shareInfo.onlyImage = true;
        shareOperation.setShareInfo(shareInfo);
    }

    /** Opens the share menu; the channel picked there gets the image given to shareImage. */
    public void share() {
        SharePopupMenu menu = new SharePopupMenu(context);
        menu.setShareActionCallBack(new SharePopupMenu.ShareActionCallBack() {
            @Override
            public void onShareAction(String channel) {
                // Menu names that do not map to a channel give null and are ignored.
                ShareManager.ShareChannel shareChannel = SharePopupMenu.channelOf(channel);
                if (shareChannel != null) {
                    shareToChannel(shareChannel);
                }
            }

            @Override
            public void onShareScreenshot() {
            }
        });
        menu.show(false);
    }

    public void setShareListener(ShareListener listener) {
        shareOperation.setShareListener(listener);
    }

    public void shareToQq() {
        shareToChannel(ShareManager.ShareChannel.QQ);
    }

    public void shareToQzone() {
        shareToChannel(ShareManager.ShareChannel.QZONE);
    }

    public void shareToWeibo() {
        shareToChannel(ShareManager.ShareChannel.WEIBO);
    }

    public void shareToWeixin() {
        shareToChannel(ShareManager.ShareChannel.WEIXIN);
    }

    public void shareToWeixinCircle() {
        shareToChannel(ShareManager.ShareChannel.WEIXIN_CIRCLE);
    }

    public void shareToHjim() {
        shareToChannel(ShareManager.ShareChannel.HJIM);
    }
}
