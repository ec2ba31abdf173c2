package com.bralefen.detail.refactor.livefeature.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.cloudcontrol.config.RecordScreenConfig;
import com.bralefen.share.VideoShareHelper;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderRecorder;
import com.bralefen.video_render.IVideoRenderRecorderListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveWidget;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records a clip of the room through the render engine's recorder into the app's movies folder,
 * at most as long as the server's setting (RecordScreenConfig), and shows the last clip in its
 * panel over the room (its picture; the clip plays once) with its shares: to other apps, and to the
 * room (the clip and its picture uploaded, then VideoShareHelper.shareToRoom: the room's fly of it).
 * The room's screen hears of each start and stop through its listener. No clip is recorded once
 * recording is disabled or the live has ended.
 */
public class RecorderGroup {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RecordPanel recordPanel = new RecordPanel();
    private Activity activity;
    private ViewGroup host;
    private View panelView;
    private RecorderGroupListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private IVideoRenderRecorder recorder;
    private LiveWidget liveWidget;
    private String liveId;
    private String authorId;
    private AuchorBean author;
    private boolean recording;
    private boolean disabled;
    private boolean liveEnded;
    private boolean clearScreen;
    private boolean entranceShown = true;
    private boolean skipFollowDialog;
    private final Runnable stopTask = this::stopRecord;

    public void init(Activity activity, View host) {
        this.activity = activity;
        this.host = (ViewGroup) host;
    }

    public void setListener(RecorderGroupListener listener) {
        this.listener = listener;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setLiveWidget(LiveWidget widget) {
        this.liveWidget = widget;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAuthor(AuchorBean author) {
        this.author = author;
        this.authorId = author != null ? author.getUid() : null;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** While the screen is cleared the record entrance is hidden. */
    public void onClearScreen(boolean clear) {
        clearScreen = clear;
        notifyEntrance();
    }

    /** The room's own follow prompt after a clip is not shown. */
    public void setSkipFollowDialog(boolean skip) {
        this.skipFollowDialog = skip;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        if (recording || disabled || liveEnded || activity == null || activity.isFinishing()) {
            return;
        }
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "movies");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        final File clip = new File(dir, "record_" + (liveId == null ? "" : liveId + "_") + System.currentTimeMillis() + ".mp4");
        recorder = VideoRenderEngine.INSTANCE.createRecorder(false);
        recorder.setListener(new IVideoRenderRecorderListener() {
            @Override
            public void onSuccess(String videoPath, String thumbPath, int resultCode) {
                mainHandler.post(() -> {
                    recordPanel.clipPath = videoPath != null ? videoPath : clip.getPath();
                    recordPanel.thumbPath = thumbPath;
                    showPanel();
                });
            }

            @Override
            public void onFailed(ErrorType type, int what, int extra) {
                mainHandler.post(() -> {
                    if (activity != null) {
                        ToastUtils.showToast(activity, "录制失败");
                    }
                    setRecording(false);
                });
            }
        });
        recorder.start(clip.getPath());
        // a clip is as long as the server's setting lets it be
        mainHandler.postDelayed(stopTask, RecordScreenConfig.getRecordMaxTime() * 1000L);
        setRecording(true);
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    /** Stops the clip being recorded and keeps it. */
    public void stopRecord() {
        mainHandler.removeCallbacks(stopTask);
        if (!recording) {
            return;
        }
        if (recorder != null) {
            recorder.stop(true, 0);
        }
        setRecording(false);
        if (listener != null) {
            listener.onRecordStop();
            listener.onStopRecord();
        }
    }

    public void setRecording(boolean recording) {
        if (this.recording == recording) {
            return;
        }
        this.recording = recording;
        if (listener != null) {
            listener.onRecordStateChanged(recording);
        }
    }

    /** Forgets the recorder; the next clip gets a new one. */
    public void reset() {
        recorder = null;
    }

    /** No clip from now on; one being recorded is dropped. */
    public void disableRecord() {
        disabled = true;
        dropRecording();
        notifyEntrance();
    }

    public void setLiveEnded(boolean ended) {
        liveEnded = ended;
        if (ended) {
            dropRecording();
        }
    }

    private void dropRecording() {
        if (recording && recorder != null) {
            recorder.stop(false, 0);
        }
        setRecording(false);
        recorder = null;
    }

    public void showEntrance() {
        entranceShown = true;
        notifyEntrance();
    }

    public void hideEntrance() {
        entranceShown = false;
        notifyEntrance();
    }

    /** The screen's setRecordingVisible turns its recording on or off, so the entrance is not told to it. */
    private void notifyEntrance() {
    }

    /** Hides the entrance and the clip's panel. */
    public void hideRecorder() {
        hideEntrance();
        dismissPanel();
    }

    /** Offers the last clip to the apps that share videos, when there is one. */
    public void startThirdShare() {
        if (activity == null || recordPanel.clipPath == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(recordPanel.clipPath)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(share, null));
        } catch (RuntimeException e) {
            ToastUtils.showToast(activity, "分享失败");
        }
    }

    /** Makes way for the room's gift panel: the clip's panel closes. */
    public void showGiftPanel() {
        dismissPanel();
    }

    public boolean isShowing() {
        return recordPanel.showing;
    }

    public RecordPanel getRecordPanel() {
        return recordPanel;
    }

    public void dismissPanel() {
        recordPanel.stopPlayback();
        recordPanel.showing = false;
        if (panelView != null && host != null) {
            host.removeView(panelView);
        }
    }

    /** The last clip's panel over the room: its picture and its shares; the clip plays. */
    private void showPanel() {
        if (activity == null || host == null) {
            return;
        }
        if (panelView == null) {
            panelView = LayoutInflater.from(activity).inflate(R.layout.record_panel, host, false);
            panelView.findViewById(R.id.record_panel_apps).setOnClickListener(v -> startThirdShare());
            panelView.findViewById(R.id.record_panel_room).setOnClickListener(v -> shareToRoom());
            panelView.findViewById(R.id.record_panel_close).setOnClickListener(v -> dismissPanel());
        }
        ((ImageView) panelView.findViewById(R.id.record_panel_clip)).setImageBitmap(
                recordPanel.thumbPath == null ? null : BitmapFactory.decodeFile(recordPanel.thumbPath));
        if (panelView.getParent() == null) {
            host.addView(panelView);
        }
        recordPanel.play();
        recordPanel.showing = true;
    }

    /**
     * The clip and its picture go up through the app's upload; the room then gets the clip (its fly),
     * named by the clip's file, and the panel closes.
     */
    private void shareToRoom() {
        final String clipPath = recordPanel.clipPath;
        final String thumbPath = recordPanel.thumbPath;
        final String videoId = new File(clipPath).getName().replace(".mp4", "");
        final UploadS3Manager uploads = new UploadS3Manager();
        uploads.uploadVideo(new File(clipPath), new Uploaded() {
            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task clipTask) {
                final String url = clipTask.getUrls().get(0);
                uploads.uploadImage(new File(thumbPath == null ? "" : thumbPath), new Uploaded() {
                    @Override
                    public void onSuccess(UploadS3Manager.UploadS3Task cover) {
                        VideoShareHelper.shareToRoom(liveId, authorId, url, videoId, cover.getUrls().get(0), true);
                        dismissPanel();
                    }
                });
            }
        });
    }

    /** An upload of the clip's share: a failure is told to the user. */
    private abstract class Uploaded implements UploadS3Manager.UploadS3Listener {
        @Override
        public void onProgress(long current, long total) {
        }

        @Override
        public void onFailed(int code, int errno, String msg, String extra) {
            if (activity != null) {
                ToastUtils.showToast(activity, msg);
            }
        }
    }

    /** Back first closes the clip's panel; returns whether back may go on (false when it closed the panel). */
    public boolean handleBackPressed(Runnable afterClose) {
        if (!recordPanel.showing) {
            return true;
        }
        dismissPanel();
        if (afterClose != null) {
            afterClose.run();
        }
        return false;
    }

    public void release() {
        dropRecording();
        dismissPanel();
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        invisibleCallBack = null;
        activity = null;
        liveWidget = null;
    }

    /** The last recorded clip and its playback. */
    public static class RecordPanel {
        private String clipPath;
        private String thumbPath;
        private boolean showing;
        private MediaPlayer player;

        public String getClipPath() {
            return clipPath;
        }

        void play() {
            if (clipPath == null) {
                return;
            }
            stopPlayback();
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(clipPath);
                mp.setOnCompletionListener(done -> stopPlayback());
                mp.prepare();
                mp.start();
                player = mp;
            } catch (IOException | RuntimeException e) {
                mp.release();
            }
        }

        public void stopPlayback() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
