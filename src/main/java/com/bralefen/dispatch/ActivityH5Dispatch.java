/*
 * Turns an incoming link URI into an in-app jump, a dialog or an event, and then closes itself.
 * onCreate checks the intent's data path and keeps its first two segments as an action and a host.
 * The work itself waits until onResume. There checkPrivacyAndDispatch may show the privacy dialog,
 * requestPermissionsAndDispatch asks for the initial permissions, and dispatchUri runs.
 * dispatchUri tries the deep-link live shortcut first, records push and share statistics, and
 * sends logged-out users to login. It then branches on the host. Most branches open a screen, post
 * to the event bus or queue a dialog, and finish. The rest fall through to startActivityOrFinish.
 * Fields such as fromSource, qdValue and isVivo are filled during dispatch and read later by
 * helpers like openLiveRoomIntent and openPersonalProfile.
 */
package com.bralefen.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rallavel.lib.tabindiactorlib.bean.SubCategory;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.ComponentStatistic;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.base.disturb.event.FansGroupEventBus;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.SlideActionBean;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.event.HideGiftPanelEvent;
import com.bralefen.bean.event.OpenHalfKnightEvent;
import com.bralefen.bean.event.OpenSharePopupEvent;
import com.bralefen.bean.event.OpenUserProfileDialogEvent;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bossclub.BossClubModifyWishDialogFragment;
import com.bralefen.bossclub.BossRankDialogFragment;
import com.bralefen.childmode.ChildModeDialogHelper;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.WatchesHotParams;
import com.bralefen.detail.WatchesListLoadMoreManager;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.dialog.NotificationSettingGuidDialog;
import com.bralefen.dynamic.DynamicDetailActivity;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.embroidered.EmbroideredConstants;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.feedback.FeedbackActivity;
import com.bralefen.finder.event.FinderEvents;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.guard.MyVirtualPKActivity;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.home.channels.hot.HotFeedParams;
import com.bralefen.main.message.MessageOfficialActivity;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBelongsActivity;
import com.bralefen.knightgroup.activities.KnightGroupListActivity;
import com.bralefen.knightgroup.activities.KnightGroupOtherActivity;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.link.LinkHelper;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.dialog.NotSupportOldPhoneLive;
import com.bralefen.live.task.AnchorTaskEventBean;
import com.bralefen.main.ConfigFeedsKt;
import com.bralefen.main.MainActivity;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.NotificationPointManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.me.UserPlayVoiceSignActvity;
import com.bralefen.me.UserRecordVoiceSignActivity;
import com.bralefen.me.realname.UnApplyRealNameActivity;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.me.voicerecognition.VoiceSignViewModel;
import com.bralefen.mytask.view.LinkStateGetter;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager;
import com.bralefen.newuser.manager.NewUserManager;
import com.bralefen.payment.CouponListActivity;
import com.bralefen.payment.FastPaymentActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.personparty.activity.PersonalPartyCreateActivity;
import com.bralefen.picturecreate.ActivityPictureDetail;
import com.bralefen.pk.square.PKSquareActivity;
import com.bralefen.privacy.PrivacyCommon;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.profile.me.KotlinHelper;
import com.bralefen.profile.me.account.NewAccountActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.ProomStateManager;
import com.bralefen.push.PushStatistic;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.snackbar.BackBtnFloatViewEventBusBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.subfeed.PartyRoomActivity;
import com.bralefen.subfeed.SubFeedListActivity;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.task.H5TaskManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.LoginManager;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.SystemSettingsUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.utils.VideoUtil;
import com.bralefen.virtualimage.VirtualEditActivity;
import com.bralefen.welcome.video.GetWelcomeVideoUseCase;
import com.bralefen.welcome.video.WelcomeVideo;
import com.bralefen.welcome.video.WelcomeVideoActivity;
import com.bralefen.welcome.video.WelcomeVideoRequestParams;
import com.bralefen.xiehou.XiehouActivity;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.activity.PepperGroupChatActivity;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.sdk.report.QHStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5分发类
 * 分类：
 * 1.数据统计
 * 2.分发跳转
 * 3.深度链接
 * 4.唤起
 * 5.push、提醒、dialog
 */
public class ActivityH5Dispatch extends FragmentActivity implements WeakHandler.IHandler {
    /**
     * Created lazily by requestPermissionsAndDispatch on its first call and reused after that, so
     * a second dispatch on the same instance does not build a new manager.
     */
    PermissionManager permissionManager;
    /**
     * 数据来源
     */
    private String fromSource;
    /**
     * Set by onCreate only after the path has passed the segment check. onResume reads it and sets
     * it back to null before dispatching, so the link is handled at most once per instance even if
     * the activity resumes again.
     */
    private Uri dataUri;
    /**
     * The first path segment, used as the action; dispatchUri only acts on "goto". For the path
     * "/goto/live" the split gives ["", "goto", "live"], so this holds "goto".
     */
    private String pathSegment1;
    /**
     * The second path segment, used as the host that picks the branch in dispatchUri; for
     * "/goto/live" this is "live".
     */
    private String pathSegment2;
    /**
     * Also read by the static nested JoinGroupCallback for its log lines, which is why it is
     * static.
     */
    private static final String TAG = ActivityH5Dispatch.class.getSimpleName();
    /**
     * Set true at the end of onResume and false in onStop. showWelcomeVideo reads it through
     * isActivityVisible before it starts the video screen.
     */
    private boolean visible = false;
    /**
     * Set true at the start of onDestroy. The welcome-video callback checks it so that no screen
     * is started from a destroyed instance.
     */
    protected boolean destroyed = false;

    /**
     * Fetches the author's slide setting before the room opens. A "no" answer clears both pushFrom
     * and slideAction. Any other answer, including a null bean or a null field, keeps "startLive"
     * and "immerse". The caller returns without finishing, so this activity stays until the
     * response or failure arrives.
     */
    private void loadSlideActionThenLive(final String authorId, final Uri uri, final String sysfrom) {
        LivingLog.debug("scott", "getUserSlideAction 开始请求");
        ModelRequestListener listener = new ModelRequestListener<SlideActionBean>() {
            @Override
            public void onAsyncResponse(SlideActionBean slideActionBean) {
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, SlideActionBean slideActionBean) {
                // A failed request still opens the room with the default upward-slide values, so a
                // network error does not stop the jump.
                openLiveRoomIntent("startLive", "immerse", uri, sysfrom);
            }

            @Override
            public void onResponse(SlideActionBean slideActionBean) {
                // If the activity is already finishing when the answer comes back, the room is not
                // opened at all.
                if (isFinishing()) {
                    return;
                }
                LivingLog.debug("scott", "StartGetPlayInfo -> response : " + String.valueOf(slideActionBean));
                String newpushFrom;
                String newslideAction;
                // Only the exact string "no" turns the slide behaviour off. For example,
                // slideAction "yes" or a missing field still leads to
                // openLiveRoomIntent("startLive", "immerse", ...).
                if (slideActionBean != null && slideActionBean.slideAction != null && "no".equals(slideActionBean.slideAction)) {
                    newpushFrom = "";
                    newslideAction = "";
                } else {
                    newpushFrom = "startLive";
                    newslideAction = "immerse";
                }
                openLiveRoomIntent(newpushFrom, newslideAction, uri, sysfrom);
            }
        };
        String url = HttpConstant.FEED.SLIDE_ACTION;
        // The listener is a raw type, and the parser set next turns the body into a
        // SlideActionBean. The author uid travels as a GET parameter.
        ModelAdapterRequest<SlideActionBean> request = new ModelAdapterRequest<>(0, url, listener);
        request.setParser(new SlideActionBean.SlideActionParser());
        request.addGetParameter("uid", String.valueOf(authorId));
        HttpClient.addRequest(request);
    }

    /**
     * Only links whose pushFrom is "startLive", whose slideAction is "immerse" and which carry a
     * uid go through the asynchronous slide-setting request. Every other live link opens the room
     * at once with the query values unchanged, even when they are null.
     */
    private void gotoLive(Uri uri, String sysfrom) {
        String pushFrom = uri.getQueryParameter("pushFrom");
        String slideAction = uri.getQueryParameter("slideAction");
        String authorId = uri.getQueryParameter("uid");
        LivingLog.debug("scott", "gotoLive 开始请求" + " pushFrom = " + pushFrom + " , slideAction = " + slideAction + " , authorId = " + authorId);
        // 上滑进入的直播需先请求主播的滑动设置
        if (!TextUtils.isEmpty(pushFrom) && pushFrom.equals("startLive")
                && !TextUtils.isEmpty(slideAction) && slideAction.equals("immerse")
                && !TextUtils.isEmpty(authorId)) {
            // This path finishes later, from the request callback, through openLiveRoomIntent.
            loadSlideActionThenLive(authorId, uri, sysfrom);
        } else {
            openLiveRoomIntent(pushFrom, slideAction, uri, sysfrom);
        }
    }

