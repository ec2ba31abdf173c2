/*
 * Plays one live stream full-screen in a lightweight child-mode activity. onCreate installs a
 * layout manager tied to the render surface, reads the feed from the intent, then calls
 * playVideoInPos. That method creates or reuses a single LiveWidget in VideoRenderEngine and
 * attaches widgetListener. Player callbacks become handler messages 11001–11003, which
 * handleMessage acts on, while playState and the loading view follow the stream. A watch-time
 * event is sent at most once, from completion, error or onStop, and onDestroy unregisters from the
 * event bus and removes every widget from the engine.
 */
package com.bralefen.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.env.WidgetZorder;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.views.live.LiveLoadingView;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 轻量级播放页面, 用于观看儿童直播
 */
public class WatchChildModeActivity extends FragmentActivity implements WeakHandler.IHandler, LiveLayoutManager.LayoutChangeListener {

    static {
        // Runs once, when the class is loaded, so the SDK is initialised before any instance
        // builds a render widget.
        QhvcSdkHelper.getInstance().init();
    }

    private RenderSurfaceView renderSurface;
    private Button backButton;
    private LiveLoadingView loadingView;

    private String background;
    private String sn;
    private String usign;
    private String channel;
    private String relateId;
    private boolean hasFirstFrame;
    /**
     * Monotonic start time (elapsedRealtime) used only to compute the watched duration;
     * watchStartTime holds the wall-clock start that is reported.
     */
    private long videoStartTime;
    /**
     * Null until the first playVideoInPos, and set back to null after an error so the next play
     * creates a fresh widget instead of updating a removed one.
     */
    private LiveWidget liveWidget;

    private String from;
    public int tagPosition;
    public String tag;
    private int position;
    /**
     * 统计watch video这个页面播放多长时间 开始时间
     */
    private long watchStartTime;
    /**
     * 统计参数tj
     */
    private String tjDot;

    /**
     * Receives the 11001–11003 messages from widgetListener, which are processed in handleMessage,
     * and runs the layout-change runnables.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Its current layout must exist before playVideoInPos runs, because that method stores the new
     * widget in the layout's data.
     */
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    private WatchEventHelper eventHelper = new WatchEventHelper();
    // 1: 空闲, 2: 已开始渲染
    private int playState = 1;

