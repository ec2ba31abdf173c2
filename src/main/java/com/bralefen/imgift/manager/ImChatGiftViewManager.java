/*
 * Runs the gift panel of a chat screen: it looks up the panel's child views inside an
 * ImChatGiftView, connects them to one shared GiftEventSubject, and reacts to the events they
 * post. All mutable panel state lives in a GiftViewData. The public setters write to it, and the
 * gift selection listener reads it to decide whether a picked gift may be sent. Calls must come in
 * order: attachView first, then bindEventSubject, and only then the setters. Most methods use
 * eventSubject and the child views without null checks. Show and hide animations, a main-thread
 * handler and the destroyed flag decide when queued work may still touch the views.
 */
package com.bralefen.imgift.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.engine.logfile.LogManagerLite;
import com.bralefen.network.utils.EncryptBean;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftViewCheckUserCallback;
import com.bralefen.detail.gift.KeyboardHeightObserver;
import com.bralefen.detail.gift.KeyboardHeightProvider;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.ClubBeanCache;
import com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.imchat.redpacket.PublishRedPacketView;
import com.bralefen.imgift.ImChatGiftViewLayoutHelper;
import com.bralefen.imgift.data.GiftViewData;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftQueueTipsData;
import com.bralefen.giftnew.event.GiftLongClickEvent;
import com.bralefen.imgift.manager.bottom.ImChatGiftTopbar;
import com.bralefen.imgift.manager.center.gift.ImChatGiftPanelView;
import com.bralefen.giftnew.manager.exp.ExpNumberPopupView;
import com.bralefen.giftnew.manager.top.GiftLeftView;
import com.bralefen.giftnew.manager.top.GiftTopView;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.imgift.repeatgift.funny.FunnyRepeatGiftView;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.newimchat.newsyahello.NewSayHelloGiftDialog;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtilsLite;
import com.bralefen.view.payBean.PaymentMethod;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Observes the same GiftEventSubject it posts to, registering itself in bindEventSubject, and
 * receives delayed messages from weakHandler through handleMessage.
 */
public class ImChatGiftViewManager implements GiftEventObserver, WeakHandler.IHandler {

