package com.bralefen.dispatch.fadada;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The face check of the real-name pages: when such a page asks for a video of the user's face (a file chooser
 * for video), the check takes the request, asks the screen for the camera permission, records with the front
 * camera and hands the video back to the page. Other file choosers are left to the screen.
 */
public class WBH5FaceVerifySDK {
    private static final int REQUEST_VIDEO = 17;

    /** Asks the screen for the camera and microphone; on success it calls startVerify. */
    public interface WBH5FaceVerifyCallBack {
        void onRequestPermission();
    }

    private final WBH5FaceVerifyCallBack callBack;
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;

    public WBH5FaceVerifySDK(WBH5FaceVerifyCallBack callBack) {
        this.callBack = callBack;
    }

    /** Lets the page record and play media without a tap. */
    public void init(WebView webView, Context context) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
            WebChromeClient.FileChooserParams params) {
        String[] types = params == null ? null : params.getAcceptTypes();
        if (!isVideo(types == null || types.length == 0 ? null : types[0])) {
            return false;
        }
        filePathCallback = callback;
        callBack.onRequestPermission();
        return true;
    }

    public boolean openFileChooser(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        if (!isVideo(acceptType)) {
            return false;
        }
        uploadMsg = callback;
        callBack.onRequestPermission();
        return true;
    }

    /** Records the face video with the front camera. */
    public void startVerify(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, REQUEST_VIDEO);
    }

    /** Hands the recorded video (or none) to the page; false for results that are not the check's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VIDEO) {
            return false;
        }
        Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(video == null ? null : new Uri[]{video});
            filePathCallback = null;
        }
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(video);
            uploadMsg = null;
        }
        return true;
    }

    private static boolean isVideo(String acceptType) {
        return acceptType != null && acceptType.contains("video");
    }
}
