/*
 * Builds a share for one channel and starts it from the activity it was made for. share and
 * shareBitmap both go to dispatch, which stores the channel and listener, checks that the target
 * app is installed, then builds a WeChat message, a Weibo message or a QQ send intent. Results
 * arrive later through onActivityResult (QQ) or the Weibo callbacks, and each reports to the
 * stored listener. One instance is kept per activity; release drops its listener.
 */
package com.rallavel.lib.asocial.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.rallavel.lib.asocial.constant.Config;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a page, a picture or a mini program to a social app for the share screen. WeChat and
 * Weibo go through their SDKs; QQ and QZone through the QQ app's send screen (results come back to
 * the share screen with request codes 10103 and 10104). A channel whose app is not installed ends
 * in ShareListener.onError.
 */
public class ShareManager {

    /**
     * The channel name is what onError reports; getName and getChannelName return the same value.
     */
    public enum ShareChannel {
        HJIM("hjim"), QQ("qq"), QZONE("qzone"), WEIBO("weibo"), WEIBO_STORY("weibo_story"),
        WEIXIN("weixin"), WEIXIN_CIRCLE("weixin_circle");

        private final String channelName;

        ShareChannel(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getName() {
            return channelName;
        }
    }

    static final String PACKAGE_WEIXIN = "com.tencent.mm";
    static final String PACKAGE_QQ = "com.tencent.mobileqq";
    static final String PACKAGE_WEIBO = "com.sina.weibo";
    /**
     * These request codes only tell QQ from QZone when the intent is started; onActivityResult
     * does not check them.
     */
    private static final int REQUEST_QQ = 10103;
    private static final int REQUEST_QZONE = 10104;
    private static final String WEIBO_SCOPE = "all";

    /**
     * Holds a single manager; asking with a different activity replaces it, and the new one starts
     * with no listener or Weibo API.
     */
    private static ShareManager sInstance;

    private final Activity activity;
    private ShareListener listener;
    private ShareChannel channel;
    private IWBAPI wbApi;

    private ShareManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ShareManager getInstance(Activity activity) {
        if (sInstance == null || sInstance.activity != activity) {
            sInstance = new ShareManager(activity);
        }
        return sInstance;
    }

    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /** Whether any app this manager shares to is installed. */
    public static boolean canShare(Context context) {
        return isInstalled(context, PACKAGE_WEIXIN) || isInstalled(context, PACKAGE_QQ)
                || isInstalled(context, PACKAGE_WEIBO);
    }

    /**
     * A package the package manager cannot find counts as not installed; a null context also
     * counts as not installed.
     */
    static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares a page (or, with onlyImage, the picture at imageUrl). wxUname names a WeChat mini
     * program, which WeChat friends then get instead of the page.
     */
    public void share(String url, String title, String desc, String imageUrl, String wxUname,
            String wxPath, int wxType, ShareChannel channel, ShareListener listener,
            boolean onlyImage, String videoPath) {
        Bitmap image = null;
        // Only a local path is decoded; an http address leaves image null, so no bitmap reaches
        // the WeChat message or its thumbnail. If the file cannot be decoded, decodeFile gives
        // null with the same effect.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
            image = BitmapFactory.decodeFile(imageUrl);
        }
        dispatch(url, title, desc, imageUrl, wxUname, wxPath, wxType, image, channel, listener, onlyImage);
    }

    public void shareBitmap(String url, String title, String desc, String wxUname, String wxPath,
            int wxType, Bitmap bitmap, String imagePath, ShareChannel channel,
            ShareListener listener, boolean onlyImage) {
        // imagePath is used only by Weibo, and only when bitmap is null.
        dispatch(url, title, desc, imagePath, wxUname, wxPath, wxType, bitmap, channel, listener, onlyImage);
    }

    /** Sends a picture (its file's bytes) to a WeChat friend. */
    public void shareToWeixin(String url, String title, String desc, byte[] image) {
        // No listener is set here, so a missing app is reported to whatever listener an earlier
        // dispatch stored.
        this.channel = ShareChannel.WEIXIN;
        if (!checkInstalled(PACKAGE_WEIXIN)) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
        message.title = title;
        message.description = desc;
        sendToWeixin(message, SendMessageToWX.Req.WXSceneSession);
    }

