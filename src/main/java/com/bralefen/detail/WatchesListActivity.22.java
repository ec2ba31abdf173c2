package com.bralefen.detail;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.ab.ABEventBean;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.autoinvite.InviteLive;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.event.OpenHalfKnightEvent;
import com.bralefen.bean.event.OpenSharePopupEvent;
import com.bralefen.bean.event.OpenUserProfileDialogEvent;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackContext;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.ktvbean.KtvToneBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.H5HappyPkPositionEventBus;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.pk.bean.MultiLinkBean;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
        OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper,
        IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    private PlayView playView;
    private VerticalViewPager viewPager;
    private DialogUserProfileManager userProfileManager;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout containerLayout;
    private Button actionButton;
    private EditInputView editInputView;
    private FaceuGameManager faceuGameManager;
    private List<TimeSensitiveData> timeSensitiveList;
    Logger logger = new Logger(getClass().getSimpleName());
    public int tagPosition;
    String liveId;
    public String channelId;
    public String tag;
    LiveFeed liveFeed;
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private String channel;
    private String usign;
    private VipBean vipInfo;
    private DispatchChannelInfo dispatchChannelInfo;
    private String sn;
    private int delayOffset = 0;
    private boolean pendingRefresh = false;
    private boolean hasSlid = false;
    private String background;
    private boolean fullScreen = false;
    private WatchesListLoadMore loadMore;
    /**
     * Relate ids treated as watched. InviteHelper uses them to skip feeds and to decide whether a
     * pending invite was seen.
     */
    private Set<String> reportedRelateIds = new HashSet<>();
    private int finishType = 0;
    private String transType = "";
    private String sourceTag;
    private String appChannel;
    private String channelName;
    private String channelTag;
    private String subTag = "";
    private boolean firstFrameShown;
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    private int retryCount = 0;
    /**
     * volatile so a release flag set on one thread is seen by others.
     */
    public volatile boolean released = false;
    /**
     * The float window state is read once, when the activity is constructed.
     */
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getFloatWindowState());

    /**
     * Routes a KTV audio command by its method name. Null beans, null methods and unknown names
     * are ignored. setRecvBufferLevel uses both int values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KtvToneBean bean) {
        if (bean == null || bean.getMethod() == null) {
            return;
        }
        if (TextUtils.equals(bean.getMethod(), "enableInEarMonitoring")) {
            setInEarMonitoring(bean.getValueBoolean());
        } else if (TextUtils.equals(bean.getMethod(), "setInEarMonitoringVolume")) {
            setInEarMonitoringVolume(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setCaptureVolume")) {
            setCaptureVolume(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setReverbPreset")) {
            setReverbPreset(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "loadCopyrightedMusic")) {
            initKtvProgressListener();
        } else if (TextUtils.equals(bean.getMethod(), "setAudioDeviceMode")) {
            setAudioDeviceMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setAECMode")) {
            setAecMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setNoiseSuppressMode")) {
            setNoiseSuppressMode(bean.getValueInt());
        } else if (TextUtils.equals(bean.getMethod(), "setRecvBufferLevel")) {
            setRecvBufferLevelLimit(bean.getValueInt(), bean.getValueInt2());
        } else if (TextUtils.equals(bean.getMethod(), "setParameters")) {
            setEngineParameters(bean.getValueString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenHalfKnightEvent event) {
        // A null event defaults visibility to true.
        this.playView.showKnightGroupDialog(this.liveId, this.anchorBean.getUid(), event != null ? event.visible : true);
    }

    /**
     * 打开分享弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenSharePopupEvent event) {
        this.playView.bottomActionManager.getShareManager().showSharePopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenUserProfileDialogEvent event) {
        if (event == null || TextUtils.isEmpty(event.userId)) {
            return;
        }
        // The dialog opens only if the returned uid matches the requested one. A response for a
        // different user is ignored, and failures show nothing.
        ModelRequestListener<AuchorBean> requestListener = new ModelRequestListener<AuchorBean>() {
            @Override
            public void onResponse(AuchorBean anchor) {
                if (anchor != null && TextUtils.equals(anchor.getUid(), event.userId)) {
                    userProfileManager.showHostLookAtUser(anchor.uid, anchor.display_uid, anchor.getVerifiedName(), liveId, false, anchor, false);
                }
            }

            @Override
            public void onAsyncResponse(AuchorBean anchor) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorBean extra) {

            }

        };

        HttpRequest request = new ModelRequest<>(1, HttpConstant.Login.USER_INFO, requestListener);
        request.addPostParameter("uid", event.userId);
        HttpClient.send(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ABEventBean bean) {
        // Dropped when playView or its bottom view is not yet set.
        if (playView != null && playView.bottomView != null) {
            playView.bottomView.setGiftIndicatorVisible(true);
        }
    }

    /**
     * Always reports that the half scheme is shown.
     */
    @Override
    public boolean isShowHalfScheme() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(H5HappyPkPositionEventBus event) {
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCaptionEnd() {

    }

    @Override
    public void onRestart() {
        // super.onRestart() is bracketed by start and end trace calls so the APM agent can time
        // it.
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.detail.WatchesListActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    public Context asContext() {
        return this;
    }

    private class InviteHelper {
        /**
         * inviteLiveData is taken once from the shared instance when the helper is created.
         */
        AutoInviteLiveData inviteData = AutoInviteLiveData.instance;
        InviteLive inviteLiveData = inviteData.getInviteLive();
        private LifecycleOwner owner;
        private String inviteLiveId;

        public InviteHelper(LifecycleOwner owner) {
            this.owner = owner;
        }


        /**
         * Adds an invited feed to the pager list at most once. Ids in reportedRelateIds count as
         * already watched and are skipped.
         */
        private void addToNextIfNotExists(LiveFeed feed) {
            LivingLog.log("AutoInvite", "addToNextIfNotExists");
            if (feed == null || feed.relateid == null) {
                return;
            }
            String relateId = feed.relateid;

            if (reportedRelateIds.contains(relateId)) {
                return;
            }
            // an invited live that has not been watched yet is replaced instead of adding another one
            if (inviteLiveId != null && !reportedRelateIds.contains(inviteLiveId)) {
                LivingLog.log("AutoInvite", "inviteLiveid is not null and not watched,try to replace with:" + relateId);
                replaceFeed(inviteLiveId, feed);
                return;
            }

            int position = viewPager.getCurrentItem();
            int itemCount = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            // Nothing is inserted when the list holds one feed or fewer, or when the pager index
            // is out of range. inviteLiveId then stays unchanged.
            if (itemCount > 1 && position >= 0 && position < itemCount) {
                // The feed is inserted at the current item's index.
                WatchesFeedsModel.INSTANCE.insertFeed(retryCount, position, feed, false);
                // The adapter must be told after the model changes or the pager shows stale pages.
                pagerAdapter.notifyDataSetChanged();
                // inviteLiveId is recorded only after a successful insert. Later invites replace
                // this slot until the live is watched.
                inviteLiveId = feed.relateid;
                LivingLog.log("AutoInvite", "add " + feed.relateid + " at " + position);
            }
        }

        /**
         * A null invite clears the invite flag on every feed, but only when an invite was placed
         * earlier.
         */
        private void onInviteReceived(AutoInvite invite) {
            LivingLog.log("AutoInvite", "auatoInviteInfo reveived in watchlistActivity:" + invite);
            if (invite == null) {
                if (inviteLiveId != null) {
                    LivingLog.log("AutoInvite", "inviteLiveId:" + inviteLiveId + ",make all invite false");
                    WatchesFeedsModel.INSTANCE.traverseFeeds(retryCount, new Function1<LiveFeed, Boolean>() {
                        @Override
                        public Boolean invoke(LiveFeed liveFeed) {
                            liveFeed.setFromInvite(false);
                            return false;
                        }
                    });

                }
                return;
            }
            String liveid = invite.getLiveId();
            if (TextUtils.isEmpty(liveid)) {
                return;
            }
            // An invite for the live already on screen is handed back to the shared data as
            // consumed, before the isLandscape2() check. This happens whatever isLandscape2()
            // returns.
            BaseFeed currentFeed = liveFeed;
            if (currentFeed != null && liveid.equals(currentFeed.relateid)) {
                LivingLog.log("AutoInvite", "current in " + liveid + ",consume:" + invite);
                AutoInviteLiveData.instance.submit(invite);
                return;
            }

            if (!isLandscape2()) {
                LivingLog.log("AutoInvite", "not receive invite return");
                return;
            }

            // A feed already in the list is marked in place instead of fetched. The previously
            // invited feed loses its invite flag.
            if (isFeedCached(liveid)) {
                LivingLog.log("AutoInvite", "liveId: " + liveid + ",inviteId:" + inviteLiveId);
                WatchesFeedsModel.INSTANCE.traverseFeeds(retryCount, new Function1<LiveFeed, Boolean>() {
                    @Override
                    public Boolean invoke(LiveFeed liveFeed) {
                        String feedId = liveFeed.relateid;
                        if (feedId == null) {
                            return false;
                        }
                        if (feedId.equals(liveid)) {
                            liveFeed.setFromInvite(true);
                            liveFeed.setInviteType(2);
                            liveFeed.setCallback(invite.getFeedImage());
                            String from = "squarechannel";
                            StringBuilder inviteData = new StringBuilder();
                            inviteData.append(from);
                            inviteData.append("_");
                            inviteData.append(invite.getFeedText());
                            // fromWhere becomes "squarechannel_" plus the feed text. Example: text
                            // "hi" gives "squarechannel_hi", and a null text gives
                            // "squarechannel_null".
                            liveFeed.fromWhere = inviteData.toString();
                            liveFeed.clearFromAfterUse = true;

                            return false;
                        }
                        if (feedId.equals(inviteLiveId)) {
                            liveFeed.setFromInvite(false);
                            return false;
                        }

                        return false;
                    }
                });

                return;
            }
            // Fetch results are used only when they are a LiveFeed and the activity is not
            // finishing. Failures are silently dropped.
            ModelRequestListener<BaseFocusFeed> requestListener = new ModelRequestListener<BaseFocusFeed>() {
                @Override
                public void onResponse(BaseFocusFeed feed) {
                    if (feed != null && !isFinishingSafely() && feed instanceof LiveFeed) {
                        LiveFeed liveFeed = (LiveFeed) feed;
                        liveFeed.setFromInvite(true);
                        liveFeed.setInviteType(2);
                        liveFeed.setCallback(invite.getFeedImage());
                        String from = "squarechannel";
                        StringBuilder inviteData = new StringBuilder();
                        inviteData.append(from);
                        inviteData.append("_");
                        inviteData.append(invite.getFeedText());
                        liveFeed.fromWhere = inviteData.toString();
                        liveFeed.clearFromAfterUse = true;
                        addToNextIfNotExists(liveFeed);

                    }
                }

                @Override
                public void onAsyncResponse(BaseFocusFeed response) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseFocusFeed extra) {

                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("relateid", liveid);
            params.put("privacy", "Y");

            String param = HttpConstant.FEED.FEED_INFO;
            String url = HttpUtils.buildUrl(param, params);
            HttpClient.send(new ModelAdapterRequest<>(url, requestListener, new BaseFocusFeed.FocusFeedParser()));

        }

        /**
         * Replaces only the first feed whose relateid equals oldliveId. If none matches, the list
         * and inviteLiveId stay as they were. oldliveId must be non-null.
         */
        private void replaceFeed(String oldliveId, LiveFeed feed) {
            if (feed == null || feed.relateid == null) {
                return;
            }
            LivingLog.log("AutoInvite", "try to replace:" + feed.relateid);
            int itemCount = WatchesFeedsModel.INSTANCE.getFeedCount(retryCount);
            for (int i = 0; i < itemCount; i++) {
                if (oldliveId.equals(((BaseFeed) WatchesFeedsModel.INSTANCE.getFeed(retryCount, i)).relateid)) {
                    WatchesFeedsModel.INSTANCE.setFeed(retryCount, i, feed);
                    inviteLiveId = feed.relateid;
                    Log.d("AutoInvite", "replace " + feed.relateid + " at " + i);
                    return;
                }
            }
        }

        public void clearInvite(String relateid) {
            inviteData.checkLiveWatched2(relateid);
        }

        public void updateInviteAt(String relateId, int position) {
            inviteData.onLiveWatched2(relateId, position);
        }

        /**
         * Observation lifetime follows owner. Each delivered invite, including null, goes to
         * onInviteReceived.
         */
        public void startObserve2() {
            LivingLog.log("AutoInvite", "live startObserve() called");
            inviteLiveData.observe(owner, invite -> {
                onInviteReceived(invite);
            });
        }
    }

    /**
     * Shows a LivingBackFragment when the intent carries the living-back flag, or when the new
     * feed is a member of the current multi-link. Otherwise the fragment is removed.
     */
    private class LivingBackHelper {

        private LivingBackFragment fragment;
        private String relateId;
        private LiveFeed lastFeed;

        private void createFragment() {

            fragment = LivingBackFragment.obtainInstance();
            // commitNowAllowingStateLoss adds the fragment synchronously, so setBackContext can
            // run right after. It does not throw if state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(com.kailintv.xiaotuailiao.R.id.c39, fragment, "LivingBack")
                    .commitNowAllowingStateLoss();
            if (playView != null) {
                // playView holds the same fragment reference. removeFragment clears it so playView
                // never points at a removed fragment.
                playView.livingBackFragment = fragment;
            }

        }

        private void handleIntent(Intent intent, LiveFeed liveFeed) {

            // A missing "key_extra" bundle counts as no living-back flag.
            Bundle extra = intent.getBundleExtra("key_extra");
            boolean livingBack = extra != null && extra.getBoolean("key_living_back", false);
            boolean sameWithLastFeed = liveFeed != null && lastFeed != null && lastFeed.relateid != null
                    && lastFeed.relateid.equals(liveFeed.relateid);
            boolean contains = isLiveLinked(liveFeed);

            // This is equivalent to (livingBack || contains) && !sameWithLastFeed. A repeated feed
            // always removes the fragment, even with the living-back flag set.
            if ((livingBack && !sameWithLastFeed) || (contains && !sameWithLastFeed)) {
                if (fragment == null) {
                    createFragment();
                }
                fragment.setBackContext(buildContext());

            } else {
                removeFragment();

            }

            // lastFeed becomes the activity's current liveFeed, not the liveFeed argument. On a
            // repeat of the same feed it is reset to null. Example: opening A, then A again,
            // removes the fragment and clears lastFeed, so a third opening of A counts as new.
            lastFeed = sameWithLastFeed ? null : WatchesListActivity.this.liveFeed;
        }

        private LivingBackContext buildContext() {
            if (dispatchChannelInfo != null) {
                // The channel info is refreshed with the current list before it is captured into
                // the context.
                dispatchChannelInfo.updateLiveList(WatchesFeedsModel.INSTANCE.getFeeds(retryCount));
            }

            // The feed list is copied, so later model changes do not alter this context. A null
            // loadMore gives null load-more params.
            return new LivingBackContext(liveFeed, new ArrayList<>(WatchesFeedsModel.INSTANCE.getFeeds(retryCount)), tag, tagPosition, subTag, transType, dispatchChannelInfo, loadMore == null ? null : loadMore.getLoadMoreParams());
        }

        private boolean isLiveLinked(LiveFeed liveFeed) {
            if (liveFeed != null && liveFeed.relateid != null) {
                return isInMembers(liveFeed.relateid);
            }
            return false;
        }

        /**
         * True when relateId matches a link member's live_id, unless lastFeed has that same
         * relateid. Null members are skipped, and a missing link bean gives false.
         */
        private boolean isInMembers(String relateId) {
            if (playView != null && playView.multiPkGroup != null) {
                MultiLinkBean bean = WatchesListActivity.this.playView.multiPkGroup.getPkManager().getStatusObservable().getStatus().getLinkBean();
                if (bean != null) {
                    List<MemberBean> beans = bean.members;
                    if (beans != null) {
                        for (MemberBean memberBean : beans) {
                            if (memberBean != null) {
                                if (relateId.equals(memberBean.live_id)) {
                                    BaseFeed currentFeed = lastFeed;
                                    if (currentFeed == null) {
                                        return true;
                                    }
                                    return !relateId.equals(currentFeed.relateid);
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Safe to call repeatedly; does nothing once the fragment is gone.
         */
        private void removeFragment() {
            if (fragment == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            fragment = null;
            if (playView != null) {
                playView.livingBackFragment = null;
            }
        }

        public void setFragmentVisible(boolean visible) {
            if (fragment != null) {
                fragment.setLoading(visible);
            }
        }
    }

    /**
     * Builder for intents that open this activity. The static factories chain down to
     * createFullIntent, filling in defaults on the way.
     */
    public static class WatchIntent {
        private LiveFeed feed;
        private int index;
        private int flag;
        private int jumpMain;
        private int pageIndex;
        private String background;
        private String pageUrl;
        private String referer;
        private DispatchChannelInfo channelInfo;
        private String origin;
        private String firstTab;
        private String slideAction;
        private String from;
        private String pushFrom;
        private boolean autoClose = false;
        private String strChatBean;
        private String settings;

        public static Intent createIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag) {
            // Always uses the feed image as a placeholder.
            return createSimpleIntent(context, feed, background, index, origin, flag, true);
        }


        public static Intent createIntentWithBack(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain) {
            // Defaults: empty trans_type, dep_id and referer, source -1, autoJump false.
            return createTabIntent(context, feed, background, index, origin, flag, pageUrl, placeHolder, jumpMain, "", "", "", -1, false);
        }

        public static Intent createFullIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain, String trans_type, String dep_id, String referer, int source, String title, String tag, boolean autoJump) {
            // feed is dereferenced only when placeHolder is true, so callers passing true need a
            // non-null feed. Otherwise the background is an empty string.
            String image = placeHolder ? feed.image : "";
            // Factory parameters reach differently named setters: background goes to setUserId,
            // dep_id to setLiveId, pageUrl to setTraceId, trans_type to setPageUrl and jumpMain to
            // setPosition. Check this mapping before renaming or reordering arguments.
            return new WatchIntent().setBackground(StringUtils.toSafeString(image)).setIndex(index).setOrigin(origin).setFlag(flag).setUserId(background).setLiveId(dep_id).setReferer(referer).setAutoJump(autoJump).setSource(source).setPosition(jumpMain).setTraceId(pageUrl).setPageUrl(trans_type).setTitle(title).setTag(tag).setFeed(feed).build(context);
        }

        public static Intent createTabIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, String pageUrl, boolean placeHolder, int jumpMain, String trans_type, String dep_id, String referer, int source, boolean autoJump) {
            return createFullIntent(context, feed, background, index, origin, flag, pageUrl, placeHolder, jumpMain, trans_type, dep_id, referer, source, "", "", autoJump);
        }

        public static Intent createSimpleIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, boolean placeHolder) {
            // Defaults: empty pageUrl and jumpMain 0.
            return createIntentWithBack(context, feed, background, index, origin, flag, "", placeHolder, 0);
        }

        public static Intent createSlideIntent(Context context, LiveFeed feed, String background, int index, String origin, int flag, boolean placeHolder, String trans_type, String dep_id, String referer, int source, boolean autoJump) {
            return createTabIntent(context, feed, background, index, origin, flag, "", placeHolder, 0, trans_type, dep_id, referer, source, autoJump);
        }

        /**
         * Merges into any existing "key_extra" bundle so other keys survive. The flag is read back
         * by LivingBackHelper.handleIntent. The same intent is returned.
         */
        public static Intent setLivingBackFlag(boolean flag, Intent intent) {
            Bundle bundle = intent.getBundleExtra("key_extra");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("key_living_back", flag);
            intent.putExtra("key_extra", bundle);
            return intent;
        }

        public WatchIntent setBackground(String background) {
            this.background = background;
            return this;
        }

        public Intent build(Context context) {

            Intent i = new Intent(context, WatchesListActivity.class);
            // In child mode the same extras go to WatchChildModeActivity instead.
            if (PreferenceManagerLite.isChildModeEnabled()) {
                i = new Intent(context, WatchChildModeActivity.class);
            }

            // With SINGLE_TOP, an instance already on top gets the intent through onNewIntent
            // rather than being recreated.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("focusinfo", feed);
            i.putExtra("background", background);
            i.putExtra("position", index);
            i.putExtra("tag", origin);
            i.putExtra("strChatBean", strChatBean);
            i.putExtra("tagposition", flag);
            i.putExtra("jumpmain", jumpMain);
            // Extra keys differ from field names: "trans_type" carries pageUrl, "tagposition"
            // carries flag, "tag" carries origin and "position" carries index.
            i.putExtra("trans_type", pageUrl);
            // Null or empty optional values are left out entirely, so readers must handle absent
            // keys.
            if (from != null) {
                i.putExtra("from", from);
            }
            if (pushFrom != null) {
                i.putExtra("pushFrom", pushFrom);
            }
            if (slideAction != null) {
                i.putExtra("slideAction", slideAction);
            }
            if (!TextUtils.isEmpty(settings)) {
                i.putExtra("settings", settings);
            }
            // Every build is stamped with the current wall-clock time.
            i.putExtra("time", System.currentTimeMillis());
            if (channelInfo != null) {
                i.putExtra("key_is_dispatch_channel", channelInfo);
            }

            if (!TextUtils.isEmpty(firstTab)) {
                i.putExtra("firstTab", firstTab);
            }

            if (!TextUtils.isEmpty(referer)) {
                i.putExtra("secondTab", referer);
            }


            // isAutoJump is written only when true, so a missing key has to be read as false.
            if (autoClose) {
                i.putExtra("isAutoJump", autoClose);
            }
            // Each build increments pageIndex. A fresh WatchIntent writes p=1, and a second build
            // on the same object writes p=2.
            pageIndex++;
            if (pageIndex > 0) {
                i.putExtra("p", pageIndex);
            }
            return i;
        }

        public WatchIntent setAutoJump(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

    }

}
