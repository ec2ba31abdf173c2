package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.XpackConfig;
import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.qihoo.qchat.R;
import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.share.ShareManager.ShareChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The share menu of rooms and web pages: a grid of targets (WeChat, Moments, QQ, QZone, Weibo, and for a signed
 * in user the app's chat, the link and the user's feed) over the screen. A target shares what the caller set
 * (a web page's link, title, text and picture, or a live room) through ShareOperation; a screen that shares by
 * itself (ShareActionCallBack) gets the chosen channel instead. shareDirectly shares to one channel with no menu.
 */
public class SharePopupMenu {

    public static final String SHARE_TITLE = StringUtils.getString(R.string.share_live_default_title);
    public static final String SHARE_DESC = StringUtils.getString(R.string.share_live_defualt_desc);
    public static final String DEFAULT_DESC = SHARE_DESC;

    /** What the screen that opened the menu hears when it shows and closes. */
    public interface ShareDismissListener {
        default void onShareDismiss() {
        }

        default void onShareShow() {
        }
    }

    /** A screen that shares by itself: it gets the channel's name ("weixin", "qq", ...) or the screenshot. */
    public interface ShareActionCallBack {
        void onShareAction(String channel);

        void onShareScreenshot();
    }

    private final Context context;
    private final ShareInfo shareInfo = new ShareInfo();
    private final ShareOperation shareOperation = new ShareOperation();
    private PopupWindow popupWindow;
    private ShareDismissListener dismissListener;
    private ShareActionCallBack actionCallBack;
    private boolean showOptions;
    private boolean secretLive;
    private boolean landscape;
    private boolean showScreenshot;
    private boolean first;
    private String liveId;
    private String redPacketId;
    private String baseUrl;

    public SharePopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Shares a web page's content to one channel ("weixin", "weixin_circle", "qq", "qzone", "weibo") with no
     * menu; an unknown channel shares nothing. posterUrl, when given, is shared as the picture alone.
     */
    public static void shareDirectly(Context context, String relateId, String url, String title, String content,
            String cover, String shareTo, String sharePage, String wxUname, String wxPath, int wxType, String posterUrl) {
        ShareChannel channel = channelOf(shareTo);
        if (channel == null) {
            return;
        }
        SharePopupMenu menu = new SharePopupMenu(context);
        menu.setShareInfo(relateId, url, title, content, cover, sharePage);
        menu.setWxInfo(wxUname, wxPath, wxType);
        if (!TextUtils.isEmpty(posterUrl)) {
            menu.shareInfo.imageUrl = posterUrl;
            menu.shareInfo.onlyImage = true;
        }
        menu.share(channel);
    }

    /** A web page's share: its link, title, text, picture, and the page it is shared from. */
    public void setShareInfo(String relateId, String url, String title, String content, String cover, String sharePage) {
        shareInfo.releateId = relateId;
        shareInfo.url = url;
        baseUrl = url;
        shareInfo.title = title;
        shareInfo.desc = content;
        shareInfo.content = content;
        shareInfo.imageUrl = cover;
        shareInfo.page = sharePage;
        shareInfo.from = 10;
    }

    /**
     * A live room's share: its broadcaster, the room, the picture (the broadcaster's avatar when none), and the
     * user who shares it.
     */
    public void setShareInfo(boolean isMe, String author, String liveId, String streamUrl, String imageUrl,
            String nickName, boolean live, String userId, String content, AuchorBean authorBean) {
        this.liveId = liveId;
        shareInfo.isMe = isMe;
        shareInfo.author = author;
        shareInfo.releateId = liveId;
        shareInfo.roomId = liveId;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        shareInfo.title = SHARE_TITLE;
        shareInfo.desc = SHARE_DESC;
        shareInfo.from = live ? 1 : 2;
        shareInfo.imageUrl = !TextUtils.isEmpty(imageUrl) ? imageUrl : authorBean != null ? authorBean.avatar : null;
        baseUrl = ShareContentBuilder.buildLiveUrl(liveId, author, userId);
        shareInfo.url = baseUrl;
    }

    /** The WeChat mini program that WeChat friends get instead of the link. */
    public void setWxInfo(String wxUname, String wxPath, int wxType) {
        shareInfo.wxUname = wxUname;
        shareInfo.wxPath = wxPath;
        shareInfo.wxType = wxType;
    }

    /** Whether the signed-in entries (the app's chat, the link, the user's feed) are offered. */
    public void setShowOptions(boolean showOptions, int type) {
        this.showOptions = showOptions;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** A secret room is not posted to the user's feed. */
    public void setSecretLive(boolean secretLive) {
        this.secretLive = secretLive;
    }

    public void setStatisticsInfo(String author, String page, String resourceType) {
        shareInfo.setOptionalShareData(author, page, resourceType);
    }

    /** In landscape the menu shows at the screen's right edge. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** The red packet the shared link opens (empty: none). */
    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRedPacketShare(String title, String desc) {
        shareInfo.title = title;
        shareInfo.desc = desc;
    }

    public void setWorldRedPacketShare(String title, String desc, String author, String tsId) {
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.author = author;
        redPacketId = tsId;
    }

    /** Whether the menu offers a screenshot of the room (to a screen that shares by itself). */
    public void setShowScreenshot(boolean showScreenshot) {
        this.showScreenshot = showScreenshot;
    }

    /** The broadcaster's first share of the live, reported apart. */
    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setShareDismissListener(ShareDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShareActionCallBack(ShareActionCallBack callBack) {
        this.actionCallBack = callBack;
    }

    /** Opens the menu; showOptions adds the signed-in entries. */
    public void show(boolean showOptions) {
        this.showOptions = showOptions;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.ae4, null);
        TextView titleView = contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkg);
        titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cjx));
        ShareView shareView = contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkl);
        shareView.setShareTypes(buildViewTypes());
        shareView.setListener(new SimpleShareViewListener() {
            @Override
            public void onShareWeixin() {
                share(ShareChannel.WEIXIN);
            }

            @Override
            public void onShareWeixinCircle() {
                share(ShareChannel.WEIXIN_CIRCLE);
            }

            @Override
            public void onShareWeibo() {
                share(ShareChannel.WEIBO);
            }

            @Override
            public void onShareQQ() {
                share(ShareChannel.QQ);
            }

            @Override
            public void onShareQZone() {
                share(ShareChannel.QZONE);
            }

            @Override
            public void onShareBralefenIm() {
                share(ShareChannel.HJIM);
            }

            @Override
            public void onCopyLink() {
                if (!TextUtils.isEmpty(redPacketId) && !TextUtils.isEmpty(baseUrl)) {
                    shareInfo.url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + "redpacket_id=" + redPacketId;
                }
                shareOperation.setShareInfo(shareInfo);
                shareOperation.doCopy(context);
                dismissMenu();
            }

            @Override
            public void onShareToHJ() {
                ShareHJBean bean = new ShareHJBean();
                bean.picPath = shareInfo.imageUrl;
                bean.relateId = shareInfo.releateId;
                ShareToHJActivity.start((Activity) context, bean);
                dismissMenu();
            }

            @Override
            public void onDownload() {
                if (actionCallBack != null) {
                    actionCallBack.onShareScreenshot();
                }
                dismissMenu();
            }
        });
        contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dk_).setOnClickListener(v -> dismissMenu());
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(com.qihoo.qchatkit.R.color.alpha20_black)));
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onShareDismiss();
            }
        });
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, landscape ? Gravity.RIGHT : Gravity.BOTTOM, 0, 0);
        if (dismissListener != null) {
            dismissListener.onShareShow();
        }
    }

    public boolean isMenuShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissMenu() {
        if (isMenuShowing()) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        dismissMenu();
        popupWindow = null;
        dismissListener = null;
        actionCallBack = null;
    }

    private List<ShareViewType> buildViewTypes() {
        List<ShareViewType> types = new ArrayList<>();
        types.add(new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2));
        types.add(new ShareViewType("微信", 0, ShareViewType.shareIconRes1));
        types.add(new ShareViewType("QQ", 3, ShareViewType.shareIconRes4));
        types.add(new ShareViewType("QQ空间", 4, ShareViewType.shareIconRes5));
        if (!XpackConfig.isEnabled()) {
            types.add(new ShareViewType("微博", 2, ShareViewType.shareIconRes3));
        }
        if (showOptions && UserUtilsLite.isLogin()) {
            types.add(new ShareViewType("好友/群组", 14, ShareViewType.shareIconRes9));
            types.add(new ShareViewType("复制链接", 7, ShareViewType.shareIconRes7));
            if (!secretLive) {
                types.add(new ShareViewType("我的动态", 5, ShareViewType.shareIconRes6));
            }
        }
        if (showScreenshot && actionCallBack != null) {
            types.add(new ShareViewType("截屏", 12, ShareViewType.shareIconRes10));
        }
        return types;
    }

    /** Shares to a channel: through the screen that shares by itself, or with this menu's content. */
    private void share(ShareChannel channel) {
        String page = first ? "live_first_share" : shareInfo.page;
        EventAgentWrapper.onContentShare(AppEnvLite.getContext(), channel.getName(), shareInfo.releateId, page,
                shareInfo.resourceType);
        dismissMenu();
        if (actionCallBack != null) {
            actionCallBack.onShareAction(channel.getChannelName());
            return;
        }
        shareContent(channel);
    }

    /** Shares what was set here to a channel by its name, for a screen that shares by itself. */
    public void shareTo(String channelName) {
        ShareChannel channel = channelOf(channelName);
        if (channel != null) {
            shareContent(channel);
        }
    }

    private void shareContent(ShareChannel channel) {
        shareInfo.channel = channel;
        if (TextUtils.isEmpty(shareInfo.releateId)) {
            shareInfo.releateId = liveId;
        }
        String url = baseUrl;
        if (!TextUtils.isEmpty(redPacketId) && !TextUtils.isEmpty(url)) {
            url = url + (url.contains("?") ? "&" : "?") + "redpacket_id=" + redPacketId;
        }
        shareInfo.url = ShareContentBuilder.appendTowhere(url, shareInfo.channel2Towhere());
        shareOperation.setShareInfo(shareInfo);
        shareOperation.doSocialShare(context, true, false);
    }

    static ShareChannel channelOf(String shareTo) {
        if (TextUtils.isEmpty(shareTo)) {
            return null;
        }
        for (ShareChannel channel : ShareManager.ShareChannel.values()) {
            if (channel.getChannelName().equalsIgnoreCase(shareTo)) {
                return channel;
            }
        }
        return null;
    }
}
