/*
 * Turns raw JSON push payloads, most of them handed in by the IM push manager's callback, into
 * side effects and stored records through one shared singleton. onMessageArrived reads the common
 * fields, then a large switch on the numeric type either handles the push at once and returns, or
 * picks a message bean and falls through to shared checks. Pushes that pass those checks are
 * counted for analytics, deduplicated by traceid against the database, saved, posted on event
 * buses and offered to the system notification. The notification object is created lazily and
 * shared by the direct path and the together manager's callback.
 */
package com.bralefen.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.AuditConfig;
import com.bralefen.bar.message.GoodsDueBean;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.disturb.PushPrivacyUpdateBean;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.TreasureBoxBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.event.PlayWithEventBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.cloudcontrol.XPackCloudControlHelper;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.eventbusinfo.CancelAutoMuteInfo;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomMicNumBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.dispatch.H5ChatPushCallbackManager;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.embroidered.PushEmbroiderBall;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.FeedConst;
import com.bralefen.giftnew.manager.HeartBeatGiftManager;
import com.bralefen.guard.dialog.bean.VirtualPKOccupyBean;
import com.bralefen.guard.dialog.yuanzheng.bean.RandomExpeditionChatMessage;
import com.bralefen.h5plugin.bean.H5ChatPushEvent;
import com.bralefen.home.bean.WelfareCenterData;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.knightgroup.bean.event.RefreshKnightGroupProccesBean;
import com.bralefen.knightgroup.dialog.KnightGroupNoticeDialogMananger;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.live.hard.LiveForbiddenManager;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.newtitlesign.NewTitleSign318;
import com.bralefen.main.newuserhelper.EnterLiveNewUserHelper;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrepareLiveTipDialogManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.me.voicerecognition.AudioAnalyzeReportBean;
import com.bralefen.mytaskredpoint.RedPointEventBus;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newuser.info.NewUserLiao311_315;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.playwith.PlayWithDialogManager;
import com.bralefen.praisedialog.StorePraiseManager;
import com.bralefen.praisedialog.StoreSchemeInfo;
import com.bralefen.proom.msgbean.ProomAcceptBean;
import com.bralefen.proom.msgbean.ProomEndBean;
import com.bralefen.proom.msgbean.ProomLinkMsgBean;
import com.bralefen.proom.msgbean.ProomRoleChangeBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.KnightGroupBefallingBean;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushApplyLinkBean;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushFirstChargeBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushForceLogoutBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushMissionFinishedBean;
import com.bralefen.push.bean.PushNewUserWatchLiveBean;
import com.bralefen.push.bean.PushNewUserWatchLiveNewBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPictorialBean;
import com.bralefen.push.bean.PushPlayWithOrderNotice;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.push.bean.PushPresetAuditBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushRefreshMaixuBean;
import com.bralefen.push.bean.PushSayHelloBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSiXinDressupBackground;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushStickerNewBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushTreasureBoxBean;
import com.bralefen.push.bean.PushUnlockGiftList;
import com.bralefen.push.bean.PushUrgentBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.bean.PushVirtualUseNotice;
import com.bralefen.push.bean.UserIntimacyMerge;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.LevelPopupActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserRemarkUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserRemarkListPullImpl;
import com.bralefen.user.net.UserRemarkListPullParams;
import com.bralefen.user.net.UserRemarkListPullRequest;
import com.bralefen.user.net.UserRemarkListPullResult;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.utils.cache.UserPool;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.virtualimage.manager.VirtualCaptureManager;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.prinono.zego.bean.LiveFollowRemindBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in the single instance built on the first getInstance call; the constructor also
 * hooks that instance into both push managers.
 */
public class PushMessage {

    /**
     * Created lazily by getInstance under the class lock and reused for the life of the process.
     */
    private static PushMessage instance;
    /**
     * The context given to the first getInstance call; later calls with other contexts do not
     * replace it. It is used for notifications, analytics and the top-activity lookup.
     */
    private Context context;
    /**
     * Refreshed at the start of each onMessageArrived from the logged-in user id, with the guest
     * uid used instead when that id is empty or shorter than two characters.
     */
    private String userId;
    private static final String TAG = "PushMessage";
    /**
     * Database handle for PushBean rows; the constructor registers the PushBean table before any
     * count, save or delete runs against it.
     */
    private DbManager dbManager;
    /**
     * Decides through shouldNotify whether a direct-path message may produce a notification, and
     * sends merged messages back through the callback set in the constructor.
     */
    private PushMsgTogether togetherManager;
    /**
     * Source of most raw payloads; its callback forwards each message and its channel code into
     * onMessageArrived.
     */
    private PushMsgIM imManager;

    /**
     * Built by whichever path needs it first, the together manager's callback or
     * sendLivingNotification, and then shared by both, so all dispatch goes through one instance.
     */
    private PushNotification notification;