    private boolean isPaused = false;
    private AuchorBean author = new AuchorBean();

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The relayout is posted rather than done inside the callback, so it runs after the
            // current layout pass has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateVideoLayout();
                }
            });
        }
    };

    /**
     * Prefers the layout manager's current layout; only when there is none does it ask the engine
     * to fit the widget to the whole surface rect. It returns early once onDestroy has cleared
     * renderSurface, since a posted runnable can still arrive after that.
     */
    private void updateVideoLayout() {
        if(renderSurface == null) {
            return;
        }
        LiveLayoutManager layoutManager = this.layoutManager;
        if (layoutManager != null && layoutManager.getCurrentLayout() != null) {
            layoutManager.getCurrentLayout().updateLayout();
        } else {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(this.liveWidget, this.renderSurface.getSurfaceRect(), this.renderSurface.getTargetSurface());
        }
    }

    private LiveWidgetListener widgetListener = new LiveWidgetListener() {

        @Override
        public void onRenderTypeReady(final String uid, String sn,RenderItemInfo.RenderType renderType) {
            // The first-frame report is skipped when no relate id was parsed from the intent.
            if (relateId != null) {
                eventHelper.reportFirstFrameAvailable(WatchChildModeActivity.this.relateId, sn);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading view is hidden only when the ready stream belongs to the feed's
                    // author, so a ready stream from another uid just triggers a relayout.
                    if (uid != null && author != null && uid.equals(author.uid)) {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                    }
                    updateVideoLayout();
                }
            });
        }

        @Override
        public void onBufferingProgress(String uid, String sn, int percentage) {
        }

        @Override
        public void onBufferingStart(final String uid, String sn) {
            // Only buffering after the first frame (playState 2) shows the tip; the initial
            // buffering before any frame is covered by the loading view.
            if (playState == 2) {
                long time = System.currentTimeMillis();
                final String tips = StringUtils.getString(R.string.bd6);
                LivingLog.debug("wzt-net", "tips:" + tips);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null && !isPaused) {
                            loadingView.showTip(tips);
                        }
                    }
                });
                // Broadcasts a MinisizeWatchInfo with state 3 on the event bus, from the
                // callback's thread and without waiting for the UI tip.
                MinisizeWatchInfo info = new MinisizeWatchInfo();
                info.setState(3);
                EventBusManager.getInstance().getEventBus().post(info);
            }
        }

        @Override
        public void onBufferingStop(String uid, String sn) {
        }

        @Override
        public void onCompletion() {
            LivingLog.debug("WatchChildModeActivity", "player onCompletion");
            // Back to idle, so later buffering no longer shows the tip, and the watched time is
            // recorded if not yet done.
            playState = 1;
            recordWatchTime();
        }

        @Override
        public void onError(int what, long extra) {
            LivingLog.debug("WatchChildModeActivity", "watch live error sn:" + sn + " - what:" + what + " - extra:" + extra);
            LogManagerLite.getInstance().log("link", "watch live error sn:" + sn + " - what:" + what + " - extra:" + extra);
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            if (msg == null) {
                msg = new Message();
            }
            // Carries the error code in arg1 and extra in arg2; extra is narrowed from long to int
            // to fit the message field.
            msg.what = 11002;
            msg.arg1 = what;
            msg.arg2 = (int) extra;
            handler.sendMessage(msg);
            playState = 1;
            recordWatchTime();
        }

        @Override
        public void onInfo(int what, long extra) {
            if (handler == null) {
                return;
            }
            // Only info code 2001 is treated as the first rendered frame: it sets hasFirstFrame
            // and moves playState to 2 before notifying the handler.
            if (what == 2001) {
                hasFirstFrame = true;
                playState = 2;
                Message msg = handler.obtainMessage();
                if (msg == null) {
                    msg = new Message();
                }
                msg.what = 11001;
                msg.arg1 = what;
                msg.arg2 = (int) extra;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onSeiMeta(String uid, int metaId, long timestamp, byte[] rawData) {
        }

        @Override
        public void onTargetFrame(byte[] frameData, int width, int height) {
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if(handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            // Passes the new video width and height to setViewVideoSize through the handler, as
            // arg1 and arg2.
            msg.what = 11003;
            msg.arg1 = width;
            msg.arg2 = height;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped, so no engine reset or
        // layout switch runs on a closing screen.
        if (isFinishing() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 11001:
                if (msg.arg1 == 2001) {
                    LivingLog.info("WatchChildModeActivity", "开始播放");
                }
                break;
            case 11002:
                // On error the engine is stopped and emptied, and the widget reference is cleared
                // to match.
                resetRenderEngine(2);
                liveWidget = null;
                break;
            case 11003:
                setViewVideoSize(msg.arg1, msg.arg2, false);
                break;
        }
    }

    /**
     * Fills a RenderItemInfo for the 360 player from the parsed feed. Hardware decoding follows
     * the user preference only on API 21 and above and is forced off below that. On the first call
     * it creates the widget at the main-video z-order, adds it to the engine with CLIP display on
     * the given surface rect, and registers it as the layout's main widget. Later calls reuse the
     * widget with the new info. The listener is reattached on every call, and both start times are
     * reset here.
     */
    private void playVideoInPos(String channel, String sn, String usign, String uid, Rect surface, boolean reOpenLockScreen) {
        LivingLog.debug("WatchChildModeActivity", "playVideoInPos pos=" + 0 + " sn=" + sn + " uid=" + uid);
        videoStartTime = SystemClock.elapsedRealtime();
        watchStartTime = System.currentTimeMillis();
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.Player360;
        info.channel = channel;
        info.usign = usign;
        info.sn = sn;
        info.uid = uid;
        info.roomID = getRoomId();
        if(Build.VERSION.SDK_INT >= 21){
            info.isHardDecoding = PreferenceManagerLite.isHardDecodingEnabled();
        }else{
            info.isHardDecoding = false;
        }
        if(liveWidget == null) {
            liveWidget = LiveWidgetFactory.INSTANCE.getLiveWidget(info, WidgetZorder.main_video.ordinal());
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(liveWidget, renderSurface.getTargetSurface(), surface, DisplayMode.CLIP);
            layoutManager.getCurrentLayout().getLayoutDatas().setMainWidget(liveWidget);
        } else {
            liveWidget.updateRenderItemInfo(info);
        }
        liveWidget.setListener(widgetListener);
    }

    private boolean watchTimeRecorded = false;

    /**
     * 记录观看时长, 只记录一次
     */
    private void recordWatchTime () {
        LivingLog.debug("living_watch_time_event", "watchTimeRecorded: " + watchTimeRecorded + " mVideoStartTime:" + videoStartTime + ", currPosition:" + position);
        if (!watchTimeRecorded && videoStartTime > 0) {
            long time = (SystemClock.elapsedRealtime() - videoStartTime) / 1000;
            // An absent author or uid is reported as an empty string.
            String authorId = author != null ? (author.getUid() != null ? author.getUid() : "") : "";
            LivingLog.debug("WatchChildModeActivity", "watche time = " + time + " id = " + relateId);
            LivingLog.debug("WatchChildModeActivity", "watche authorId = " + authorId + " from = " + from);
            LivingLog.debug("WatchChildModeActivity", "watche tag = " + tag + " tagPosition = " + tagPosition);
            LivingLog.debug("WatchChildModeActivity", "watche start time = " + watchStartTime / 1000);
            String tagText = ExploreTagManager.getInstance().getTagText(tag);
            EventAgentWrapper.onLivingWatchTimeEvent(BaseApplication.getContext(), from, watchStartTime / 1000, time, relateId, tag, tagPosition, authorId, position, tagText, tjDot);

            watchTimeRecorded = true;
        }
    }


    /**
     * Stops the live session and removes every widget from the shared engine, not only this
     * activity's widget.
     */
    private void resetRenderEngine(int ttpelayer) {
        VideoRenderEngine.INSTANCE.stopLive();
        VideoRenderEngine.INSTANCE.removeAllWidget(true);
    }

    /**
     * Falls back from the author's uid to the logged-in user's id, and to "0" when neither is
     * available.
     */
    private String getUid () {
        if (author != null && !TextUtils.isEmpty(author.getUid())) {
            return author.getUid();
        }
        if (UserUtilsLite.isLogin()) {
            return UserUtilsLite.getUserId();
        }
        return "0";
    }

    private void parseIntent(Intent intent) {
        try {
            // A feed without a relate id closes the activity; onCreate checks isFinishing right
            // after this call so it does not start playback.
            LiveFeed liveFeed = intent.getParcelableExtra("focusinfo");
            if (liveFeed == null || TextUtils.isEmpty(liveFeed.relateid)) {
                finish();
                return;
            }

            parseFeed(liveFeed);

            background = intent.getStringExtra("background");
            from = intent.getStringExtra("from");
            tag = intent.getStringExtra("tag");
            // Missing tag position and list position default to 0.
            tagPosition = intent.getIntExtra("tagposition", 0);
            position = intent.getIntExtra("position", 0);

            this.tjDot = liveFeed.tjdot;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseFeed(LiveFeed feed) {
        relateId = feed.relateid;
        author = feed.author;
        sn = feed.getMixSn();
        // channel and usign change only when the feed has relay data; otherwise they keep their
        // earlier values, for example from a previous intent.
        if (feed.relay != null) {
            channel = feed.relay.channel;
            usign = feed.relay.getUsign();
        }
    }

    public int getRoomId() {
        // The uid string is parsed as a long with 0L passed as the default, narrowed to int, and
        // made non-negative, for example "12345" gives room 12345 and the "0" fallback gives 0.
        return Math.abs((int) NumberUtils.parseLong(getUid(), 0L));
    }

    public void setViewVideoSize(int width, int height, boolean reOpenLockScreen) {
        // Square video counts as landscape: 1280x720 and 720x720 switch to PORTAL_SPLIT_EQUAL,
        // while 720x1280 switches to PORTAL_DIFFERENT_SIZE.
        boolean isLandspaceVideo = width >= height;
        LivingLog.debug("wzt-watch", "setViewVideoSize, width:" + width + ", Height:" + height + ", isLandspaceVideo:" + isLandspaceVideo + ", orientation:" + getResources().getConfiguration().orientation + ", screen-width:" + getResources().getDisplayMetrics().widthPixels);
        if(isLandspaceVideo) {
            layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_SPLIT_EQUAL);
        } else {
            layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.g8);

        backButton = (Button) this.findViewById(R.id.c00);
        renderSurface = (RenderSurfaceView) this.findViewById(R.id.azd);
        renderSurface.addOnLayoutChangeListener(layoutChangeListener);
        loadingView = (LiveLoadingView) this.findViewById(R.id.c1c);
        // The layout and its data, holding the target surface, are set up before parseIntent and
        // playVideoInPos, which writes the main widget into these layout data.
        LiveLayoutBase layout = layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        LiveLayoutDatas layoutDatas = new LiveLayoutDatas();
        layoutDatas.setSurface(renderSurface.getTargetSurface());
        layout.setLayoutDatas(layoutDatas);
        layoutManager.setLayoutChangeListener(this);

        parseIntent(getIntent());
        if (isFinishing()) {
            return;
        }
        loadingView.setBackgroundUrl(background);
        loadingView.showLoading();
        // The watch session is started before playback, so the first-frame report from
        // onRenderTypeReady has a session to belong to.
        eventHelper.startWatch(relateId, sn);
        playVideoInPos(channel, sn, usign, getUid(), renderSurface.getSurfaceRect(), false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.alc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildModeOpenActivity.startCloseChild(WatchChildModeActivity.this);
            }
        });

        // Registration is checked first so the subscriber is never registered twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }

    }

    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the engine is reset, so no muting event reaches a half-torn-down
        // activity.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        resetRenderEngine(0);
        // Cleared so any runnable still queued by the layout listener returns early in
        // updateVideoLayout.
        renderSurface = null;
        eventHelper.clearWatchState();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        if (event == null || getActivity() == null) {
            return;
        }

        // Integer bus events 11002 and 11003 mute local audio in both the render engine and the
        // KTV player, and 11001 unmutes both. Any other value is ignored.
        switch (event) {
            case 11002:
            case 11003:
                VideoRenderEngine.INSTANCE.muteLocalAudio(true);
                KtvPlayer.getInstance().muteLocal(true);
                break;

            case 11001:
                VideoRenderEngine.INSTANCE.muteLocalAudio(false);
                KtvPlayer.getInstance().muteLocal(false);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        // Unlike onCreate, the target rect here is built from the surface view's current width and
        // height. The existing widget is reused when one exists, and the watch start times are
        // reset.
        playVideoInPos(channel, sn, usign, getUid(), new Rect(0, 0, renderSurface.getWidth(), renderSurface.getHeight()), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cameras are started on every onStart and stopped in onStop, which keeps the two calls
        // paired across visibility changes.
        VideoRenderEngine.INSTANCE.startCameras();
    }

    @Override
    protected void onStop() {
        VideoRenderEngine.INSTANCE.stopCameras();
        // Leaving the screen also counts as the end of watching when no completion or error has
        // recorded time yet.
        recordWatchTime();
        super.onStop();
    }

    @Override
    public void onLayoutChanged(boolean isSwitch) {

    }
}