    /**
     * 打开直播间
     */
    private void openLiveRoomIntent(String pushFrom, String slideAction, Uri uri, String sysfrom) {
        // Reads every room option from the query. Extras are added only when the value is
        // non-empty. The room is started only when liveid is present, and the activity finishes in
        // every case.
        String livetype = uri.getQueryParameter("livetype");
        String jumpToProfile = uri.getQueryParameter("jumpToProfile");
        String playId = uri.getQueryParameter("liveid");

        String anhao = uri.getQueryParameter("from_anhao");
        String callback = uri.getQueryParameter("callback");
        String settings = uri.getQueryParameter("settings");
        String newJoinFrom = uri.getQueryParameter("new_join_from");
        String tjdot = uri.getQueryParameter("tjdot");
        String firstTab = uri.getQueryParameter("firstTab");
        String secondTab = uri.getQueryParameter("secondTab");
        // Only the exact value "1" enables going back to the previous room. Any other value, or
        // none, puts false into the intent.
        boolean canGobackPreviousRoom = "1".equals(uri.getQueryParameter("canGobackPreviousRoom"));
        // new_join_from overrides the fromSource that dispatchUri took from "from". The value
        // written to the "from" extra below is this override.
        if (!TextUtils.isEmpty(newJoinFrom)) {
            fromSource = newJoinFrom;
        }
        String isVr = uri.getQueryParameter("isvr");
        String vrType = uri.getQueryParameter("vrtype");
        // A link marked isvr=1 is never opened. showToastAndFinish shows the not-supported toast
        // and finishes, so the later finish in the else branch is not reached.
        if (!TextUtils.isEmpty(isVr) && TextUtils.equals(isVr, "1")) {
            String userId = uri.getQueryParameter("userid");
            showToastAndFinish(true, playId, vrType, userId);
        } else {
            Intent dstIntent = new Intent(this, ActivityJumpCenter.class);
            if (!TextUtils.isEmpty(jumpToProfile)) {
                dstIntent.putExtra("jumpToProfile", jumpToProfile);
            }
            String from = uri.getQueryParameter("from");
            if (from != null) {
                // The comparison ignores case, so "from=NewUser" also takes the newuser path.
                String newFrom = from.toLowerCase();
                if (TextUtils.equals("newuser", newFrom)) {
                    fromSource = "newuser";
                    // Seeds an empty feed list and load-more parameters under the key "newuser"
                    // before the intent is tagged with it. The room pager therefore finds entries
                    // for that tag when it opens.
                    HotFeedParams hotFeedParams = new HotFeedParams("", "0", 0, new ArrayList<>(), 40, false);
                    WatchesPagerManager.getInstance().putFeeds("newuser", new ArrayList<>());
                    WatchesHotParams hotParams = new WatchesHotParams(hotFeedParams, true);
                    WatchesListLoadMoreManager.INSTANCE.putParams("newuser", hotParams);
                    dstIntent.putExtra("tag", "newuser");
                }
            }
            // Without a liveid nothing is started. Control skips to the finish below and the link
            // is dropped without any message.
            if (!TextUtils.isEmpty(playId)) {
                dstIntent.putExtra("playtid", playId);
                dstIntent.putExtra("from", fromSource);
                dstIntent.putExtra("subtag", "follow");
                dstIntent.putExtra("from_anhao", anhao);
                dstIntent.putExtra("callback", callback);
                dstIntent.putExtra("tjdot", tjdot);
                if (!TextUtils.isEmpty(firstTab)) {
                    dstIntent.putExtra("firstTab", firstTab);
                }
                if (!TextUtils.isEmpty(secondTab)) {
                    dstIntent.putExtra("secondTab", secondTab);
                }
                if (!TextUtils.isEmpty(pushFrom)) {
                    dstIntent.putExtra("pushFrom", pushFrom);
                }
                if (!TextUtils.isEmpty(slideAction)) {
                    dstIntent.putExtra("slideAction", slideAction);
                }
                if (!TextUtils.isEmpty(settings)) {
                    try {
                        dstIntent.putExtra("settings", settings);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String userId = uri.getQueryParameter("userid");
                if (!TextUtils.isEmpty(userId)) {
                    dstIntent.putExtra("userid", userId);
                }

                if (!TextUtils.isEmpty(livetype)) {
                    dstIntent.putExtra("livetype", livetype);
                }

                String bubble = uri.getQueryParameter("chatBubble");
                if (!TextUtils.isEmpty(bubble)) {
                    dstIntent.putExtra("chatBubble", bubble);
                }
                String message = uri.getQueryParameter("toast");
                if (!TextUtils.isEmpty(message)) {
                    dstIntent.putExtra("toast", message);
                }
                String action = uri.getQueryParameter("action");
                if (!TextUtils.isEmpty(action)) {
                    dstIntent.putExtra("action", action);
                }
                String itemName = uri.getQueryParameter("itemName");
                if (!TextUtils.isEmpty(itemName)) {
                    dstIntent.putExtra("itemName", itemName);
                }
                // Always written, as a boolean, even when the query lacks the flag.
                dstIntent.putExtra("canGobackPreviousRoom", canGobackPreviousRoom);
                String lahuoConnect = uri.getQueryParameter("lahuoConnect");
                // firstTab is assigned in three places, and the last one wins. For example,
                // firstTab=a, lahuoConnect=1 and qd=x ends as the fixed share-link label.
                // lahuoConnect alone gives its own fixed label, and neither flag keeps "a".
                if (!TextUtils.isEmpty(lahuoConnect)) {
                    dstIntent.putExtra("firstTab", "站外拉活广告");
                }
                if (!TextUtils.isEmpty(lahuoConnect)) {
                    dstIntent.putExtra("lahuoConnect", lahuoConnect);
                    // Sets UserHttpManager's static logging-in flag before the room opens. The
                    // getInstance call on the line above is made only for its side effects, if
                    // any.
                    UserHttpManager.getInstance();
                    UserHttpManager.setLoggingIn(true);
                }
                // Overwrites the qdValue field that dispatchUri already set from the same query
                // key.
                qdValue = uri.getQueryParameter("qd");
                if (!TextUtils.isEmpty(qdValue)) {
                    dstIntent.putExtra("firstTab", "站外分享链接");
                }
                if (!TextUtils.isEmpty(jumpToProfile)) {
                    dstIntent.putExtra("jumpToProfile", jumpToProfile);
                }
                // isVivo is set in dispatchUri from the fromsys parameter. In that case the intent
                // goes through wakeMainThenJump, which may delay the start, instead of being
                // started directly.
                if (isVivo) {// vivo 推送先唤起主页再跳转
                    wakeMainThenJump(isVivo, dstIntent);
                } else {
                    startActivity(dstIntent);
                }
            }
            // Runs for both the started and the not-started case, so this activity never stays
            // behind a room link.
            finish();
        }
    }

    /**
     * Queues a jump as a deferred dialog with DialogDisturbWatcher instead of opening it now.
     * endtime is in seconds and defaults to now plus 300. For example, at now = 1000000 s it is
     * 1000300. A disturb JSON of {"mode":"m","expire":60} gives mode "m" and endtime 1000060. An
     * empty disturb gives mode "runnow". Malformed JSON leaves mode unassigned and keeps the
     * 300-second window.
     */
    private void showPushActiveDialog(String type, String scheme, String disturb, HashMap<String, Object> postcard) {
        PushActiveDialogBean event = new PushActiveDialogBean();
        event.method = type;
        event.postcard = postcard;
        event.scheme = scheme;
        event.endtime = System.currentTimeMillis() / 1000 + 300;
        if (TextUtils.isEmpty(disturb)) {
            event.mode = "runnow";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(disturb);
                event.mode = jsonObject.optString("mode");
                // A zero, negative or missing expire keeps the default 300-second window and does
                // not shorten it to now.
                if (jsonObject.has("expire") && jsonObject.optLong("expire") > 0) {
                    event.endtime = System.currentTimeMillis() / 1000 + jsonObject.optLong("expire");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DialogDisturbWatcher.getInstance().addDialog(event);
    }

    /**
     * Returns true only for a goto/live link whose lowercased "from" BaseDeepLinkManager accepts.
     * The link's settings are then written into BaseDeepLinkManager's static fields, and the
     * matching main-screen entry is opened.
     */
    private boolean handleDeepLinkLive(String action, String host, Uri uri) {
        String from = uri.getQueryParameter("from");
        if (!TextUtils.isEmpty(from)) {
            from = from.toLowerCase();
        }
        // A missing "from" is passed on as null or empty, and BaseDeepLinkManager alone decides
        // whether it counts as a deep-link source.
        if (!BaseDeepLinkManager.isDeepLinkFrom(from)) {
            return false;
        }

        if (!TextUtils.equals(action, "goto")) {
            return false;
        }

        if (!TextUtils.equals(host, "live")) {
            return false;
        }

        String channel = uri.getQueryParameter("channel");
        String userid = uri.getQueryParameter("userid");
        String backImageUrl = uri.getQueryParameter("backurl");
        String topBarName = uri.getQueryParameter("btn_name");
        // backurl and btn_name are decoded a second time only for sources that BaseDeepLinkManager
        // marks. A value that cannot be decoded becomes "" instead of being kept half-decoded.
        if (!TextUtils.isEmpty(backImageUrl)) {
            if (BaseDeepLinkManager.needDecode(from)) {
                try {
                    backImageUrl = URLDecoder.decode(backImageUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    backImageUrl = "";
                }
            }
        }
        if (!TextUtils.isEmpty(topBarName)) {
            if (BaseDeepLinkManager.needDecode(from)) {
                try {
                    topBarName = URLDecoder.decode(topBarName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    topBarName = "";
                }
            }
        }
        String type = uri.getQueryParameter("type");
        int linkType;
        try {
            // A missing type defaults to 2, and a type that is not a number also falls back to 2.
            linkType = !TextUtils.isEmpty(type) ? Integer.parseInt(type) : 2;
        } catch (Exception e) {
            linkType = 2;
            e.printStackTrace();
        }
        // Type 1 needs a userid. Without one the link drops to type 2 and loses its back image.
        // For example, type=1 with no userid opens the "live" category tab with backurl "".
        if (linkType == 1) {
            if (TextUtils.isEmpty(userid)) {
                backImageUrl = "";
                linkType = 2;
            }
        }
        // Clamps the type to the range 1..4. For example, type=7 or type=0 becomes 2 and clears
        // backurl.
        if (linkType > 4 || linkType < 1) {
            linkType = 2;
            backImageUrl = "";
        }
        BaseDeepLinkManager.backUrl = backImageUrl;
        BaseDeepLinkManager.from = from;
        BaseDeepLinkManager.channel = channel;
        BaseDeepLinkManager.type = linkType;
        BaseDeepLinkManager.btnName = topBarName;
        // from and channel may be null here, while backurl and userid are normalised to "" so the
        // receivers always get a string.
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("channel", channel);
        params.put("backurl", TextUtils.isEmpty(backImageUrl) ? "" : backImageUrl);
        params.put("userid", TextUtils.isEmpty(userid) ? "" : userid);
        // Switches on the static field just set, which equals linkType. 1 stacks the main screen
        // under the jump centre, and 2 to 4 open a fixed category on the first main tab. After the
        // clamp the default case cannot be reached, but it maps to the same tab as 2.
        switch (BaseDeepLinkManager.type) {
            case 1:
                openMainWithDeepLink(params);
                break;
            case 2:
                openCategoryTab(params, "live");
                break;
            case 3:
                openCategoryTab(params, "tag_jingxuan");
                break;
            case 4:
                openCategoryTab(params, "tag_跳舞");
                break;
            default:
                openCategoryTab(params, "live");
                break;
        }
        return true;
    }

    /**
     * Decodes the whole link once with UTF-8, parses it again and tries the deep-link live
     * shortcut. When the shortcut applies it finishes and returns true, and a null uri returns
     * false. Decoding the whole string first means that percent-encoded delimiters inside a value
     * become real delimiters before the query is parsed.
     */
    private boolean handleDeepLink(String action, String host, Uri uri) {
        if (uri != null) {
            String dataStr = uri.toString();
            LivingLog.error("deeplink", "uriStr===" + dataStr);
            String url = "bralefen://bralefen.com/goto/square";
            try {
                try {
                    url = URLDecoder.decode(dataStr, "UTF-8");
                } catch (IllegalArgumentException e1) {
                }
                LivingLog.error("deeplink", "url===" + url);
                Uri tmp = Uri.parse(url);
                // Sets fromSource from the decoded link. For links that do not take the shortcut,
                // dispatchUri overwrites it again from the raw data.
                fromSource = tmp.getQueryParameter("from");

                if (handleDeepLinkLive(action, host, tmp)) {
                    finish();
                    return true;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    private boolean hasMultipleActivitiesInTask() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the topmost task. It returns whether that task has more than one activity
        // when its base activity belongs to this package, and false otherwise or when the list is
        // empty. Callers treat false as "opened from outside" and rebuild a back stack with the
        // main screen.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo aTaskList : taskList) {
            if (getPackageName().equalsIgnoreCase(aTaskList.baseActivity.getPackageName())) {
                return aTaskList.numActivities > 1;
            }
        }
        return false;
    }

    /**
     * A plain substring test on the whole scheme string. For example, a link whose path contains
     * "songPublish" returns true, and null or "" returns false.
     */
    public static boolean isLocalVideoOrSongUrl(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return scheme.contains("localvideo") || scheme.contains("songPublish");
    }

    /**
     * The value of the "qd" query key. A non-empty value marks a shared link, which gets its own
     * first-click report and firstTab label.
     */
    private String qdValue;
    /**
     * Built once by showNotificationSettingGuide and shown again on later calls instead of being
     * recreated.
     */
    private NotificationSettingGuidDialog notificationGuideDialog;

    /**
     * Copies every parameter both into the jump-centre intent and into the bundle given to the
     * main screen. It then starts both as one task stack, main screen first, so Back from the
     * target returns to the main screen. Null values are copied as null.
     */
    private void openMainWithDeepLink(HashMap<String, String> params) {
        Intent intent = new Intent(this, ActivityJumpCenter.class);
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        android.content.Intent mainIntent = MainActivity.createMainIntent(this, bundle);
        androidx.core.app.TaskStackBuilder.create(this).addNextIntent(mainIntent).addNextIntent(intent).startActivities();
    }

    /**
     * Builds the main-screen arguments that select the first tab and set its category. For
     * example, name "live" with from=x gives {"0": {category: "live"}, tab_index: "0", from: "x",
     * ...}. The deep-link parameters are merged at the top level, and the activity finishes
     * afterwards.
     */
    private void openCategoryTab(HashMap<String, String> params, String name) {
        Log.e(" jumpDeepLinkType234 ", "rank_name " + name);
        Bundle args = new Bundle();
        Bundle tabBundle = new Bundle();
        tabBundle.putString("category", name);
        args.putBundle(String.valueOf(0), tabBundle);
        args.putString("tab_index",String.valueOf(0));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    args.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        MainActivity.startWithBundle(this, args);
        finish();
    }


    /**
     * Starts the topic list by class name, so this class needs no compile-time link to it. title
     * and name_source are added only when non-empty, while the other extras, including a null
     * from, are always written.
     */
    public static void startTopicListCategory(Context mContext, String tagName, String tag, String banner, String name, boolean needFromCategoryView, boolean forOfficialTag, String from, String nameSource) {
        Intent myIntent = new Intent();
        myIntent.setClassName(mContext, "com.bralefen.topic.ui.TopicListCategoryActivity");
        myIntent.putExtra("tagname", tagName);
        myIntent.putExtra("tag_", tag);
        myIntent.putExtra("titlet", "#");
        myIntent.putExtra("banner", banner);
        myIntent.putExtra("isCategory", needFromCategoryView);
        myIntent.putExtra("isSuper", forOfficialTag);
        myIntent.putExtra("from", from);
        if (!TextUtils.isEmpty(name)) {
            myIntent.putExtra("title", name);
        }
        if (!TextUtils.isEmpty(nameSource)) {
            myIntent.putExtra("name_source", nameSource);
        }
        mContext.startActivity(myIntent);
    }

    /**
     * First applies any back-button settings, in its own try so that a failure there cannot stop
     * the report. Only links with a non-empty lahuoConnect are then reported. The report is one
     * POST with the event name, the time in seconds, and a JSON blob that holds the link, every
     * query parameter and some device and app fields. The response is ignored.
     */
    private void reportLahuoConnect(Uri data) {
        if (data == null) {
            return;
        }

        try {
            updateBackBtnFloatView(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String lahuoConnect = data.getQueryParameter("lahuoConnect");
            final HashMap<String, Object> tmpParams = new HashMap<>();
            if (TextUtils.isEmpty(lahuoConnect)) {
                return;
            }

            if (data != null && data.getPath() != null) {
                // Passes true as the first-click flag when TimeUtils has no recorded time (0) for
                // the scheme-click key.
                long schemeClickTime = TimeUtils.getRecordTime(this, FinderEvents.getSchemeClick());
                FinderEventsManager.reportFirstClickEvent(schemeClickTime == 0, data.getPath(), "lahuo");
            }
            tmpParams.put("uri", data.toString());
            tmpParams.put("path", data.getPath());
            // For a key that appears more than once, getQueryParameter returns only the first
            // value, so only that value is reported.
            Set<String> parameterNames = data.getQueryParameterNames();
            if (parameterNames != null) {
                for (String name : parameterNames) {
                    tmpParams.put(name, data.getQueryParameter(name));
                }
            }

            // Each group of device fields sits in its own try, so a failure in the user-agent
            // lookup does not drop the identifier fields, or the other way round.
            try {
                String ua;
                // WebSettings.getDefaultUserAgent exists from API 17. Older systems build a
                // throwaway WebView just to read its user-agent string.
                if (Build.VERSION.SDK_INT >= 17) {
                    ua = WebSettings.getDefaultUserAgent(AppEnvLite.getContext());
                } else {
                    ua = new WebView(AppEnvLite.getContext()).getSettings().getUserAgentString();
                }
                if (ua != null) {
                    tmpParams.put("toutiaoUa", ua);
                }
                tmpParams.put("toutitoModel", Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Prefers the statistics agent's m2 value and falls back to Utils.getM2 only when
                // that is null. If both are null, no m2 key is written.
                String m2 = QHStatAgent.getM2(AppEnvLite.getContext());
                if (m2 != null) {
                    tmpParams.put("m2", m2);
                } else {
                    if (Utils.getM2() != null) {
                        tmpParams.put("m2", Utils.getM2());
                    }
                }
                if (Utils.getImei() != null) {
                    tmpParams.put("imei", Utils.getImei());
                }
                if (Utils.getImei2() != null) {
                    tmpParams.put("imei2", Utils.getImei2());
                }
                tmpParams.put("oaid", Utils.getOaid());
                tmpParams.put("channel", AppEnvLite.getChannel());
                tmpParams.put("subChannel", AppEnvLite.getSubChannel());
                tmpParams.put("aid", Utils.getAndroidId());
                tmpParams.put("appname", AppEnvLite.getAppName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpRequest httpRequest = new ModelRequest<>(1,
                    HttpConstant.FEED.EVENT_REPORT, new ModelRequestListener<Object>() {

                @Override
                public void onAsyncResponse(Object response) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, Object response) {

                }

                @Override
                public void onResponse(Object response) {

                }
            });
            httpRequest.addPostParameter("event", "lahuoConnect");
            try {
                httpRequest.addPostParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON is built after every field has been added, so keys from the query
            // parameters can be overwritten by later device fields with the same name.
            httpRequest.addPostParameter("data", new JSONObject(tmpParams).toString());
            HttpClient.addRequest(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every exit from onCreate writes the closing trace marker before it returns, so the begin
        // and end markers stay paired.
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", true);
        super.onCreate(savedInstanceState);
        ComponentStatistic.onActivityCreate(this, getIntent());
        destroyed = false;

        ConfigFeedsKt.initConfigFeeds();
        // Activity.setVisible(false) keeps the window hidden while the link is handled. It is
        // separate from the visible field, which tracks resume and stop.
        setVisible(false);

        // Both this check and the one below refuse the link before any parsing happens, so nothing
        // is stored for onResume.
        if (ChildModeDialogHelper.isActive()) {
            ToastUtils.showToast(this, getString(com.qihoo.qchatkit.R.string.childmode_unsupport_this_tip));
            finish();
            ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
            return;
        }
        if (CloudControlBlockManager.Companion.getInstance().isSuperStreamlineEnabled()) {
            finish();
            ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
            return;
        }

        LivingLog.error("CihperParse", "暗号点击确定---222222");

        // A missing data string makes Uri.parse throw. The catch below then finishes, so only a
        // parseable link with a path gets past this block.
        Uri data = null;
        try {
            Intent intent = getIntent();
            String uriStr = intent.getDataString();
            LivingLog.debug(TAG, "data = " + uriStr);
            data = Uri.parse(uriStr);
            if (data != null) {
                String path = data.getPath();
                if (TextUtils.isEmpty(path)) {
                    finish();
                    ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
                    return;
                }
                // Needs at least an action and a host. "/goto/live" splits into 3 parts and is
                // kept. "/goto" splits into 2 parts and is refused. "/goto/" is refused too,
                // because split drops trailing empty strings.
                String[] pathSplit = path.split("/");
                if (pathSplit.length <= 2) {
                    finish();
                    ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
                    return;
                }
                pathSegment1 = pathSplit[1];
                pathSegment2 = pathSplit[2];
                // Only stored here. Dispatch waits until onResume so that the privacy and
                // permission dialogs run on a resumed activity.
                dataUri = data;

            } else {
                finish();
            }
        } catch (Exception e) {
            LivingLog.debug(TAG, e.toString());
            finish();
        }
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onCreate", false);
    }

    /**
     * Taken once when the instance is built and shared by checkPrivacyAndDispatch and its dialog
     * callbacks.
     */
    private final PrivatePolicyManager privatePolicyManager = PrivatePolicyManager.getInstance();

    /**
     * When no privacy dialog is due, it goes straight on to permissions and dispatch. When a
     * dialog is due but the login flag is not off, it sends the user to login and finishes without
     * showing the dialog. Otherwise it shows the dialog: confirm stores consent and continues with
     * the same segments, cancel stores refusal and finishes, and dismiss alone does nothing.
     */
    public void checkPrivacyAndDispatch(String segment1, String segment2, Uri uri) {
        if (!privatePolicyManager.shouldShowDialog()) {
            requestPermissionsAndDispatch(segment1, segment2, uri);
            return;
        }
        if (!LoginManager.isLoginFlagOff()) {
            YouKeManager.getInstance().jumpToLogin(AppEnvLite.getContext());
            finish();
            return;
        }
        PrivacyCommon privacyCommon = PrivacyConfig.DEFAULT;
        PrivatePolicyDialogNewWelcome privateDialog = new PrivatePolicyDialogNewWelcome(this, privacyCommon.getShowPrivacyDialogDeny(),
                privacyCommon.getPrivacyDialogTouchOutside(),
                privacyCommon.getPrivacyDialogConfirmText());
        privateDialog.setDismissListener(new PrivatePolicyDialogNewWelcome.DismissListener() {
            @Override
            public void onConfirm() {
                // Called before the agreement is stored and before dispatch continues. Each choice
                // is also reported together with the dialog's previous state.
                privatePolicyManager.revokePolicy();
                EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_agree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogLastState()));
                PreferenceManager.setPrivacyAgreed(true);
                requestPermissionsAndDispatch(segment1, segment2, uri);
            }

            @Override
            public void onCancel2() {
                EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_disagree", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogLastState()));
                PreferenceManager.setPrivacyAgreed(false);
                finish();
            }

            @Override
            public void onDismiss(Object userDataO) {

            }
        });
        privateDialog.show();
        EventAgentWrapper.onEvent(getApplicationContext(), "private_dlg_show", "private_dlg_last_state", String.valueOf(PreferenceManager.getPrivacyDialogLastState()));
    }

    /**
     * 开始分发url
     */
    final void dispatchUri(String action, String host, Uri data) {
        // There is no return here, so a "pksquare" link keeps running through the rest of
        // dispatch. It matches no later host, reaches the final else and then
        // startActivityOrFinish with a null intent, which only finishes.
        if ("pksquare".equals(host)) {
            startActivity(new Intent(this, PKSquareActivity.class));
        }
        // The deep-link live shortcut is checked before push statistics and before the login gate,
        // so those links skip both.
        if (handleDeepLink(action, host, data)) {
            return;
        }
        // A non-empty fromsys marks a push click. Missing message fields are turned into "" before
        // they go to the three push reports.
        String fromsys = data.getQueryParameter("fromsys");
        if (!TextUtils.isEmpty(fromsys)) {
            String msgtype = data.getQueryParameter("msgtype");
            String tid = data.getQueryParameter("traceID");
            String castid = data.getQueryParameter("castid");
            String content = data.getQueryParameter("content");
            data.getQueryParameter("extends");
            if (tid == null) {
                tid = "";
            }

            if (msgtype == null) {
                msgtype = "";
            }

            if (castid == null) {
                castid = "";
            }

            if (content == null) {
                content = "";
            }
            EventAgentWrapper.onClientPushClick(AppEnvLite.getContext(), fromsys, msgtype, tid, castid, content);
            FinderEventsManager.reportPushClick(fromsys, msgtype, tid, castid, content);
            LivingLog.debug(TAG, "syspush=" + fromsys + " - " + msgtype + " - " + tid + ", content:" + content);
            PushStatistic.reportPushClick(castid, content, msgtype, fromsys, tid);

            // Records the push click with the first-click flag, which is true when no scheme-click
            // time is stored yet.
            if (data != null && data.getPath() != null) {
                long schemeClickTime = TimeUtils.getRecordTime(this, FinderEvents.getSchemeClick());
                FinderEventsManager.reportFirstClickEvent(schemeClickTime == 0, data.getPath(), "push");
            }
        }

        // The check ignores case. Once the flag is set it stays set for this instance, and
        // profile, private-chat and live-room opens then go through wakeMainThenJump.
        if (!TextUtils.isEmpty(fromsys) && fromsys.toLowerCase().equals("vivo")) {
            isVivo = true;
        }
        // Logged-out users are sent to login for every link except goto/login itself. The branches
        // below therefore run for logged-in users, apart from that one host.
        if (!UserUtilsLite.isLogin() && !(TextUtils.equals(action, "goto") && TextUtils.equals(host, "login"))) {
            ActivityJumpUtils.jumpLoginActivity(this);
            finish();
            return;
        }

        // Resets fromSource from the raw link, replacing the value that handleDeepLink read from
        // the decoded copy. Branches such as replay and pk_square may change it again.
        fromSource = data.getQueryParameter("from");
        qdValue = data.getQueryParameter("qd");
        // Shared links, marked by a non-empty qd, get a first-click report tagged "share".
        if (!TextUtils.isEmpty(qdValue) && data != null && data.getPath() != null) {
            long schemeClickTime = TimeUtils.getRecordTime(this, FinderEvents.getSchemeClick());
            FinderEventsManager.reportFirstClickEvent(schemeClickTime == 0, data.getPath(), "share");
        }
        // Runs for every link that passes the login gate. It also applies backshow settings even
        // when lahuoConnect is absent.
        reportLahuoConnect(data);

        EventAgentWrapper.onUriJump(this, data);

        // Branches that do not return leave an intent and an optional extra key and value here.
        // The call at the end of the method starts that intent, or just finishes when the intent
        // is still null.
        Intent dstIntent = null;
        String pathKey = null;
        String pathValue = null;
        int requestCode = 34;

        // Only the "goto" action is handled. Any other action finishes at the bottom else without
        // opening anything.
        if (TextUtils.equals(action, "goto")) {
            if (TextUtils.equals(host, "live")) {
                // While the user is broadcasting or on a party-room mic, watching another room is
                // refused with a toast.
                if (AppEnvLite.isLiving() || ProomStateGetter.isMicOnLive()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.live_watch_unavailable);
                    finish();
                    return;
                }
                LinkStateGetter.getInstance();
                // While a link UI is showing, the user must confirm leaving first. OK continues to
                // gotoLive. Trigger finishes this activity. Cancel does nothing and leaves it
                // open. The method returns without finishing, so the dialog keeps its host
                // activity.
                if (LinkStateGetter.isAnyShowing()) {
                    ProomStateManager.Companion.getInstance().showExitConfirmDialog(this, new CustomDialogV2.DismissListener() {
                        @Override
                        public void Trigger(Object value) {
                            ActivityH5Dispatch.this.finish();
                        }

                        @Override

                        public void onCLickOk() {
                            gotoLive(data, fromsys);
                        }

                        @Override

                        public void onClickCancel() {
                        }
                    });
                    return;
                }
                gotoLive(data, fromsys);
                return;
            } else if (TextUtils.equals(host, "replay")) {
                // The intent is built before the VR check, but on a VR link it is dropped.
                // Otherwise it falls through to startActivityOrFinish with "replayid" as its
                // extra.
                dstIntent = new Intent(this, ReplayActivity.class);
                String isVr = data.getQueryParameter("isvr");
                String vrType = data.getQueryParameter("vrtype");
                if (!TextUtils.isEmpty(isVr) && TextUtils.equals(isVr, "1")) {
                    String liveid = data.getQueryParameter("liveid");
                    String userid = data.getQueryParameter("userid");
                    showToastAndFinish(true, liveid, vrType, userid);
                    return;
                }
                pathKey = "replayid";
                pathValue = data.getQueryParameter("replayid");
                fromSource = data.getQueryParameter("from");
            } else if (TextUtils.equals(host, "profile")) {
                String userId = data.getQueryParameter("userid");
                String flag = data.getQueryParameter("flag");
                String tabIndex = data.getQueryParameter("tabIndex");
                // flag is parsed with a default of 0. tabIndex "1" selects tag 1 and any other
                // value, including none, selects 2. For example, tabIndex absent and flag=3 gives
                // relationship 3 and tag 2.
                openPersonalProfile(userId, !TextUtils.isEmpty(flag) ? NumberUtils.parseInt(flag, 0) : 0, !TextUtils.equals(tabIndex, "1") ? 2 : 1);
                return;
            } else if (TextUtils.equals(host, "pushSuggest")) {
                // Splits the raw link string on every '?', so search[1] is only the text between
                // the first and second '?'. For example, "...?a=1?b=2" passes "a=1". A link with
                // no query just finishes.
                String[] search = data.toString().split("\\?");
                if ((search.length >= 2) && (!TextUtils.isEmpty(search[1]))) {
                    ActivityJumpCenter.openWithQuery(this, search[1]);
                    finish();
                } else {
                    finish();
                }
                return;
            } else if (TextUtils.equals(host, "topic")) {
                String tagName = data.getQueryParameter("tagname");
                String name = data.getQueryParameter("title");
                // A missing tagname is concatenated as "tag_null", and the banner key becomes
                // "banner_tag_null".
                String tag = "tag_" + tagName;
                startTopicListCategory(this, tagName, tag, "banner_" + tag, name, true, true, data.getQueryParameter("from"), data.getQueryParameter("name_source"));
                finish();
                return;
            } else if (TextUtils.equals(host, "startlive")) {
                // On unsupported hardware only the dialog is shown. The method returns without
                // finishing so the dialog keeps its host activity.
                if (!HardwareSupport.isSupportLive()) {
                    NotSupportOldPhoneLive dialog = new NotSupportOldPhoneLive(ActivityH5Dispatch.this);
                    dialog.show();
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                } else {
                    String activityKey = PrepareLiveActivity.EXTRA_PREPARE_BEAN;
                    String title = data.getQueryParameter("title");
                    String tid = data.getQueryParameter("tid");
                    String label = data.getQueryParameter("livecate");
                    String tabID = data.getQueryParameter("tabid");
                    // livecate wins, and livelabel is read only when livecate is empty.
                    if (TextUtils.isEmpty(label)) {
                        label = data.getQueryParameter("livelabel");
                    }
                    String itemId = data.getQueryParameter("itemId");
                    Intent intent = new Intent(this, PrepareLiveActivity.class);
                    PrepareLivingBean prepareLivingBean = new PrepareLivingBean();
                    if (!TextUtils.isEmpty(itemId)) {
                        prepareLivingBean.itemId = itemId;
                    }

                    if (!TextUtils.isEmpty(label)) {
                        prepareLivingBean.setLivelabel(label);
                    }
                    prepareLivingBean.setTitle(title);
                    // A missing or non-numeric tid makes parseInt throw, so the topic id falls
                    // back to 0.
                    try {
                        int topicId = Integer.parseInt(tid);
                        prepareLivingBean.setTopicId(topicId);
                    } catch (Exception e) {
                        prepareLivingBean.setTopicId(0);
                    }
                    intent.putExtra(activityKey, prepareLivingBean);
                    // The extra mode is set only for tabid "1" while HailiaoManager reports that
                    // it is enabled.
                    if (!TextUtils.isEmpty(tabID) && tabID.equals("1") && HailiaoManager.Companion.getInstance().isEnabled()) {
                        intent.putExtra("mode_hailiao", true);
                    }
                    intent.putExtra("ActivityH5Dispatch", true);
                    intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
                    // Started for a result with request code 34, but this activity finishes right
                    // after. onActivityResult would finish it again in any case.
                    startActivityForResult(intent, 34);
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "image")) {
                dstIntent = new Intent(this, ActivityPictureDetail.class);
                pathKey = "relateid";
                pathValue = data.getQueryParameter("imageid");
            } else if (TextUtils.equals(host, "video") || TextUtils.equals(host, "videodetail")) {
                // Passes whether the task already has other activities, so the video opener can
                // tell an outside launch from an in-app one.
                VideoUtil.openVideo(this, data.getQueryParameter("videoid"), data.getQueryParameter("loop"), hasMultipleActivitiesInTask());
                finish();
                return;
            } else if (TextUtils.equals(host, "wallet")) {
                dstIntent = new Intent(this, PaymentActivity.class);
                pathKey = "userid";
                pathValue = data.getQueryParameter("userid");
            } else if (TextUtils.equals(host, "inner")) {
                dstIntent = new Intent(this, ActivityH5Inner.class);
                pathKey = "URL";
                String url = data.getQueryParameter("url");
                // giftId replaces gift when both are present. authorId is normally the current
                // room's author, but it is blanked when the target URL already carries its own
                // authorId. A null url throws inside the try and keeps the current author.
                String proomid = data.getQueryParameter("proomId");
                String gift = data.getQueryParameter("gift");
                String giftId = data.getQueryParameter("giftId");
                if (!TextUtils.isEmpty(giftId)) {
                    gift = giftId;
                }
                String payForUid = data.getQueryParameter("pay_for_uid");
                String pkId = data.getQueryParameter("pkid");
                String tab = data.getQueryParameter("tab");
                String tagsAction = ActivityUtils.currentAuthorId;
                String tagValue = ActivityUtils.currentLiveId;
                try {
                    String authorId = Uri.parse(url.trim()).getQueryParameter("authorId");
                    if (!TextUtils.isEmpty(authorId)) {
                        tagsAction = "";
                    }
                } catch (Exception e) {

                }
                pathValue = JumpUtils.H5Inner.buildUrl(url, tagsAction, tagValue, proomid, gift, payForUid, pkId, null, null, "");
                Map<String, String> exParams = new HashMap<>();
                exParams.put("tab", tab);

                // An explicit linkRoomId in the query wins. Otherwise the current link room from
                // LinkHelper is used, if there is one.
                String lineRoomId = data.getQueryParameter("linkRoomId");
                if (!TextUtils.isEmpty(lineRoomId)) {
                    exParams.put("linkRoomId", lineRoomId);
                } else if (!TextUtils.isEmpty(LinkHelper.getLinkRoomId())) {
                    exParams.put("linkRoomId", LinkHelper.getLinkRoomId());
                }

                // Only when the link names no party room is the current room's extra info added as
                // roomId.
                if (TextUtils.isEmpty(proomid)) {
                    if (!TextUtils.isEmpty(ProomStateGetter.getInstance().getExtraInfo())) {
                        exParams.put("roomId", ProomStateGetter.getInstance().getExtraInfo());
                    }
                }
                pathValue = JumpUtils.H5Inner.appendParams(pathValue, exParams);
                try {
                    // Opened from outside (no other activity in the task): in the foreground the
                    // page is queued while a dialog is disturbing, and otherwise opened on top of
                    // a fresh main screen. In the background nothing is shown. In both cases it
                    // finishes here. Inside the app, or when anything in this block throws, it
                    // falls through and opens the page through startActivityOrFinish with the
                    // "URL" extra.
                    if (!hasMultipleActivitiesInTask()) {
                        if (!BaseApplication.getInstance().isBackground()) {
                            if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                                String disturb = data.getQueryParameter("disturb");
                                showPushActiveDialog(host, pathValue, disturb, null);
                            } else {
                                Intent intent = new Intent(this, ActivityH5Inner.class);
                                intent.putExtra("URL", pathValue);
                                Intent intent2 = MainActivity.createMainIntent(this, null);
                                TaskStackBuilder.create(this).addNextIntent(intent2).addNextIntent(intent).startActivities();
                            }
                        }
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
            } else if (TextUtils.equals(host, "half_inner")) {
                String url = data.getQueryParameter("url");
                String proomid = data.getQueryParameter("proomId");
                String gift = data.getQueryParameter("gift");
                String giftId = data.getQueryParameter("giftId");
                if (!TextUtils.isEmpty(giftId)) {
                    gift = giftId;
                }
                String payForUid = data.getQueryParameter("pay_for_uid");
                String pkId = data.getQueryParameter("pkid");
                String tagsAction = ActivityUtils.currentAuthorId;
                String tagValue = ActivityUtils.currentLiveId;
                try {
                    String authorId = Uri.parse(url.trim()).getQueryParameter("authorId");
                    if (!TextUtils.isEmpty(authorId)) {
                        tagsAction = "";
                    }
                } catch (Exception e) {

                }
                pathValue = JumpUtils.H5Inner.buildUrl(url, tagsAction, tagValue, proomid, gift, payForUid, pkId, null, null, "");

                // The final ratio depends on which parameters are given. hwRatio=1.2 gives ratio
                // 1.2 and isHwRatio true. Without hwRatio, ratio=0.6 gives 0.6 and false. An
                // unparseable or missing ratio gives 0.5. hwRatio=0 counts as not given.
                float ratio = 0;
                Map<String, String> exParams = new HashMap<>();
                String transparent = data.getQueryParameter("transparent");
                // transparent is forwarded even when it is an empty string, because only null is
                // filtered out.
                if (transparent != null) {
                    exParams.put("transparent", transparent);
                }
                String lineRoomId = data.getQueryParameter("linkRoomId");
                if (!TextUtils.isEmpty(lineRoomId)) {
                    exParams.put("linkRoomId", lineRoomId);
                } else if (!TextUtils.isEmpty(LinkHelper.getLinkRoomId())) {
                    exParams.put("linkRoomId", LinkHelper.getLinkRoomId());
                }
                if (TextUtils.isEmpty(proomid)) {
                    if (!TextUtils.isEmpty(ProomStateGetter.getInstance().getExtraInfo())) {
                        exParams.put("roomId", ProomStateGetter.getInstance().getExtraInfo());
                    }
                }
                String margin_top = data.getQueryParameter("margin_top_statusbar_height");
                if (!TextUtils.isEmpty(margin_top)) {
                    exParams.put("margin_top_statusbar_height", data.getQueryParameter("margin_top_statusbar_height"));
                }

                pathValue = JumpUtils.H5Inner.appendParams(pathValue, exParams);
                String hwRatio = data.getQueryParameter("hwRatio");
                if (!TextUtils.isEmpty(hwRatio)) {
                    try {
                        ratio = Float.parseFloat(hwRatio);
                    } catch (Exception e) {
                    }
                }
                boolean isHwRatio = (ratio != 0);
                if (!isHwRatio) {
                    String ratioContent = data.getQueryParameter("ratio");
                    if (!TextUtils.isEmpty(ratioContent)) {
                        try {
                            ratio = Float.parseFloat(ratioContent);
                        } catch (Exception e) {
                            ratio = 0.5f;
                        }
                    } else {
                        ratio = 0.5f;
                    }
                }
                // In the foreground the half-screen page is either queued, with the ratio carried
                // in the postcard, or opened as a half-height dialog-style H5. In the background
                // nothing is shown, and either way the activity finishes.
                if (!BaseApplication.getInstance().isBackground()) {
                    if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                        String disturb = data.getQueryParameter("disturb");
                        HashMap<String, Object> postcard = new HashMap<>();
                        postcard.put("dialog_ratio", ratio);
                        postcard.put("is_hwratio", isHwRatio);
                        showPushActiveDialog(host, pathValue, disturb, postcard);
                    } else {
                        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.with(pathValue);
                        inner.setHalfMode(true);
                        inner.setRatio(ratio);
                        inner.setHwRatio(isHwRatio);
                        inner.setScreenHeight(DisplayUtils.getScreenHeight());
                        inner.setAuthorId(tagsAction);
                        inner.setLiveId(tagValue);
                        inner.setFullScreen(false);
                        inner.setDialogStyle(true);
                        inner.setCancelOutside(true);
                        inner.open(this);

                    }
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "center_inner")) {
                String url = data.getQueryParameter("url");
                String proomid = data.getQueryParameter("proomId");
                String gift = data.getQueryParameter("gift");
                String giftId = data.getQueryParameter("giftId");
                if (!TextUtils.isEmpty(giftId)) {
                    gift = giftId;
                }
                String payForUid = data.getQueryParameter("pay_for_uid");
                String pkId = data.getQueryParameter("pkid");
                String canreplace = data.getQueryParameter("canreplace");
                String tagsAction = ActivityUtils.currentAuthorId;
                String tagValue = ActivityUtils.currentLiveId;
                try {
                    String authorId = Uri.parse(url.trim()).getQueryParameter("authorId");
                    if (!TextUtils.isEmpty(authorId)) {
                        tagsAction = "";
                    }
                } catch (Exception e) {

                }
                String popType = data.getQueryParameter("popType");
                String uniqueId = data.getQueryParameter("uniqueId");
                String slotID = data.getQueryParameter("slotId");

                // Uses the centre-dialog URL builder, which also takes canreplace, slotId,
                // uniqueId and popType. No link-room or party-room parameters are appended here.
                pathValue = JumpUtils.H5Inner.buildCenterUrl(url, tagsAction, tagValue, proomid, gift, payForUid, pkId, null, null, canreplace, "", slotID, uniqueId, popType);
                // Same rule as the other pop-ups: queued while a dialog is disturbing, shown
                // otherwise, and dropped while the app is in the background.
                if (!BaseApplication.getInstance().isBackground()) {
                    if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                        String disturb = data.getQueryParameter("disturb");
                        showPushActiveDialog(host, pathValue, disturb, null);
                    } else {
                        JumpUtils.H5Dialog.with(pathValue).show();
                    }
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "mobile_notice")) {
                // Returns without finishing. The settings guide dialog opens from the callback,
                // and its two buttons finish the activity.
                NotificationGuideManager.Companion.getInstance().requestNotification(this::onNotificationSettingData);
                return;
            } else if (TextUtils.equals(host, "vr_yishi") || TextUtils.equals(host, "vr_shuidi")) {
                try {
                    ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.vr_not_supported));
                } catch (Exception e) {
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "feedback")) {
                dstIntent = new Intent(this, FeedbackActivity.class);
            } else if (TextUtils.equals(host, "superstar")) {
                // Collects every "label" value, not only the first. go_focus is true unless it is
                // exactly "false". The method returns without calling finish.
                List<String> labels0 = data.getQueryParameters("label");
                ArrayList<String> labels = new ArrayList();
                if (labels0 != null) {
                    labels.addAll(labels0);
                }
                openLocalVideoList("h5", labels, null, null, 2, !TextUtils.equals("false", data.getQueryParameter("go_focus")));
                return;
            } else if (TextUtils.equals(host, "focuse") || TextUtils.equals(host, "focus")) {
                Bundle args = new Bundle();
                // Selects main tab 3 and returns without finishing this activity. The nearby
                // branch below does the same with tab 1.
                args.putString("tab_index", String.valueOf(3));
                MainActivity.startWithBundle(this, args);
                return;
            } else if (TextUtils.equals(host, "nearby")) {
                Bundle args = new Bundle();
                args.putString("tab_index", String.valueOf(1));
                MainActivity.startWithBundle(this, args);
                return;
            } else if (TextUtils.equals(host, "localvideo")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                List<String> labels0 = data.getQueryParameters("label");
                List<String> labels = new ArrayList<>();
                if (labels0 != null) {
                    labels.addAll(labels0);
                }

                // The cast is valid because labels was created as an ArrayList. The list type -1
                // separates this entry from the superstar branch, which passes 2.
                openLocalVideoList("h5", (ArrayList<String>) labels, data.getQueryParameter("musicid"), data.getQueryParameter("faceuid"), -1, !TextUtils.equals("false", data.getQueryParameter("go_focus")));
                return;
            } else if (TextUtils.equals(host, "square")) {
                String category = data.getQueryParameter("category");
                String subCategory = data.getQueryParameter("subCategory");
                LivingLog.debug(TAG, "category:  " + category + ",subCategory: " + subCategory);
                Bundle args = new Bundle();
                String tab_index = String.valueOf(0);
                // "focus" selects tab 3 with no category bundle. Any other category, even null,
                // stays on tab 0 with a bundle. For example, category=music and subCategory=s
                // gives {"0": {category: music, key_sub_category: s}, tab_index: "0"}.
                if ("focus".equals(category)) {
                    tab_index = String.valueOf(3);
                } else {
                    Bundle tabBundle = new Bundle();
                    tabBundle.putString("category", category);
                    tabBundle.putString("key_sub_category", subCategory);
                    args.putBundle(String.valueOf(0), tabBundle);
                }
                args.putString("tab_index", tab_index);
                String lahuoConnect = data.getQueryParameter("lahuoConnect");
                // lahuoConnect is also forwarded to the main screen and sets UserHttpManager's
                // logging-in flag, as the live-room path does.
                if (!TextUtils.isEmpty(lahuoConnect)) {
                    args.putString("lahuoConnect", lahuoConnect);
                    UserHttpManager.getInstance();
                    UserHttpManager.setLoggingIn(true);
                }
                MainActivity.startWithBundle(this, args);
                finish();
                return;
            } else if (TextUtils.equals(host, "purchase")) {
                dstIntent = new Intent(this, PaymentActivity.class);
                dstIntent.putExtra("from", data.getQueryParameter("from"));
                String couponCode = data.getQueryParameter("coupon_code");
                // The minimum spend is only read when a coupon code is present. A value that does
                // not parse as a float leaves the extra out and keeps the coupon.
                if (!TextUtils.isEmpty(couponCode)) {
                    dstIntent.putExtra("coupon_code", couponCode);
                    String amount = data.getQueryParameter("leastConsumeAmount");
                    if (!TextUtils.isEmpty(amount)) {
                        try {
                            float leastAmount = Float.parseFloat(amount);
                            dstIntent.putExtra("leastConsumeAmount", leastAmount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                startActivity(dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "half_purchase")) {
                dstIntent = new Intent();
                String amount = data.getQueryParameter("amount");
                // A missing or non-numeric amount leaves 0 as the default value. The intent
                // carries no component, and PaymentDialogActivity.start receives it only as a
                // holder for extras.
                int amountContent = 0;
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        amountContent = Integer.parseInt(amount);
                    } catch (Exception e) {
                        amountContent = 0;
                        e.printStackTrace();
                    }
                }
                dstIntent.putExtra("from", data.getQueryParameter("from"));
                dstIntent.putExtra("extra_default_value", amountContent);
                String couponCode = data.getQueryParameter("coupon_code");
                if (!TextUtils.isEmpty(couponCode)) {
                    dstIntent.putExtra("coupon_code", couponCode);
                    String leastAmountContent = data.getQueryParameter("leastConsumeAmount");
                    if (!TextUtils.isEmpty(leastAmountContent)) {
                        try {
                            float leastAmount = Float.parseFloat(leastAmountContent);
                            dstIntent.putExtra("leastConsumeAmount", leastAmount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PaymentDialogActivity.start(this, dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "videolist")) {
                ActivityJumpUtils.jumpVideoFeedActivity(this, data.getQueryParameter("tag"));
                finish();
                return;
            } else if (TextUtils.equals(host, "videoloop")) {
                String type = data.getQueryParameter("type");
                if (TextUtils.isEmpty(type)) {
                    finish();
                    return;
                }
                // Only type 1 opens a video loop. A type that parses to anything else, or fails to
                // parse (0), just finishes.
                if (NumberUtils.parseInt(type, 0) == 1) {
                    String ids = data.getQueryParameter("ids");
                    String loop = data.getQueryParameter("loop");
                    VideoUtil.openVideoLoop(this, ids, loop, hasMultipleActivitiesInTask());
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "liveloop")) {
                String ids = data.getQueryParameter("ids");
                String transType = data.getQueryParameter("trans_type");
                if (!TextUtils.isEmpty(ids)) {
                    // The activity finishes right away. The feed request goes on and opens the
                    // first returned feed from its callback.
                    loadLiveLoopFeeds(ids, transType);
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "usercert")) {
                // Uses ZhimaVerificationInputActivity when the package manager reports support,
                // and falls back to the verification H5 otherwise.
                if (ZhimaVerificationInputActivity.isSupported(getPackageManager())) {
                    Intent intent = new Intent(this, ZhimaVerificationInputActivity.class);
                    startActivity(intent);
                } else {
                    UnApplyRealNameActivity.openVerifyH5(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "modifyuser")) {
                // A logged-out user is sent to login, and this returns without finishing.
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    return;
                } else {
                    Intent intent = new Intent(this, ModifyUserActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            } else if (TextUtils.equals(host, "lotteryrecordsbyuser")) {//跳转到聊天页面
                String busid = data.getQueryParameter("userid");
                String headimage = data.getQueryParameter("avatar");
                String nickname = data.getQueryParameter("nickname");
                // Builds the chat partner only from the query's userid, avatar and nickname,
                // without a server lookup. There is no return, so control reaches
                // startActivityOrFinish with a null intent, which only calls finish again.
                AuchorBean bean = new AuchorBean();
                bean.uid = busid;
                bean.avatar = headimage;
                bean.nickname = nickname;
                Intent intent = new Intent(this, ImChatActivity.class);
                intent.putExtra("mAuchorBean", bean);
                intent.putExtra("showType", 0);
                startActivity(intent);
                finish();
            } else if (TextUtils.equals(host, "pk_square")) {
                dstIntent = new Intent(this, PKSquareActivity.class);
                fromSource = data.getQueryParameter("from");
                // With no from in the link, "banner" is used. startActivityOrFinish then writes it
                // as the "from" extra.
                if (TextUtils.isEmpty(fromSource)) {
                    fromSource = "banner";
                }
            } else if (TextUtils.equals(host, "use_item")) { //道具使用
                String itemId = data.getQueryParameter("item_id");
                String useType = data.getQueryParameter("use_type");
                String useSchema = data.getQueryParameter("use_schema");
                String useFrom = data.getQueryParameter("use_from");
                String payForUd = data.getQueryParameter("payforuid");
                BackpackItem item = new BackpackItem();
                // An id or use type that is missing or non-numeric is left at the BackpackItem
                // default, and the item is still handed to BackpackManager.
                try {
                    item.item_id = Long.parseLong(itemId);
                } catch (Exception e) {
                }

                try {
                    item.use_type = Integer.parseInt(useType);
                } catch (Exception e) {
                }

                item.use_schema = useSchema;
                BackpackUseBean bean = new BackpackUseBean();
                bean.useFrom = useFrom;
                bean.payforUid = payForUd;
                BackpackManager.useItem(bean, item);
                finish();
                return;
            } else if (TextUtils.equals(host, "mission")) {
                HashMap<String, String> exParams = new HashMap<>();
                Set<String> parameterNames = data.getQueryParameterNames();
                if (parameterNames != null) {
                    for (String name : parameterNames) {
                        exParams.put(name, data.getQueryParameter(name));
                    }
                }
                H5TaskManager.Companion companion = H5TaskManager.Companion;
                // Written after the copy of the query, so any taskfrom in the link is replaced by
                // the watch tag.
                exParams.put("taskfrom", companion.getWatchTag());
                companion.getInstance().openTaskWebView(this, exParams);
                this.finish();
                return;
            } else if (TextUtils.equals(host, "mission_half")) {
                HashMap<String, String> exParams = new HashMap<>();
                H5TaskManager.Companion companion = H5TaskManager.Companion;
                // Picks the task source by priority: the living watch tag when watch tasks are on,
                // else the anchor tag when anchor tasks are on, else the plain watch tag. It is
                // put after the query copy, so it overrides any taskfrom in the link. There is no
                // return, so it finishes at the end.
                String taskFrom = companion.getWatchTag();
                if (companion.getInstance().isWatchTaskEnabled()) {
                    taskFrom = companion.getLivingWatchTag();
                } else if (companion.getInstance().isAnchorTaskEnabled()) {
                    taskFrom = companion.getLivingAnchorTag();
                }
                Set<String> parameterNames = data.getQueryParameterNames();
                if (parameterNames != null) {
                    for (String name : parameterNames) {
                        exParams.put(name, data.getQueryParameter(name));
                    }
                }
                exParams.put("taskfrom", taskFrom);
                H5TaskManager.Companion.getInstance().openTaskWebView(this, exParams);
            } else if (TextUtils.equals(host, "pushmain")) {
                // Opens the main screen with selectSquareTab "true", plus fromSource when it is
                // set, and finishes.
                openMainTab("selectSquareTab", "true");
                return;
            } else if (TextUtils.equals(host, "mobile_bind")) {
                dstIntent = new Intent(this, SmsLoginActivity.class);
                dstIntent.putExtra("type", 1);
                dstIntent.putExtra("skip", false);
                dstIntent.putExtra("from", 0);
                startActivity(dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "fastPay")) {
                String tsId = data.getQueryParameter("ts_id");
                String price = data.getQueryParameter("price");
                String type = data.getQueryParameter("type");
                String priceAmount = data.getQueryParameter("price_amount");
                String countDown = data.getQueryParameter("countdown");
                String from = data.getQueryParameter("from");
                // All payment values are passed as raw strings. Any parsing is left to
                // FastPaymentActivity.
                FastPaymentActivity.start(this, tsId, price, from, type, priceAmount, countDown);
                finish();
                return;
            } else if (TextUtils.equals(host, "club")) {
                //粉丝团首页
                String uid = data.getQueryParameter("anchorId");
                // The club belongs to someone else unless anchorId equals the current user id. A
                // missing anchorId therefore counts as another user (1).
                int isOtherUser = !UserUtilsLite.getUserId().equals(uid) ? 1 : 0;
                String newPage = data.getQueryParameter("newPage");
                // newPage "0" asks an already open screen to show the fans group through the event
                // bus instead of starting a new page. There is no return, so it finishes at the
                // end.
                if (TextUtils.equals(newPage, "0")){
                    FansGroupEventBus groupEventBus = new FansGroupEventBus(uid);
                    EventBusManager.getInstance().getBus().post(groupEventBus);
                } else {
                    PersonalFansGroupActivity.start(uid, this, isOtherUser);
                }
            } else if (TextUtils.equals(host, "login")) {
                String dialog = data.getQueryParameter("dialog");
                // With dialog=false a logged-out user goes to the login flow with the
                // module-source extras, and a logged-in user gets nothing. Any other value, or
                // none, opens the standard login screen.
                if ("false".equals(dialog)) {
                    if (!UserUtilsLite.isLogin()) {
                        Intent intent = new Intent();
                        String moduleSourceAct = data.getQueryParameter("module_source_act");
                        String moduleSourceContent = data.getQueryParameter("module_source_content");
                        if (!TextUtils.isEmpty(moduleSourceAct)) {
                            intent.putExtra("module_source_act", moduleSourceAct);
                        }
                        if (!TextUtils.isEmpty(moduleSourceContent)) {
                            intent.putExtra("module_source_content", moduleSourceContent);
                        }
                        YouKeManager.getInstance().jumpToLoginWithIntent(AppEnvLite.getContext(), intent);
                    }
                } else {
                    ActivityJumpUtils.jumpLoginActivity(this);
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "hotfeeds")) {
                String tag = data.getQueryParameter("tag");
                String markid = data.getQueryParameter("markid");
                Intent intent = new Intent().setClassName(this, "com.bralefen.main.hotfeedslist.HotFeedsActivity");
                if (!TextUtils.isEmpty("tag") && !TextUtils.isEmpty(tag)) {
                    intent.putExtra("tag", tag);
                }
                // fromSource here is the link's "from" value, set earlier in dispatchUri.
                if (!TextUtils.isEmpty(fromSource)) {
                    intent.putExtra("from", fromSource);
                }
                if (!TextUtils.isEmpty(markid)) {
                    intent.putExtra("markid", markid);
                }
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(host, "public_room_second")) {
                PartyRoomActivity.start(this, data.getQueryParameter("rank_name"), data.getQueryParameter("from"));
                finish();
                return;
            } else if (TextUtils.equals(host, "pal_second")) {
                SubFeedListActivity.start(this, data.getQueryParameter("rank_name"), data.getQueryParameter("title"), data.getQueryParameter("from"));
                finish();
                return;
            } else if (TextUtils.equals(host, "channelPage")) {
                String rankName = data.getQueryParameter("rank_name");
                final String name = data.getQueryParameter("name");
                String cardName = data.getQueryParameter("card_name");
                String subString = data.getQueryParameter("sub");
                String nameSource = data.getQueryParameter("name_source");
                String pageType = data.getQueryParameter("type");
                LivingLog.debug(TAG, "channelPage rank_name=" + rankName + ",name=" + name + ",card_name=" + cardName + ",sub=" + subString + ",name_source=" + nameSource);
                // Returns null when rank_name is empty. In that case no channel page opens and the
                // activity just finishes.
                TitleCategoryBean titleCategoryBean = buildTitleCategoryBean(rankName, name, cardName, subString, pageType);
                if (titleCategoryBean != null) {
                    startActivity(new Intent().setClassName(this, "com.bralefen.main.exploretag.ChannelPageActivity")
                            .putExtra("key_title_category", titleCategoryBean).putExtra("key_name_source", nameSource));
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "trendsDetail")) {
                String trendsId = data.getQueryParameter("relateid");
                String zansess = data.getQueryParameter("more");
                // A trends link without relateid is dropped.
                if (TextUtils.isEmpty(trendsId)) {
                    finish();
                    return;
                }
                DynamicDetailActivity.start(this, trendsId, zansess);
                finish();
                return;
            } else if (TextUtils.equals(host, "virtualdoll")) {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "MyImage_EntranceBtn_Click", "from", "2");
                VirtualEditActivity.start(this);
                finish();
                return;
            } else if (TextUtils.equals(host, "knightage")) {
                final boolean showDialog = "1".equals(data.getQueryParameter("showDialog"));
                // Loads the user's own club info in the background and finishes at once. A
                // positive clubId opens the club the user belongs to. No club, a missing result or
                // a failed load opens the club list. Both starts use AppEnvLite.getContext()
                // instead of this activity, which has already finished by then.
                ConcurrentDataLoader loader = new ConcurrentDataLoader();
                loader.load(new ModelRequest[]{
                        NetManagerUtils.getMyClubInfoRequest()
                }, new Class[]{
                        KnightGroupMyClubInfo.class,
                }, new JsonRequest[]{
                }, new ConcurrentDataLoader.Callbacks() {
                    @Override
                    public void onLoaded(Object[] datas) {
                        if (datas != null && datas.length > 0 && datas[0] instanceof KnightGroupMyClubInfo) {
                            KnightGroupMyClubInfo bean = (KnightGroupMyClubInfo) datas[0];
                            if (bean != null && bean.clubInfo != null && bean.clubInfo.clubId > 0) {
                                KnightGroupBelongsActivity.start(AppEnvLite.getContext(), showDialog);
                            } else {
                                KnightGroupListActivity.launchWithDialogFlag(AppEnvLite.getContext(), showDialog);
                            }
                        } else {
                            KnightGroupListActivity.launchWithDialogFlag(AppEnvLite.getContext(), showDialog);
                        }
                    }
                });
                finish();
                return;
            } else if (TextUtils.equals(host, "showMiniCard")) {
                String uid = data.getQueryParameter("uid");
                EventBusManager.getInstance().getBus().post(new OpenUserProfileDialogEvent(uid));
                finish();
                return;
            } else if (TextUtils.equals(host, "xiehou")) {
                XiehouActivity.start(this);
                finish();
                return;
            } else if (TextUtils.equals(host, "sayhello")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                // Finishes first and shows the dialog 200 ms later on whatever activity
                // BaseApplication reports as current, so it attaches to the screen left in front.
                // Clearing pending callbacks first means only the latest say-hello request runs.
                finish();
                final String userId = data.getQueryParameter("userid");
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseApplication.getInstance().getWeakCurrentActivity() != null) {
                            new SayHelloDialogManager(BaseApplication.getInstance().getWeakCurrentActivity(), userId).show();
                        }
                    }
                }, 200);
                return;
            } else if (TextUtils.equals(host, "myaccount")) {
                dstIntent = new Intent(this, NewAccountActivity.class);
                startActivity(dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "otherKnightage")) {
                try {
                    // Integer.valueOf throws for a missing or non-numeric club_id. The exception
                    // is ignored and nothing is opened.
                    KnightGroupOtherActivity.start(this, Integer.valueOf(data.getQueryParameter("club_id")));
                } catch (Exception e) {
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "addTag")) {
                String userID = data.getQueryParameter("uid");
                // With no uid in the link, the tags editor opens for the current user. There is no
                // return, so it finishes at the end.
                if (TextUtils.isEmpty(userID)) {
                    userID = UserUtilsLite.getUserId();
                    LivingLog.warn(TAG, "addTag no user id, use my self." + userID);
                }
                SetMakingsTagsActivity.start(this, userID, data.getQueryParameter("relateid"), fromSource);
            } else if (TextUtils.equals(host, "welcomeVideo")) {
                // Returns without finishing here. The welcome-video callback finishes once the
                // result arrives.
                showWelcomeVideo();
                return;
            } else if (TextUtils.equals(host, "songPublish")) {
                if (ActivityH5DispatchHook.shouldBlockSongPublish()) {
                    finish();
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                String song = data.getQueryParameter("song");
                String songDesc = data.getQueryParameter("songDesc");
                String topicName = data.getQueryParameter("title");
                // goFocus defaults to true here, while publish3btns below defaults it to false.
                boolean goFocus = data.getBooleanQueryParameter("goFocus", true);
                DynamicPublishActivity.launchForSong(this, 0, new ArrayList<>(), topicName, song, songDesc, goFocus);
                finish();
                return;
            } else if (TextUtils.equals(host, "publish3btns")) {
                String tag = data.getQueryParameter("tag");
                ArrayList<String> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(tag)) {
                    tags.add(tag);
                }
                // An empty tag gives an empty tag list. There is no return, so it finishes at the
                // end.
                boolean goFocus = data.getBooleanQueryParameter("goFocus", false);
                DynamicPublishActivity.launchWithTags(this, 0, tags, goFocus);
            } else if (TextUtils.equals(host, "songRank")) {
                // Started by class name with FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent().setClassName(this, "com.bralefen.songhigh.SongHighActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                return;
            } else if (TextUtils.equals(host, "partyroom_order_receive")) {
                PartyRoomOrderManager.Companion.getInstance().openReceiveActivity(this);
            } else if (TextUtils.equals(host, "privateSession")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                // voice is true only for "1". The chat opens or the activity finishes from the
                // user-info request's callbacks, not here.
                openPrivateChat(data.getQueryParameter("uid"), "1".equals(data.getQueryParameter("voice")));
                return;
            } else if (TextUtils.equals(host, "privateList")) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity(this);
                    finish();
                    return;
                }
                FinderEventsManager.reportPrivateLetterClick("H5链接");
                dstIntent = new Intent(this, ChatSessionListActivity.class);
                startActivity(dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "halfKnightage")) {
                final boolean showDialog = "1".equals(data.getQueryParameter("showDialog"));
                // This host and the event-bus hosts below do not open screens themselves. They
                // post an event for whatever open screen subscribes, then finish.
                EventBusManager.getInstance().getBus().post(new OpenHalfKnightEvent(showDialog));
                finish();
                return;
            } else if (TextUtils.equals(host, "showShare")) {
                EventBusManager.getInstance().getBus().post(new OpenSharePopupEvent());
                finish();
                return;
            } else if (TextUtils.equals(host, "showChat")) {
                EventBusManager.getInstance().getBus().post(new LiveAndWatchShowChatEventBus(data.getQueryParameter("uid")));
                finish();
                return;
            } else if (TextUtils.equals(host, "showInput")) {
                String type = data.getQueryParameter("type");
                String filed = data.getQueryParameter("flyId");
                ShowInputEventBean event = new ShowInputEventBean();
                // Only type "1" carries flyId. Any other type posts the default
                // ShowInputEventBean.
                if (TextUtils.equals("1", type)) {
                    event = new ShowInputEventBean(filed);
                }
                EventBusManager.getInstance().getBus().post(event);
                finish();
                return;
            } else if (TextUtils.equals(host, "showGift")) {
                String type = data.getQueryParameter("type");
                String bossclubStatus = data.getQueryParameter("bossclubstatus");
                String giftId = data.getQueryParameter("itemId");
                String giftName = data.getQueryParameter("itemName");

                // The defaults are type 1, no boss-club status and gift id 0. All three parses
                // share one try, so one bad value stops the rest. For example, type=x with
                // itemId=5 keeps type 1 and gift id 0.
                int type0 = 1;
                int status = 0;
                long giftId0 = 0;
                try {
                    if (!TextUtils.isEmpty(type)) {
                        type0 = Integer.parseInt(type);
                    }
                    if (!TextUtils.isEmpty(giftId)) {
                        giftId0 = Long.parseLong(giftId);
                    }
                    if (!TextUtils.isEmpty(bossclubStatus)) {
                        status = Integer.parseInt(bossclubStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status == 2) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ChatRoomPage_MsgActivateGuide");
                }

                EventBusManager.getInstance().getBus().post(new GiftViewEventBean(type0, ActivityUtils.currentAuthorId, giftId0, giftName));
                finish();
                return;
            } else if (TextUtils.equals(host, "hideGift")) {
                EventBusManager.getInstance().getBus().post(new HideGiftPanelEvent());
                finish();
                return;
            } else if (TextUtils.equals(host, "jd618")) {
                {
                    String schemeStr = data.getQueryParameter("scheme");
                    String h5Str = data.getQueryParameter("h5");
                    // Checks a fixed external package. When it is installed, the scheme opens in
                    // that app as a new task and a launch failure is only logged. Otherwise the h5
                    // fallback URL opens in the in-app H5 page. The next branch follows the same
                    // rule with another package.
                    boolean isInstalled = Utils.isAppInstalled("com.jingdong.app.mall");
                    if (isInstalled) {
                        try {
                            Uri uri = Uri.parse(schemeStr);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            LivingLog.error(TAG, e.getMessage());
                        }
                    } else {
                        JumpUtils.H5Inner.create(h5Str).start();
                    }
                    finish();
                    return;
                }
            } else if (TextUtils.equals(host, "pinduoduo")) {
                {
                    String schemeStr = data.getQueryParameter("scheme");
                    String h5Str = data.getQueryParameter("h5");
                    boolean isInstalled = Utils.isAppInstalled("com.xunmeng.pinduoduo");
                    if (isInstalled) {
                        try {
                            Uri uri = Uri.parse(schemeStr);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            LivingLog.error(TAG, e.getMessage());
                        }
                    } else {
                        JumpUtils.H5Inner.create(h5Str).start();
                    }
                    finish();
                    return;
                }
            } else if (TextUtils.equals(host, "groupChat")) {
                String groupId = data.getQueryParameter("gid");
                if (!TextUtils.isEmpty(groupId)) {
                    // The join result arrives in JoinGroupCallback, which opens the chat or shows
                    // a message and then finishes this activity.
                    applyJoinGroup(groupId);
                }
                return;
            } else if (TextUtils.equals(host, "feeds")) {
                String feedName = data.getQueryParameter("feedName");
                String feedTitle = data.getQueryParameter("feedTitle");
                // A null feed name or title falls back to a fixed feed and a string resource. An
                // empty value is kept as given.
                if (feedName == null) {
                    feedName = "search_trump_anchor";
                }

                if (feedTitle == null) {
                    feedTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.feeds_default_title);
                }

                Bundle args = null;
                Intent intent = new Intent().setClassName(this, "com.bralefen.topic.twocoloum.TwoColumnFeedActivity");
                intent.putExtra("feedName", feedName);
                intent.putExtra("feedTitle", feedTitle);
                Intent intent2 = MainActivity.createMainIntent(this, args);
                // Opened from outside, the feed screen is stacked on a fresh main screen so Back
                // lands there. Inside the app it is simply started.
                if (!hasMultipleActivitiesInTask()) {
                    TaskStackBuilder.create(this).addNextIntent(intent2).addNextIntent(intent).startActivities();
                } else {
                    startActivity(intent);
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "officalMsg")) {
                dstIntent = new Intent(this, MessageOfficialActivity.class);
                dstIntent.putExtra("showType", 2);
                dstIntent.putExtra("isZhubo", 1);
                dstIntent.putExtra("horizonta", 0);
                startActivity(dstIntent);
                // The official messages are marked read as soon as the screen has been started.
                MessageUtils.markOfficialRead();
                finish();
                return;
            } else if (TextUtils.equals(host, "virtualpk")) {
                String actionType = data.getQueryParameter("actionType");
                dstIntent = new Intent(this, MyVirtualPKActivity.class);
                if (!TextUtils.isEmpty(actionType)) {
                    dstIntent.putExtra("actionType", actionType);
                }
                startActivity(dstIntent);
                finish();
                return;
            } else if (TextUtils.equals(host, "voiceSignature")) {
                VoiceSignatureBean bean = VoiceSignatureManager.getVoiceSignature();
                if (bean != null) {
                    // status 0 opens the recorder for a new signature. A positive status with a
                    // timbre opens the recorder in edit mode. A positive status without a timbre
                    // opens the player. A null bean or a negative status opens nothing.
                    if (bean.status == 0) {
                        Intent intent = new Intent(ActivityH5Dispatch.this, UserRecordVoiceSignActivity.class);
                        intent.putExtra("isSchema", true);
                        intent.putExtra("status", bean.status);
                        intent.putExtra("fromWhere", VoiceSignViewModel.Companion.getFromWhereNew());
                        intent.putExtra("reportScene", VoiceSignViewModel.Companion.getReportSceneSignature());
                        startActivity(intent);
                    } else if (bean.status > 0 && bean.timbre != null) {
                        Intent intent = new Intent(ActivityH5Dispatch.this, UserRecordVoiceSignActivity.class);
                        intent.putExtra("voiceSignature", bean);
                        intent.putExtra("isSchema", true);
                        intent.putExtra("status", bean.status);
                        intent.putExtra("fromWhere", VoiceSignViewModel.Companion.getFromWhereEdit());
                        startActivity(intent);
                    } else if (bean.status > 0 && bean.timbre == null) {
                        Intent intent = new Intent(ActivityH5Dispatch.this, UserPlayVoiceSignActvity.class);
                        intent.putExtra("voiceSignature", bean);
                        intent.putExtra("isSchema", true);
                        intent.putExtra("status", bean.status);
                        startActivity(intent);
                    }
                }
                finish();
                return;
            } else if (TextUtils.equals(host, "voiceRecognition")) {
                // Finishes right after sending the limit check. The recorder or the limit toast
                // comes from the request callback.
                requestVoiceRecognition();
                finish();
                return;
            } else if (TextUtils.equals(host, "bossrank")) {
                EventBusManager.getInstance().getBus().post(BossRankDialogFragment.OpenBossRankDialogFragment.INSTANCE);
                finish();
                return;
            } else if (TextUtils.equals(host, "bossclubsetwish")) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ChatRoomPage_SetWish");
                EventBusManager.getInstance().getBus().post(BossClubModifyWishDialogFragment.OpenModifyDialog.INSTANCE);
                finish();
                return;
            } else if (TextUtils.equals(host, "privacyUpdate")) {
                // Navigates by route path through ARouter, so this class does not depend on the
                // privacy-update screen directly.
                ARouter.getInstance()
                        .build("/activity/privacyUpdate")
                        .navigation();
                finish();
                return;
            } else if (TextUtils.equals(host, "anchor_beauty_panel")) {
                // Each anchor-panel host posts the same event type and differs only in the open
                // scheme taken from AnchorTaskEventBean's companion.
                AnchorTaskEventBean anchorTaskEventBean = new AnchorTaskEventBean();
                anchorTaskEventBean.setOpenScheme(AnchorTaskEventBean.Companion.getAnchorBeautyPanel());
                EventBusManager.getInstance().getBus().post(anchorTaskEventBean);
                finish();
                return;
            } else if (TextUtils.equals(host, "anchor_sticker_panel")) {
                AnchorTaskEventBean anchorTaskEventBean = new AnchorTaskEventBean();
                anchorTaskEventBean.setOpenScheme(AnchorTaskEventBean.Companion.getAnchorStickerPanel());
                EventBusManager.getInstance().getBus().post(anchorTaskEventBean);
                finish();
                return;
            } else if (TextUtils.equals(host, "anchor_program_guides_panel")) {
                AnchorTaskEventBean anchorTaskEventBean = new AnchorTaskEventBean();
                anchorTaskEventBean.setOpenScheme(AnchorTaskEventBean.Companion.getAnchorProgramGuidesPanel());
                EventBusManager.getInstance().getBus().post(anchorTaskEventBean);
                finish();
                return;
            } else if (TextUtils.equals(host, "anchor_open_pk_panel")) {
                AnchorTaskEventBean anchorTaskEventBean = new AnchorTaskEventBean();
                anchorTaskEventBean.setOpenScheme(AnchorTaskEventBean.Companion.getAnchorOpenPkPanel());
                EventBusManager.getInstance().getBus().post(anchorTaskEventBean);
                finish();
                return;
            } else if (TextUtils.equals(host, "live_tools_tips")) {
                AnchorTaskEventBean anchorTaskEventBean = new AnchorTaskEventBean();
                anchorTaskEventBean.setOpenScheme(AnchorTaskEventBean.Companion.getLiveToolsTips());
                EventBusManager.getInstance().getBus().post(anchorTaskEventBean);
                finish();
                return;
            } else if (TextUtils.equals(host, "setting")) {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(host, "coupon_list")) {
                Intent intent = new Intent(this, CouponListActivity.class);
                startActivity(intent);
                finish();
                return;
            } else if (TextUtils.equals(host, "personal_party_create")) {
                String from = data.getQueryParameter("from");
                // There is no return, so after starting the screen control reaches
                // startActivityOrFinish with a null intent, which calls finish again.
                PersonalPartyCreateActivity.start(this, from);
                finish();
            } else {
                // 未识别的 method：有 toast 参数时提示
                String toast = data.getQueryParameter("toast");
                // An unknown host opens nothing. Its optional toast text is shown, and the
                // activity finishes at the end.
                if (!TextUtils.isEmpty(toast)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), toast);
                }
            }
        } else {
            // Any action other than "goto" is dropped without a message.
            finish();
            return;
        }
        LivingLog.debug(TAG, "action = " + action);
        LivingLog.debug(TAG, "method = " + host);
        LivingLog.debug(TAG, "value = " + pathValue);
        // Reached by replay, image, wallet, inner inside the app, feedback and pk_square with an
        // intent, and by some other hosts with none. Either way the activity finishes there.
        startActivityOrFinish(dstIntent, pathKey, pathValue, requestCode);
    }

    /**
     * Created once per instance by applyJoinGroup and dropped in onDestroy. It keeps the group id
     * from its first creation.
     */
    private JoinGroupCallback joinGroupCallback;

    /**
     * Turns the result of a group-join request into a jump or a message and then finishes the
     * activity it holds. Error code 3105 is handled like a successful join and opens the group
     * chat. Every other error shows the server message.
     */
    public static class JoinGroupCallback extends QChatCallback {
        private Activity activity;
        private String groupId;

        public JoinGroupCallback(Activity activity, String groupId) {
            this.activity = activity;
            this.groupId = groupId;
        }

        @Override
        public void onError(int code, String msg) {
            LivingLog.error(TAG, "applyGroupRequest::onFailure error:" + code + ",msg:" + msg);
            if (code == 3105) {
                Intent intent = new Intent(activity, PepperGroupChatActivity.class);
                // groupId is parsed again. A non-numeric id becomes 0 and is passed as the chat
                // id.
                intent.putExtra("chat_id", NumberUtils.parseLong(groupId, 0L));
                intent.putExtra("from", "H5Dispatch");
                activity.startActivity(intent);
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), msg);
            }
            activity.finish();
        }

        @Override
        public void onSuccess(Object result) {
            LivingLog.debug(TAG, "applyGroupRequest::onResponse var1:" + result);
            // The result's join_check decides the outcome: 2 opens the chat, and 1 shows the
            // pending-review toast. A null or unparseable result keeps -1, and like any other
            // value it opens nothing. The activity finishes in every case.
            int joinCheck = -1;
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result.toString());
                    joinCheck = json.optInt("join_check");
                }

            } catch (JSONException e) {
                LivingLog.error(TAG, "applyGroupRequest::onFailure error:" + e.getMessage());
            }
            if (joinCheck == 2) {
                Intent intent = new Intent(activity, PepperGroupChatActivity.class);
                intent.putExtra("chat_id", NumberUtils.parseLong(groupId, 0L));
                intent.putExtra("from", "H5Dispatch");
                activity.startActivity(intent);
            } else if (joinCheck == 1) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.group_join_pending));
            }
            activity.finish();
        }
    }

    /**
     * Without a network connection it shows a toast and finishes before anything is sent.
     * Otherwise the request goes out with a numeric group id, where a non-numeric id becomes 0,
     * and the callback finishes the activity.
     */
    private void applyJoinGroup(String groupId) {
        LivingLog.debug(TAG, "applyGroupRequest groupId:" + groupId);

        if (!NetworkDetector.isConnected(BaseApplication.getContext())) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.network_unavailable));
            finish();
            return;
        }

        if (joinGroupCallback == null) {
            joinGroupCallback = new JoinGroupCallback(this, groupId);
        }
        QChatKitAgent.asyncRequestJoinGroup(0L, NumberUtils.parseLong(groupId, 0L), joinGroupCallback);
    }

    /**
     * Returns null when rank_name is empty, so callers open nothing. The sub parameter is a JSON
     * array. Its elements are converted with SubCategory.fromJSON, and elements that convert to
     * null are skipped. A JSONException leaves sub null or partly filled, and the bean is still
     * returned.
     */
    private TitleCategoryBean buildTitleCategoryBean(String rank, String pageName, String pageTitle, String subString, String pageType) {
        if (TextUtils.isEmpty(rank)) {
            return null;
        }
        TitleCategoryBean titleCategoryBean = new TitleCategoryBean();
        titleCategoryBean.rank_name = rank;
        titleCategoryBean.name = pageName;
        titleCategoryBean.card_name = pageTitle;
        titleCategoryBean.type = pageType;
        try {
            if (!TextUtils.isEmpty(subString)) {
                JSONArray subArray = new JSONArray(subString);
                if (subArray != null && subArray.length() > 0) {
                    titleCategoryBean.sub = new ArrayList<>();
                    for (int i = 0; i < subArray.length(); i++) {
                        SubCategory subCategory = SubCategory.fromJSON((JSONObject) subArray.get(i));
                        if (subCategory != null) {
                            titleCategoryBean.sub.add(subCategory);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleCategoryBean;
    }

    /**
     * Asks the server, without retries, whether today's voice analysis limit is reached for the
     * scene "audio_analyze". Not limited opens a new recording. Limited shows a toast. A response
     * without data does nothing.
     */
    private void requestVoiceRecognition() {
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, JSONObject response) {
                // If the activity is finishing, no failure toast is shown.
                if (isFinishing()) {
                    return;
                }
                String errMsg = getResources().getString(com.kailintv.xiaotuailiao.R.string.request_failed);
                ToastUtils.showCustomToast(AppEnvLite.getContext(), errMsg, false);
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    boolean limited = data.optBoolean("limited");
                    if (!limited) {
                        Intent intent = new Intent(getBaseContext(), UserRecordVoiceSignActivity.class);
                        intent.putExtra("isSchema", false);
                        intent.putExtra("status", 0);
                        intent.putExtra("fromWhere", VoiceSignViewModel.Companion.getFromWhereNew());
                        intent.putExtra("reportScene", VoiceSignViewModel.Companion.getReportSceneRecognition());
                        startActivity(intent);
                    } else {
                        String errMsg = "今日声鉴次数已用完，请明天再试";
                        ToastUtils.showCustomToast(AppEnvLite.getContext(), errMsg, false);
                    }
                }
            }
        };
        String url = HttpConstant.AudioAnalyze.LIMIT_CHECK;
        HttpRequest<JSONObject> request = new JsonRequest(url, listener);
        request.addGetParameter("scene", "audio_analyze");
        request.setRetry(false);
        HttpClient.addRequest(request);
    }

    /**
     * The parameters shadow the fields of the same names. Dispatch runs from the permission
     * manager's completion callback, so permission handling always comes before any jump.
     */
    private void requestPermissionsAndDispatch(String pathSegment1, String pathSegment2, Uri dataUri) {
        LogManager.getInstance().i("dispatch", pathSegment1 + " - " + pathSegment2 + " - " + (dataUri != null ? dataUri.toString() : "uri is null"));

        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }

        permissionManager.requestInitial(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dispatchUri(pathSegment1, pathSegment2, dataUri);
                return null;
            }
        });

    }

    /**
     * Does nothing unless backshow is non-empty. The static back-button state is cleared first so
     * values from an earlier link do not carry over. A width or height that is missing or
     * non-numeric keeps the cleared value. A fresh event is then posted.
     */
    private void updateBackBtnFloatView(Uri data) {
        String backShow = data.getQueryParameter("backshow");
        if (TextUtils.isEmpty(backShow)) {
            return;
        } else {
            BackBtnFloatViewEventBusBean.clear();
            BackBtnFloatViewEventBusBean.isShow = true;
            BackBtnFloatViewEventBusBean.backUrl = data.getQueryParameter("backurl");
            BackBtnFloatViewEventBusBean.backBtnName = data.getQueryParameter("btn_name");
            BackBtnFloatViewEventBusBean.backImageUrl = data.getQueryParameter("backimage");
            String w = data.getQueryParameter("w");
            if (!TextUtils.isEmpty(w)) {
                try {
                    BackBtnFloatViewEventBusBean.width = Integer.parseInt(w);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String h = data.getQueryParameter("h");
            if (!TextUtils.isEmpty(h)) {
                try {
                    BackBtnFloatViewEventBusBean.height = Integer.parseInt(h);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BackBtnFloatViewEventBusBean eventBusBean = new BackBtnFloatViewEventBusBean();
            EventBusManager.getInstance().getBus().post(eventBusBean);
        }
    }

    private void onNotificationSettingData(NotificationGuideManager.NotificationSettingData data) {
        showNotificationSettingGuide(data);
    }

    private void showNotificationSettingGuide(NotificationGuideManager.NotificationSettingData data) {
        if (notificationGuideDialog == null) {
            // Captured when the dialog is first built and reused on later shows. The go-to-setting
            // time saved below is now when settings data existed, and 0 otherwise.
            boolean hadData = data != null;
            notificationGuideDialog = new NotificationSettingGuidDialog(this, data);
            notificationGuideDialog.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.notification_guide_title));
            notificationGuideDialog.setCanceledOnTouchOutside(false);
            notificationGuideDialog.setDismissListener(new NotificationSettingGuidDialog.DismissListener() {
                @Override
                public void onClose() {
                    notificationGuideDialog.dismiss();
                    finish();
                }

                @Override
                public void onGoSetting() {
                    // Clears the notification point flag and marks the switch report as pending
                    // before it leaves for system settings, then finishes.
                    NewUserManager.Companion.getInstance().clearPointNotificationFlag();
                    NotificationPointManager.markPendingSwitchReport();
                    notificationGuideDialog.dismiss();
                    SystemSettingsUtils.openNotificationSettings();
                    NotificationGuideManager.Companion.getInstance().saveGoToSettingTime(hadData ? System.currentTimeMillis() : 0);
                    finish();
                }
            });
        }
        notificationGuideDialog.show();
    }

    /**
     * The extra is added only when both key and value are non-empty, and "from" only when
     * fromSource is set. For example, a replay link with replayid=9 and from=push starts with
     * replayid "9" and from "push". finish runs even when the intent is null.
     */
    private void startActivityOrFinish(Intent intent, String key, String value, int requestCode) {
        if (intent != null) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }
            if (!TextUtils.isEmpty(fromSource)) {
                intent.putExtra("from", fromSource);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Like startActivityOrFinish, but for main-screen arguments: key and value only when both are
     * non-empty, plus from, and then finish.
     */
    private void openMainTab(String key, String value) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            args.putString(key, value);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            args.putString("from", fromSource);
        }
        MainActivity.startWithBundle(this, args);
        finish();
    }

    /**
     * Fixes the remaining LocalVideoManager arguments (true, 2, 1, false). Only the source,
     * labels, music, effects, list type and goFocus vary between callers.
     */
    private void openLocalVideoList(String from, ArrayList<String> labels, String music, String effects, int label_list_type, boolean goFocus) {
        LocalVideoManager.openLocalVideo(this, true, from, labels, music, effects, label_list_type, 2, 1, false, goFocus);
    }

    /**
     * Package-private and set only in dispatchUri. Profile, private-chat and live-room opens read
     * it.
     */
    boolean isVivo = false;
    /**
     * The only use is the delayed say-hello post. This activity is passed as the
     * WeakHandler.IHandler, whose handleMessage is empty.
     */
    private final WeakHandler handler = new WeakHandler(this);


    /**
     * On a non-empty result the whole list is stored under "liveloop" in WatchesPagerManager
     * before the first feed opens with that same tag, so the room pager can page through the rest.
     * Failures and empty results are ignored.
     */
    private void loadLiveLoopFeeds(String ids, String transType) {
        VideoUtil.loadFeedsByIds(ids, new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FocusData response) {
            }

            @Override
            public void onResponse(FocusData response) {
                if (response != null && response.feeds != null && response.feeds.size() > 0) {
                    WatchesPagerManager.getInstance().putFeeds("liveloop", response.feeds);
                    BaseFeed feed = response.feeds.get(0);
                    KotlinHelper.openLiveFeed(feed, ActivityH5Dispatch.this, "liveloop", "liveloop", 0, "", transType);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Requests welcome videos for the app channel. A failure is ignored. A non-empty list opens
     * the video screen only while this activity is visible and not destroyed, and only for
     * channels outside EmbroideredConstants.CHANNELS. The videos are stored statically on the use
     * case before the screen starts. After either outcome the activity finishes unless it is
     * already finishing.
     */
    private void showWelcomeVideo() {
        new GetWelcomeVideoUseCase().execute(new WelcomeVideoRequestParams(AppEnvLite.getChannel()),
                new Function1<Either<? extends Failure, ? extends List<WelcomeVideo>>, Unit>() {
                    @Override
                    public Unit invoke(Either<? extends Failure, ? extends List<WelcomeVideo>> either) {
                        either.fold(new Function1<Failure, Object>() {
                            @Override
                            public Object invoke(Failure failure) {
                                return null;
                            }
                        }, new Function1<List<WelcomeVideo>, Object>() {
                            @Override
                            public Object invoke(List<WelcomeVideo> videos) {
                                if (videos != null && videos.size() != 0 && isActivityVisible() && !destroyed) {
                                    if (EmbroideredConstants.CHANNELS.contains(AppEnvLite.channelCode)) {
                                        return null;
                                    }
                                    GetWelcomeVideoUseCase.setVideos(videos);
                                    Intent intent = new Intent(AppEnvLite.getContext(), WelcomeVideoActivity.class);
                                    startActivity(intent);
                                }
                                return null;
                            }
                        });
                        if (!isFinishing()) {
                            finish();
                        }
                        return null;
                    }
                });
    }

    /**
     * 展示toast，结束当前页面
     */
    private void showToastAndFinish(boolean isVr, String playId, String vrType, String userId) {
        // The arguments are accepted, but only the fixed not-supported text is shown before
        // finishing.
        try {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.vr_not_supported));
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * 打开个人信息
     */
    private void openPersonalProfile(String userId, int relationship, int tag) {
        // With isVivo set, the intent is built without the tab tag and handed to wakeMainThenJump.
        // Otherwise the tag picks the profile tab directly. Both paths finish.
        if (isVivo) {
            Intent intent = PersonalActivity.createIntent(this, userId, "", relationship);
            wakeMainThenJump(isVivo, intent);
        } else {
            PersonalActivity.start(this, userId, "", relationship, tag);
        }
        finish();
    }

    private void openPrivateChat(final String uid, final boolean voice) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // with_living=1 is part of the URL itself, while uid travels as a POST parameter. The
        // response is parsed into an AuchorBean and handed to the chat screen.
        ModelAdapterRequest request = new ModelAdapterRequest<>(1, HttpConstant.Login.USER_INFO + "?with_living=1");
        request.setParser(new AuchorBeanParser());
        request.setPostParameters(params);
        request.setListener(new ModelRequestListener<AuchorBean>() {
            @Override
            public void onAsyncResponse(AuchorBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorBean response) {
                // A failed user-info lookup only finishes, and no chat opens.
                finish();
            }

            @Override
            public void onResponse(AuchorBean response) {
                Intent intent = new Intent(ActivityH5Dispatch.this, ImChatActivity.class);
                intent.putExtra("mAuchorBean", response);
                intent.putExtra("showType", 0);
                intent.putExtra("voice", voice);
                if (isVivo) {
                    wakeMainThenJump(isVivo, intent);
                } else {
                    startActivity(intent);
                }
                finish();
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * True only between onResume and onStop.
     */
    public boolean isActivityVisible() {
        return visible;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onStart", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onResume", true);
        super.onResume();
        // onCreate keeps only a link of two or more segments; a shorter one was refused there.
        if (dataUri != null) {
            // The stored link is taken and cleared before dispatch. A resume after the privacy or
            // permission dialogs closes then finds null and does not dispatch the same link again.
            Uri uri = dataUri;
            dataUri = null;
            checkPrivacyAndDispatch(pathSegment1, pathSegment2, uri);
        }
        // Set after dispatch has started, so code that runs synchronously inside the dispatch
        // still sees false.
        visible = true;
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onResume", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, this activity closes once a screen it started for a result returns.
        finish();
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so the welcome-video callback no longer starts its screen
        // once the activity is stopped.
        visible = false;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean has) {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Dispatch", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(has);
    }

    // vivo 推送：先唤起主页再跳转目标页
    private void wakeMainThenJump(boolean isVivo, Intent intent) {
        if (!isVivo) {
            return;
        }
        if (intent != null) {
            // The "wakemain" extra is added only on this path. A null intent or a cleared flag
            // returns without starting anything.
            intent.putExtra("wakemain", true);
        } else {
            return;
        }
        // PushActivityJumpCenter decides the delay for this intent. A value of 0 or less starts at
        // once with a rebuilt stack, and a positive value posts the same start after that many
        // milliseconds.
        int delay = PushActivityJumpCenter.getPushDelay(intent);
        if (delay <= 0) {
            PushActivityJumpCenter.startActivityWithStack(ActivityH5Dispatch.this, intent);
        } else {
            final Intent finalIntent = intent;
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PushActivityJumpCenter.startActivityWithStack(ActivityH5Dispatch.this, finalIntent);
                }
            }, delay);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so late callbacks see it as soon as teardown begins. Dropping
        // the join callback afterwards releases its reference to this activity.
        destroyed = true;
        super.onDestroy();
        if (joinGroupCallback != null) {
            joinGroupCallback = null;
        }

    }
}
