/*
 * Share menu for a user profile, shown as a full-screen popup of share targets. The caller fills
 * the record with setShareOptions, setTrackingInfo and setShareContent. show then builds the popup
 * once, asks a ShareControlManager whether this post may be shared, and either shows the popup or
 * toasts the returned message. A picked target may share through ShareOperation with a per-channel
 * link suffix, open the in-app contact picker, copy the link, or ask the server for a command text
 * that is shown in a dialog or sent by SMS. Most of these paths close the popup when they act.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CommandShareDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.share.ShareContactActivity;
import com.bralefen.newimchat.share.ShareSendCarBean;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.qihoo.qchat.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalShareMenu  implements View.OnClickListener {

    public final static String SHARE_CARD_TITLE = StringUtils.getString(R.string.dialog_share_other_card_title);

    public final static String SHARE_CARD_TEXT = StringUtils.getString(R.string.share_other_card_text);

    private TextView cancelView;

    /**
     * Grid heights for one row and for more than one row, read once from dimension resources.
     */
    private int singleRowHeight;
    private int multiRowHeight;

    private View contentView;

    private ShareView shareView;

    /**
     * Passed to doSocialShare as its enabled flag; only setShareOptions sets it.
     */
    private boolean shareFlag;

    private ShareOperation shareOperation = new ShareOperation();
    private ShareInfo shareInfo = new ShareInfo();

    private Context context;

    private PopupWindow popupWindow;

    private boolean closeAfterShare = false;

    /**
     * requesting blocks a second command request while one is in flight, so requestType, read when
     * the response arrives, still matches the request that produced it. A value of 1 shows a
     * dialog and 2 sends an SMS.
     */
    private boolean requesting = false;
    private int requestType = 1;

    /**
     * Supplies the avatar for the in-app card; only setShareContent sets it.
     */
    private AuchorBean anchor;

    private boolean cancelTextVisible = false;
    /**
     * Link without a channel suffix. Every channel share appends its own towhere to this value, so
     * repeated shares do not pile up suffixes.
     */
    private String url;

    public PersonalShareMenu(Context context, String title) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // When enabled, createPopup gives the cancel view replacement text.
        cancelTextVisible = PreferenceManager.isCancelTextEnabled();

        singleRowHeight = context.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.share_layout_height_single);
        multiRowHeight = context.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.share_layout_height);

    }




    /**
     * Logs the share first, then sets the channel that the suffix and the share depend on.
     */
    private void shareToChannel(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getChannelName(), shareInfo.releateId,
                shareInfo.page, shareInfo.resourceType);

        shareInfo.channel = channel;

        // shareInfo.url is overwritten for each channel from the base url field, so the record's
        // link always matches the last channel chosen.
        shareInfo.url = ShareContentBuilder.appendTowhere(url, shareInfo.channel2Towhere());

        shareOperation.doSocialShare(context, shareFlag, closeAfterShare);

        dismissPopup();
    }


    private void showShareError() {
        if (context != null) {
            ToastUtils.show(context, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.share_error));
        }
    }

    /**
     * Types other than 1 and 2 do nothing with the content.
     */
    private void showCommandResult(String content) {
        if (requestType == 1) {
            if (context != null) {
                CommandShareDialog dialog = CommandShareDialog.create(context, content);
                dialog.show();
            }

            return;
        }

        if (requestType == 2) {
            // Sends the text with an empty recipient.
            Utils.sendSms("", content);
        }
    }

    private void sendShareCommand(final int type, String towhere) {
        // A call is dropped silently while an earlier request is pending; the flag is cleared in
        // both onFailure and onResponse.
        if (requesting) {
            return;
        }

        requesting = true;
        requestType = type;
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Other.SHARE_CONTENT, new ModelRequestListener<ShareContentBean>() {

            @Override
            public void onFailure(HttpError error, int errno, String msg, ShareContentBean response) {
                LivingLog.log("dev-share", "command-failed, errno:" + errno + ", msg:" + msg);
                showShareError();
                requesting = false;
            }

            @Override
            public void onResponse(ShareContentBean response) {
                // Cleared first, so nothing that happens later in this callback can leave further
                // requests blocked.
                requesting = false;
                boolean showed = false;
                if (response != null) {
                    LivingLog.log("dev-share", "command-success, errno:" + response.errno + " bean:" + response);

                    // Only a response with non-empty content counts as shown. A null response or
                    // empty content falls through to the error toast.
                    if (response != null && !TextUtils.isEmpty(response.content)) {
                        showed = true;
                        String commandContent = ShareContentBuilder.buildCommandContent(response.content, shareInfo);
                        showCommandResult(commandContent);
                    }
                }
                if (!showed) {
                    showShareError();
                }
            }

            @Override
            public void onAsyncResponse(ShareContentBean response) {

            }
        });

        // author is sent only when it is non-empty, while title is always sent, as "" when content
        // is empty.
        if (!TextUtils.isEmpty(shareInfo.author)) {
            request.addPostParameter("author", shareInfo.author);
        }

        request.addPostParameter("relateid", shareInfo.releateId);
        request.addPostParameter("type", shareInfo.from2Str());
        request.addPostParameter("towhere", towhere);

        if (!TextUtils.isEmpty(shareInfo.content)) {
            request.addPostParameter("title", shareInfo.content);
        } else {
            request.addPostParameter("title", "");
        }
        HttpClient.addRequest(request);
    }

    private void setupShareView() {
        List<ShareViewType> shareTypes = new ArrayList<>();
        shareTypes.add(new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2));
        shareTypes.add(new ShareViewType("微信", 0, ShareViewType.shareIconRes1));
        shareTypes.add(new ShareViewType("QQ", 3, ShareViewType.shareIconRes4));
        shareTypes.add(new ShareViewType("QQ空间", 4, ShareViewType.shareIconRes5));
        // Four targets are always listed, one more when XpackConfig is disabled, and two more for
        // a logged-in user.
        if (!XpackConfig.isEnabled()) {
            shareTypes.add(new ShareViewType("微博", 2, ShareViewType.shareIconRes3));
        }

        if (UserUtilsLite.isLogin()) {
            shareTypes.add(new ShareViewType("好友/群组", 14, ShareViewType.shareIconRes9));
            shareTypes.add(new ShareViewType("复制链接", 7, ShareViewType.shareIconRes7));

        }
        shareView.setShareTypes(shareTypes);

        // Only a logged-in user can push the count past five. Four or five targets use the
        // single-row height; six or seven use the multi-row height.
        if (shareTypes.size() > 5) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, multiRowHeight);
            shareView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, singleRowHeight);
            shareView.setLayoutParams(layoutParams);
        }

        shareView.setListener(new SimpleShareViewListener(){
            @Override
            public void onShareQQ() {
                shareToChannel(ShareManager.ShareChannel.QQ);
            }

            @Override
            public void onShareWeibo() {
                shareToChannel(ShareManager.ShareChannel.WEIBO);
            }

            @Override
            public void onShareWeixin() {
                shareToChannel(ShareManager.ShareChannel.WEIXIN);
            }

            @Override
            public void onShareQZone() {
                shareToChannel(ShareManager.ShareChannel.QZONE);
            }

            @Override
            public void onShareWeixinCircle() {
                shareToChannel(ShareManager.ShareChannel.WEIXIN_CIRCLE);
            }

            @Override
            public void onShareBralefenIm() {
                // Starting the contact screen needs an Activity. With any other context nothing
                // happens and the popup stays open.
                if (context != null && (context instanceof Activity)) {
                    ShareSendCarBean sendCarBean = new ShareSendCarBean();
                    sendCarBean.guide = "立即查看";
                    // Requires that setShareContent has supplied a non-null anchor.
                    sendCarBean.icon = anchor.avatar;
                    // The card wording depends on whether the shared author is the current user:
                    // it speaks in the first person for the user's own profile and puts the
                    // nickname in front for anyone else.
                    if (TextUtils.equals(shareInfo.author, UserUtilsLite.getUserId())) {
                        sendCarBean.text = "我入驻星光直播了,快来关注我吧,期待与你不见不散!";
                        sendCarBean.title = "我的星光名片";
                    } else {
                        sendCarBean.text = shareInfo.nickName + "入驻星光直播了,快来关注吧!";
                        sendCarBean.title = "星光名片";
                    }
                    // The card opens the author's profile through an app deep link.
                    sendCarBean.url = "xingguang://xingguang.example/goto/profile?userid=" + shareInfo.author;
                    ShareContactActivity.start((Activity) context, sendCarBean, null);
                    dismissPopup();
                }
            }

            @Override
            public void onCopyLink() {
                shareOperation.doCopy(context);
                // Copy, command and SMS shares log fixed channel names instead of a ShareChannel
                // name.
                EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie", shareInfo.releateId,
                        shareInfo.page, shareInfo.resourceType);
                dismissPopup();
            }

            @Override
            public void onShareCommand() {
                EventAgentWrapper.onContentShare(BaseApplication.getContext(), "jkl", shareInfo.releateId,
                        shareInfo.page, shareInfo.resourceType);
                // The popup closes at once; the command text appears later in a dialog when the
                // request returns.
                sendShareCommand(1, "cipher");
                dismissPopup();
            }

            @Override
            public void onShareSms() {
                EventAgentWrapper.onContentShare(BaseApplication.getContext(), "sms", shareInfo.releateId,
                        shareInfo.page, shareInfo.resourceType);
                // Type 2 sends the server's text through Utils.sendSms.
                sendShareCommand(2, "sms");
                dismissPopup();
            }
        });

    }

    private void createPopup(Context context) {
        // Builds the popup view; show calls this only while popupWindow is null.
        contentView = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.aei, null);
        cancelView = contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkg);
        if (cancelTextVisible) {
            cancelView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cjo));
        }
        shareView = contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dkl);

        setupShareView();

        // The popup covers the whole window, so the background color set below fills everything
        // around the share panel.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(com.qihoo.qchatkit.R.color.alpha20_black));
        popupWindow.setBackgroundDrawable(colorDrawable);

        // Clicks on this view go to onClick, which closes the popup.
        contentView.findViewById(com.kailintv.xiaotuailiao.R.id.dk_).setOnClickListener(this);
    }

    private void showPopupOrToast(boolean enabled, String message) {
        if (enabled) {
            try {
                contentView.setAnimation(AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.push_up_in));
                // The context must be an Activity to reach its decor view. Any exception here,
                // including a failed cast, is printed and the popup stays hidden.
                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When enabled is false, the message from the share check is shown as a toast instead.
            ToastUtils.show(AppEnvLite.getContext(), message);
        }
    }

    public void dismissPopup() {
        // Does nothing before the popup exists or after it is hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        dismissPopup();
    }

    /*********************out interface************************************
     * */

    public void setShareOptions(boolean shareFlag, int from) {
        // from is sent as the type parameter of command requests, by way of from2Str.
        this.shareFlag = shareFlag;
        shareInfo.from = from;
    }

    public void setTrackingInfo(String author, String page, String resourceType) {
        shareInfo.author = author;
        shareInfo.page = page;
        shareInfo.resourceType = resourceType;
    }

    public void setShareContent(String releateId, String linke, String title, String desc,
                                String imageUrl, boolean isMe, String author, String nickName, String content, AuchorBean anchor) {
        shareInfo.releateId = releateId;
        shareInfo.url = linke;

        url = linke;
        shareInfo.title = title;
        shareInfo.desc = desc;
        shareInfo.imageUrl = imageUrl;
        shareInfo.author = author;
        shareInfo.isMe = isMe;
        shareInfo.nickName = nickName;
        shareInfo.content = content;
        // The record is handed to the operation here, so this must run before any channel share.
        shareOperation.setShareInfo(shareInfo);

        this.anchor = anchor;
    }

    /**
     * 开放平台获取当前是否可分享
     */
    public void show() {
        // The popup is built on the first call and reused after that.
        if (popupWindow == null) {
            createPopup(context);
        }

        if (shareInfo != null) {
            ShareControlManager manager = new ShareControlManager();
            // Showing waits on the server check: the callback's enabled value chooses between
            // popup and toast, and error becomes the toast text.
            manager.requestCanShare("PersonalShareMenu", shareInfo.author, "post", shareInfo.releateId, (enabled, error) -> {
                showPopupOrToast(enabled, error);
            });
        }
    }
}