    /**
     * The one state holder read and written by every setter and by the selection checks;
     * setGiftParams and switchPlatform compare its giftType against the incoming value to detect a
     * change.
     */
    private GiftViewData viewData = new GiftViewData();
    private ImChatGiftPanelView panelView;
    private GiftTopView topView;
    private GiftLeftView leftView;
    private ImChatGiftTopbar topbar;
    public LiveVirtualImageView virtualImageView;
    private ExpNumberPopupView expNumberPopup;
    private FunnyRepeatGiftView funnyRepeatView;
    private GiftEventSubject eventSubject;
    private HttpTask httpTask;
    private ImChatGiftSendListener sendListener;
    private ImChatGiftView giftView;
    private ViewGroup containerView;
    private Animation popupUpAnim;
    private Animation hideAnim;
    private Animation.AnimationListener showAnimListener;
    private Animation.AnimationListener hideAnimListener;
    /**
     * Set at the start of the hide animation and cleared at its end. While set, dismissGiftView
     * starts no second hide animation and onInterceptTouch returns false.
     */
    private boolean animating = false;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. Message 100 is a pending
     * delayed dismissal that the HIDE_GIFT_VIEW_DELAY and REMOVE_DELAY_HIDE_GIFT_VIEW events
     * schedule and cancel.
     */
    private WeakHandler weakHandler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Set by destroy and cleared again by setGiftParams. handleMessage and isActivityFinishing
     * check it so queued work stops after teardown.
     */
    private boolean destroyed = false;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private OnGiftCallBack giftCallBack;
    private PopupViewObserver popupObserver;
    private ScrollController scrollController;
    private ImChatGiftViewLayoutHelper layoutHelper = new ImChatGiftViewLayoutHelper();
    /**
     * Read when the show animation ends: if true, showBackpack runs, and showBackpack sets it back
     * to false.
     */
    private boolean backpackPending;
    private Animation slideInRightAnim;
    private Animation slideOutRightAnim;
    /**
     * Last rule received from the red packet rule request; it is handed as is to the publish red
     * packet screen, so it may still be null if no successful response has arrived.
     */
    private ImRedPacketRuleBean redPacketRuleBean;
    /**
     * Count passed to RedPacketManager.showPopup each time the red packet popup opens.
     */
    private int redPacketNumber = 1;
    /**
     * Replaced with a new instance on every showRedPacketPopup call, bound to the current activity
     * and roomId.
     */
    private RedPacketManager redPacketManager = null;
    private NewSayHelloGiftDialog.SayHelloListener sayHelloListener = null;
    /**
     * Created in attachView only when the given context is an Activity; the SHOW_BACKPACK_SEARCH
     * handler does nothing while it is null.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Asks subscribers for a new gift list only when switchPlatform reports a change. For example,
     * with giftType already 4, a call with 4 posts nothing, while a call with 5 first posts the
     * platform switch and then GET_GIFT_LIST.
     */
    private void requestGiftListIfChanged(int giftType) {
        if (switchPlatform(giftType)) {
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.GET_GIFT_LIST, "giftView"));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A dismissal queued before the activity finished or before destroy would otherwise touch
        // views that are being torn down.
        if (isActivityFinishing() || destroyed) {
            return;
        }
        if (msg.what == 100) {
            dismissGiftView(false);
        }
    }

    /**
     * The result replaces redPacketRuleBean, and a response with a non-zero errno sets it to null;
     * private chat red packets are on while the server gives a rule. A failed request leaves the
     * earlier value in place.
     */
    private void requestRedPacketRule() {
        // ImRedPacketHelper.enabled is read through the class name, so the response here switches
        // it for every reader of that flag, not only for this manager.
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject object) {
                redPacketRuleBean = parseRedPacketRule(object);
                ImRedPacketHelper.enabled = redPacketRuleBean != null;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject obj) {

            }
        };
        Map<String, String> params = new HashMap<>();
        // The channel goes in the query string as "f", while the login token goes in as a security
        // post parameter rather than in the URL.
        params.put("f", XpackConfig.getChannel());
        String url = HttpUtils.buildUrl(HttpConstant.WALLET.IM_RED_PACKET_RULE, params);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }

    /**
     * Both hide paths call this, the immediate one in dismissGiftView and the animated one at the
     * end of the hide animation, so each hide sends the popup observer its "gift" key and one
     * GIFT_VIEW_DISMISSED event.
     */
    private void notifyGiftViewDismissed() {
        if (popupObserver != null) {
            popupObserver.onPopupDismiss("gift");
        }
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_DISMISSED, "handleOtherDismiss"));
    }

    /**
     * The listeners are built first because two animations share each of them: popup_up and
     * slide_in_right use the show listener, bx and slide_out_right use the hide listener.
     * attachView calls this before any dismissGiftView can start one of these animations.
     */
    private void loadAnimations() {
        showAnimListener = createShowAnimListener();
        hideAnimListener = createHideAnimListener();

        popupUpAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.popup_up);
        popupUpAnim.setAnimationListener(showAnimListener);

        hideAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.bx);
        hideAnim.setAnimationListener(hideAnimListener);

        slideInRightAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.slide_in_right);
        slideInRightAnim.setAnimationListener(showAnimListener);

        slideOutRightAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.slide_out_right);
        slideOutRightAnim.setAnimationListener(hideAnimListener);
    }

    /**
     * Treats a destroyed manager, a missing view and a missing context the same way as a finishing
     * activity, so callbacks can use one guard. The cast requires giftView's context to be an
     * Activity.
     */
    private boolean isActivityFinishing() {
        if (destroyed) {
            return true;
        }
        if (giftView == null || giftView.getContext() == null) {
            return true;
        }
        return ((Activity) giftView.getContext()).isFinishing();
    }

    /**
     * Gates most toasts in the selection checks. View.isShown is only true when the view and all
     * its ancestors are visible and attached.
     */
    private boolean isViewShown() {
        return giftView != null && giftView.isShown();
    }

    private void refreshPanel() {
        if (panelView != null) {
            panelView.refreshGiftItems();
        }
    }

    /**
     * Delegates to the topbar's send manager and returns silently when the topbar or that manager
     * is absent, in which case none of the dialog callbacks below fire. The activity dialog passes
     * its fourth lambda argument through as retryCount.
     */
    private void sendActivityGift(final ImActivityGiftDialogFragment dialogFragment, GiftModel giftModel, String message, JSONObject displayData, final long retryCount) {
        if (topbar == null || topbar.giftSendManager == null) {
            return;
        }
        topbar.giftSendManager.sendImActivityGift(giftModel, message, displayData, retryCount, new OnImActivityGiftSendListener() {

            // On success the loading state is cleared, the activity gift rule is requested again,
            // and only then is the dialog closed, allowing state loss since the activity may
            // already have saved its state.
            @Override
            public void onSendSucceeded() {
                if (isActivityFinishing()) {
                    return;
                }
                if (dialogFragment != null) {
                    dialogFragment.dismissLoading();
                }
                HostSpecifiedGiftListFilter.INSTANCE.requestImActivityGiftRule();
                if (dialogFragment != null) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            }

            // Completion only clears the loading state and keeps the dialog open, unlike success,
            // which also closes it.
            @Override
            public void onSendCompleted() {
                if (isActivityFinishing()) {
                    return;
                }
                if (dialogFragment != null) {
                    dialogFragment.dismissLoading();
                }
            }

            // Failure leaves the dialog open and lets it show its failure state; like the other
            // callbacks it skips all work once the activity is finishing, so no fragment of a dead
            // activity is touched.
            @Override
            public void onSendFailed() {
                if (isActivityFinishing()) {
                    return;
                }
                if (dialogFragment != null) {
                    dialogFragment.showSendFailed();
                }
            }
        });
    }

    /**
     * Returns null for a null response, for a body EncryptBean cannot parse into the bean, and for
     * a bean with a non-zero errno; only errno 0 yields a rule.
     */
    private ImRedPacketRuleBean parseRedPacketRule(JSONObject object) {
        if (object != null) {
            ImRedPacketRuleBean bean = new EncryptBean<>().parseString(object, ImRedPacketRuleBean.class);
            if (bean != null && bean.errno == 0) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns false without side effects when the type is unchanged. Otherwise it stores the type
     * and posts SWITCH_PLATFORM. When a sender uid is known, it also requests the host gift filter
     * with "platform" and, if viewTag is set, "public_room_id". Finally it refreshes the extra
     * title and updates the cache. Example: giftType 4 to 31 with sender uid "u1" and empty
     * viewTag sends params {platform=31} and returns true.
     */
    private boolean switchPlatform(int giftType) {
        if (viewData.giftType == giftType) {
            return false;
        }
        viewData.giftType = giftType;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SWITCH_PLATFORM, "platformChanged", giftType));
        if (viewData.senderAnchor != null && !TextUtils.isEmpty(viewData.senderAnchor.getUid())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", giftType);
            if (!TextUtils.isEmpty(viewData.viewTag)) {
                params.put("public_room_id", viewData.viewTag);
            }
            HostSpecifiedGiftListFilter.INSTANCE.requestGiftFilterList(viewData.senderAnchor.getUid(), params);
        }
        refreshExtraTitle(true);
        return true;
    }

    /**
     * Skips the request while roomId is empty. Platform switches pass true to update the cached
     * title; account and extra-gift events pass false.
     */
    private void refreshExtraTitle(boolean updateCache) {
        if (!TextUtils.isEmpty(viewData.roomId)) {
            GiftExtraTitleManager.getInstance().requestExtraTitle(viewData.roomId, viewData.giftType, viewData.viewTag, updateCache);
        }
    }

    /**
     * Keeps viewData.viewGiftModel and all subscribers in step; passing null clears the selection
     * everywhere.
     */
    private void setSelectedGiftModel(GiftModel giftModel) {
        viewData.viewGiftModel = giftModel;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SELECT_GIFT_BEAN, "setSelectGiftBean", giftModel));
    }

    /**
     * Sets panelType to 1 and clears backpackPending before anything else, so a later show
     * animation does not open the backpack again. A logged-out user is sent to login and the panel
     * is closed instead.
     */
    private void showBackpack() {
        setSceneType(1);
        backpackPending = false;
        if (!UserUtilsLite.isLogin()) {
            jumpToLogin();
            dismissGiftView(false);
            return;
        }
        if (eventSubject != null) {
            // Before the backpack covers the panel, the repeat-send timer stops, the exp display
            // is disabled and the virtual image position is reset.
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER, "showBackpack"));
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHECK_EXP_ENABLE, "showBackpack", false));
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "showBackpack", false));
        }
        // 直接设置Invisible
        if (panelView != null) {
            // INVISIBLE rather than GONE keeps the panel's measured size, so restoreBackpackViews
            // can bring it back without a relayout.
            panelView.setVisibility(View.INVISIBLE);
        }
        if (topbar != null) {
            topbar.setVisibility(View.INVISIBLE);
        }
        if (topView != null) {
            topView.setContentVisible(false);
        }
        if (leftView != null) {
            leftView.setContentVisible(false);
        }
    }

    /**
     * The toast path covers three cases: no activity gift rule loaded yet, a null gift, or no rule
     * entry for the gift's quota type.
     */
    private void showActivityGiftDialog(final GiftModel giftModel) {
        // 有获取过 互动活动规则，并且当前选中的礼物存在
        if ((HostSpecifiedGiftListFilter.INSTANCE.getActivityGiftRule() != null && giftModel != null
                ? HostSpecifiedGiftListFilter.INSTANCE.getActivityGiftRule().getImActivityGiftRuleBeanByQuotaType(giftModel.getQuotaType())
                : null) == null) {
            ToastUtils.showToast(AppEnvLite.getContext(),
                    "\u5f53\u524d\u9009\u4e2d\u7684\u793c\u7269\uff0c\u4e92\u52a8\u6d3b\u52a8\u9650\u989d\u914d\u7f6e\u6709\u8bef");
            return;
        }
        // Only a FragmentActivity context can host the dialog. A dialog with the same tag that is
        // already visible blocks a second one from being stacked on top.
        if (giftView.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) giftView.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String tag = ImActivityGiftDialogFragment.TAG;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                return;
            }
            // The sender uid is read without a null check, so setAnchor must have run before an
            // activity gift is clicked.
            final ImActivityGiftDialogFragment dialogFragment = ImActivityGiftDialogFragment.newInstance(viewData.senderAnchor.getUid(), giftModel);
            if (dialogFragment != null) {
                // The lambda keeps a reference to the dialog so that the send callbacks can clear
                // its loading state, close it or show failure.
                dialogFragment.setSendListener((sendGiftModel, message, displayData, giftCount) ->
                        sendActivityGift(dialogFragment, sendGiftModel, message, displayData, giftCount));
            }
            dialogFragment.show(fragmentManager, tag);
        }
    }

    /**
     * Returns when no sender anchor is set. The dialog type is 1, or 2 when setRedPacketFlag
     * passed true. A visible fragment under the shared tag "Fragment" blocks a second one.
     */
    private void showPublishRedPacket() {
        if (viewData.senderAnchor == null) {
            return;
        }
        if (giftView.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) giftView.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String tag = "Fragment";
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            int type = 1;
            if (viewData.comboEnabled) {
                type = 2;
            }
            ft.add(PublishRedPacketView.newInstanceForChat(viewData.senderAnchor.getUid(), type, redPacketRuleBean), tag);
            // Adding the transaction to the back stack lets the back key remove the red packet
            // screen rather than leave the activity.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Shows nothing without a view, a roomId, a live activity or a FragmentActivity context; a
     * missing roomId is the only one of these that shows a toast.
     */
    private void showRedPacketPopup(final AuchorBean anchor) {
        if (giftView == null) {
            return;
        }
        if (TextUtils.isEmpty(viewData.roomId)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ai8));
            return;
        }
        if (isActivityFinishing()) {
            return;
        }
        Context context = giftView.getContext();
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // Portrait is locked before the popup opens. The manager's onDismiss callback posts the
        // matching unlock event, carrying the same fromPk payload.
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT, "showRedPacketPopup", viewData.fromPk));
        setReceiverAnchor(anchor);
        redPacketManager = new RedPacketManager((FragmentActivity) context, viewData.roomId);
        redPacketManager.setInvisibleCallBack(invisibleCallBack);
        // The red packet session id is the panel's sendTime value.
        redPacketManager.setSessionId(viewData.sendTime);
        redPacketManager.setSendCallBack(new RedPacketManager.RedPacketSendCallBack() {
            @Override
            public void onDismiss() {
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT, "showRedPacketPopup", viewData.fromPk));
            }
        });
        // The popup opens only when the receiver is the sender anchor, compared by uid; any other
        // receiver gets a toast. The click analytics event is logged in both cases.
        if (anchor != null && viewData.senderAnchor != null && TextUtils.equals(viewData.senderAnchor.getUid(), anchor.uid)) {
            redPacketManager.showPopup(anchor, redPacketNumber);
        } else {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aic));
        }
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_readpacket_click");
    }

    /**
     * The cast requires the view's context to be an Activity; the panel is closed after the login
     * screen is started.
     */
    private void jumpToLogin() {
        ActivityJumpUtils.jumpLoginActivity((Activity) giftView.getContext());
        dismissGiftView(false);
    }

    /**
     * Does nothing when logged out; otherwise it fetches the current user's profile again, with
     * the check callback handling the result.
     */
    private void checkUserInfo() {
        if (UserUtilsLite.isLogin()) {
            UserHttpManager mUserHttpManager = new UserHttpManager();
            mUserHttpManager.fetchSelfUserWithFlag(new GiftViewCheckUserCallback(), true);
        }
    }

    /**
     * Order matters: the version is set and say-hello mode applied for scene 105 before the
     * platform switch, and CHECK_GIFT_VERSION is posted last so the check sees both the new
     * version and the new platform.
     */
    private void applyGiftVersion(String version, int giftType, int scene) {
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_GIFT_VERSION_POS, "giftView", version));
        if (scene == 105) {
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_SAYHELLO, "giftView"));
        }
        switchPlatform(giftType);
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "giftView"));
    }

    private void checkPkGiftSelect() {
        // JobWorker runs the body on the UI thread, so the panel and the send button are touched
        // from the main thread even when a timer triggers the check.
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object result) {
                if (panelView != null) {
                    panelView.checkPkGiftState();
                }
                if (viewData == null) {
                    return;
                }
                GiftModel giftModel = viewData.viewGiftModel;
                if (giftModel != null && giftModel.canSendPKFreeGift()) {
                    // A privilege gift above the user's level keeps the current button state.
                    // Example: property.level 10 and user level 8 returns here; with user level 12
                    // the check continues.
                    if (giftModel.isPrivilegeGift() && giftModel.property != null && giftModel.property.level > 0 && UserUtilsLite.getUserLevel() < giftModel.property.level) {
                        return;
                    }
                    if (viewData.targetAnchor != null) {
                        // With a receiver set, the send button is enabled only while the member
                        // gift is not already owned.
                        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", !viewData.isMemberGiftOwned()));
                    }
                }
            }
        });
    }

    /**
     * The flag is set first so that handler messages and callbacks still in flight see it and stop
     * early. The event subject is torn down before the child views. EventBus registration is
     * handled separately by unregisterEventBus.
     */
    public void destroy() {
        destroyed = true;
        eventSubject.destroy();
        if (panelView != null) {
            panelView.destroy();
        }
        if(topView != null){
            topView.onDestroy();
        }
        if(leftView != null){
            leftView.onDestroy();
        }
        if (virtualImageView != null) {
            virtualImageView.destroy();
        }
        if (expNumberPopup != null) {
            expNumberPopup.onDestroy();
        }
        if (httpTask != null) {
            httpTask.cancel();
        }
        if (topbar != null) {
            topbar.destroy();
        }
    }

    /**
     * Undoes showBackpack. The exp display comes back according to viewData.isExpEnabled instead
     * of being forced on.
     */
    private void restoreBackpackViews() {
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
        if (topbar != null) {
            topbar.setVisibility(View.VISIBLE);
        }
        if (topView != null) {
            topView.setContentVisible(true);
        }
        if (leftView != null) {
            leftView.setContentVisible(true);
        }
        if (eventSubject != null) {
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHECK_EXP_ENABLE, "close_backpack", viewData.isExpEnabled()));
        }
    }

    private Animation.AnimationListener createHideAnimListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set here rather than when the animation is started, so the flag covers only the
                // time the hide animation actually runs.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isActivityFinishing()) {
                    return;
                }
                // Once the animation ends the view is made INVISIBLE, listeners are told, the flag
                // is cleared, and clearAnimation drops the finished animation from the view.
                giftView.setVisibility(View.INVISIBLE);
                notifyGiftViewDismissed();
                animating = false;
                giftView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    private Animation.AnimationListener createShowAnimListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible at the start, otherwise the entering animation would
                // play on an invisible view.
                giftView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isActivityFinishing()) {
                    return;
                }
                // GIFT_VIEW_SHOWED and UPDATE_OBTAINED_EXP go out only after the entering
                // animation ends; a pending backpack request opens last, on top of the fully shown
                // panel.
                eventSubject.post(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_SHOWED, "show"));
                giftView.setVisibility(View.VISIBLE);
                if (eventSubject != null) {
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UPDATE_OBTAINED_EXP, "initAnimation"));
                }
                if (backpackPending) {
                    showBackpack();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    /**
     * Backpack views are restored first, so the next show always starts from the normal panel. The
     * panel, exp popup and topbar get their hide calls even when the view is already hidden.
     */
    public void dismissGiftView(boolean directly) {
        restoreBackpackViews();
        if (panelView != null) {
            panelView.onHide();
        }
        if (expNumberPopup != null) {
            expNumberPopup.dismiss();
        }
        if (topbar != null) {
            topbar.onHide();
        }
        // An INVISIBLE view is not hidden again. Low-end devices and callers passing true hide at
        // once without animation. Otherwise a combo panel slides out right and a normal one plays
        // the bx animation, unless a hide animation is already running.
        if (giftView.getVisibility() != View.INVISIBLE) {
            if (DeviceUtils.isLowEndDevice() || directly) {
                giftView.setVisibility(View.INVISIBLE);
                notifyGiftViewDismissed();
            } else if (!animating) {
                if (viewData.isCombo) {
                    giftView.startAnimation(slideOutRightAnim);
                } else {
                    giftView.startAnimation(hideAnim);
                }
            }
        }
        // The gift callback is told about the dismissal on every call, whichever hide path was
        // taken or skipped.
        if (giftCallBack != null) {
            giftCallBack.dismiss();
        }
    }

    /**
     * Returns false during a hide animation and true in every other case. With a scroll
     * controller, DOWN disables the outer scroll and blocks parent interception, UP and CANCEL
     * restore both, and MOVE keeps interception blocked.
     */
    public boolean onInterceptTouch(MotionEvent motionEvent) {
        if (animating) {
            return false;
        }

        if (scrollController != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.setScrollEnabled(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    return true;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Returns the receiver, which starts as the sender set by setAnchor and may be changed later
     * by setReceiverAnchor or by the red packet popup.
     */
    public AuchorBean getCurrentAnchor() {
        return viewData.targetAnchor;
    }

    /**
     * Only a visible fragment under this literal tag counts; a context that is not a
     * FragmentActivity always yields false.
     */
    public boolean isActivityGiftDialogShowing() {
        if (giftView.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) giftView.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String tag = "ImActivityGiftDialogFragment";
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 外界调用
     *
     * @param giftType   获取gift的类型
     * @param giftUpdate 礼物列表的版本号
     * @param roomId     房间id
     * @param scene      来源
     */
    public void setGiftParams(int giftType, String giftUpdate, String roomId, int scene) {
        // Clearing destroyed lets a manager that was destroyed earlier work again. roomId is
        // stored even when the type is unchanged, but nothing else is.
        destroyed = false;
        viewData.roomId = roomId;
        if (giftType == viewData.giftType) {
            return;
        }
        // The old selection and gift data are dropped before the new version and platform are
        // applied, so the panel never shows the previous platform's items under the new one.
        if (panelView != null) {
            panelView.unselectGift(true);
            panelView.setData(null, viewData.isCombo);
        }
        applyGiftVersion(giftUpdate, giftType, scene);
        // Missing preferences mean the normal repeat switch defaults to on (1 gives ready true)
        // and the PK repeat switch defaults to off (0 gives pkRepeatSwitch false).
        int normalSwitchVlaue = PreferenceManagerLite.getInt("new_consecutive_normal_switch", 1);
        viewData.ready = normalSwitchVlaue == 1;
        int pkSwitchValue = PreferenceManagerLite.getInt("new_consecutive_pk_switch", 0);
        viewData.pkRepeatSwitch = pkSwitchValue == 1;
    }

    /**
     * Requires attachView first, since every child view except funnyRepeatView is used without a
     * null check; a null subject is still handed to the child views, but this manager is then not
     * registered as an observer.
     */
    public void bindEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
        if (this.eventSubject != null) {
            this.eventSubject.addObserver(this);
        }
        panelView.setEventSubject(eventSubject);
        topView.setEventSubject(eventSubject);
        leftView.setEventSubject(eventSubject);
        topbar.setEventSubject(eventSubject);
        virtualImageView.setEventSubject(eventSubject);
        expNumberPopup.setEventSubject(eventSubject);
        if (funnyRepeatView != null) {
            funnyRepeatView.registerObserver(eventSubject);
        }
    }

    /**
     * Every child is looked up by id inside the given gift view. The red packet rule is requested
     * again on each attach, and the keyboard height provider exists only when the context is an
     * Activity.
     */
    public void attachView(Context context, ImChatGiftView giftView) {
        this.giftView = giftView;
        containerView = (ViewGroup) giftView.findViewById(R.id.az5);
        panelView = (ImChatGiftPanelView) giftView.findViewById(R.id.axh);
        topView = (GiftTopView) giftView.findViewById(R.id.az2);
        topbar = (ImChatGiftTopbar) giftView.findViewById(R.id.avy);
        virtualImageView = (LiveVirtualImageView) giftView.findViewById(R.id.az6);
        expNumberPopup = (ExpNumberPopupView) giftView.findViewById(R.id.alr);
        leftView = (GiftLeftView)giftView.findViewById(R.id.ax1);
        funnyRepeatView = (FunnyRepeatGiftView) giftView.findViewById(R.id.aug);
        layoutHelper.bindViews(containerView, giftView.findViewById(R.id.aw1));
        // The selection listener is attached here, so every gift the panel reports runs through
        // the selection checks below.
        panelView.setGiftSelectListener(giftSelectListener);
        loadAnimations();
        requestRedPacketRule();
        if (context instanceof Activity) {
            keyboardHeightProvider = new KeyboardHeightProvider((Activity) context);
        }
    }

    public boolean hasSelectedGift() {
        return viewData.viewGiftModel != null;
    }

    /**
     * Registers only when not already registered, so repeated calls are harmless;
     * unregisterEventBus mirrors this and does nothing when not registered.
     */
    public void registerEventBus() {
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    /**
     * Unlike onInterceptTouch, this only blocks or releases parent interception and never changes
     * whether the outer view may scroll.
     */
    public void onDispatchTouch(MotionEvent motionEvent) {
        if (scrollController != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
    }

    public void closeSendButton() {
        // Subscribers receive the event tagged "imclose".
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.CLOSE_SEND_BUTTON, "imclose"));
    }

    /**
     * Sender and receiver start out as the same anchor; three events push it to the live author,
     * receiver and virtual image subscribers.
     */
    public void setAnchor(AuchorBean bean) {
        viewData.senderAnchor = bean;
        viewData.targetAnchor = bean;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_LIVE_AUTHOR, "setAnchorBean", bean));
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setAnchorBean", bean));
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_VIRTUAL_LIVE_AUTHOR, "setAnchorBean", bean));
    }

    public void setDefaultPosition() {
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.GIFT_VIEW_POSITION_O, "setDefaultPosition"));
    }

    /**
     * Writes the same roomId field as setGiftParams, so whichever of the two runs last decides the
     * room used for titles, red packets and gift checks.
     */
    public void setFeedId(String lsid) {
        viewData.roomId = lsid;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_FEED_ID, "setFeedId", lsid));
    }

    public void setImChatGiftSendListener(ImChatGiftSendListener listener) {
        this.sendListener = listener;
    }

    public void setSayHelloListener(NewSayHelloGiftDialog.SayHelloListener listener) {
        this.sayHelloListener = listener;
    }

    public void setGiftCallBack(OnGiftCallBack giftCallBack) {
        this.giftCallBack = giftCallBack;
    }

    @Override
    public void onGiftEvent(GiftEvent giftEvent) {
        switch (giftEvent.type) {
            case SHOW_GIFT_NEW: {
                // The payload is cast to Boolean without a type check.
                viewData.showNewGift = (Boolean) giftEvent.payload;
                if (giftCallBack != null) {
                    giftCallBack.showNewTips(viewData.showNewGift);
                }
                break;
            }
            case REMOVE_DELAY_HIDE_GIFT_VIEW: {
                // Cancels a pending delayed dismissal so the panel stays open.
                weakHandler.removeMessages(100);
                break;
            }
            case HIDE_GIFT_VIEW_DELAY: {
                // Removing first makes each request restart the countdown rather than stack.
                // Example: requests at 0 ms and 1500 ms dismiss once, at 3500 ms.
                weakHandler.removeMessages(100);
                weakHandler.sendEmptyMessageDelayed(100, 2000);
                break;
            }
            case SEND_GIFT_SUCCESS_QUEUE_TIPS:
                if (giftCallBack != null) {
                    // The chat message is forwarded only when the wrapper carries one. The
                    // animation plays only when the panel's repeat gift has the same giftid, the
                    // screen is not cleared and isShowAnim is set; qushu then takes the panel's
                    // repeat count.
                    if (giftEvent.payload instanceof WrapperSendGiftQueueTipsData) {
                        GiftModel model = ((WrapperSendGiftQueueTipsData) giftEvent.payload).giftModel;
                        ChatGift chatGift = ((WrapperSendGiftQueueTipsData) giftEvent.payload).chatBean;
                        int qushu = 0;
                        if (chatGift != null) {
                            giftCallBack.sendGiftSuccess(chatGift, model);
                        }
                        boolean isShowAnim = ((WrapperSendGiftQueueTipsData) giftEvent.payload).isShowGiftAn;
                        boolean isCustomRepeat = ((WrapperSendGiftQueueTipsData) giftEvent.payload).isCustomRepeat;
                        GiftModel lianXuGiftModel = panelView.getRepeatGiftModel();
                        if (lianXuGiftModel != null && TextUtils.equals(lianXuGiftModel.giftid, model.giftid)) {
                            // 显示礼物动画
                            if (!giftCallBack.isClearScreen() && isShowAnim) {
                                //发送success的时候传递qushu
                                if (isShowAnim) {
                                    qushu = panelView.getRepeatCount();
                                }
                                giftCallBack.sendGiftAnimation(model, qushu);
                            }
                        }
                    }
                }
                break;
            case NO_ENOUGH_SUN_BALANCE: {
                if (giftCallBack != null) {
                    giftCallBack.noEnoughSunBalance();
                }
                break;
            }
            case FOLLOW_AUTHOR: {
                if (giftEvent.payload instanceof AuchorBean) {
                    if (giftCallBack != null) {
                        // The follow request carries the anchor uid from the payload together with
                        // the current roomId.
                        giftCallBack.follow(((AuchorBean) giftEvent.payload).uid, viewData.roomId);
                    }
                }
                break;
            }
            case CALLBACK_SAY_HELLO: {
                if (sayHelloListener != null && giftEvent.payload instanceof GiftModel) {
                    sayHelloListener.onSayHello((GiftModel) giftEvent.payload);
                }
                break;
            }
            case SET_GIFT_HALF: {
                // A null payload clears the half bean, a GiftHalfBean replaces it, and any other
                // payload leaves it unchanged.
                if (giftEvent.payload == null) {
                    viewData.halfBean = null;
                }
                if (giftEvent.payload instanceof GiftHalfBean) {
                    viewData.halfBean = (GiftHalfBean) giftEvent.payload;
                }
                break;
            }
            case SEND_GIFT_SUCCESS: {
                // Forwards a plain send success to the chat listener, if one is set.
                if(sendListener != null){
                    sendListener.onSendSuccess();
                }
                break;
            }
            case PK_TIMER_CHECK_SELECT: {
                checkPkGiftSelect();
                break;
            }
            case SHOW_BACKPACK_SEARCH: {
                // While search is open, the panel's bottom margin follows the keyboard height so
                // the panel sits above the keyboard; closing resets the margin to 0 and drops the
                // observer.
                boolean showSearch = (Boolean) giftEvent.payload;
                if (keyboardHeightProvider != null) {
                    if (showSearch) {
                        keyboardHeightProvider.show();
                        keyboardHeightProvider.setObserver(new KeyboardHeightObserver() {
                            @Override
                            public void onKeyboardHeightChanged(int height, int orientation) {
                                ViewUtilsLite.setMargins(giftView, 0, 0, 0, height);
                            }
                        });
                    } else {
                        ViewUtilsLite.setMargins(giftView, 0, 0, 0, 0);
                        keyboardHeightProvider.close();
                        keyboardHeightProvider.setObserver(null);
                    }
                }
                break;
            }
            case NOTIFY_NOBLE_VISIBLE: {
                // Tells the invisible callback, if set, that invisibility has stopped.
                if (invisibleCallBack != null) {
                    invisibleCallBack.onInvisibleStop();
                }
                break;
            }
            case CLICK_OPEN_BACKPACK: {
                showBackpack();
                break;
            }
            case CLICK_CLOSE_BACKPACK: {
                // After the backpack closes, the still-selected gift runs through the selection
                // listener again, so the send button and icon states match it.
                restoreBackpackViews();
                GiftModel giftModel = viewData.viewGiftModel;
                if (giftModel != null && giftSelectListener != null) {
                    giftSelectListener.onGiftSelected(giftModel);
                }
                break;
            }
            case HIDE_GIFT_VIEW: {
                dismissGiftView(false);
                break;
            }
            // Both events refresh the extra title without updating its cache, unlike a platform
            // switch.
            case UPDATE_GIFT_EXTRA:
            case SWITCH_ACCOUNT:
                refreshExtraTitle(false);
                break;
            case GIFT_ITEM_VIEW_CHANGED: {
                // The panel is told about the changed item at once and fully refreshed 300 ms
                // later on its own message queue.
                String itemKey = (String) giftEvent.payload;
                if (panelView != null) {
                    panelView.onGiftItemViewChanged(itemKey);
                    panelView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshPanel();
                        }
                    }, 300);
                }
                break;
            }
            case CLICK_IM_ACTIVITY_GIFT: {
                if (giftEvent.payload instanceof GiftModel) {
                    showActivityGiftDialog((GiftModel) giftEvent.payload);
                }
                break;
            }
        }
    }

    /**
     * Returns without calling the callback when the panel is not attached.
     */
    public void getGiftList(GiftManagerCache.GetGiftListBeanCallBack callBack) {
        if (panelView == null) {
            return;
        }
        panelView.getGiftList(callBack);
    }

    public void setTopbarListener(ImChatGiftTopbar.GiftTopbarListener listener) {
        if (topbar != null) {
            topbar.setGiftTopbarListener(listener);
        }
    }

    /**
     * Chooses the publish red packet dialog type: true gives type 2, false type 1.
     */
    public void setRedPacketFlag(boolean canCombo) {
        viewData.comboEnabled = canCombo;
    }

    /**
     * The gift list is requested only on a real platform change, but the panel is always told to
     * switch.
     */
    public void setPlatformAndRefresh(int giftType) {
        requestGiftListIfChanged(giftType);
        if (panelView != null) {
            panelView.switchPlatform(giftType, viewData.isCombo);
        }
    }

    /**
     * Built when the object is constructed, so it is already non-null when attachView hands it to
     * the panel.
     */
    private ImChatGiftPanelView.GiftSelectListener giftSelectListener = new ImChatGiftPanelView.GiftSelectListener() {

        @Override
        public void onBattleGiftClick(GiftModel giftModel, int position) {
            if (giftCallBack != null) {
                giftCallBack.onClickBattleGift(giftModel, position);
            }
            dismissGiftView(false);
        }

        @Override
        public void onTopbarClick() {
            // The topbar asks for activity info when none is loaded yet; otherwise it only
            // refreshes the entry view.
            if (topbar != null && topbar.getActivityInfo() == null) {
                topbar.requestActivityInfo();
            } else if (topbar != null && topbar.activityEntryView != null) {
                topbar.activityEntryView.refresh();
            }
        }

        @Override
        public void onGiftUnselected() {
            // Clearing goes through setSelectedGiftModel so viewData and subscribers agree, and
            // the follow-up events then reset the top, left, virtual image, send view and send
            // button.
            setSelectedGiftModel(null);
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT, "unSelectGift"));
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_TOP, "unSelectGift"));
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_LEFT, "unSelectGift"));
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "unSelectGift", false));
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_SEND_VIEW, "unSelectGift", false));
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "unSelectGift", false));
            // The pay switch icon is updated only outside PK mode. The activity icon is hidden in
            // full screen or when sceneType is 234, and shown otherwise.
            if (!viewData.isPkEnabled()) {
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "unSelectGift", PaymentMethod.isSwitchEnabled() ? View.VISIBLE : View.GONE));
            }
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "unSelectGift", (DisplayUtils.isFullScreen() || viewData.sceneType == 234) ? View.GONE : View.VISIBLE));
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER, "unSelectGift"));
        }

        @Override
        public void onGiftSelected(GiftModel giftModel) {
            // A logged-out user is sent to login, which also closes the panel; no selection is
            // recorded.
            if (!UserUtilsLite.isLogin()) {
                jumpToLogin();
                return;
            }
            if (giftCallBack != null) {
                giftCallBack.onGiftSelected(giftModel);
            }
            // Later checks run on the real gift, but the gift callback and the top and left
            // updates receive the gift as picked; for multi-mode gifts both ids are logged.
            GiftModel realGift = giftModel.getRealGiftModel();
            if (giftModel.isMultiModeGift()) {
                LogManagerLite.getInstance().logMessage("MultiModeGift", "GiftViewManager---selectGift-- mainGiftId:" + giftModel.giftid + ",mainGiftName:" + giftModel.giftname + ",subGiftId:" + realGift.giftid + ",subGiftName:" + realGift.giftname);
            }
            EventAgentWrapper.selectGiftId(BaseApplication.getContext(), realGift.giftid);
            //记录是否全麦
            realGift.quanmaiSize = viewData.getAllMicSize();
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECTED_GIFT, "selectGift", realGift));
            // A combo panel updates the left view. Otherwise the top view shows the gift, or is
            // reset for a virtual gift.
            if (!viewData.isCombo) {
                // 不是连击礼物或者礼物库
                if (realGift.isVirtualGift()) {
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UNSELECT_GIFT_UPDATE_TOP, "selectGift"));
                } else {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECTED_GIFT_UPDATE_TOP, "selectGift", giftModel));
                }
            } else {
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SELECTED_GIFT_UPDATE_LEFT, "selectGift", giftModel));
            }
            if (realGift.isVirtualGift()) {
                // 虚拟礼物
                if (!viewData.supportVirtualGift) {
                    String toastMessage = StringUtils.getString(R.string.ahx);
                    if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                        toastMessage = realGift.property.not_support_toast;
                    }
                    setSelectedGiftModel(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                    }
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-virtual"));
                    return;
                }

                // The virtual image position turns on only when a receiver is set; non-virtual
                // gifts always turn it off.
                if (!viewData.hasTarget()) {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
                } else {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", true));
                }
            } else {
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_VIRTUAL_POS, "selectGift", false));
            }
            // A 3D gift where 3D is not supported is rejected the same way, with a fixed message.
            if (realGift.is3DGift() && !viewData.support3DGift) {
                setSelectedGiftModel(null);
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahp));
                }
                eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-3d"));
                return;
            }
            // The gift is recorded as selected before the remaining checks. Some later rejections
            // clear it again, while others only reset the send button.
            setSelectedGiftModel(realGift);
            // For repeat-send gifts, full screen hides the pay switch icon unless the platform
            // keeps it, and other screens hide the activity icon. Single-send gifts show the pay
            // icon when switching is enabled and sceneType is not 234.
            if (realGift.isSupportRepeatSendGift()) {
                if (DisplayUtils.isFullScreen()) {
                    // 全屏的时候隐藏
                    if (!GiftBaseCache.isPayIconKeptPlatform(viewData.giftType)) {
                        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
                    }
                } else {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
                }
            } else {
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-2", (PaymentMethod.isSwitchEnabled() && viewData.sceneType != 234) ? View.VISIBLE : View.GONE));
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-2", (DisplayUtils.isFullScreen() || viewData.sceneType == 234) ? View.GONE : View.VISIBLE));
            }
            // Member gifts need a grade code, and that grade must include this gift id as an
            // exclusive gift.
            if (realGift.isMemberGift()) {
                if (TextUtils.isEmpty(UserUtils.getGradeCode())) {
                    setSelectedGiftModel(null);
                    String message = StringUtils.getString(R.string.aiu);
                    ToastUtils.showToast(BaseApplication.getContext(), message);
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-member-2"));
                    return;
                } else {
                    // 会员等级权限不足，禁止赠送
                    if (!VipMemberManager.getInstance().hasExclusiveGift(UserUtils.getGradeCode(), realGift.giftid)) {
                        String toastMessage = StringUtils.getString(R.string.ahw);
                        if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                            toastMessage = realGift.property.not_support_toast;
                        }
                        setSelectedGiftModel(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-member-3"));
                        return;
                    }
                }
            }

            // 贵族权限不足不能赠送红包vip
            if (PaymentMethod.isNoblePayment()) {
                if (realGift.isRedPacket()) {
                    String toastMessage = StringUtils.getString(com.qihoo.qchat.R.string.gift_noble_cant_redpackget);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                    }
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-noble-1"));
                    return;
                }
            }

            // 会员礼物判断
            if (realGift.isMemberGift()) {
                if (TextUtils.isEmpty(UserUtils.getGradeCode())) {
                    // 普通用户
                    setSelectedGiftModel(null);
                    String message = StringUtils.getString(R.string.aiu);
                    ToastUtils.showToast(BaseApplication.getContext(), message);
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-member-2"));
                    return;
                } else {
                    // 会员等级权限不足，禁止赠送
                    if (!VipMemberManager.getInstance().hasExclusiveGift(UserUtils.getGradeCode(), realGift.giftid)) {
                        String toastMessage = StringUtils.getString(R.string.ahw);
                        if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                            toastMessage = realGift.property.not_support_toast;
                        }
                        setSelectedGiftModel(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-member-3"));
                        return;
                    }
                }
            }

            // 判断俱乐部等级，礼物权限。
            if (realGift.isClubGift() && viewData.senderAnchor != null) {
                ClubBean bean = ClubBeanCache.getInstance().getClubBean(viewData.senderAnchor.getUid());
                if (bean == null) {
                    // 不是俱乐部成员
                    setSelectedGiftModel(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ain));
                    }
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-club-1"));
                    return;
                } else {
                    if (bean.member_level < realGift.getMinClubMemberLevel()) {
                        // 会员等级权限不足，禁止赠送
                        String toastMessage = StringUtils.getString(R.string.aim);
                        if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                            toastMessage = realGift.property.not_support_toast;
                        }
                        setSelectedGiftModel(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-club-2"));
                        return;
                    }
                }
            }

            // 判断骑士团等级，礼物权限
            if (realGift.isKnightClubGift()) {
                // A stored level of 0, which is also the default, means no membership. Example:
                // level 1 with a gift minimum of 2 is rejected.
                int level = PreferenceManagerLite.getInt("knight_clubinfo_level", 0);
                if (level == 0) {
                    // 不是骑士团成员
                    setSelectedGiftModel(null);
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aio));
                    }
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-knight-1"));
                    return;
                } else {
                    if (level < realGift.getMinKnightClubMemberLevel()) {
                        // 会员等级权限不足，禁止赠送
                        String toastMessage = StringUtils.getString(R.string.aip);
                        if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                            toastMessage = realGift.property.not_support_toast;
                        }
                        setSelectedGiftModel(null);
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-knight-2"));
                        return;
                    }
                }
            }

            // 判断是不是需要消费
            if (realGift.isNeedChargeGift() && WalletManager.getBalance(UserUtilsLite.getUid()) < realGift.getChargeGIftAmount()) {
                // 钱不够不能送
                String toastMessage = StringUtils.getString(R.string.ail);
                if (realGift.property != null && !TextUtils.isEmpty(realGift.property.not_support_toast)) {
                    toastMessage = realGift.property.not_support_toast;
                }
                setSelectedGiftModel(null);
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), toastMessage);
                }
                eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-ChargeGift-1"));
                return;
            }

            // 判断是不是红包
            if (realGift.isRedPacket()) {
                // For gift types other than 4 and 31, a red packet closes the panel at once and
                // opens the popup for the receiver, if any; the send button stays disabled. Types
                // 4 and 31 open the publish screen only while red packets are enabled.
                if (viewData.giftType != 4 && viewData.giftType != 31) {
                    if (viewData.hasTarget()) {
                        dismissGiftView(true);
                        showRedPacketPopup(viewData.targetAnchor);
                    }
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "selectGift-redpacket-2", false));
                } else if (realGift.isRedPacket()) {
                    if (ImRedPacketHelper.enabled) {
                        showPublishRedPacket();
                    }
                    return;
                }
            } else if (realGift.isGift() || realGift.isSunGift() || realGift.isWelfare()) {
                // A finishing activity or a destroyed manager closes the panel instead of
                // continuing.
                if (isActivityFinishing()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aig));
                    }
                    dismissGiftView(false);
                    return;
                }
                // Gift types other than 4 and 31 need a roomId; without one, the selection stays
                // recorded but nothing further is set up.
                if (viewData.giftType != 4 && viewData.giftType != 31 && TextUtils.isEmpty(viewData.roomId)) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aih));
                    }
                    return;
                }
                //是否显示toast
                boolean isShowToast = false;
                // A privilege gift needs a user level of at least its property level. Example:
                // level 5 against a required 8 rejects with a message that shows the 8.
                if (realGift.isPrivilegeGift()) {
                    // 特权礼物
                    if (realGift.property != null && realGift.property.level > 0) {
                        if (UserUtilsLite.getUserLevel() < realGift.property.level) {
                            // 禁止赠送
                            if (isViewShown()) {
                                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aiz, realGift.property.level));
                            }
                            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-privilege"));
                            return;
                        }
                    }
                }
                //判断是否可以显示toast
                if (viewData.isSendable()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ak4));
                    isShowToast = true;
                }
                // FaceU gifts are refused in the lucky gift mode and during audio live, each with
                // its own message.
                if (viewData.isLuckyGift() && realGift.isFaceU()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahs));
                    }
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-game"));
                    return;
                } else if (AudioLiveStateGetter.getInstance().isAudioLive() && realGift.isFaceU()) {
                    if (isViewShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahr));
                    }
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-game"));
                    return;
                }

                if (realGift.isWelfare()) {
                    // A welfare gift needs a remaining count above zero, e.g. 0 rejects and 1
                    // passes. The anchor level check reads the sender anchor without a null check.
                    if (realGift.getSurplusNum() <= 0) {
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aj5));
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-welfare-1"));
                        return;
                    }
                    if (!realGift.isWelfareAllowAuchorLevel(viewData.senderAnchor.authorlevel)) {
                        // 禁止赠送
                        if (isViewShown()) {
                            ToastUtils.showToast(BaseApplication.getContext(), realGift.getNotSupportToast());
                        }
                        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-welfare-2"));
                        return;
                    }
                }
                //如果可以赠送显示点击字段
                if (!isShowToast && !TextUtils.isEmpty(realGift.getClickToast())) {
                    if (giftView.isShown()) {
                        ToastUtils.showToast(BaseApplication.getContext(), realGift.getClickToast());
                    }
                }
                eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CREATE_GIFT_BURSTS_BEAN, "selectGift-create-bursts", realGift));
                //福利礼物和冷却中的状态
                if (realGift.isWelfare() || viewData.isComboEnabled()) {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-welfare-3", false));
                } else if (viewData.ready) {
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_SEND_VIEW, "selectGift-customRepeatSwitch", realGift.isSupportRepeatSendGift()));
                }
                // PKFree礼物判断
                if (!realGift.canSendPKFreeGift()) {
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.STOP_REPEAT_TIMER, "selectGift-canSendPKFreeGift"));
                    eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SEND_BUTTON_ENABLE, "selectGift-canSendPKFreeGift", false));
                } else {
                    eventSubject.post(GiftEvent.create(GiftEvent.TYPE.CHECK_REPEAT_TIME_OVER, "selectGift-check-repeat-timer"));
                }
            } else {
                // A gift that matches no known kind is refused, and the panel's selection is
                // cleared as well.
                if (isViewShown()) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahv));
                }
                eventSubject.post(GiftEvent.create(GiftEvent.TYPE.RESET_SEND_BUTTON, "selectGift-unknown"));
                if (panelView != null) {
                    panelView.unselectGift(true);
                }
            }
        }
    };

    /**
     * Scene 105 applies say-hello mode and any other scene the default mode, and the version check
     * follows in both cases.
     */
    public void applySayHelloOrDefault(int scene) {
        if (scene == 105) {
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_SAYHELLO, "giftView"));
        } else {
            eventSubject.post(GiftEvent.create(GiftEvent.TYPE.SET_GIFT_DEFAULT, "giftView"));
        }
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.CHECK_GIFT_VERSION, "giftView"));
    }

    public void refreshRepeatSendState() {
        // Only a selected repeat-send gift switches the send view into its click mode.
        GiftModel giftModel = viewData.viewGiftModel;
        if (giftModel != null && giftModel.isSupportRepeatSendGift()) {
            eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.CHANGE_SEND_VIEW_ONCLICK_IM, "unSelectGift", true));
        }
    }

    /**
     * Changes only the receiver; the sender set by setAnchor stays. The topbar is told directly as
     * well as through the event.
     */
    public void setReceiverAnchor(AuchorBean anchor) {
        viewData.targetAnchor = anchor;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setReceiverGiftAnchor", anchor));
        if(topbar != null){
            topbar.setReceiverAnchor(anchor);
        }
    }

    public void setSayHelloMode(boolean isSayHello) {
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.GIFT_VIEW_SAYHELLO, "setSayHello", isSayHello));
    }

    /**
     * SET_SOURCE is always posted, but the account refresh runs only when the scene actually
     * changes.
     */
    public void setSource(int giftScene) {
        int oldSource = viewData.sceneType;
        viewData.sceneType = giftScene;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SOURCE, "giftView", giftScene));
        if (oldSource != giftScene) {
            updateAccount();
        }
    }

    public void setSupport3DGift(boolean support) {
        // Stored first so the 3D check in the selection listener reads the new value; the event
        // tells the other views.
        viewData.support3DGift = support;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SUPPORT_3D_GIFT, "setSupport3DGift", support));
    }

    public void setSupportVirtualGift(boolean support) {
        // Stored for the virtual gift check in the selection listener and posted to the other
        // views.
        viewData.supportVirtualGift = support;
        eventSubject.post(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_SUPPORT_VIRTUAL_GIFT, "setSupportVirtualGift", support));
    }

    /**
     * Writes panelType, which is separate from the sceneType that setSource writes.
     */
    public void setSceneType(int type) {
        viewData.panelType = type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult result) {
        LivingLog.log("mingli", "showNoEnoughBraleFenDialog onEventMainThread ChargeResult");
        checkUserInfo();
        updateAccount();
        if (isViewShown() && result.showAgainSendDialog) {
            if (topbar != null) {
                topbar.showAgainSendDialog();
            }
        }
    }

    public void updateAccount() {
        eventSubject.post(GiftEvent.create(GiftEvent.TYPE.UPDATE_ACCOUNT, "updateAccount"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftLongClickEvent event) {
        // Opens an in-app web page for the long-pressed gift with sender uid, gift id and roomId
        // as feed id. Any exception, such as from a missing sender anchor or topbar, is printed
        // and swallowed.
        try {
            String giftId = event.giftId;
            String uid = viewData.senderAnchor.getUid();
            String feedId = viewData.roomId;
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.with(event.url);
            inner.setUid(uid);
            inner.setGiftId(giftId);
            inner.setFeedId(feedId);
            inner.start(topbar.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In sendActivityGift, success clears loading and closes the dialog, completion only clears
     * loading, and failure only shows the failure state.
     */
    public interface OnImActivityGiftSendListener {
        /**
         * 发送成功
         */
        void onSendSucceeded();

        /**
         * 发送完成
         */
        void onSendCompleted();

        /**
         * 发送失败
         */
        void onSendFailed();
    }
}
