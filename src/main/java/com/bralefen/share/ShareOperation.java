package com.bralefen.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;

/**
 * Carries out a share that a menu has prepared: asks the server for the content of the share (Other.SHARE_CONTENT:
 * the server may give its own title, text, link, picture and WeChat mini program for the channel), then opens the
 * share screen (ShareFunctionActivity) with it, which hands it to the channel's SDK. The listener set here
 * gets the outcome. Also copies the link.
 */
public class ShareOperation {
    private static final String TAG = "dev-share";

    private ShareInfo shareInfo;
    private ShareListener shareListener;

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Shares to shareInfo's channel. With socialShare the server's content for the share comes first (a failed
     * request shares what the menu prepared); closeAfterShare finishes the screen that shared.
     */
    public void doSocialShare(final Context context, boolean socialShare, final boolean closeAfterShare) {
        if (context == null || shareInfo == null || shareInfo.channel == null) {
            return;
        }
        if (!socialShare) {
            openShareScreen(context, closeAfterShare);
            return;
        }
        requestContent(new ShareInfoCallBack() {
            @Override
            public void onShareInfoReady(ShareInfo info) {
                openShareScreen(context, closeAfterShare);
            }
        });
    }

    /** Fills shareInfo with the server's content for it and hands it on; as it was when the request fails. */
    public void getShareInfo(ShareInfoCallBack callBack) {
        if (shareInfo == null) {
            return;
        }
        requestContent(callBack);
    }

    /** Copies the share's link to the clipboard. */
    public void doCopy(Context context) {
        if (context == null || shareInfo == null || TextUtils.isEmpty(shareInfo.url)) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("share", shareInfo.url));
            ToastUtils.showToast(context, R.string.copy_success);
        }
    }

    private void requestContent(final ShareInfoCallBack callBack) {
        final ShareInfo info = shareInfo;
        ModelRequest<ShareContentBean> request = new ModelRequest<>(1, HttpConstant.Other.SHARE_CONTENT,
                new ModelRequestListener<ShareContentBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, ShareContentBean response) {
                        LivingLog.d(TAG, "share content failed, errno:" + errno + ", msg:" + msg);
                        if (callBack != null) {
                            callBack.onShareInfoReady(info);
                        }
                    }

                    @Override
                    public void onResponse(ShareContentBean bean) {
                        merge(info, bean);
                        if (callBack != null) {
                            callBack.onShareInfoReady(info);
                        }
                    }

                    @Override
                    public void onAsyncResponse(ShareContentBean response) {
                    }
                });
        if (!TextUtils.isEmpty(info.author)) {
            request.addPostParameter("author", info.author);
        }
        request.addPostParameter("relateid", info.releateId);
        request.addPostParameter("type", info.from2Str());
        request.addPostParameter("towhere", info.channel2Towhere());
        request.addPostParameter("title", info.content == null ? "" : info.content);
        HttpClient.addRequest(request);
    }

    /** The server's fields replace the prepared ones where it gives them. */
    static void merge(ShareInfo info, ShareContentBean bean) {
        if (info == null || bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.title)) {
            info.title = bean.title;
        }
        if (!TextUtils.isEmpty(bean.content)) {
            info.desc = bean.content;
        }
        if (!TextUtils.isEmpty(bean.url)) {
            info.url = bean.url;
        }
        if (!TextUtils.isEmpty(bean.image)) {
            info.imageUrl = bean.image;
        }
        if (!TextUtils.isEmpty(bean.appid)) {
            info.wxUname = bean.appid;
            info.wxPath = bean.path;
            info.wxType = bean.wxType;
        }
    }

    private void openShareScreen(Context context, boolean closeAfterShare) {
        ShareListenerAgent.setListener(shareListener);
        Intent intent = new Intent(context, ShareFunctionActivity.class);
        intent.putExtra("share_info_extra", shareInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (closeAfterShare && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
