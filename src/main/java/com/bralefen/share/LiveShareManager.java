/*
 * Prepares a live-room share and sends it through a ShareOperation to one of four channels.
 * setShareContent must run first: it builds the base link from the room id, the author and the
 * current user id, fills the record with the default title and description, and hands the record
 * to the operation. Each channel call then logs a share event, restores title and desc, and sets
 * the record's url to the base link with that channel's towhere value appended.
 */
package com.bralefen.share;

import android.content.Context;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.qihoo.qchat.R;

public class LiveShareManager {
    private ShareOperation shareOperation = new ShareOperation();
    private ShareInfo shareInfo = new ShareInfo();

    private boolean shareEnabled = true;

    private Context context;

    private boolean closeAfterShare = false;

    public final static String DEFAULT_TITLE = StringUtils.getString(R.string.share_live_default_title);
    public final static String DEFAULT_DESC = StringUtils.getString(R.string.share_live_defualt_desc);

    /**
     * Base values kept apart from shareInfo, so each share starts from the unmodified link rather
     * than one that already carries an earlier channel's suffix.
     */
    private String title;
    private String desc;
    private String url;

    public LiveShareManager(Context context) {
        this.context = context;
    }

    public void setImageUrl(String imageUrl) {
        shareInfo.imageUrl = imageUrl;
    }

    public void setTrackingInfo(String author, String page, String resourceType) {
        shareInfo.author = author;
        shareInfo.page = page;
        shareInfo.resourceType = resourceType;
    }

    public void setShareContent(String author, String releateId, String title, boolean isMe, String nickName, int from, String url) {
        shareInfo.author = author;
        shareInfo.releateId = releateId;

        this.url = ShareContentBuilder.buildLiveUrl(releateId, author, UserUtilsLite.getUserId());

        shareInfo.url = this.url;
        shareInfo.title = DEFAULT_TITLE;
        shareInfo.desc = this.desc = DEFAULT_DESC;
        this.title = DEFAULT_TITLE;
        this.desc = DEFAULT_DESC;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        // The title argument is stored as content and the url argument as the image URL; the
        // record's title and desc always take the defaults.
        shareInfo.content = title;
        shareInfo.from = from;
        shareInfo.imageUrl = url;
        shareOperation.setShareInfo(shareInfo);
    }

    public void shareToQq() {
        shareToChannel(ShareManager.ShareChannel.QQ);
    }

    public void shareToWeixin() {
        shareToChannel(ShareManager.ShareChannel.WEIXIN);
    }

    public void shareToWeibo() {
        shareToChannel(ShareManager.ShareChannel.WEIBO);
    }

    public void shareToWeixinCircle() {
        shareToChannel(ShareManager.ShareChannel.WEIXIN_CIRCLE);
    }

    /**
     * If this runs before setShareContent, url, title and desc are still null and are copied into
     * the record as null.
     */
    private void shareToChannel(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getChannelName(), shareInfo.releateId,
                shareInfo.page, shareInfo.resourceType);
        shareInfo.channel = channel;

        shareInfo.title = title;
        shareInfo.desc = desc;

        shareInfo.url = ShareContentBuilder.appendTowhere(url, shareInfo.channel2Towhere());

        shareOperation.doSocialShare(context, shareEnabled, closeAfterShare);
    }
}