    /**
     * The together manager is initialized before its callback is set, and the IM manager's
     * callback passes each raw message with its channel code straight into onMessageArrived, so
     * building the first instance is what connects this class to that message source.
     */
    private PushMessage(Context context) {
        this.context = context;
        dbManager = DbManager.getInstance();
        dbManager.register(PushBean.class);
        togetherManager = PushMsgTogether.getInstance();
        togetherManager.init();
        togetherManager.setNotificationCallback(new PushMsgTogether.TogetherNotificationCallback() {
            @Override
            public void onNotification(BasePushMessage msg) {
                // Same lazy creation as in sendLivingNotification, because a message from the
                // together manager can come before any direct notification has been built.
                if (notification == null) {
                    notification = new PushNotification(PushMessage.this.context);
                }
                notification.dispatchPush(msg);
            }
        });

        imManager = PushMsgIM.getInstance();
        imManager.setCallback(new PushMsgIM.PushMsgIMCallback() {
            @Override
            public void onMessage(String message, int messageTyp) {
                onMessageArrived(message, messageTyp);
            }
        });
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances, each registering
     * its own callbacks. The context argument only matters on that first call.
     */
    public synchronized static PushMessage getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessage(context);
        }
        return instance;
    }

    /**
     * 处理用户等级提升推送
     */
    private void handleUserLevel(PushUserLevelBean bean) {
        // Child mode suppresses level-up handling completely: no popup and no bus event.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            return;
        }

        // Only a level-up for the current user goes on; a null bean or another user's uid is
        // ignored.
        if (bean != null && TextUtils.equals(bean.uid, UserUtilsLite.getUserId())) {
            StringBuffer sb = new StringBuffer();
            ArrayList<String> privileges = bean.privilege;
            // The privilege line is a prefix resource string, each privilege in square brackets,
            // then a suffix resource string; for privileges ["a","b"] the middle reads "[a][b]".
            // With no privileges the text passed to the popup stays empty.
            if (privileges != null && privileges.size() > 0) {
                sb.append(StringUtils.getString(R.string.c90));
                for (int i = 0; i < bean.privilege.size(); i++) {
                    sb.append("[" + bean.privilege.get(i) + "]");
                }
                sb.append(StringUtils.getString(R.string.c98));
            }
            String pname = Utils.getTopActivityName(context);
            // While the check-in result screen is on top the popup is skipped, and bean type 2
            // never gets one; the bus event below is still posted in both cases.
            if (!TextUtils.equals(pname, "com.bralefen.checkin.CheckinResultActivity")) {
                switch (bean.type) {
                    case 2:
                        break;
                    default:
                        LevelPopupActivity.show(context, bean.type, bean.level, bean.rank, sb
                                .toString(), bean.url);
                        break;
                }
            }
            EventBusManager.getInstance().getPushBus().post(bean);
        }
    }


    /**
     * Returns the text to show for a private-message payload, or null to drop it. Types 1, 3, 13,
     * 14 and 16 keep the sender's text, types 2, 4, 5, 6 and 9 map to fixed resource strings, and
     * any other type gives null. Because getString throws when "text" is missing, a payload of
     * {"type":4} yields null even though type 4 never uses the text, while {"type":4,"text":"x"}
     * yields the type 4 resource string.
     */
    private String getMessageText(String content) {
        int type;
        String text;
        try {
            JSONObject object = new JSONObject(content);
            if (!object.has("type"))
                return null;
            type = object.getInt("type");
            text = object.getString("text");
        } catch (Exception e) {
            return null;
        }
        switch (type) {
            case 1:
            case 3:
            case 13:
            case 14:
            case 16:
                return text;
            case 2:
                return StringUtils.getString(R.string.c8t);
            case 4:
                return StringUtils.getString(R.string.c92);
            case 5:
                return StringUtils.getString(R.string.c99);
            case 6:
                return StringUtils
                        .getString(R.string.c91);
            case 9:
                return StringUtils
                        .getString(R.string.c8z);
            default:
                return null;
        }
    }

    /**
     * Reads the same "type" field as getMessageText; a missing field, a non-numeric type or
     * invalid JSON all give 0, which matches no case there.
     */
    private int getMessageType(String content) {
        try {
            JSONObject object = new JSONObject(content);
            if (!object.has("type")) {
                return 0;
            }
            return object.getInt("type");
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Fetches store scheme info and, only on success, saves both it and the triggering push as
     * JSON in preferences. The praise dialog is shown right away only when the app is in the
     * foreground and outside a live room. A failure leaves preferences untouched and shows
     * nothing.
     */
    private void requestStoreScheme(final PushBean pushBean) {
        HttpClient.addRequest(new ModelRequest<>(0, HttpConstant.Other.STORE_SCHEME, new ModelRequestListener<StoreSchemeInfo>() {
            @Override
            public void onAsyncResponse(StoreSchemeInfo response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, StoreSchemeInfo response) {
            }

            @Override
            public void onResponse(StoreSchemeInfo response) {
                PreferenceManager.setStoreSchemeInfo(JSONUtils.toJson(response));
                PreferenceManager.setStorePraisePushBean(JSONUtils.toJson(pushBean));

                if (!AppEnvLite.isBackground() && !AppEnvLite.isInLiveRoom()) {
                    StorePraiseManager.showPraiseDialog();
                }
            }
        }));
    }

    /**
     * Logs the account out on a worker thread and posts a UserBean(2) with errno 0 on the account
     * bus. Once that work completes, exitAccount is called on the YouKeManager with the
     * application context and the given text is toasted 300 ms later; an empty reason still
     * reaches ToastUtils.
     */
    private void logoutAndNotify(final String text) {
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() throws IOException, JSONException {
                AccountManager.getInstance().logout();
                final UserBean newLoginUserBaseBean = new UserBean(2);
                newLoginUserBaseBean.errno = 0;
                EventBusManager.getInstance().getAccountBus().post(newLoginUserBaseBean);
                return super.doInBackground();
            }

            @Override
            public void onComplete(Void aVoid) {
                super.onComplete(aVoid);
                final Context context = BaseApplication.getContext();
                YouKeManager.getInstance().exitAccount(context);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, text, false);
                    }
                }, 300L);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Direct-path notification: the together manager's shouldNotify decides whether this message
     * may produce a system notification, and only then is it dispatched.
     */
    private void sendLivingNotification(BasePushMessage basePushMessage) {
        if (notification == null) {
            notification = new PushNotification(context);
        }
        if (togetherManager.shouldNotify(basePushMessage)) {
            LivingLog.info("PushMessageTag", "pushNotification.sendLivingNotification(basePushMessage)");
            notification.dispatchPush(basePushMessage);
        }
    }

    /**
     * Keeps one newest message per key in preferences, serialized by Gson as the given class, with
     * its time under key + "recentlyTime". Replacement needs a strictly later time: with 1000
     * stored, a push at 1000 is ignored and one at 1001 replaces it. A missing time reads as 0, so
     * the first push with a positive time is saved.
     */
    private void saveRecentPush(String key, PushBean pushBean, Class clazz) {
        String recentlyTimeKey = key + "recentlyTime";
        long recentlyTime = PreferenceManagerLite.getLong(recentlyTimeKey, 0L);
        if (pushBean.mTime > recentlyTime) {
            PreferenceManagerLite.putString(key, new Gson().toJson(pushBean.mBasePushMessage, clazz
            ));
            PreferenceManagerLite.putLong(recentlyTimeKey, pushBean.mTime);
        }
    }

    /**
     * Hides pushes from blacklisted senders. A message whose sendUserId equals selfId counts as
     * self-sent and is shown only for the listed types, read from the message's own mType; a
     * self-sent type 32 passes while a self-sent type 24 does not. TextUtils.equals treats two
     * nulls as equal, so a message with both ids null also goes through the self-sent list.
     */
    public boolean shouldDisplay(BasePushMessage basePushMessage) {
        if (BlackManager.getInstance().isBlack(basePushMessage.sendUserId)) {
            return false;
        }
        if (TextUtils.equals(basePushMessage.sendUserId, basePushMessage.selfId)) {
            // messages sent by the user himself are only kept for these types
            int type = basePushMessage.mType;
            if (type == 32 || type == 63 || type == 36 || type == 126 || type == 350 || type == 158
                    || type == 165 || type == 166 || type == 170 || type == 168 || type == 167 || type == 163
                    || type == 164 || type == 173 || type == 162 || type == 175 || type == 178 || type == 247
                    || type == 249 || type == 236 || type == 237 || type == 239 || type == 238 || type == 297
                    || type == 240 || type == 242 || type == 243 || type == 251 || type == 250 || type == 293
                    || type == 295 || type == 304
            ) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The type switch sorts pushes three ways: immediate handlers that return, bean types that
     * break into the shared checks, and types without a case that leave mBasePushMessage null.
     * Only pushes that break out of the switch can reach the analytics, deduplication, saving and
     * notification after the try block, and several shared checks may still return before that.
     */
    public void onMessageArrived(String message, int msgTyp) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        userId = String.valueOf(UserUtilsLite.getUserId());
        // A logged-in id shorter than two characters is treated like no id and replaced by the
        // guest uid.
        if (TextUtils.isEmpty(userId) || userId.length() < 2) {
            userId = YoukeHelper.getYoukeUid();
        }

        LogManager.getInstance2().d("PushMessage--onMessageArrived--result");
        // The channel code only selects a debug log line, 100 and 102 being logged and others
        // silent; it does not change how the push is handled.
        switch (msgTyp) {
            case 100:
                LivingLog.debug("pushdebug", "消息来源，peer通道");
                break;
            case 102:
                LivingLog.debug("pushdebug", "消息来源，信息im通道");
                break;
            default:
        }

        LivingLog.verbose("pushtrace", "消息内容===" + message);
        final PushBean pushBean = new PushBean();
        // The label lets the duplicate check inside the try jump past the remaining handlers to
        // the code after the try block, where the same traceid count decides what happens next.
        handling:
        try {
            JSONObject object = new JSONObject(message);
            pushBean.mType = object.optInt("type");
            pushBean.mTraceid = object.optString("traceid");
            pushBean.mText = object.optString("text");
            pushBean.mTime = object.optLong("time");
            // expire defaults to 24 hours in seconds, 86400, when absent; with time it sets the
            // cutoff used for types 2 and 6 at the end of this method.
            pushBean.expire = object.optLong("expire", 24 * 60 * 60);
            pushBean.mUserid = object.optString("userid");
            pushBean.push_channel = object.optInt("push_channel", 0);
            LogManager.getInstance2().d("PushMessage--onMessageArrived--type:" + pushBean.mType);
            LivingLog.debug(TAG, "消息类型--type==" + pushBean.mType + "\n\n\n ------");
            // Most handlers parse only this extends object; it may be null when the payload has
            // none, which some cases check and others do not.
            final JSONObject extendsObject = object.optJSONObject("extends");
            // In super-streamline mode every type except 365 is dropped here, before the H5
            // callbacks and the switch, so only the force-logout push still has an effect.
            if (CloudControlBlockManager.Companion.getInstance().isSuperStreamlineEnabled()) {
                final int type = pushBean.mType;
                if (type != 365) {
                    return;
                }
            }
            // Every surviving push reaches the H5 chat callbacks and a user-bus event carrying its
            // raw JSON before type-specific handling; an exception there is printed and swallowed
            // so the switch still runs.
            try {
                H5ChatPushCallbackManager.getInstance().onPush(pushBean.mType, object);
                EventBusManager.getInstance().getUserBus().post(H5ChatPushEvent.Companion.create(pushBean.mType, object));
            } catch (Exception e0) {
                e0.printStackTrace();
            }
            switch (pushBean.mType) {
                case 1:
                    pushBean.mBasePushMessage = new PushFollowerBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 2:
                    pushBean.mBasePushMessage = new PushLiveBean(pushBean.mType);
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    LogManager.getInstance2().i("push_startlive", "PushMessage--收到直播推送type==" + pushBean.mType);
                    break;
                case 6:
                    pushBean.mBasePushMessage = new PushLiveBean(pushBean.mType);
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 21:
                    pushBean.mBasePushMessage = new PushLiveBean(pushBean.mType);
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_LIVE;
                    break;
                case 22:
                case 23:
                case 233:
                    pushBean.mBasePushMessage = new PushNotificationBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 24:
                    pushBean.mBasePushMessage = new PushCommentBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 25:
                case 26:
                case 28:
                case 118:
                    // Official messages of these four types are dropped while nobody is logged in.
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    pushBean.mBasePushMessage = new PushOfficialBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_OFFICIAL;
                    break;
                case 27:
                    pushBean.mBasePushMessage = new PushFollowingBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 117:
                    // The follow-remind event is posted only while the watch list screen is
                    // visible; otherwise the push is consumed silently. Either way it is neither
                    // stored nor notified.
                    if (WatchesListActivity.isActivityVisible) {
                        LiveFollowRemindBean liveFollowRemindBean = new LiveFollowRemindBean();
                        liveFollowRemindBean.liveTs = 1;
                        EventBusManager.getInstance().getPushBus().post(liveFollowRemindBean);
                    }
                    return;
                case 150:
                    pushBean.mBasePushMessage = new PushHjTaiPositionBean();
                    break;
                case 151:
                    pushBean.mBasePushMessage = new BasePushMessage();
                    break;
                case 93: {
                    pushBean.mBasePushMessage = new PushTaskProgressBean();
                    // Task progress parses only extends. Progress of type 2 also copies finish and
                    // limit into user settings and raises a red-point event on the live bus; the
                    // bean is posted on the push bus for every progress type, and the push ends
                    // without storage.
                    pushBean.parse(extendsObject);
                    if (pushBean.mBasePushMessage != null && pushBean.mBasePushMessage instanceof PushTaskProgressBean) {
                        PushTaskProgressBean progressBean = (PushTaskProgressBean) pushBean.mBasePushMessage;
                        if (progressBean.type == 2) {
                            UserUtils.setAuthorTaskFinish(progressBean.finish);
                            UserUtils.setAuthorTaskLimit(progressBean.limit);

                            RedPointEventBus event = new RedPointEventBus();
                            //---------------通知红点--------------------
                            event.type = 200100;
                            EventBusManager.getInstance().getLiveBus().post(event);
                            LogManager.getInstance2().i("redpoint", "收到主播任务消息---发送--REDPOINT_TASK--事件---event=202");
                        }
                    }
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                }
                case 83:
                case 85:
                    pushBean.mBasePushMessage = new PushWeakUpBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    // Wake-up pushes parse the whole payload instead of extends, then take castid
                    // and content from extends, notify directly, cache the remind info and record
                    // analytics here, because the early return skips the shared analytics call
                    // after the try block.
                    pushBean.parse(object);
                    pushBean.mBasePushMessage.pushCastid = extendsObject.optString("castid");
                    pushBean.mBasePushMessage.pushContent = extendsObject.optString("content");
                    sendLivingNotification(pushBean.mBasePushMessage);
                    BackAnchorManager.getInstance().cacheRemindInfo(extendsObject);
                    EventAgentWrapper.onReceiveNotification(context, pushBean.mType, pushBean.mTraceid);
                    return;
                case 264:
                    pushBean.mBasePushMessage = new PushPictorialBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                case 382:
                    // Clears the remind info that types 83 and 85 cache.
                    BackAnchorManager.getInstance().clearRemindInfo();
                    return;
                case 304:
                    pushBean.mBasePushMessage = new PushPlayWithOrderNotice();
                    break;
                case 52:
                    pushBean.mBasePushMessage = new PushAreaControllerBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 263:
                case 363:
                    pushBean.mBasePushMessage = new PushFirstChargeBean();
                    // First-charge pushes only parse extends and post the bean; they are never
                    // stored or notified.
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                case 60:
                    pushBean.mBasePushMessage = new PushPrivilegeBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 147:
                    pushBean.mBasePushMessage = new PushUrgentBean();
                    break;
                case 63:
                    pushBean.mBasePushMessage = new PushShareNoticeBean();
                    break;
                case 274:
                    // Pop-window banners continue only while top-banner silence is on; otherwise
                    // the push is dropped. Follow and gift banners can still be dropped later at
                    // the display check.
                    if (!UserUtils.isTopBannerSilence()) {
                        return;
                    }
                    pushBean.mBasePushMessage = new PushPopWindowBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    break;
                case 36:
                    pushBean.mBasePushMessage = new PushUserLevelBean();
                    break;
                case 67: {
                    int forbidType;
                    String reason;
                    String duration;
                    // Forbid type, reason and duration come from extends; without extends they
                    // default to 0 and empty strings, which leads into the type 0 path below.
                    if (extendsObject != null) {
                        forbidType = extendsObject.optInt("type", 0);
                        reason = extendsObject.optString("reason");
                        duration = extendsObject.optString("duration");
                    } else {
                        reason = "";
                        duration = "";
                        forbidType = 0;
                    }
                    // Types 1 and 2 become UserBean 41 and 42 on the user bus, carrying the reason
                    // as errmsg only when it is non-empty; any type other than 0, 1 or 2 does
                    // nothing and the push still ends here.
                    if (forbidType == 1) {
                        BaseBean userBean = new UserBean(41);
                        if (!TextUtils.isEmpty(reason)) {
                            userBean.errmsg = reason;
                        }
                        EventBusManager.getInstance().getUserBus().post(userBean);
                    } else if (forbidType == 2) {
                        BaseBean userBean = new UserBean(42);
                        if (!TextUtils.isEmpty(reason)) {
                            userBean.errmsg = reason;
                        }
                        EventBusManager.getInstance().getUserBus().post(userBean);
                    } else if (forbidType == 0) {
                        // is_disuse logs the account out and toasts the reason. Otherwise a
                        // UserStateBean(34) with errno 1105 is posted; its errmsg joins reason and
                        // duration with "#", so "spam" and "7d" give "spam#7d", and it stays unset
                        // when the reason is empty even if a duration is present.
                        if (extendsObject != null && extendsObject.optBoolean("is_disuse", false)) {
                            logoutAndNotify(reason);
                        } else {
                            UserStateBean stateBean = new UserStateBean(34);
                            stateBean.errno = 1105;
                            if (!TextUtils.isEmpty(reason)) {
                                stateBean.errmsg = reason + "#" + duration;
                            }
                            boolean autoUnforbidden = extendsObject != null && extendsObject.optBoolean("is_auto_unforbidden", false);
                            String forbiddenUid = extendsObject != null ? extendsObject.optString("userid") : "";
                            // The auto-unforbid data is attached only when the flag is true and
                            // the forbidden userid is non-empty, as a JSON string holding both
                            // values.
                            if (autoUnforbidden && !TextUtils.isEmpty(forbiddenUid)) {
                                JSONObject data = new JSONObject();
                                data.put("is_auto_unforbidden", autoUnforbidden);
                                data.put("userid", forbiddenUid);
                                stateBean.data = data.toString();
                            }
                            stateBean.forbiddenData = extendsObject != null ? extendsObject.optString("ext") : "";
                            EventBusManager.getInstance().getUserBus().post(stateBean);
                        }
                    }
                    return;
                }
                case 365: {
                    // Force logout marks room and stream as blocked and opens the login screen
                    // with the push's title, text and isOpen flag before any logout work starts.
                    pushBean.mBasePushMessage = new PushForceLogoutBean();
                    pushBean.parse(extendsObject);
                    final PushForceLogoutBean pushForceLogoutBean = (PushForceLogoutBean) pushBean.mBasePushMessage;
                    CloudControlBlockManager.Companion.getInstance().setRoomBlocked(true);
                    CloudControlBlockManager.Companion.getInstance().setStreamBlocked(true);
                    YouKeManager.getInstance().jumpToLoginWithParams(AppEnvLite.getContext(), pushForceLogoutBean.mTitle, pushForceLogoutBean.mText, pushForceLogoutBean.isOpen);
                    // On the worker thread the account-change event is posted first, the thread
                    // then sleeps one second, and only after that does the logout run; an
                    // interrupt just ends the wait early and the logout still happens.
                    JobWorker.submit(new JobWorker.Task<Void>() {
                        @Override
                        public Void doInBackground() throws IOException, JSONException {
                            final UserBean newLoginUserBaseBean = new UserBean(2);
                            newLoginUserBaseBean.errno = 0;
                            EventBusManager.getInstance().getAccountBus().post(newLoginUserBaseBean);
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            AccountManager.getInstance().logout();
                            return super.doInBackground();
                        }

                        @Override
                        public void onComplete(Void aVoid) {
                            super.onComplete(aVoid);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
                    return;
                }
                case 213:
                    pushBean.mBasePushMessage = new PushAnchorLevelUpBean();
                    break;
                case 268:
                case 317:
                case 369:
                    pushBean.mBasePushMessage = new PushChatMessageBean();
                    // These chat types only parse extends and post the bean on the push bus,
                    // without storage or notification.
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                case 39:
                case 44: {
                    // Private messages whose payload has no displayable text are dropped here.
                    String text = getMessageText(pushBean.mText);
                    if (text == null)
                        return;
                    int msgType = getMessageType(pushBean.mText);
                    pushBean.mText = text;
                    // For type 16 a nickname longer than six characters replaces the text with a
                    // formatted string built from its first six characters plus "...", so
                    // "abcdefgh" becomes "abcdef..."; shorter nicknames keep the text from
                    // getMessageText.
                    if (msgType == 16) {
                        String nickName = extendsObject.optString("nickname");
                        if (!TextUtils.isEmpty(nickName) && nickName.length() > 6) {
                            pushBean.mText = StringUtilsLite.getString(R.string.at5,
                                    nickName.substring(0, 6) + "...");
                        }
                    }
                    pushBean.mBasePushMessage = new PushMessageBean();
                    ((PushMessageBean) pushBean.mBasePushMessage).sxType = msgType;
                    pushBean.parse(object);
                    pushBean.mBasePushMessage.pushCastid = extendsObject.optString("castid");
                    pushBean.mBasePushMessage.pushContent = extendsObject.optString("content");
                    // With more than one unread message from the sender, the text gets a formatted
                    // count prefix, three unread giving the count string for "3" followed by the
                    // text; a single unread message keeps the plain text.
                    int size = ImApi.getInstance().getUnreadCount(pushBean.mBasePushMessage.sendUserId);
                    if (size > 1) {
                        pushBean.mText = StringUtils.getString(R.string.c9k,
                                String.valueOf(size)) + pushBean.mText;
                        pushBean.mBasePushMessage.mText = pushBean.mText;
                    }
                    // Private messages go straight to notification and return, so they skip the
                    // database, the traceid check and the shared bus post.
                    sendLivingNotification(pushBean.mBasePushMessage);
                    return;
                }
                case 156:
                case 183:
                case 178:
                case 314:
                case 360:
                    pushBean.mBasePushMessage = new PushActiveDialogBean();
                    break;
                case 158: {
                    // Both mission flags are set before the scene handling, so they stay set even
                    // when that handling throws, which is caught just below. Scene 0 refreshes the
                    // new-user activity when it is active and stores the current user as the
                    // mission scene uid.
                    PreferenceManager.setMissionFinished(true);
                    PreferenceManager.setMissionRewardPending(true);
                    try {
                        if (extendsObject.optInt("scene") == 0) {
                            if (NewUserManager.Companion.getInstance().isNewUserActive()) {
                                NewUserManager.Companion.getInstance().fetchNewUserActivity(null);
                            }
                            PreferenceManager.setMissionSceneUid(UserUtilsLite.getUserId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pushBean.mBasePushMessage = new PushMissionFinishedBean();
                    int missionId = extendsObject.optInt("mission_id");
                    LivingLog.info("TYPE_MISSION_FINISHED", "收到任务已完成消息,mission_id=" + missionId);
                    LogManager.getInstance2().d("收到任务已完成消息,mission_id=" + missionId);
                    break;
                }
                case 227:
                    pushBean.mBasePushMessage = new BasePushMessage();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast is shown on the UI thread and skipped when the push text
                            // is empty.
                            if (!TextUtils.isEmpty(pushBean.mText)) {
                                ToastUtils.showToast(AppEnvLite.getContext(), pushBean.mText);
                            }
                        }
                    });
                    return;
                case 229:
                    requestStoreScheme(pushBean);
                    return;
                case 104:
                    pushBean.mBasePushMessage = new BasePushMessage();
                    pushBean.parse(object);
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                case 224: {
                    // The guide chat takes its text from the extends content and a fixed chat type
                    // of 196 before going to the user bus.
                    BaseChat chat = new ChatNewAnchorGuide();
                    chat.text = extendsObject.optString("content");
                    chat.type = 196;
                    EventBusManager.getInstance().getUserBus().post(chat);
                    return;
                }
                case 269:
                case 270:
                    if (extendsObject != null) {
                        // Overwrites the type inside extends with 1004 before the shared parse
                        // reads it, while the push type itself stays 269 or 270. Both types are
                        // later kept out of PushBean and bean storage but are still posted and
                        // notified.
                        extendsObject.put("type", 1004);
                    }
                    pushBean.mBasePushMessage = new LashouPushActivityBean();
                    break;
                case 32:
                    pushBean.mBasePushMessage = new PushSimuBean();
                    break;
                case 126:
                    pushBean.mBasePushMessage = new PushStickerBean();
                    // Types 126 and 350 share the sticker bean, so the type is set on it
                    // explicitly to tell them apart.
                    pushBean.mBasePushMessage.mType = 126;
                    break;
                case 350:
                    pushBean.mBasePushMessage = new PushStickerBean();
                    pushBean.mBasePushMessage.mType = 350;
                    break;
                case 300:
                    pushBean.mBasePushMessage = new PushStickerNewBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 276:
                    pushBean.mBasePushMessage = new PushTreasureBoxBean();
                    pushBean.parse(extendsObject);
                    // A new TreasureBoxBean is posted instead of the parsed bean, so listeners
                    // receive none of the parsed fields.
                    EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
                    return;
                case 310:
                    pushBean.mBasePushMessage = new PushPresetAuditBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 294:
                    pushBean.mBasePushMessage = new PushRefreshMaixuBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 283: {
                    RedPointEventBus event = new RedPointEventBus();
                    //---------------通知红点--------------------
                    event.type = 200103;
                    EventBusManager.getInstance().getLiveBus().post(event);
                    LogManager.getInstance2().i("redpoint", "PushMessage--收到push----283--消息---发送REDPOINT_QST事件-event=301");
                    return;
                }
                case 287:
                    return;
                case 285: {
                    // Only the fake uid is taken from extends and no bean is set, so after the
                    // shared steps the push ends at the display check without being stored.
                    JSONObject user = extendsObject.optJSONObject("user");
                    if (user != null) {
                        UserUtilsLite.setFakeUid(user.optString("fake_uid"));
                    }
                    break;
                }
                case 248:
                    pushBean.mBasePushMessage = new GoodsDueBean();
                    break;
                case 286:
                    pushBean.mBasePushMessage = new VirtualPKOccupyBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 381:
                    pushBean.mBasePushMessage = new PushPolicyFeedBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 170:
                case 172:
                    pushBean.mBasePushMessage = new PRoomLinkBean();
                    break;
                case 173:
                    pushBean.mBasePushMessage = new PRoomMicNumBean();
                    break;
                case 255:
                    pushBean.mBasePushMessage = new PushMultiPkInviteBean();
                    break;
                case 175:
                    pushBean.mBasePushMessage = new PRRoomMicRemoveBean();
                    break;
                case 162:
                    LivingLog.debug("atom_debug", "TYPE_PUBLIC_ROOM_MIC_DOWN_PREPARE");
                    pushBean.mBasePushMessage = new BasePushMessage();
                    break;
                case 252:
                    {
                        // Greetings are dropped while cloud control is restricted; otherwise the
                        // bean takes text, time, type and traceid from the push.
                        if (XPackCloudControlHelper.isRestricted()) {
                            return;
                        }
                        pushBean.mBasePushMessage = new PushSayHelloBean();
                        pushBean.mBasePushMessage.mText = pushBean.mText;
                        pushBean.mBasePushMessage.mTime = pushBean.mTime;
                        pushBean.mBasePushMessage.mType = pushBean.mType;

                        ((PushSayHelloBean) pushBean.mBasePushMessage).expire = object.optLong("expire");
                        pushBean.mBasePushMessage.mTraceid = pushBean.mTraceid;
                        break;
                    }
                case 253:
                case 254:
                    // The raw payload object is posted instead of a bean, and the push ends here.
                    EventBusManager.getInstance().getPushBus().post(object);
                    return;
                case 236:
                case 237:
                case 238:
                case 240:
                case 242:
                    pushBean.mBasePushMessage = new ProomLinkMsgBean();
                    break;
                case 243:
                    pushBean.mBasePushMessage = new ProomEndBean();
                    break;
                case 239: {
                    pushBean.mBasePushMessage = new ProomAcceptBean();
                    EventBusManager eventBusManager = EventBusManager.getInstance();
                    // Posted at once, before any shared check could still drop the accept push.
                    CancelAutoMuteInfo cancelAutoMuteInfo = new CancelAutoMuteInfo();
                    (eventBusManager.getLiveBus()).post(cancelAutoMuteInfo);
                    break;
                }
                case 297:
                    pushBean.mBasePushMessage = new ProomRoleChangeBean();
                    break;
                case 375: {
                    PushSiXinDressupBackground background = new PushSiXinDressupBackground();
                    background.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(background);
                    return;
                }
                case 303: {
                    RandomExpeditionChatMessage expeditionMessage = new RandomExpeditionChatMessage();
                    expeditionMessage.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(expeditionMessage);
                    return;
                }
                case 250:
                    pushBean.mBasePushMessage = new PushKnightGroupBusBean();
                    break;
                case 251:
                    pushBean.mBasePushMessage = new KnightGroupBefallingBean();
                    break;
                case 249:
                    pushBean.mBasePushMessage = new PushEmbroiderBall();
                    break;
                case 201:
                    pushBean.mBasePushMessage = new PushShareAwardsDialogBean(pushBean.mType);
                    break;
                case 247:
                    pushBean.mBasePushMessage = new PushVirtualReceiveNotify();
                    break;
                case 295:
                    pushBean.mBasePushMessage = new PushVirtualUseNotice();
                    break;
                case 372:
                case 393: {
                    // Extends with both full_user and tag selects the newer bean, wired to the
                    // snack bar guide listener; anything else uses the older bean. After parsing,
                    // the older bean sets the watch-jump flag and the newer one goes to the
                    // new-user helper, and either is posted on the live bus.
                    if (extendsObject.has("full_user") && extendsObject.has("tag")) {
                        PushNewUserWatchLiveNewBean bean = new PushNewUserWatchLiveNewBean();
                        bean.listener = SnackBarHelper.getInstance().guideBarListener;
                        pushBean.mBasePushMessage = bean;
                    } else {
                        pushBean.mBasePushMessage = new PushNewUserWatchLiveBean();
                    }
                    LivingLog.log(TAG, "extendsObject : " + extendsObject);
                    pushBean.parse(extendsObject);
                    if (pushBean.mBasePushMessage instanceof PushNewUserWatchLiveBean) {
                        FeedConst.INSTANCE.setJumpWatchActive(((PushNewUserWatchLiveBean) pushBean.mBasePushMessage).autoWatch);
                    } else if (pushBean.mBasePushMessage instanceof PushNewUserWatchLiveNewBean) {
                        EnterLiveNewUserHelper.INSTANCE.handlePush((PushNewUserWatchLiveNewBean) pushBean.mBasePushMessage);
                    }
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                }
                case 357:
                    pushBean.mBasePushMessage = new PushPrivacyUpdateBean();
                    break;
                case 358:
                    pushBean.mBasePushMessage = new WelfareCenterData();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 361:
                    // Refetches the current user; with no bean set, the push then ends at the
                    // display check like other types without one.
                    UserHttpManager.getInstance().fetchSelfUser(null);
                    break;
                case 298:
                    pushBean.mBasePushMessage = new PushLiveForbiddenBean();
                    break;
                case 299:
                    pushBean.mBasePushMessage = new AudioAnalyzeReportBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    return;
                case 311:
                case 315:
                    pushBean.mBasePushMessage = new NewUserLiao311_315();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 318:
                    pushBean.mBasePushMessage = new NewTitleSign318();
                    pushBean.parse(extendsObject);
                    // The parsed data field is posted, not the bean itself.
                    EventBusManager.getInstance().getLiveBus().post(((NewTitleSign318) pushBean.mBasePushMessage).data);
                    return;
                case 10000: {
                    // cmd 1002 and 1125 upload logs with 0 and 1 as the second argument; cmd 1005
                    // runs a network check, logs its result and then uploads with 0, ignoring
                    // detector errors. Other commands do nothing.
                    int cmd = object.optInt("cmd");
                    if (cmd == 1002) {
                        LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, false);
                    } else if (cmd == 1125) {
                        LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 1, false);
                    } else if (cmd == 1005) {
                        NetworkDetector mNetworkDetector = new NetworkDetector(AppEnvLite.getContext());
                        mNetworkDetector.setListener(new NetworkDetector.DetectorListener() {

                            @Override
                            public void onResult(String s) {
                                LogManager.getInstance2().d("网络诊断结果:" + s);
                                LogManager.getInstance2().uploadLogs(UserUtilsLite.getUserId(), 0, false);
                            }

                            @Override
                            public void onError(String s) {
                            }
                        });
                        mNetworkDetector.start();
                    }
                    return;
                }
                case 370:
                    // Countdown timers are loaded straight from extends; nothing is stored or
                    // notified.
                    CountdownManager.getInstance().loadTimers(extendsObject);
                    return;
                case 373:
                    if (extendsObject != null) {
                        BackAnchorManager.getInstance().handleServerData(extendsObject);
                    }
                    return;
                case 261:
                    pushBean.mBasePushMessage = new PushPartyRoomOrderBean();
                    break;
                case 374:
                    pushBean.mBasePushMessage = new PushApplyLinkBean();
                    pushBean.parse(extendsObject);
                    EventBusManager.getInstance().getLiveBus().post(pushBean.mBasePushMessage);
                    return;
                case 366:
                    if (extendsObject != null) {
                        ActiveDialogPopManager.onSceneMessage(extendsObject);
                    }
                    return;
                case 367:
                    if (extendsObject != null) {
                        ActiveDialogPopManager.onPopInfoChanged(extendsObject);
                    }
                    return;
                case 289:
                    pushBean.mBasePushMessage = new PushAutoInviteBean();
                    break;
                case 380:
                    try {
                        // Intimacy data is merged into the user pool before a bean parsed from the
                        // whole payload is posted; any failure is printed and the push ends either
                        // way.
                        UserIntimacyMerge userIntimacyMerge = JSONUtils.fromJson(UserIntimacyMerge.class, extendsObject.toString());
                        UserPool.Companion.getInstanceLazy().updateIntimacy(userIntimacyMerge);

                        pushBean.mBasePushMessage = new BasePushMessage();
                        pushBean.parse(object);
                        EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case 396: {
                    LogManager.getInstance2().i("gift_heart_beat", "pushmessage extendsObject:" + extendsObject);
                    PushUnlockGiftList pushUnlockGiftList = new PushUnlockGiftList();
                    pushUnlockGiftList.parse(extendsObject);
                    // Only the unlock list from extends is kept, handed to the heart-beat gift
                    // manager.
                    HeartBeatGiftManager.INSTANCE.addUnLockList(pushUnlockGiftList.unlock_gift_list);
                    return;
                }
                case 293:
                    pushBean.mBasePushMessage = new PushArenaRecord();
                    break;
                case 392:
                    // Pulls the full remark list; on success the remarks go into UserRemarkUtils
                    // and as JSON into preferences, and a failure is ignored. Each callback
                    // returns null as its Unit result.
                    new UserRemarkListPullRequest(new UserRemarkListPullImpl()).execute(new UserRemarkListPullParams(),
                            new Function1<Either<? extends Failure, UserRemarkListPullResult>, Unit>() {
                        @Override
                        public Unit invoke(Either<? extends Failure, UserRemarkListPullResult> either) {
                            either.fold(new Function1<Failure, Unit>() {
                                @Override
                                public Unit invoke(Failure failure) {
                                    return null;
                                }
                            }, new Function1<UserRemarkListPullResult, Unit>() {
                                @Override
                                public Unit invoke(UserRemarkListPullResult userRemarkListPullResult) {
                                    Map<String, String> remarkMap = userRemarkListPullResult.getRemarkMaps();
                                    UserRemarkUtils.putAllRemarks(remarkMap);
                                    PreferenceManagerLite.setUserRemarkMap(JSONUtils.toJson(remarkMap));
                                    return null;
                                }
                            });
                            return null;
                        }
                    });
                    return;
                case 390:
                    return;
                case 394:
                    EventBusManager.getInstance().getAccountBus().post(new RefreshKnightGroupProccesBean());
                    return;
                case 359:
                    if (extendsObject != null) {
                        PrepareLiveTipDialogManager.handleTipData(extendsObject);
                    }
                    return;
                default:
                    // unknown types go on without a message bean
                    break;
            }
            // Shared path: every bean type that broke out of the switch parses extends here, and
            // the audit configuration check can then drop the push.
            pushBean.parse(extendsObject);
            if (AuditConfig.isPopWindowPushTyped(pushBean)) {
                return;
            }
            // A copy whose traceid is already stored skips the handlers below and goes straight
            // to the duplicate check.
            if (dbManager.count(PushBean.class, WhereBuilder.b("mTraceid", "=", pushBean.mTraceid)) > 0) {
                break handling;
            }
            // An auto-invite goes to the screens that show invites.
            if (pushBean.mBasePushMessage instanceof PushAutoInviteBean) {
                // Handed over before the later checks, so the invite is posted even if the push is
                // dropped further down.
                AutoInviteLiveData.INSTANCE.postValue((PushAutoInviteBean) pushBean.mBasePushMessage);
            }

            if (pushBean.mType == 304) {
                if (pushBean.mBasePushMessage != null && pushBean.mBasePushMessage instanceof PushPlayWithOrderNotice) {
                    PushPlayWithOrderNotice orderNotice = (PushPlayWithOrderNotice) pushBean.mBasePushMessage;
                    PlayWithEventBean eb = new PlayWithEventBean();
                    eb.title = orderNotice.gameName;
                    eb.nickName = orderNotice.buyerNickname;
                    // The count reads as number then price in full-width parentheses, so 2 and 10
                    // give "2（10豆）". time is the order lifetime in seconds, and localTimeOut turns
                    // the time left after this push into a local millisecond deadline: auto close
                    // 1600 with push time 1540 gives now plus 60000 ms.
                    eb.num = orderNotice.buyNum + "（" + orderNotice.buyPrice + "豆）";
                    eb.des = orderNotice.buyRemark;
                    eb.time = orderNotice.orderAutoCloseTime - orderNotice.orderCreateTime;
                    eb.orderId = orderNotice.orderId;
                    eb.schame = orderNotice.acceptBtnScheme;
                    eb.roomSchame = orderNotice.roomScheme;
                    eb.localTimeOut = System.currentTimeMillis() + (orderNotice.orderAutoCloseTime - orderNotice.mTime) * 1000L;
                    PlayWithDialogManager.getInstance().show(eb);
                }
            }

            if (pushBean.mType == 156
                    || pushBean.mType == 183) {
                // Activity dialogs of types 156 and 183 are blocked in child mode.
                if (PreferenceManagerLite.isChildModeEnabled()) {
                    LogManager.getInstance2().logCustom(TAG, "onMessageArrived", 734, TAG, "child mode blocked." + message);
                    return;
                }
                if (pushBean.mBasePushMessage instanceof PushActiveDialogBean) {
                    if (pushBean.mType == 183) {
                        // Type 183 also needs a logged-in user before the version check below.
                        if (!UserUtilsLite.isLogin()) {
                            return;
                        }
                        String curVersion = AppEnv.getVersionName();
                        PushActiveDialogBean activeDialogBean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                        if (!TextUtils.isEmpty(activeDialogBean.client_version)) {
                            // Version names are compared part by part as numbers. The dialog is
                            // skipped only when the running version is older than client_version,
                            // for example current "5.3.0" against required "5.4.0". An empty
                            // client_version skips the check.
                            if (AppEnvLite.compareVersion(curVersion, activeDialogBean.client_version) < 0) {
                                return;
                            }
                        }
                    }

                    // Only type 183 passes true to the dialog manager. The dialog is handed to
                    // ThreadUtils.runOnUiThread while this method keeps going, so these pushes are
                    // still stored and notified below.
                    final boolean finalPush = pushBean.mType == 183;
                    final PushActiveDialogBean finalActiveDialogBean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActiveDialogManager.getInstance().show(finalActiveDialogBean, finalPush);
                        }
                    });
                }

            }
            if (pushBean.mType == 357) {
                //弹框逻辑
                PrivatePolicyManager.onReceiveUpdate((PushPrivacyUpdateBean) pushBean.mBasePushMessage);
            }
            if (pushBean.mType == 360 || pushBean.mType == 314) {
                if (PreferenceManagerLite.isChildModeEnabled()) {
                    LogManager.getInstance2().logCustom(TAG, "onMessageArrived", 934, TAG, "child mode blocked." + message);
                    return;
                }
                if (pushBean.mBasePushMessage instanceof PushActiveDialogBean) {
                    if (pushBean.mType == 183) {
                        if (!UserUtilsLite.isLogin()) {
                            return;
                        }
                        String curVersion = AppEnv.getVersionName();
                        PushActiveDialogBean activeDialogBean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                        if (!TextUtils.isEmpty(activeDialogBean.client_version)) {
                            if (curVersion.compareTo(activeDialogBean.client_version) < 0) {
                                return;
                            }
                        }
                    }
                    final boolean finalShawdow = pushBean.mType == 183;
                    final PushActiveDialogBean finalActiveDialogBean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                    // endtime is set to the push time plus 10000 before the dialog is shown.
                    finalActiveDialogBean.endtime = finalActiveDialogBean.mTime + 10000L;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActiveDialogManager.getInstance().show(finalActiveDialogBean, finalShawdow);
                        }
                    });
                }
            }
            if (pushBean.mType == 261) {
                // Party-room orders are handed to the order manager and then also continue through
                // saving and notification.
                PartyRoomOrderManager.Companion.getInstance().handlePushOrder((PushPartyRoomOrderBean) pushBean.mBasePushMessage);
            }

            if (pushBean.mType == 298) {
                // Live-forbidden messages likewise go to their manager and continue through the
                // shared steps.
                LiveForbiddenManager.Companion.getInstance().handleMessage(pushBean.mBasePushMessage);
            }

            if (pushBean.mType == 251) {
                LivingLog.log(KnightGroupNoticeDialogMananger.TAG, "recv PushState.TYPE_KNIGHT_BEFALLING");
                //UI弹出逻辑
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast runs inside the UI runnable, and the null check covers a
                        // missing bean there.
                        final KnightGroupBefallingBean befallingBean = (KnightGroupBefallingBean) pushBean.mBasePushMessage;
                        if (befallingBean != null) {
                            KnightGroupNoticeDialogMananger.getInstance().show(befallingBean);
                        } else {
                            LogManager.getInstance2().d(KnightGroupNoticeDialogMananger.TAG+":recv PushState.TYPE_KNIGHT_BEFALLING but befallingBean == null!!!");
                        }

                    }
                });
            }

            //铜银金三级宝箱掉落
            if (pushBean.mType == 201
                    && pushBean.mBasePushMessage instanceof PushShareAwardsDialogBean) {
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                PushShareAwardsDialogBean pushShareAwardsDialogBean = (PushShareAwardsDialogBean) pushBean.mBasePushMessage;


                // The shared box counter is created on first use, then the field for the box type
                // goes up by one, so "silver" adds one silver. An unrecognized type adds nothing
                // but the event is still posted. In child mode the method returns only after
                // counting and posting, so nothing is stored or notified.
                if (TreasureBoxManager.getInstance().treasureBoxBean == null) {
                    TreasureBoxManager.getInstance().treasureBoxBean = new TreasureBoxBean();
                }
                if ("copper".equals(pushShareAwardsDialogBean.type)) {
                    TreasureBoxManager.getInstance().treasureBoxBean.copper++;
                } else if ("silver".equals(pushShareAwardsDialogBean.type)) {
                    TreasureBoxManager.getInstance().treasureBoxBean.silver++;
                } else if ("golden".equals(pushShareAwardsDialogBean.type)) {
                    TreasureBoxManager.getInstance().treasureBoxBean.golden++;
                }
                EventBusManager.getInstance().getPushBus().post(new TreasureBoxBean());
                if (PreferenceManagerLite.isChildModeEnabled()) {
                    LogManager.getInstance2().logCustom(TAG, "onMessageArrived", 763, TAG, "child mode blocked." + message);
                    return;
                }
            }
            //主播等级升级
            if (pushBean.mType == 213
                    && pushBean.mBasePushMessage instanceof PushAnchorLevelUpBean) {
                if (!UserUtilsLite.isLogin()) {
                    return;
                }

                // The live-function switch event is posted for every anchor level-up from a
                // logged-in user, before the level comparison.
                EventBusManager.getInstance().getLiveBus().post(new LiveFuncSwitchInfo());

                PushAnchorLevelUpBean anchorLevelUp = (PushAnchorLevelUpBean) pushBean.mBasePushMessage;
                // charm_linked can only set the flag here; false leaves the stored value alone.
                if (anchorLevelUp.charm_linked) {
                    UserUtils.setCharmLinked(true);
                }
                // A level equal to or above the stored charm level updates it, posts the bean and,
                // outside child mode, shows the level dialog on the UI thread; child mode returns
                // before the dialog, so that push is not stored.
                if (anchorLevelUp.charmlevel >= UserUtils.getCharmLevel()) {
                    UserUtils.setCharmLevel(anchorLevelUp.charmlevel);
                    EventBusManager.getInstance().getPushBus().post(anchorLevelUp);

                    if (PreferenceManagerLite.isChildModeEnabled()) {
                        LogManager.getInstance2().logCustom(TAG, "onMessageArrived", 793, TAG, "child mode blocked." + message);
                        return;
                    }
                    final PushAnchorLevelUpBean finalAnchorLevelUp = anchorLevelUp;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnchorLevelDialogManager.Companion.getInstance().onPushReceived(finalAnchorLevelUp);
                        }
                    });
                }
                // Levels of 34 and up are posted on the push bus whether or not the comparison
                // above passed.
                if (anchorLevelUp.charmlevel >= 34) {
                    EventBusManager.getInstance().getPushBus().post(anchorLevelUp);

                }
            }

            //绣球掉落
            if (pushBean.mType == 249
                    && pushBean.mBasePushMessage instanceof PushEmbroiderBall) {
                // && binds tighter than ||, so the ball opens either when no activity name is
                // known yet but the app has started, or when the current activity is not in the
                // excluded list. In the background, or when neither holds, the push ends without
                // storage or notification.
                if (TextUtils.isEmpty(AppEnvLite.currentActivityName) && AppEnvLite.isAppStarted()
                        || !EmbroideredConstants.excludedActivities.contains(AppEnvLite.currentActivityName)) {
                    if (AppEnvLite.isBackground()) {
                        return;
                    }
                    PushEmbroiderBall ball = (PushEmbroiderBall) pushBean.mBasePushMessage;
                    // Opens the ball screen through the router, with the ball passed as a
                    // parcelable extra.
                    Postcard postcard = ARouter.getInstance().build("/embroidered/embroideredBallActivity");
                    postcard.withParcelable("ball", ball);
                    postcard.navigation();
                    return;
                }
                return;
            }

            // No switch case builds a bean for 376, so it arrives here with a null bean and is
            // handled from extends alone.
            if (pushBean.mType == 376) {
                ActiveDialogPopManager.parseAndShowOutHoleDialog(extendsObject);
                return;
            }
            if (pushBean.mType == 26
                    && pushBean.mBasePushMessage instanceof PushOfficialBean) {
                PushOfficialBean officialBean = (PushOfficialBean) pushBean.mBasePushMessage;
                // Official type 26 messages whose contents are empty or end with the fixed suffix
                // text are dropped.
                if (TextUtils.isEmpty(officialBean.contents)
                        || officialBean.contents.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                    return;
                }
            }
            // The bean must exist and pass the blacklist and self-sender rules; pushes without a
            // bean always stop here.
            if (pushBean.mBasePushMessage != null && shouldDisplay(pushBean.mBasePushMessage)) {
                if (pushBean.mType == 274 && pushBean.mBasePushMessage instanceof PushPopWindowBean) {
                    // Top banners of type 1 are dropped unless followed-IM silence is on, and type
                    // 4 unless gift-IM silence is on.
                    boolean followFlag = ((PushPopWindowBean) pushBean.mBasePushMessage).type == 1 && !UserUtils.isTopBannerSilenceImFollowed();
                    boolean giftFlag = ((PushPopWindowBean) pushBean.mBasePushMessage).type == 4 && !UserUtils.isTopBannerSilenceImGift();
                    if (followFlag || giftFlag) {
                        return;
                    }

                }
            } else {
                LivingLog.debug(TAG, "官方推送私信--------黑名单或者自己的不进行任何提示");
                return;
            }
        } catch (Exception e) {
            // Parse and handler errors are logged here and the push is dropped, so the analytics,
            // duplicate check, save and notification below do not run for it.
            LogManager.getInstance2().d("消息解析处理错误 " + e.toString());
            e.printStackTrace();
            return;
        }
        // Reached only by pushes that passed every check above or jumped here as duplicates, so
        // duplicates are counted in analytics too.
        EventAgentWrapper.onReceiveNotification(context, pushBean.mType, pushBean.mTraceid);

        long count = dbManager.count(PushBean.class, WhereBuilder.b("mTraceid", "=", pushBean.mTraceid));
        LivingLog.log(TAG, "count = " + count);
        // A stored traceid marks a repeat, which is not saved or notified again. This moment is
        // also used to trim: with 500 or more stored rows, the 100 with the smallest mTime are
        // deleted, so 520 rows drop to 420.
        if (count > 0) {
            // trim the oldest records once the table gets large
            Selector selector = Selector.from(PushBean.class);
            selector.orderBy("mTime");
            List<PushBean> tps = dbManager.findAll(selector);
            if (tps != null && tps.size() >= 500) {
                for (int i = 0; i < 100; i++) {
                    if (tps.size() > i) {
                        PushBean pushBean1 = tps.get(i);
                        dbManager.delete(PushBean.class, WhereBuilder.b("_id", "=",
                                pushBean1._id));
                    }
                }
            }
            return;
        }

        PushStatistic.report(pushBean, context);

        // Types 269 and 270 are left out of the PushBean record; every other surviving push is
        // saved, and the duplicate check of a later copy relies on that row.
        if (pushBean.mType != 269
                && pushBean.mType != 270) {
            dbManager.save(pushBean);
        }
        LogManager.getInstance2().d("PushMessage--onMessageArrived--save pushBean:traceId:" + pushBean.mTraceid);
        // User level pushes go only to handleUserLevel and end here, without the shared bus post
        // or notification.
        if (pushBean.mType == 36) {
            handleUserLevel((PushUserLevelBean) pushBean.mBasePushMessage);
            return;
        }
        LogManager.getInstance2().d("PushMessage--onMessageArrived--save BasePushMessage");
        // 走公共保存
        if (pushBean.mType != 2
                && pushBean.mType != 6
                && pushBean.mType != 21
                && pushBean.mType != 274
        ) {
            // Live pushes 2, 6 and 21 and banner 274 skip this block, as do type 63 and pushes
            // without a bean; they go straight on to the expiry check and notification.
            if (pushBean.mBasePushMessage != null
                    && pushBean.mType != 63
            ) {
                // Inside the block, types 32, 269 and 270 skip storage and recent tracking but
                // still get the bus post below.
                if (pushBean.mType != 32
                        && pushBean.mType != 269
                        && pushBean.mType != 270) {
                    // Followers go to the follower manager, official messages to their own table,
                    // greetings only when addressed to the current user, and other beans to the
                    // generic table. A greeting with an empty or different receiver returns, which
                    // also skips the post and the notification.
                    if (pushBean.mBasePushMessage instanceof PushFollowerBean) {
                        PushFollowerManager.getInstance().addFollower((PushFollowerBean) pushBean.mBasePushMessage, false);
                    } else if (pushBean.mBasePushMessage instanceof PushOfficialBean) {
                        boolean result = dbManager.savePushOfficial(pushBean.mBasePushMessage);
                        LivingLog.debug("pushdebug-pushofficial", "dbmanager save PushOfficialBean result: " + result + " type:" + pushBean.mType + " time:" + pushBean.mTime);
                        LogManager.getInstance2().d("dbmanager save PushOfficialBean result: " + result + " type:" + pushBean.mType + " time:" + pushBean.mTime);
                    } else if (pushBean.mBasePushMessage instanceof PushSayHelloBean) {
                        if (TextUtils.isEmpty(((PushSayHelloBean) pushBean.mBasePushMessage).receiver)) {
                            return;
                        }
                        if (!TextUtils.equals(
                                ((PushSayHelloBean) pushBean.mBasePushMessage).receiver, UserUtilsLite.getUserId())) {
                            return;
                        }
                        LivingLog.debug("pushdebug", "保存打招呼消息");
                        dbManager.save(pushBean.mBasePushMessage);
                    } else {
                        dbManager.save(pushBean.mBasePushMessage);
                    }
                    if (pushBean.mBasePushMessage != null) {
                        // Recent-message keys end with the user id, so a comment for user 123 is
                        // kept under "recentlyComment123" with its time at
                        // "recentlyComment123recentlyTime"; type 233 mentions use a key separate
                        // from other notifications.
                        if (pushBean.mBasePushMessage instanceof PushNotificationBean) {
                            if (pushBean.mType == 233) {
                                saveRecentPush("recentlynotification_mention"
                                        + UserUtilsLite.getUserId(), pushBean, PushNotificationBean.class);
                            } else {
                                saveRecentPush("recentlyNotification" + UserUtilsLite.getUserId(), pushBean, PushNotificationBean.class);
                            }
                        } else if (pushBean.mBasePushMessage instanceof PushFollowerBean) {
                            saveRecentPush("recentlyFollower" + UserUtilsLite.getUserId(), pushBean, PushFollowerBean.class);
                        } else if (pushBean.mBasePushMessage instanceof PushCommentBean) {
                            saveRecentPush("recentlyComment" + UserUtilsLite.getUserId(), pushBean, PushCommentBean.class);
                        } else if (pushBean.mBasePushMessage instanceof PushAreaControllerBean) {
                            saveRecentPush("recentlyAreaController" + UserUtilsLite.getUserId(), pushBean, PushAreaControllerBean.class);
                        } else if (pushBean.mBasePushMessage instanceof PushPrivilegeBean) {
                            saveRecentPush("recentlyPrivilege" + UserUtilsLite.getUserId(), pushBean, PushPrivilegeBean.class);
                        } else if (pushBean.mBasePushMessage instanceof PushFollowingBean) {
                            saveRecentPush("recentlyFollowing" + UserUtilsLite.getUserId(), pushBean, PushFollowingBean.class);
                        } else if (pushBean.mBasePushMessage instanceof PushVirtualUseNotice) {
                            final PushVirtualUseNotice notice = (PushVirtualUseNotice) pushBean.mBasePushMessage;
                            // The capture data is applied in onComplete through submitOnUiThread,
                            // using this notice's fields.
                            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                @Override
                                public void onComplete(Object o) {
                                    VirtualCaptureManager.getInstance().setData(notice.property, notice.uid, notice.imageId,
                                            notice.gender, true, notice.goodsIds);
                                }
                            });
                        }
                    }
                }
                LogManager.getInstance2().d("PushMessage--onMessageArrived--db save");
                // Every bean reaching this point is posted on the push bus, whether or not it was
                // stored.
                EventBusManager.getInstance().getPushBus().post(pushBean.mBasePushMessage);
            }
        }

        // live pushes are dropped once they have expired
        if (pushBean.mType == 2 || pushBean.mType == 6) {
            // Times are in seconds: a push at time 1000 with the default expire of 86400 expires
            // at 87400, and a server time of 87401000 ms divided by 1000 gives 87401, which is
            // later, so the push is dropped.
            long expireTime = pushBean.expire + pushBean.mTime;
            if (HttpUtilsLite.getServerTime() / 1000L > expireTime) {
                LivingLog.debug("PushMessageTag", " xxxxxxxxxx 拦截 xxxxxxxxx   收到消息是2，6的消息通知 已过期");
                return;
            }
        }

        // Last step for every push that survived; the together manager still decides whether a
        // notification actually appears.
        sendLivingNotification(pushBean.mBasePushMessage);
        LogManager.getInstance2().d("PushMessage--onMessageArrived--processMessage");
    }

}
