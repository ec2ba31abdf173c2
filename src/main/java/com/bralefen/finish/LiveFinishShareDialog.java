/*
 * Bottom sheet with five channel buttons and a cancel button; each tap shares through the chosen
 * channel, if any, and then dismisses. share takes the live-link path when share mode is on and a
 * live id is set; otherwise it takes the image path, which needs an image. The setters only store
 * state that is read at tap time. setShareImage turns share mode off, so setShareMode(true) must
 * be called after it.
 */
package com.bralefen.finish;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.share.ImageShareManager;
import com.bralefen.share.ShareContentBuilder;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareOperation;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

/**
 * Bottom share sheet of the end-of-live pages: shares either an image (setImagePath, setShareImage)
 * or, in share mode, the link of the live given by setShareData, to one of the social channels.
 */
public class LiveFinishShareDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final TextView titleView;
    private String imagePath;
    private String imageDesc;
    private String liveId;
    private String authorId;
    private boolean shareMode = false;
    private boolean imageOnly = false;

    public LiveFinishShareDialog(Context context) {
        super(context);
        this.context = context;
        // The no-title feature has to be requested before setContentView, because Android refuses
        // it once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_finish_share);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrapped height places the dialog as a sheet along
            // the screen's bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.live_finish_share_title);
        findViewById(R.id.live_finish_share_weixin).setOnClickListener(this);
        findViewById(R.id.live_finish_share_circle).setOnClickListener(this);
        findViewById(R.id.live_finish_share_qq).setOnClickListener(this);
        findViewById(R.id.live_finish_share_qzone).setOnClickListener(this);
        findViewById(R.id.live_finish_share_weibo).setOnClickListener(this);
        findViewById(R.id.live_finish_share_cancel).setOnClickListener(this);
    }

    public void setImagePath(String path) {
        setShareImage(path, null);
    }

    public void setShareImage(String path, String desc) {
        imagePath = path;
        imageDesc = desc;
        shareMode = false;
    }

    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public void setShareData(String liveId, String userId) {
        this.liveId = liveId;
        this.authorId = userId;
    }

    /** True shares the live of setShareData; false shares the image. */
    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    public void setShareTitle(String title) {
        setDialogTitle(title);
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the title row, but its text is still read as the live
        // share's title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void showDialog() {
        // Keeps an already showing dialog from being shown again.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel, or any other view, leaves channel null; nothing is shared and the dialog only
        // closes.
        ShareManager.ShareChannel channel = null;
        if (id == R.id.live_finish_share_weixin) {
            channel = ShareManager.ShareChannel.WEIXIN;
        } else if (id == R.id.live_finish_share_circle) {
            channel = ShareManager.ShareChannel.WEIXIN_CIRCLE;
        } else if (id == R.id.live_finish_share_qq) {
            channel = ShareManager.ShareChannel.QQ;
        } else if (id == R.id.live_finish_share_qzone) {
            channel = ShareManager.ShareChannel.QZONE;
        } else if (id == R.id.live_finish_share_weibo) {
            channel = ShareManager.ShareChannel.WEIBO;
        }
        if (channel != null) {
            share(channel);
        }
        dismiss();
    }

    private void share(ShareManager.ShareChannel channel) {
        // Share mode without a live id falls through to the image share.
        if (shareMode && !TextUtils.isEmpty(liveId)) {
            ShareInfo info = new ShareInfo();
            info.channel = channel;
            info.releateId = liveId;
            info.author = authorId;
            // isMe is true when the live's author is the signed-in user.
            info.isMe = TextUtils.equals(authorId, UserUtilsLite.getUserId());
            info.nickName = UserUtilsLite.getUserNickname();
            info.url = ShareContentBuilder.buildLiveUrl(liveId, authorId, UserUtilsLite.getUserId());
            // Title and description both take the title row's text, which is empty when no title
            // was set.
            info.title = titleView.getText().toString();
            info.desc = info.title;
            ShareOperation operation = new ShareOperation();
            operation.setShareInfo(info);
            operation.doSocialShare(context, true, false);
            return;
        }
        // Without an image path, the tap shares nothing.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ImageShareManager manager = new ImageShareManager(context);
        manager.shareImage(imagePath, imageDesc, 0);
        // imageOnly can only turn onlyImage on; false keeps whatever shareImage set.
        manager.getShareInfo().onlyImage = imageOnly || manager.getShareInfo().onlyImage;
        switch (channel) {
            case WEIXIN:
                manager.shareToWeixin();
                break;
            case WEIXIN_CIRCLE:
                manager.shareToWeixinCircle();
                break;
            case QQ:
                manager.shareToQq();
                break;
            case QZONE:
                manager.shareToQzone();
                break;
            // WEIBO and any other channel end up here.
            default:
                manager.shareToWeibo();
                break;
        }
    }
}
