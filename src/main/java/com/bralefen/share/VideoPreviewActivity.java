/*
 * Plays a preview of a video passed in as FlyVideoData, replays it in a loop and offers a row of
 * share channels for it. launch packs the data into the intent. onCreate then calls loadVideoData,
 * which fills shareInfo and works out the player box size, and after that initView, which sizes
 * the box, starts playback and turns player callbacks into handler messages. handleMessage updates
 * the progress text, restarts playback after completion and resizes the box once the real video
 * size is known. The resumed flag is set in onResume and cleared in onPause, and it gates both
 * sending and handling of player messages. pausedByUser and the overlay's visibility decide
 * whether onResume resumes playback.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.play.BralefenPlayView;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareHJEvent;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPreviewActivity extends BaseFragmentActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Message codes for the handler; they only need to be distinct within handleMessage.
     */
    private static final int MSG_PROGRESS = 201;
    private static final int MSG_SIZE_CHANGED = 401;
    private static final int MSG_VIDEO_ROLL_CONTINUE = 301;
    private WeakHandler handler = new WeakHandler(this);
    private String videoUrl;
    private int videoWidth;
    private int videoHeight;
    private boolean resumed = false;
    private BralefenPlayView playView;
    private OnePageShareView shareView;
    private ShareOperation shareOperation = new ShareOperation();
    private ShareInfo shareInfo = new ShareInfo();
    /**
     * Set once a real video size has been applied to the box; later size messages are ignored.
     */
    private boolean sizeApplied = false;
    /**
     * Last positive position seen in a progress message; onCompletion reuses it to show the final
     * progress text.
     */
    private int lastProgress;
    private TextView progressText;
    private View overlayView;
    private boolean pausedByUser = false;
    private FlyVideoData videoData;
    /**
     * Set by onPrepared; taps on the player are ignored until then.
     */
    private boolean playReady = false;

    /**
     * Without an intent the activity finishes. Without video data the fields keep their defaults:
     * videoUrl stays null, so nothing plays, and videoWidth stays 0, so the box keeps its layout
     * size.
     */
    private void loadVideoData(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        videoData = intent.getParcelableExtra("extra_video_info");
        if (videoData != null) {
            videoUrl = videoData.url;
            shareInfo.imageUrl = videoData.coverUrl;
            shareInfo.releateId = videoData.videoId;
            shareInfo.roomId = videoData.roomId;
            shareInfo.origin_author = videoData.originAuthor;
            shareInfo.nickName = videoData.nickname;
            shareInfo.origin_nickname = videoData.origin_nickname;
            shareInfo.title = SharePopupMenu.SHARE_TITLE;
            shareInfo.desc = SharePopupMenu.SHARE_DESC;
            shareInfo.from = 2;
            shareInfo.setOptionalShareData(videoData.author, "video_preview", "video");
            // The share link is built from the video id, shareInfo.author and the current user id;
            // author is read only after setOptionalShareData has run on the line above.
            shareInfo.url = ShareContentBuilder.buildVideoUrl(videoData.videoId, shareInfo.author, UserUtilsLite.getUserId());
            shareOperation.setShareInfo(shareInfo);
            int w = DisplayUtils.getScreenWidth();
            int h = DisplayUtils.getScreenHeight();

            // The box height comes from the shorter screen side minus the status bar and the share
            // area's height. Example: a 1080x2340 screen with an 80px status bar gives bh 1000;
            // with a 400px share area videoHeight is 600 and videoWidth 600 * 3 / 5 = 360.
            int bh = h < w ? h : w;
            bh -= DisplayUtils.getStatusBarHeight(this);
            videoHeight = bh - getResources().getDimensionPixelOffset(com.qihoo.qchatkit.R.dimen.capture_share_other_layout_height);
            // On screens not taller than getSmallScreenHeight, videoWidth stays 0, so initView
            // leaves the box at its layout size until a size message sets a width.
            if (bh > DisplayUtils.getSmallScreenHeight()) {
                videoWidth = (int) (videoHeight * 3 / 5f);
            }
            // Posts the EventFlyDismiss code on the event bus, but only when video data was found;
            // finish posts the matching EventFlyResume code.
            EventBusManager.getInstance().getEventBus().post(EventFlyDismiss);
        }
    }

    private void initView() {
        ShareTopBarView topBarView = (ShareTopBarView) findViewById(R.id.cv1);
        TextView titleText = (TextView) topBarView.findViewById(com.bralefen.byteeffect.R.id.top_bar_center_top_tv);
        topBarView.setLeftIcon();
        topBarView.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(StringUtils.getString(R.string.ckw));
        playView = (BralefenPlayView) findViewById(R.id.cua);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.cu_);
        // The box is resized only when loadVideoData produced a width. The existing params are
        // reused when present, otherwise new ones are made with the computed size.
        if (videoWidth > 0) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (p != null) {
                p.width = videoWidth;
                p.height = videoHeight;
            } else {
                p = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            }
            layout.setLayoutParams(p);
        }
        if (videoData != null && !TextUtils.isEmpty(videoData.coverUrl)) {
            ImageView previewImage = (ImageView) findViewById(R.id.cv2);
            GlideImageLoader.Companion.getInstance().loadPlaceholder(videoData.coverUrl, previewImage,
                    GlideImageLoader.ImageFitType.CenterCrop, com.qihoo.qchatkit.R.drawable.main_def_bg);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            // Playback starts here, before the state listener below is set, so events fired before
            // that line runs are not delivered to it.
            playView.play(this.videoUrl);
        }
        playView.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingStop() {

            }

            @Override
            public void onPrepared() {
                playReady = true;
            }

            @Override
            public void onCompletion() {
                // While resumed, completion posts lastProgress as both position and duration, so
                // the progress text shows 0 seconds. MSG_VIDEO_ROLL_CONTINUE then replays the
                // video one second later.
                if (resumed) {
                    if (lastProgress > 0) {
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, lastProgress, lastProgress));
                    }
                    // play again after a second
                    handler.sendEmptyMessageDelayed(MSG_VIDEO_ROLL_CONTINUE, 1000);
                }
            }

            @Override
            public void onProgress(int pos, int dur) {
                if (resumed && handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, pos, dur));
                }
            }

            @Override
            public void onRenderStart() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                LivingLog.log("dev-video", "onVideoSizeChanged, w:" + width + ", h:" + height);
                // Only positive sizes reported while resumed go to the handler, which applies the
                // first of them.
                if (resumed && width > 0 && height > 0) {
                    Message msg = handler.obtainMessage(MSG_SIZE_CHANGED);
                    msg.arg1 = width;
                    msg.arg2 = height;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(int what, int extra) {

            }
        });
        shareView = (OnePageShareView) findViewById(R.id.es7);
        setupShareView();
        progressText = (TextView) findViewById(R.id.cti);
        playView.setOnClickListener(this);
        overlayView = findViewById(R.id.es0);
    }

    /**
     * Builds the channel list in a fixed order. One entry is dropped when XpackConfig.isEnabled()
     * is true, and another is added only for a logged-in user. Most callbacks go through
     * shareToChannel. onShareToHJ instead opens ShareToHJActivity, and its success is reported
     * later in onEventMainThread.
     */
    private void setupShareView() {
        shareView.setTitle(StringUtils.getString(R.string.cm1));
        List<ShareViewType> shareModuleViewType = new ArrayList<ShareViewType>();
        shareModuleViewType.add(new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2));
        shareModuleViewType.add(new ShareViewType("微信", 0, ShareViewType.shareIconRes1));
        if (!XpackConfig.isEnabled()) {
            shareModuleViewType.add(new ShareViewType("微博", 2, ShareViewType.shareIconRes3));
        }
        shareModuleViewType.add(new ShareViewType("QQ", 3, ShareViewType.shareIconRes4));
        shareModuleViewType.add(new ShareViewType("QQ空间", 4, ShareViewType.shareIconRes5));
        if (UserUtilsLite.isLogin()) {
            shareModuleViewType.add(new ShareViewType("我的动态", 5, ShareViewType.shareIconRes6));
        }
        shareView.setShareViewTypes(shareModuleViewType);
        shareView.setShareViewListener(new SimpleShareViewListener() {
            @Override
            public void onShareWeixinCircle() {
                shareToChannel(ShareManager.ShareChannel.WEIXIN_CIRCLE);
            }

            @Override
            public void onShareWeixin() {
                shareToChannel(ShareManager.ShareChannel.WEIXIN);
            }

            @Override
            public void onShareToHJ() {
                // type 0 and event 1 are passed as they are; picPath stays unset when there is no
                // video data.
                ShareHJBean so = new ShareHJBean();
                so.type = 0;
                if (videoData != null) {
                    so.picPath = videoData.coverUrl;
                }
                so.relateId = shareInfo.releateId;
                so.event = 1;
                ShareToHJActivity.start(VideoPreviewActivity.this, so);
                // The share is logged as "hj" as soon as the screen is opened, before any success
                // event comes back.
                EventAgentWrapper.onContentShare(BaseApplication.getContext(),
                        "hj", shareInfo.releateId, shareInfo.page,
                        shareInfo.resourceType, shareInfo.roomId, shareInfo.origin_author);
            }

            @Override
            public void onShareQZone() {
                shareToChannel(ShareManager.ShareChannel.QZONE);
            }

            @Override
            public void onShareQQ() {
                shareToChannel(ShareManager.ShareChannel.QQ);
            }

            @Override
            public void onShareWeibo() {
                shareToChannel(ShareManager.ShareChannel.WEIBO);
            }

        });

    }

    /**
     * Logs the share attempt with the channel's name, then stores the channel on shareInfo before
     * doSocialShare runs.
     */
    private void shareToChannel(ShareManager.ShareChannel channel) {
        EventAgentWrapper.onContentShare(BaseApplication.getContext(),
                channel.getChannelName(), shareInfo.releateId, shareInfo.page,
                shareInfo.resourceType, shareInfo.roomId, shareInfo.origin_author);
        shareInfo.channel = channel;
        shareOperation.doSocialShare(VideoPreviewActivity.this, true, false);
    }

    /**
     * The extra key must match the one loadVideoData reads.
     */
    public static void launch(Activity activity, FlyVideoData videoData) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoPreviewActivity.class);
        intent.putExtra("extra_video_info", videoData);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        // Every call to finish posts EventFlyResume, including the early finish in loadVideoData
        // when there is no intent.
        super.finish();
        EventBusManager.getInstance().getEventBus().post(EventFlyResume);
    }

    private static final int EventFlyDismiss = 7001;
    private static final int EventFlyResume = 7002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aet);
        loadVideoData(getIntent());
        initView();
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onCreate", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed makes the listener stop sending progress and size messages and makes
        // handleMessage drop the ones already queued, including a pending replay.
        resumed = false;
        if (playView != null) {
            if (playView.isPlaying()) {
                playView.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onResume", true);
        super.onResume();
        resumed = true;
        // Playback does not resume by itself after a pause from a tap, or while the overlay is
        // shown. A tap that resumes playback clears pausedByUser.
        if (playView != null && !pausedByUser && overlayView.getVisibility() != View.VISIBLE) {
            playView.resume();
        }
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.share.VideoPreviewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reports a successful "hj" share only for eventType 1, only while the activity is not
     * finishing and only when video data was loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareHJEvent event) {
        if (!isFinishing() && event != null) {
            if (event.eventType == 1) {
                if (videoData != null) {
                    EventAgentWrapper.onShareSuccess(BaseApplication.getContext(), "hj",
                            shareInfo.releateId, shareInfo.from, "", shareInfo.page,
                            shareInfo.resourceType, shareInfo.roomId, shareInfo.origin_author);
                }
            }
        }
    }

    /**
     * Messages sent through the WeakHandler created with this activity land here, since the
     * activity is its IHandler.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                if (resumed && progressText != null) {
                    LivingLog.log("dev-video", "play, set progress:" + msg.arg1);
                    // lastProgress is updated only for positive positions, so a zero position does
                    // not overwrite it.
                    if (msg.arg1 > 0 && lastProgress != msg.arg1) {
                        lastProgress = msg.arg1;
                    }
                    // For onProgress messages arg1 is the position and arg2 the duration, so p is
                    // (pos - dur) / 1000. Position 4000 with duration 10000 gives -6, which is
                    // handed to formatSeconds. For completion messages both are lastProgress, so p
                    // is 0.
                    int p = (msg.arg1 - msg.arg2) / 1000;
                    progressText.setText(TimeUtils.formatSeconds(p));
                }
                break;
            case MSG_VIDEO_ROLL_CONTINUE:
                // The replay checks resumed again, so leaving the screen within the one-second
                // delay cancels it.
                if (resumed && playView != null && !TextUtils.isEmpty(videoUrl)) {
                    playView.play(videoUrl);
                }
                break;
            case MSG_SIZE_CHANGED:
                if (sizeApplied) {
                    return;
                }
                int vw = msg.arg1;
                int vh = msg.arg2;
                if (vw > 0 && vh > 0) {
                    // Keeps videoHeight fixed and matches the video's aspect ratio. Example:
                    // videoHeight 600 with a 720x1280 video gives 600 * 720 / 1280.0 = 337. If the
                    // result is 0, sizeApplied stays false and a later message can try again.
                    videoWidth = (int) (videoHeight * vw / (vh + 0.0f));
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.cu_);
                    if (videoWidth > 0) {
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        if (p != null) {
                            p.width = videoWidth;
                            p.height = videoHeight;
                        } else {
                            p = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                        }
                        layout.setLayoutParams(p);
                        sizeApplied = true;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap toggles between pause and resume only once the player is prepared. Flags and
            // the overlay change only when the player call returns true. A pause by tap shows the
            // overlay and sets pausedByUser, so onResume will not resume on its own.
            case R.id.cua:
                if (playReady) {
                    if (playView.isPaused()) {
                        if (playView.resume()) {
                            pausedByUser = false;
                            overlayView.setVisibility(View.INVISIBLE);
                        }
                    } else if (playView.isPlaying()) {
                        if (playView.pause()) {
                            pausedByUser = true;
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Carries the video's URL, ids, cover and author names between activities in an Intent. Any
     * field may be null.
     */
    public static class FlyVideoData implements Parcelable {
        public String url;
        public String videoId;
        public String coverUrl;
        public String author;
        public String originAuthor;
        public String nickname;
        public String origin_nickname;
        public String roomId;

        public FlyVideoData() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; swapping two
            // lines would swap those fields after transfer.
            dest.writeString(this.url);
            dest.writeString(this.videoId);
            dest.writeString(this.coverUrl);
            dest.writeString(this.author);
            dest.writeString(this.originAuthor);
            dest.writeString(this.nickname);
            dest.writeString(this.origin_nickname);
            dest.writeString(this.roomId);
        }

        protected FlyVideoData(Parcel in) {
            this.url = in.readString();
            this.videoId = in.readString();
            this.coverUrl = in.readString();
            this.author = in.readString();
            this.originAuthor = in.readString();
            this.nickname = in.readString();
            this.origin_nickname = in.readString();
            this.roomId = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild the object when getParcelableExtra reads it back.
         */
        public static final Parcelable.Creator<FlyVideoData> CREATOR = new Parcelable.Creator<FlyVideoData>() {
            @Override
            public FlyVideoData createFromParcel(Parcel source) {
                return new FlyVideoData(source);
            }

            @Override
            public FlyVideoData[] newArray(int size) {
                return new FlyVideoData[size];
            }
        };
    }
}
