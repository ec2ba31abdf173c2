/*
 * Keeps one process-wide helper that feeds in-app snack bars and a timed new-user live-room guide
 * to whichever activity is in the foreground. Push messages are queued under the class lock, and a
 * background timer runs each second, sorts the queue with SnackbarComparator and posts at most one
 * message, or a pending float-window guide, as a SnackBarBean on the event bus. Guide data is
 * stored by saveLiveGuideData, counted down on the main thread, and shown or hidden through the
 * resumed activity when it is a snack-bar base activity. The guide is cleared by quitARoom,
 * onEnterRoom or the listener's onClear. Per-scene do-not-disturb flags, set from activity
 * lifecycle callbacks and scene-change events, gate both the queue and the guide.
 */
package com.bralefen.snackbar.bar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.NewUserParams;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.WatchesListLoadMoreManager;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveLandActivity;
import com.bralefen.main.newuserhelper.EnterLiveNewUserHelper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.UserRecordVoiceSignActivity;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.picturecreate.PhotoBucketSelectionActivity;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.profile.me.KotlinHelper;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.LiveGuideSnackBarEvent;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.search.SearchActivity;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.snackbar.SnackBarBean;
import com.bralefen.snackbar.SnackbarComparator;
import com.bralefen.snackbar.event.SnackBarSceneChangedEvent;
import com.bralefen.subfeed.PartyRoomActivity;
import com.bralefen.subfeed.SubFeedListActivity;
import com.bralefen.utils.LivingLog;
import com.bralefen.video.VideoDetailActivity;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.toffee.activity.ToffeeCameraActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarHelper {
    /**
     * Scene ids are the keys of disturbStates; their numeric order matters because isInDisturbMode
     * ignores keys at or above SCENE_MUSIC (18) while the guide is a dialog.
     */
    public static int SCENE_PAYMENT = 1;
    public static int SCENE_SOCIAL_EVENT = 2;
    public static int SCENE_DYNAMIC_PUBLISH = 3;
    public static int SCENE_IM_CHAT = 4;
    public static int SCENE_SEARCH = 5;
    public static int SCENE_PREPARE_LIVE = 6;
    public static int SCENE_PERSONAL_PARTY_CREATE = 9;
    // Preference key of the day's start-live reminders shown in the watch room.
    public static final String KEY_START_LIVE_REMIND_COUNT = "key_start_live_remind_count";
    public static int SCENE_PHOTO_PICK = 10;
    public static int SCENE_PHOTO_BUCKET = 11;
    public static int SCENE_TOFFEE_CAMERA = 12;
    public static int SCENE_HOT = 7;
    public static int SCENE_VOICE_SIGN = 8;
    public static int SCENE_PARTY_ROOM = 13;
    public static int SCENE_SUB_FEED_LIST = 14;
    public static int SCENE_HARD_LIVE = 15;
    public static int SCENE_HARD_LIVE_LAND = 16;
    public static int SCENE_WATCHES_LIST = 17;
    public static int SCENE_MUSIC = 18;
    public static int SCENE_PHOTO = 19;
    public static int SCENE_VIDEO_DETAIL = 20;
    public static String SCENE_NAME_ONLY_DAY = "ONLY_DAY";
    /**
     * These scene names are compared with SnackBarSceneChangedEvent.getScene() in
     * onEventMainThread.
     */
    public static String SCENE_NAME_SOCIAL = "交友";
    public static String SCENE_NAME_HOT = "hot";
    public static String SCENE_NAME_H5 = "h5";
    public static String SCENE_NAME_PHOTO = "photo";
    private static SnackBarHelper instance;
    /**
     * True while a scene is on screen. Every scene id is seeded false in the static block, and
     * setDisturbState unboxes the stored value, so a key must be seeded there before it is passed
     * in.
     */
    private static volatile HashMap<Integer, Boolean> disturbStates = new HashMap<>();

    private Timer timer;
    private TimerTask timerTask;
    private Activity resumedActivity;
    private PushNewUserWatchLiveNewBean guideBean;
    private String liveId;
    private String fromPage;
    private NewUserParams newUserParams;
    private List<BaseFeed> liveFeeds;
    private LiveFeed liveFeed;
    private PushNewUserWatchLiveNewBean.DialogInfo guideDialogInfo;

    //是否进入房间、是否展示发布弹窗、是否展示新手引导倒计时
    public boolean enteredRoom = false;
    public boolean publishDialogShowing = false;
    public boolean guideShowing = false;
    /**
     * Callback handed to the snack-bar activities when the guide is shown; it ties their bar to
     * this helper's countdown, room jump, disturb check and source de-duplication.
     */
    public PushNewUserWatchLiveNewBean.LiveGuideBarListener guideBarListener = new PushNewUserWatchLiveNewBean.LiveGuideBarListener() {
        @Override
        public void onStartShow() {
            LivingLog.log("yangguo", "SnackBarHelper listener onStartShow()");
            guideShowing = true;
            // Pending ticks are removed before a new one is scheduled so that showing the bar
            // again never starts a second tick chain. The immediate post lets the bar display the
            // current value before the first tick arrives.
            pauseCountdown();
            scheduleCountdownTick();
            EventBusManager.getInstance().getPostBus().post(new LiveGuideSnackBarEvent(guideCountdown));
        }

        @Override
        public void onEndShow() {

        }

        @Override
        public void jumpToLive(@NonNull Context context, boolean cancel) {
            LivingLog.log("yangguo", "SnackBarHelper listener jumpToLive()");
            // Delegates to the outer jumpToLive, which does nothing once enteredRoom is set or
            // when no LiveFeed is stored.
            SnackBarHelper.this.jumpToLive(context, cancel);
        }

        @Override
        public boolean isInDisturbMode() {
            return SnackBarHelper.this.isInDisturbMode();
        }

        @Override
        public boolean isSourceShown(String source) {
            return SnackBarHelper.this.isSourceShown(source);
        }

        @Override
        public void onClear() {
            LivingLog.log("yangguo", "SnackBarHelper listener onClear()");
            // Resets the same guide state as quitARoom and also drops liveFeed.
            guideShowing = false;
            handler.removeMessages(100);
            guideCountdown = 0;
            if (liveFeeds != null) {
                liveFeeds.clear();
            }
            liveFeed = null;
            newUserParams = null;
            enteredRoom = false;
            guideBean = null;
            pendingLiveGuideBean = null;
            guideDialogInfo = null;
            EnterLiveNewUserHelper.setLiveGuideData(null);
        }
    };
    /**
     * Remaining guide time in ticks; each Handler message 100 takes one off after 1000 ms. A value
     * above zero is what hasCountdown, canShowGuide and continueShowIfNeeded treat as a guide
     * still to be shown.
     */
    private int guideCountdown;
    /**
     * Every non-empty id passed to isSourceShown is recorded here; entries are never removed.
     */
    private List<String> shownSources = new ArrayList<>();
    // 已处理过的SourceId集合

    static {
        // All scenes start out as not showing, so isInDisturbMode is false until a lifecycle
        // callback or event marks one.
        disturbStates.put(SCENE_PAYMENT, false);
        disturbStates.put(SCENE_SOCIAL_EVENT, false);
        disturbStates.put(SCENE_DYNAMIC_PUBLISH, false);
        disturbStates.put(SCENE_IM_CHAT, false);
        disturbStates.put(SCENE_SEARCH, false);
        disturbStates.put(SCENE_PREPARE_LIVE, false);
        disturbStates.put(SCENE_HOT, false);
        disturbStates.put(SCENE_PERSONAL_PARTY_CREATE, false);
        disturbStates.put(SCENE_VOICE_SIGN, false);
        disturbStates.put(SCENE_PHOTO_PICK, false);
        disturbStates.put(SCENE_PHOTO_BUCKET, false);
        disturbStates.put(SCENE_TOFFEE_CAMERA, false);
        disturbStates.put(SCENE_PARTY_ROOM, false);
        disturbStates.put(SCENE_SUB_FEED_LIST, false);
        disturbStates.put(SCENE_HARD_LIVE, false);
        disturbStates.put(SCENE_HARD_LIVE_LAND, false);
        disturbStates.put(SCENE_WATCHES_LIST, false);
        disturbStates.put(SCENE_MUSIC, false);
        disturbStates.put(SCENE_PHOTO, false);
        disturbStates.put(SCENE_VIDEO_DETAIL, false);
    }

    /**
     * Queue of pending snack-bar messages. Reads and writes go through synchronized
     * (SnackBarHelper.class) in this class.
     */
    public ArrayList<BasePushMessage> pushMessages;

    /**
     * Constructing the helper starts the one-second timer and hooks activity callbacks, so the
     * queue is polled from the first getInstance call on.
     */
    public SnackBarHelper() {
        pushMessages = new ArrayList<>();
        startTimer();
        registerLifecycleCallbacks();//注册监听Activity的生命周期
        // Guarded so the subscriber is registered once on the event bus.
        if (!EventBusManager.getInstance().getSubscribeBus().isRegistered(this)) {
            EventBusManager.getInstance().getSubscribeBus().register(this);
        }
    }

    /**
     * Locks on the class object, the same lock that guards pushMessages.
     */
    public static SnackBarHelper getInstance() {
        synchronized (SnackBarHelper.class) {
            if (instance == null) {
                instance = new SnackBarHelper();
            }
        }
        return instance;
    }
    /**
     * Float-window guide message waiting to be posted by the timer task; its isSend flag makes it
     * go out once.
     */
    private PushNewUserWatchLiveNewBean pendingLiveGuideBean;

    /**
     * isFloatWindowGuide and isDialogGuide are exact opposites; with no dialog info stored, the
     * guide counts as a dialog.
     */
    private boolean isFloatWindowGuide() {
        return guideDialogInfo != null && guideDialogInfo.isFloatWindow();
    }

    /**
     * True only while a dialog-style guide is on screen; the timer task then leaves the queue
     * untouched.
     */
    private boolean isShowingGuideDialog() {
        return guideShowing && isDialogGuide();
    }

    private boolean isDialogGuide() {
        return guideDialogInfo == null || !guideDialogInfo.isFloatWindow();
    }

    /**
     * Ordering used by getFirstPushMessage and takeSnackBarList; the message picked depends
     * entirely on it.
     */
    public SnackbarComparator snackbarComparator = new SnackbarComparator();

    /**
     * The task runs on the timer's own thread, first after 1000 ms and then every 1000 ms, so
     * queue access inside it goes through the class lock.
     */
    private void startTimer() {
        timer = new ShadowTimer("\u200bcom.bralefen.snackbar.bar.SnackBarHelper");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // While the guide dialog is showing, queued messages stay queued and are
                // considered again on a later tick.
                if(isShowingGuideDialog()){
                    LivingLog.log("yangguo", "SnackBarHelper mTimerTask run 正在展示引导弹窗，不处理列表数据");
                    return;
                }
                //是否是免打扰模式
                BasePushMessage message;
                // Weighs a saved dialog guide against the queue only when a scene currently blocks
                // display. If the first message is not a PushPopWindowBean, nothing is compared
                // and the queue is handled normally.
                if (guideBean != null && isDialogGuide() && isInDisturbMode()) {
                    message = getFirstPushMessage();
                    if (message != null && message instanceof PushPopWindowBean) {
                        // Ties go to the guide: queued weight 5 against guide weight 5 clears the
                        // whole queue, not just that message.
                        if (((PushPopWindowBean) message).weight <= guideBean.weight) {
                            LivingLog.log("yangguo", "SnackBarHelper mTimerTask run 在免打扰模式，新来的SnackBar权重低于缓存中的引导弹窗");
                            //权重不够，清空列表
                            clearPushMessages();
                            return;
                        } else {
                            LivingLog.log("yangguo", "SnackBarHelper mTimerTask run 在免打扰模式，新来的SnackBar权重高于缓存中的引导弹窗");
                            // A heavier pop window drops the saved guide so the queue can be
                            // posted below.
                            quitARoom();
                        }
                    }
                }
                // A waiting float-window guide takes one tick by itself when no scene blocks it;
                // being flagged isSend, later ticks fall back to the queue. After quitARoom,
                // guideDialogInfo is null, so this branch cannot fire.
                List<BasePushMessage> snackBarList;
                //发送 pendingLiveGuideBean
                if (isFloatWindowGuide() && pendingLiveGuideBean != null &&
                        !pendingLiveGuideBean.isSend && !isInDisturbMode()) {
                    LivingLog.log("yangguo", "SnackBarHelper mTimerTask run 准备展示跳舞小窗");
                    snackBarList = new ArrayList<>();
                    snackBarList.add(pendingLiveGuideBean);
                    pendingLiveGuideBean.isSend = true;
                } else {
                    snackBarList = takeSnackBarList();
                }
                // takeSnackBarList returns an empty list for an empty queue, so nothing is posted
                // then.
                if (snackBarList != null && snackBarList.size() > 0) {
                    //发送SnackBar
                    LivingLog.log("yangguo", "SnackBarHelper mTimerTask run 发送SnackBar");
                    SnackBarBean snackBarBean = new SnackBarBean();
                    snackBarBean.snackbar = new ArrayList<>();
                    snackBarBean.snackbar.addAll(snackBarList);
                    EventBusManager.getInstance().getPostBus().post(snackBarBean);
                    LivingLog.info("PushNotification", "snackBarBean.list.size====" + snackBarBean.snackbar.size());
                    LivingLog.info("PushNotification", "TimerTask------发送通知");
                }
            }
        };
        // Period and first delay are both 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    // 新手引导倒计时
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Each message 100 lowers the countdown by one, clamps it at zero, posts the new value and
        // schedules the next tick unless zero is reached. From 3 it posts 2, 1 and 0, then stops.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                LivingLog.debug("yangguo", "pre duration: " + guideCountdown);
                guideCountdown--;
                if (guideCountdown < 0) {
                    guideCountdown = 0;
                }
                EventBusManager.getInstance().getPostBus().post(new LiveGuideSnackBarEvent(guideCountdown));
                if (guideCountdown != 0) {
                    scheduleCountdownTick();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Delayed messages run on the main looper, so the countdown field changes only on the main
     * thread here.
     */
    private void scheduleCountdownTick() {
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    /**
     * 进入直播间
     */
    public void jumpToLive(Context context, boolean cancel) {
        // Proceeds only when stored feeds exist, the first one is a LiveFeed and the room has not
        // been entered; a second call after entering is ignored.
        if (liveFeeds != null && liveFeeds.size() > 0 && liveFeeds.get(0) instanceof LiveFeed && !enteredRoom) {
            // onEnterRoom runs first so the countdown and timer-posted guide stop. It leaves
            // liveFeeds and guideDialogInfo in place, and the lines below still read them.
            onEnterRoom();
            if (newUserParams != null) {
                // Params and feeds are registered under liveId before the watch screen starts, so
                // that screen can look them up by the same id.
                WatchesListLoadMoreManager.INSTANCE.putParams(liveId, newUserParams);
            }
            WatchesPagerManager.getInstance().setFeeds(liveId, liveFeeds);

            // A dialog guide with short_watch_label "A" gives the second source "邀请进房-A"; a null
            // label leaves the prefix alone.
            String index = "";
            if (guideDialogInfo != null && guideDialogInfo.short_watch_label != null) {
                index = guideDialogInfo.short_watch_label;
            }
            String secondSource = "邀请进房-" + index;
            String firstSource = "进房引导弹窗";
            // A float-window guide replaces both source labels with fixed ones.
            if (guideDialogInfo != null && guideDialogInfo.isFloatWindow()) {
                firstSource = "进房引导悬浮窗";
                secondSource = "进房引导悬浮窗-舞蹈回放片段";
            }
            ((LiveFeed) liveFeeds.get(0)).firstSource = firstSource;
            ((LiveFeed) liveFeeds.get(0)).secondSource = secondSource;
            KotlinHelper.startLiveWatch(context, firstSource, secondSource, (LiveFeed) liveFeeds.get(0), fromPage, liveId, -1, null, false);
        }
    }

    /**
     * 从push消息列表中取出最需要显示的一个消息
     */
    public BasePushMessage getFirstPushMessage() {
        // Sorts the shared queue in place and returns its head without removing it.
        synchronized (SnackBarHelper.class) {
            if (pushMessages == null || pushMessages.size() <= 0) {
                return null;
            }
            Collections.sort(pushMessages, snackbarComparator);
            return pushMessages.get(0);
        }
    }

    /**
     * 排序后取出最后一条消息，并清空列表
     */
    public ArrayList<BasePushMessage> takeSnackBarList() {
        // Sorts, keeps only the element that sorts last, and empties the queue, so every other
        // pending message is discarded. The result is never null.
        ArrayList<BasePushMessage> basePushMessageList = new ArrayList<>();
        synchronized (SnackBarHelper.class) {
            if (pushMessages == null || pushMessages.size() <= 0) {
                return basePushMessageList;
            }
            Collections.sort(pushMessages, snackbarComparator);
            basePushMessageList.add(pushMessages.get(pushMessages.size() - 1));
            pushMessages.clear();
            return basePushMessageList;
        }
    }

    /**
     * 是否已处理过该SourceId，未处理过则记录下来
     */
    public boolean isSourceShown(String sourceId) {
        // Records the id on first sight: "abc" returns false, then true on every later call. A
        // null or empty id always returns false and is not recorded.
        if (!TextUtils.isEmpty(sourceId)) {
            if (shownSources.contains(sourceId)) {
                return true;
            }
            shownSources.add(sourceId);
        }
        return false;
    }

    public void hideGuideLiveDialog() {
        // Dismisses through whichever snack-bar base type the resumed activity extends; other
        // activities are left alone.
        if (resumedActivity == null) {
            LivingLog.log("yangguo", "SnackBarHelper hideGuideLiveDialog() resumedActivity == null");
            return;
        }
        if (resumedActivity instanceof SnackBarBaseFragmentActivity) {//隐藏弹窗
            ((SnackBarBaseFragmentActivity) resumedActivity).dismissLiveGuideSnackBar(false);
        } else if (resumedActivity instanceof SnackBarBaseActivity) {//隐藏弹窗
            ((SnackBarBaseActivity) resumedActivity).dismissLiveGuideBars(false);
        }
    }

    /**
     * 判断是否处于免打扰状态
     */
    public synchronized boolean isInDisturbMode() {
        // A scene blocks display when its flag is true, except that a dialog guide ignores keys
        // from SCENE_MUSIC up. With only SCENE_PHOTO set, a dialog guide gets false and a
        // float-window guide gets true.
        for (Map.Entry<Integer, Boolean> entry : disturbStates.entrySet()) {
            if ((isDialogGuide() && entry.getKey() >= SCENE_MUSIC) || !entry.getValue()) {
                continue;
            }
            LivingLog.info("yangguo", "SnackBarHelper isInDisturbMode: true , scene key: " + entry.getKey());
            return true;
        }
        LivingLog.debug("yangguo", "SnackBarHelper isInDisturbMode: false");
        return false;
    }

    /**
     * 应用退到后台时暂停倒计时
     */
    public void onBackgroundChanged(boolean background) {
        // Only pausing happens here; the countdown resumes when an activity resumes and
        // continueShowIfNeeded shows the guide again.
        if (background) {
            LivingLog.log("yangguo", "应用退到后台，暂停倒计时");
            pauseCountdown();
        }
    }

    public void pauseCountdown() {
        // Stops pending ticks without resetting guideCountdown, so a later tick chain continues
        // from the same value.
        handler.removeMessages(100);
    }

    public void quitARoom() {
        // Drops all guide state and stops the countdown, so hasCountdown is false and the timer
        // task no longer weighs a guide.
        LivingLog.debug("yangguo", "SnackBarHelper quitARoom()");
        guideShowing = false;
        handler.removeMessages(100);
        guideCountdown = 0;
        if (liveFeeds != null) {
            liveFeeds.clear();
        }
        newUserParams = null;
        pendingLiveGuideBean = null;
        enteredRoom = false;
        guideBean = null;
        guideDialogInfo = null;
        EnterLiveNewUserHelper.setLiveGuideData(null);
    }

    /**
     * Rejects the data and returns false when the room was entered, the publish dialog is up, the
     * watch list is in front or teenager mode is on. Otherwise it stores everything and returns
     * true. guideBean and liveFeeds must be non-null.
     */
    public boolean saveLiveGuideData(String liveId, String fromPage, PushNewUserWatchLiveNewBean guideBean, NewUserParams newUserParams, List<BaseFeed> liveFeeds) {
        LivingLog.debug("yangguo", "SnackBarHelper saveLiveGuideData enterRoom: " + enteredRoom);
        if (enteredRoom) {
            return false;
        }
        if (publishDialogShowing) {
            LivingLog.log("yangguo", "SnackBarHelper saveLiveGuideData 展示发布弹窗，不保存数据");
            return false;
        }
        if (resumedActivity != null && resumedActivity instanceof WatchesListActivity) {
            LivingLog.debug("yangguo", "SnackBarHelper saveLiveGuideData 在看播，不保存数据");
            return false;
        }
        if (PreferenceManagerLite.isTeenagerMode()) {
            LivingLog.debug("yangguo", "SnackBarHelper saveLiveGuideData 在青少年模式，不保存数据");
            return false;
        }
        LivingLog.debug("yangguo", "SnackBarHelper saveLiveGuideData");
        this.liveId = liveId;
        this.fromPage = fromPage;
        this.guideBean = guideBean;
        // The countdown is reset to the bean's duration every time data is accepted.
        guideCountdown = guideBean.duration;
        guideDialogInfo = guideBean.dialogInfo;
        this.newUserParams = newUserParams;
        this.liveFeeds = liveFeeds;
        if (liveFeeds.size() > 0) {
            LiveFeed firstFeed = (LiveFeed) liveFeeds.get(0);
        }
        return true;
    }

    public void setPendingLiveGuideBean(PushNewUserWatchLiveNewBean pendingLiveRoomData) {
        // The bean is posted by the timer task only while the stored dialog info marks a float
        // window.
        pendingLiveGuideBean = pendingLiveRoomData;
    }

    /**
     * @param key   场景key
     * @param state false 当前场景未展示
     *              true 当前场景正在展示
     */
    public synchronized void setDisturbState(int key, boolean state) {
        LivingLog.debug("yangguo", "SnackBarHelper setDisturbState: key: " + key + " , state: " + state);
        // Equal states return early; the lookup is unboxed, so the key must be one seeded in the
        // static block.
        if (disturbStates.get(key) == state) {
            return;
        }
        disturbStates.put(key, state);
    }

    public void registerLifecycleCallbacks() {
        // Registered once from the constructor on the application object, so these callbacks
        // follow every activity of the process.
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Kept for showing and hiding the guide; it is replaced on each resume and not
                // cleared on pause.
                resumedActivity = activity;
                LivingLog.debug("yangguo", "SnackBarHelper onActivityResumed: " + activity);
                if (activity instanceof DynamicPublishActivity) {
                    setDisturbState(SCENE_DYNAMIC_PUBLISH, true);
                } else if (activity instanceof ToffeeCameraActivity) {
                    setDisturbState(SCENE_TOFFEE_CAMERA, true);
                } else if (activity instanceof PrepareLiveActivity) {
                    setDisturbState(SCENE_PREPARE_LIVE, true);
                } else if (activity instanceof HardLiveActivity) {
                    setDisturbState(SCENE_HARD_LIVE, true);
                } else if (activity instanceof HardLiveLandActivity) {
                    setDisturbState(SCENE_HARD_LIVE_LAND, true);
                } else if (activity instanceof UserRecordVoiceSignActivity) {
                    setDisturbState(SCENE_VOICE_SIGN, true);
                } else if (activity instanceof ImChatActivity || activity instanceof PepperGroupChatActivity) {
                    setDisturbState(SCENE_IM_CHAT, true);
                } else if (activity instanceof PaymentActivity || activity instanceof PaymentDialogActivity) {
                    setDisturbState(SCENE_PAYMENT, true);
                } else if (activity instanceof PersonalPartyCreateActivity) {
                    setDisturbState(SCENE_PERSONAL_PARTY_CREATE, true);
                } else if (activity instanceof PhotoBucketSelectionActivity) {
                    setDisturbState(SCENE_PHOTO_BUCKET, true);
                } else if (activity instanceof PhotoPickActivity) {
                    setDisturbState(SCENE_PHOTO_PICK, true);
                } else if (activity instanceof SearchActivity) {
                    setDisturbState(SCENE_SEARCH, true);
                } else if (activity instanceof PartyRoomActivity) {
                    setDisturbState(SCENE_PARTY_ROOM, true);
                } else if (activity instanceof SubFeedListActivity) {
                    setDisturbState(SCENE_SUB_FEED_LIST, true);
                } else if (activity instanceof WatchesListActivity) {
                    setDisturbState(SCENE_WATCHES_LIST, true);
                } else if (activity instanceof VideoDetailActivity) {
                    setDisturbState(SCENE_VIDEO_DETAIL, true);
                } else if (activity instanceof ActivityH5Inner) {
                    // A float-window guide is not re-shown over an inner web page without a title;
                    // the early return skips continueShowIfNeeded.
                    if (isFloatWindowGuide() && ((ActivityH5Inner) activity).isTitleNull()) {
                        LivingLog.debug("yangguo", "进入ActivityH5Inner");
                        return;
                    }
                }
                // Runs after the scene flag is set, so opening a blocking screen keeps a hidden
                // guide from reappearing, though a guide already showing continues.
                continueShowIfNeeded();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                LivingLog.log("yangguo", "SnackBarHelper onActivityPaused: " + activity);
                // Clears the same scenes that onActivityResumed sets, so a flag stays true only
                // while its activity is in front.
                if (activity instanceof DynamicPublishActivity) {
                    setDisturbState(SCENE_DYNAMIC_PUBLISH, false);
                } else if (activity instanceof ToffeeCameraActivity) {
                    setDisturbState(SCENE_TOFFEE_CAMERA, false);
                } else if (activity instanceof PrepareLiveActivity) {
                    setDisturbState(SCENE_PREPARE_LIVE, false);
                } else if (activity instanceof UserRecordVoiceSignActivity) {
                    setDisturbState(SCENE_VOICE_SIGN, false);
                } else if (activity instanceof ImChatActivity || activity instanceof PepperGroupChatActivity) {
                    setDisturbState(SCENE_IM_CHAT, false);
                } else if (activity instanceof PaymentActivity || activity instanceof PaymentDialogActivity) {
                    setDisturbState(SCENE_PAYMENT, false);
                } else if (activity instanceof PersonalPartyCreateActivity) {
                    setDisturbState(SCENE_PERSONAL_PARTY_CREATE, false);
                } else if (activity instanceof PhotoBucketSelectionActivity) {
                    setDisturbState(SCENE_PHOTO_BUCKET, false);
                } else if (activity instanceof PhotoPickActivity) {
                    setDisturbState(SCENE_PHOTO_PICK, false);
                } else if (activity instanceof SearchActivity) {
                    setDisturbState(SCENE_SEARCH, false);
                } else if (activity instanceof PartyRoomActivity) {
                    setDisturbState(SCENE_PARTY_ROOM, false);
                } else if (activity instanceof SubFeedListActivity) {
                    setDisturbState(SCENE_SUB_FEED_LIST, false);
                } else if (activity instanceof HardLiveActivity) {
                    setDisturbState(SCENE_HARD_LIVE, false);
                } else if (activity instanceof HardLiveLandActivity) {
                    setDisturbState(SCENE_HARD_LIVE_LAND, false);
                } else if (activity instanceof WatchesListActivity) {
                    setDisturbState(SCENE_WATCHES_LIST, false);
                } else if (activity instanceof VideoDetailActivity) {
                    setDisturbState(SCENE_VIDEO_DETAIL, false);
                }
                // At pause time resumedActivity still points at the pausing activity, because the
                // next activity resumes later, so the guide is hidden from the screen being left.
                hideGuideLiveDialog();//隐藏弹窗
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarSceneChangedEvent event) {
        LivingLog.log("yangguo", "SnackBarHelper onEventMainThread: " + event.toString());
        // The social scene is marked while shown; when it closes, the guide resumes only if
        // nothing blocks it, time remains and it is not already showing.
        if (SCENE_NAME_SOCIAL.equals(event.getScene())) {
            if (event.getShowed()) {
                setDisturbState(SCENE_SOCIAL_EVENT, true);
            } else {
                setDisturbState(SCENE_SOCIAL_EVENT, false);
                if (canShowGuide()) {
                    if (!guideShowing) {//引导未在展示时才继续展示
                        continueShowGuideLiveDialog();
                    }
                }
            }
        } else if (SCENE_NAME_HOT.equals(event.getScene())) {
            // The hot scene causes no change in either state.
            if (event.getShowed()) {
            } else {
            }
        } else if (SCENE_NAME_H5.equals(event.getScene())) {
            // The music flag follows the event, and the guide is then re-evaluated right away.
            if (event.isMusic()) {
                setDisturbState(SCENE_MUSIC, true);
            } else {
                setDisturbState(SCENE_MUSIC, false);
            }
            continueShowIfNeeded();
        } else if (SCENE_NAME_PHOTO.equals(event.getScene())) {
            if (event.getShowed()) {
                setDisturbState(SCENE_PHOTO, true);
                //判断当前是否需要展示
                if(guideShowing && isFloatWindowGuide() && hasCountdown()){
                    LivingLog.log("yangguo", "SnackBarHelper 正在显示大图 隐藏");//隐藏弹窗，停止倒计时
                    pauseCountdown();
                    hideGuideLiveDialog();
                }
            } else {
                // Acts only when the photo scene was marked, so a repeated close event does
                // nothing.
                if (Boolean.TRUE.equals(disturbStates.get(SCENE_PHOTO))) {
                    setDisturbState(SCENE_PHOTO, false);
                    if (canShowGuide()) {
                        continueShowGuideLiveDialog();
                    }
                }
            }
        }
    }
    public void addPopWindowMessage(PushPopWindowBean pushPopWindowBean) {
        // Pop windows are appended at the end, while addPushMessage inserts at the front. Because
        // Collections.sort is stable, position decides only the order of messages the comparator
        // ties.
        if (pushPopWindowBean != null) {
            synchronized (SnackBarHelper.class) {
                if (pushMessages == null) {
                    pushMessages = new ArrayList<>();
                }
                pushMessages.add(pushPopWindowBean);
            }
        }
    }

    /**
     * add msg to SnackBarList
     */
    public void addPushMessage(BasePushMessage msg) {
        if (msg != null) {
            synchronized (SnackBarHelper.class) {
                if (pushMessages == null) {
                    pushMessages = new ArrayList<>();
                }
                // Both branches place the message at index 0; a null message is ignored.
                if (pushMessages.size() == 0) {
                    pushMessages.add(msg);
                } else {
                    //添加在列表开头
                    pushMessages.add(0, msg);
                }
            }
        }
    }

    public void continueShowIfNeeded() {
        // Nothing happens once the countdown is zero. A guide already on screen is shown again
        // even while a scene blocks display.
        if (hasCountdown()) {
            //引导未在展示且处于免打扰状态时，不展示
            if (!guideShowing && isInDisturbMode()) {
                return;
            }
            continueShowGuideLiveDialog();
            LivingLog.verbose("yangguo", "SnackBarHelper onActivityResumed 继续展示");
        }
    }

    public synchronized boolean canShowGuide() {
        // Both checks must pass: no blocking scene and at least one tick of countdown left.
        if (isInDisturbMode()) {
            return false;
        }
        if (hasCountdown()) {
            return true;
        }
        return false;
    }

    public void removeLiveMessage(String roomId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        synchronized (SnackBarHelper.class) {
            if (pushMessages == null || pushMessages.size() <= 0) {
                return;
            }
            //删除对应直播间的push消息
            for (int i = 0; i < pushMessages.size(); i++) {//在列表里找到对应的通知
                if (pushMessages.get(i) != null && pushMessages.get(i) instanceof PushLiveBean) {
                    PushLiveBean liveBean = (PushLiveBean) pushMessages.get(i);
                    if (!TextUtils.isEmpty(liveBean.mLiveid) && liveBean.mLiveid.equals(roomId)) {
                        pushMessages.remove(i);
                        // Only the first live message for the room is removed; the break also
                        // keeps the loop index valid after removal.
                        break;
                    }
                }
            }
        }
    }

    public void clearPushMessages() {
        synchronized (SnackBarHelper.class) {
            // Empties the queue in place under the class lock; a null or empty queue is left as
            // is.
            if (pushMessages == null || pushMessages.size() <= 0) {
                return;
            }
            pushMessages.clear();
        }
    }

    public void continueShowGuideLiveDialog() {
        // Without a resumed activity there is nowhere to show the guide, and the countdown keeps
        // its current state.
        if (resumedActivity == null) {
            LivingLog.log("yangguo", "SnackBarHelper continueShowGuideLiveDialog() resumedActivity == null");
            return;
        }
        //青少年模式下，直接退出房间
        if (PreferenceManagerLite.isTeenagerMode()) {
            LivingLog.log("yangguo", "SnackBarHelper continueShowGuideLiveDialog() 在青少年模式，不展示");
            // Teenager mode drops the guide data entirely instead of just hiding it.
            quitARoom();
            return;
        }
        // The current countdown and dialog info are passed in, so a re-shown guide continues from
        // the time left.
        if (resumedActivity instanceof SnackBarBaseFragmentActivity) {
            ((SnackBarBaseFragmentActivity) resumedActivity).showLiveGuideSnackBar(guideBarListener, guideCountdown, false, guideDialogInfo);//显示弹窗
        } else if (resumedActivity instanceof SnackBarBaseActivity) {
            ((SnackBarBaseActivity) resumedActivity).showLiveGuideBar(guideBarListener, guideCountdown, guideDialogInfo);
        } else {
            // Activities that cannot host the bar stop the ticks, so time does not run out while
            // the guide is invisible.
            pauseCountdown();//停止后台计时
        }
    }

    public boolean hasCountdown() {
        // Zero marks no guide pending; the Handler clamps the value so it does not go below zero.
        return guideCountdown > 0;
    }

    public void onEnterRoom() {
        // Ends the guide without clearing liveFeeds or guideDialogInfo, which jumpToLive still
        // needs after this call.
        enteredRoom = true;
        guideCountdown = 0;
        guideShowing = false;//结束展示
        guideBean = null;
        pendingLiveGuideBean = null;
        handler.removeMessages(100);
    }
}