    private void dispatch(String url, String title, String desc, String imagePath, String wxUname,
            String wxPath, int wxType, Bitmap image, ShareChannel channel, ShareListener listener,
            boolean onlyImage) {
        // Channel and listener are stored before any return, so checkInstalled and the later
        // result callbacks report on this share. A null or HJIM channel also replaces them.
        this.channel = channel;
        this.listener = listener;
        if (channel == null || channel == ShareChannel.HJIM) {
            // In-app chat shares are sent by the chat's own share screen.
            return;
        }
        switch (channel) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                if (!checkInstalled(PACKAGE_WEIXIN)) {
                    return;
                }
                WXMediaMessage message;
                // The checks run in order. An image-only share with a bitmap sends the picture.
                // Otherwise a mini program is sent only to a friend with a non-empty wxUname.
                // Everything else is a web page: WEIXIN_CIRCLE with a wxUname still sends the
                // page.
                if (onlyImage && image != null) {
                    message = new WXMediaMessage(new WXImageObject(image));
                } else if (channel == ShareChannel.WEIXIN && !TextUtils.isEmpty(wxUname)) {
                    WXMiniProgramObject program = new WXMiniProgramObject();
                    program.webpageUrl = url;
                    program.userName = wxUname;
                    program.path = wxPath;
                    program.miniprogramType = wxType;
                    message = new WXMediaMessage(program);
                } else {
                    WXWebpageObject page = new WXWebpageObject();
                    page.webpageUrl = url;
                    message = new WXMediaMessage(page);
                }
                message.title = title;
                message.description = desc;
                // The thumbnail comes from the same bitmap, whatever kind of message was built.
                if (image != null) {
                    message.thumbData = thumbBytes(image);
                }
                // WEIXIN goes to a chat (session) and WEIXIN_CIRCLE to the timeline.
                sendToWeixin(message, channel == ShareChannel.WEIXIN
                        ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                break;
            case WEIBO:
            case WEIBO_STORY:
                if (!checkInstalled(PACKAGE_WEIBO)) {
                    return;
                }
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject text = new TextObject();
                text.text = join(title, onlyImage ? null : url);
                weiboMessage.textObject = text;
                // A bitmap is preferred over the path; with neither, only text is shared.
                if (image != null || !TextUtils.isEmpty(imagePath)) {
                    ImageObject imageObject = new ImageObject();
                    if (image != null) {
                        imageObject.setImageData(image);
                    } else {
                        imageObject.setImagePath(imagePath);
                    }
                    weiboMessage.imageObject = imageObject;
                }
                weibo().shareMessage(activity, weiboMessage, false);
                break;
            case QQ:
            case QZONE:
                if (!checkInstalled(PACKAGE_QQ)) {
                    return;
                }
                // QQ gets a plain-text send intent aimed at the QQ package: subject is the title,
                // text is the description plus url.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE_QQ);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, join(desc, onlyImage ? null : url));
                activity.startActivityForResult(intent, channel == ShareChannel.QQ ? REQUEST_QQ : REQUEST_QZONE);
                break;
            default:
                break;
        }
    }

    private boolean checkInstalled(String packageName) {
        if (isInstalled(activity, packageName)) {
            return true;
        }
        if (listener != null) {
            // Here channel is never null, because dispatch returns early for null and
            // shareToWeixin sets it; the error names the channel, such as "weixin_circle".
            listener.onError(channel.getChannelName(), "not installed");
        }
        return false;
    }

    private void sendToWeixin(WXMediaMessage message, int scene) {
        // A new API object is made and registered with Config.WX_APP_ID on each send; the
        // millisecond timestamp keeps each transaction id distinct.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Config.WX_APP_ID, false);
        api.registerApp(Config.WX_APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Created once per manager and registered with Config.appKey and redirectUrl; after release it
     * is built again on next use.
     */
    private IWBAPI weibo() {
        if (wbApi == null) {
            wbApi = WBAPIFactory.createWBAPI(activity);
            wbApi.registerApp(activity, new AuthInfo(activity, Config.appKey, Config.redirectUrl, WEIBO_SCOPE));
        }
        return wbApi;
    }

    /**
     * Either part may be empty or null: join(null, "u") gives "u", and two empty parts give "".
     */
    private static String join(String text, String url) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            sb.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(url);
        }
        return sb.toString();
    }

    /** WeChat takes a thumbnail of at most 32 KB. */
    private static byte[] thumbBytes(Bitmap image) {
        // Scales to 150 px wide, keeping proportion: 600x400 becomes 150x100. Both Math.max guards
        // keep a zero width or a zero height from reaching the scaler.
        Bitmap thumb = Bitmap.createScaledBitmap(image, 150,
                Math.max(1, image.getHeight() * 150 / Math.max(1, image.getWidth())), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Compresses as JPEG at quality 90, 80 and so on down to 20, stopping once the size is
        // within THUMB_LENGTH_LIMIT. After quality 20 the loop ends, even if the bytes are still
        // over the limit.
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > WXMediaMessage.THUMB_LENGTH_LIMIT && quality > 10);
        return out.toByteArray();
    }

    /** The QQ app's answer to a share started with request code 10103 (QQ) or 10104 (QZone). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reports success with the returned intent as the result; any other code,
        // whatever the request code, counts as a cancel.
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess(data, channel);
        } else {
            listener.onCancel();
        }
    }

    public void handleWeiboResult(Intent data, WbShareCallback callback) {
        // Creates and registers the Weibo API first if this manager has none; the SDK then calls
        // the given callback.
        weibo().doResultIntent(data, callback);
    }

    public void onWeiboShareSuccess() {
        if (listener != null) {
            listener.onSuccess(null, channel);
        }
    }

    public void onWeiboShareError() {
        if (listener != null) {
            // Reports the stored channel, or "weibo" when none was set.
            listener.onError(channel != null ? channel.getChannelName() : ShareChannel.WEIBO.getChannelName(), "weibo share failed");
        }
    }

    public void onWeiboShareCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void release() {
        // Results that arrive after release are ignored, because no listener is left. The manager
        // itself stays in sInstance until clearInstance.
        listener = null;
        wbApi = null;
    }
}
