package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.prinono.zego.NobleInvisibleHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a screenshot of the room being watched: the video frame of the room's screen surface, with
 * the room's views drawn over it unless only the video is wanted, saved as a JPEG in the app's
 * pictures folder; its thumbnail shows a while, and a tap opens the shot's preview and share page.
 * A viewer who is invisible (noble) is asked first whether to show up. No shot is taken while a
 * screen recording runs, or while the previous shot is still being made.
 */
public class WatchSnaper {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private View roomView;
    private View h5Container;
    private TargetScreenSurface surface;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private WatchSnaperListener snaperListener;
    private String cover;
    private String liveId;
    private String uid;
    private String redPacketId;
    private String redPacketTitle;
    private String redPacketDesc;
    private boolean clearScreen;
    /** Counts the shots asked for, so that a shot stopped or released meanwhile is dropped. */
    private int shotSerial;
    private boolean snapping;
    private PopupImageCapture thumbnail;

    public void init(Activity activity, View roomView, TargetScreenSurface surface, View h5Container) {
        this.activity = activity;
        this.roomView = roomView;
        this.surface = surface;
        this.h5Container = h5Container;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setSnaperListener(WatchSnaperListener listener) {
        this.snaperListener = listener;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRedPacketText(String title, String desc) {
        this.redPacketTitle = title;
        this.redPacketDesc = desc;
    }

    /** With a cleared screen only the video is taken, whatever the shot asks. */
    public void onClearScreen(boolean clear) {
        this.clearScreen = clear;
    }

    /**
     * isCut: the video alone, without the room's views. isHigh: full size, else half. cover: the
     * room's cover, kept with the room's details.
     */
    public void snap(final boolean isCut, final boolean isHigh, String cover) {
        if (cover != null) {
            this.cover = cover;
        }
        final Activity host = getActivity();
        if (host == null || host.isFinishing() || snapping) {
            return;
        }
        if (snaperListener != null && snaperListener.isRecording()) {
            return;
        }
        NobleInvisibleHelper.getInstance().showInvisibleDialog(host, new NobleInvisibleHelper.InvisibleDialogCallBack() {
            @Override
            public void onConfirm() {
                if (invisibleCallBack != null) {
                    invisibleCallBack.onInvisibleStop();
                }
                capture(host, isCut, isHigh);
            }

            @Override
            public void onSkip() {
                capture(host, isCut, isHigh);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private Activity getActivity() {
        if (snaperListener != null && snaperListener.getActivity() != null) {
            return snaperListener.getActivity();
        }
        return activity;
    }

    private void capture(final Activity host, final boolean isCut, final boolean isHigh) {
        snapping = true;
        final int serial = ++shotSerial;
        if (surface == null) {
            compose(host, serial, null, isCut, isHigh);
            return;
        }
        VideoRenderEngine.INSTANCE.snapScreen(surface, new VideoRenderEngine.IScreenshotListener() {
            @Override
            public void onScreenshot(final Bitmap bitmap) {
                mainHandler.post(() -> compose(host, serial, bitmap, isCut, isHigh));
            }
        });
    }

    private void compose(Activity host, int serial, Bitmap video, boolean isCut, boolean isHigh) {
        if (serial != shotSerial || host.isFinishing()) {
            return;
        }
        snapping = false;
        View content = roomView != null ? roomView : host.getWindow().getDecorView();
        int width = content.getWidth();
        int height = content.getHeight();
        if (width <= 0 || height <= 0) {
            ToastUtils.showToast(host, "截图失败");
            return;
        }
        float scale = isHigh ? 1f : 0.5f;
        Bitmap shot = Bitmap.createBitmap(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.scale(scale, scale);
        if (video != null) {
            canvas.drawBitmap(video, null, new Rect(0, 0, width, height), null);
        }
        if (!isCut && !clearScreen) {
            if (h5Container != null) {
                h5Container.setVisibility(View.INVISIBLE);
            }
            content.draw(canvas);
            if (h5Container != null) {
                h5Container.setVisibility(View.VISIBLE);
            }
        }
        File file = save(host, shot);
        ToastUtils.showToast(host, file != null ? "截图已保存" : "截图失败");
        if (file == null) {
            shot.recycle();
            return;
        }
        // the shot's thumbnail, whose tap opens its preview and share page
        if (thumbnail == null) {
            thumbnail = new PopupImageCapture(host, false, content);
        }
        thumbnail.setLiveId(liveId);
        thumbnail.setUserId(UserUtilsLite.getUserId());
        thumbnail.show(new PopupImageCapture.CaptureEntry(Uri.fromFile(file), shot, false), width);
    }

    private File save(Activity host, Bitmap shot) {
        File dir = host.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(host.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "snap_" + (liveId == null ? "" : liveId + "_") + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Drops the shot being made. */
    public void stopSnap() {
        shotSerial++;
        snapping = false;
    }

    /** Drops the shot being made and everything the room handed over. */
    public void release() {
        stopSnap();
        mainHandler.removeCallbacksAndMessages(null);
        activity = null;
        roomView = null;
        h5Container = null;
        surface = null;
        invisibleCallBack = null;
        snaperListener = null;
        if (thumbnail != null) {
            thumbnail.dismiss();
            thumbnail = null;
        }
    }
}
