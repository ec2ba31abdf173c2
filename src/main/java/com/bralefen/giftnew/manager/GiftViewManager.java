/*
 * Runs the gift panel of a live room: it finds the child views inside a GiftView, shares one
 * GiftViewData state object with them, and talks to them through a GiftEventSubject. Child views
 * dispatch events that come back to onGiftEvent, and the manager dispatches events that drive
 * them. Tapping a gift runs giftSelectListener, which checks login, room mode, membership, level
 * and balance before it keeps the gift selected and sets up the send controls. The expected order
 * is bindView, then bindEventSubject, then the setters, because most setters dispatch on
 * eventSubject without a null check. Showing and hiding run through animations or direct
 * visibility changes, and EventBus delivers charge, push, long-click and send-together events.
 */
package com.bralefen.giftnew.manager;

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
import com.bralefen.bean.comment.buff.BuffRoomEffectBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GetLinkMembersListener;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftViewCheckUserCallback;
import com.bralefen.detail.gift.KeyboardHeightObserver;
import com.bralefen.detail.gift.KeyboardHeightProvider;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.detail.gift.sendTogether.event.GiftSendTogetherEventBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.fansgroup.ClubBeanCache;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.finder.event.MiniCardEvent;
import com.bralefen.giftnew.GiftViewLayoutHelper;
import com.bralefen.giftnew.GiftViewPlatFromState;
import com.bralefen.giftnew.data.GiftViewData;
import com.bralefen.giftnew.data.MultipkSelectAuthor;
import com.bralefen.giftnew.data.wrapper.WrapperSendGiftQueueTipsData;
import com.bralefen.giftnew.event.GiftLongClickEvent;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.multipk.PkAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomAuthorSelectListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftViewListener;
import com.bralefen.giftnew.manager.bottom.GiftBottomView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.giftnew.manager.center.gift.GiftPanelView;
import com.bralefen.giftnew.manager.exp.ExpNumberPopupView;
import com.bralefen.giftnew.manager.top.GiftLeftView;
import com.bralefen.giftnew.manager.top.GiftTopView;
import com.bralefen.giftnew.manager.top.emperor.EmperorAuthor;
import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.giftnew.repeatgift.funny.FunnyRepeatGiftView;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.imchat.redpacket.PublishRedPacketView;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.newimchat.newsyahello.NewSayHelloGiftDialog;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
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
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.vip.VipMemberManager;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import static com.bralefen.giftnew.observer.GiftEvent.TYPE.*;

/**
 * Serves as an observer of the gift event subject, so events dispatched by the manager itself or
 * by child views come back through onGiftEvent. As a WeakHandler.IHandler it receives main-looper
 * messages, and message 100 is used for the delayed hide.
 */
public class GiftViewManager implements GiftEventObserver, WeakHandler.IHandler {

	private ViewGroup containerView;
	private GiftView giftView;
	private GiftPanelView panelView;
	private BackpackView backpackView;
	private GiftTopView topView;
	private GiftLeftView leftView;
	private GiftBottomView bottomView;
	public LiveVirtualImageView virtualImageView;
	private ExpNumberPopupView expPopupView;
	private FunnyRepeatGiftView funnyRepeatView;
	/**
	 * The one mutable state object read by every check below. resetGiftData swaps in a new
	 * instance, so any reference taken to the old instance stops seeing updates after a reset.
	 */
	private GiftViewData viewData = new GiftViewData();

	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation showRightAnimation;
	private Animation hideRightAnimation;
	private Animation.AnimationListener showAnimationListener;
	private Animation.AnimationListener hideAnimationListener;
	private OnGiftCallBack giftCallBack;
	private GiftEventSubject eventSubject;
	/**
	 * Set by showGiftView when viewVersion is 2. The show-animation end or notifyGiftViewShown
	 * reads it to open the backpack, and openBackpack clears it so the backpack opens once per
	 * show.
	 */
	private boolean showBackpackOnOpen;
	/**
	 * True from the start of a hide animation until its end. While true, dismissGiftView starts no
	 * second hide and handleScrollTouch returns false; showGiftView forces it back to false before
	 * it starts a show animation.
	 */
	private boolean isAnimating = false;
	/**
	 * Set by destroy and cleared again by switchGiftSource. While true, isActivityFinishing
	 * reports true, so animation callbacks, delayed messages and network callbacks do nothing.
	 */
	private boolean isDestroyed = false;
	private PopupViewObserver popupObserver;
	/**
	 * Bound to the main looper, so handleMessage and the 1000 ms extra-title task both run on the
	 * UI thread.
	 */
	private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	private GiftViewLayoutHelper layoutHelper = new GiftViewLayoutHelper();
	private ProomAuthorSelectListener proomAuthorListener;
	private MultipkAuthorSelectListener multipkAuthorListener;
	private PkAuthorSelectListener pkAuthorListener;
	private ProomGiftViewListener proomGiftListener;
	private ImRedPacketRuleBean redPacketRule;
	private KeyboardHeightProvider keyboardHeightProvider;
	/**
	 * Passed unchanged to RedPacketManager.showPopup; nothing in this class reassigns it.
	 */
	private int redPacketType = 1;
	private RedPacketManager redPacketManager = null;
	private NewSayHelloGiftDialog.SayHelloListener sayHelloListener = null;
	private HttpTask pkUsersTask;
	private GiftSendListener giftSendListener;
	private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
	private ScrollController scrollController;
	/**
	 * Gift-tap handler installed on the panel in bindView. CLICK_CLOSE_BACKPACK also calls it
	 * again with the current gift to rebuild the send controls.
	 */
	private GiftPanelView.GiftSelectListener giftSelectListener = new GiftPanelView.GiftSelectListener() {
		@Override
		public void onSelectGift(GiftModel giftModel) {
			// jumpToLogin also dismisses the panel, so the user never stays on the panel while
			// logged out.
			if (!UserUtilsLite.isLogin()) {
				jumpToLogin();
			} else {
				// The checks and the selection below use the resolved model from getRealGiftModel.
				// The top and left update events still carry the original giftModel so those views
				// can show the main gift.
				GiftModel gift = giftModel.getRealGiftModel();
				if (giftModel.isMultiModeGift()) {
					LogManagerLite.getInstance().logMessage("MultiModeGift", "GiftViewManager---selectGift-- "
							+ "mainGiftId:" + giftModel.giftid + ",mainGiftName:" + giftModel.giftname
							+ ",subGiftId:" + gift.giftid + ",subGiftName:" + gift.giftname);
				}
				EventAgentWrapper.selectGiftId(BaseApplication.getContext(), gift.giftid);
				// The repeat count is copied onto the gift before SELECTED_GIFT is dispatched, so
				// observers of that event already see the current count.
				gift.quanmaiSize = viewData.getRepeatCount();
				eventSubject.dispatch(GiftEvent.createWithPayload(SELECTED_GIFT, "selectGift", gift));
				// Portrait updates the top strip and landscape updates the left strip. In portrait
				// a virtual gift clears the top selection instead of showing it there.
				if (!viewData.landscape) {
					if (gift.isVirtualGift()) {
						eventSubject.dispatch(GiftEvent.create(UNSELECT_GIFT_UPDATE_TOP, "selectGift"));
					} else {
						eventSubject.dispatch(GiftEvent.createWithPayload(SELECTED_GIFT_UPDATE_TOP, "selectGift", giftModel));
					}
				} else {
					eventSubject.dispatch(GiftEvent.createWithPayload(SELECTED_GIFT_UPDATE_LEFT, "selectGift", giftModel));
				}
				// Locked gifts are unselected first. The toast needs both a property object and a
				// visible panel, so a locked gift without a property only resets the send button.
				if (gift.isLockGift() && gift.isLocked) {
					setSelectedGift(null);
					String not_support_toast = "";
					GiftPropertyModel property = gift.property;
					if (property != null) {
						not_support_toast = property.not_support_toast;
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
						}
					}
					eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-heartbeat"));
					return;
				}

				// Only virtual gifts can move the virtual image into place. Each room mode first
				// decides whether virtual gifts are allowed at all and returns when they are not;
				// otherwise CHANGE_VIRTUAL_POS is true only when that mode has a ready recipient,
				// and selection goes on either way.
				if (gift.isVirtualGift()) {
					if (!viewData.supportVirtualGift) {
						String not_support_toast = "";
						if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
							not_support_toast = gift.property.not_support_toast;
						} else {
							not_support_toast = StringUtils.getString(R.string.ahx);
						}
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
						}
						eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-virtual"));
						return;
					}

					// Party-room mode: unsupported returns at once, while hidden or not yet ready
					// only keeps the virtual image out of place. For example, supported but with
					// no author ready gives false, and the gift is still selected below.
					if (viewData.isProomGiftType()) {
						if (!viewData.isProomVirtualSupported()) {
							String not_support_toast = "";
							if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
								not_support_toast = gift.property.not_support_toast;
							} else {
								not_support_toast = StringUtils.getString(R.string.ahx);
							}
							setSelectedGift(null);
							if (isGiftViewShown()) {
								ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
							}
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
							eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-virtual"));
							return;
						}

						if (viewData.isProomVirtualHidden() || !viewData.isProomAuthorReady()) {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
						} else {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", true));
						}
					} else if (viewData.multipk) {
						if (!viewData.isMultipkVirtualSupported()) {
							String not_support_toast = "";
							if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
								not_support_toast = gift.property.not_support_toast;
							} else {
								not_support_toast = StringUtils.getString(R.string.ahx);
							}
							setSelectedGift(null);
							if (isGiftViewShown()) {
								ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
							}
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
							eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-virtual"));
							return;
						}

						if (viewData.isMultipkVirtualHidden() || !viewData.isMultipkSelectReady()) {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
						} else {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", true));
						}
					} else if (viewData.isPkMode) {
						if (!viewData.hasPkSelectedAuthor()) {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
						} else {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", true));
						}
					} else {
						if (!viewData.hasTargetAuthor()) {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
						} else {
							eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", true));
						}
					}
				} else {
					// A non-virtual gift always takes the virtual image out of place, so it cannot
					// stay shown from an earlier virtual selection.
					eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "selectGift", false));
				}

				// 3D gifts are rejected when the room has not enabled 3D support through
				// setSupport3DGift.
				if (gift.is3DGift()) {
					if (!viewData.support3DGift) {
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahp));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-3d"));
						return; // 不选中
					}
				}
				// The gift becomes selected here. Later checks that call setSelectedGift(null)
				// undo this; the noble red-packet, privilege-level, FaceU and welfare checks only
				// reset the send button and leave the selection in place.
				setSelectedGift(gift);
				// A repeat-capable gift frees bottom space: in landscape the pay-switch icon is
				// hidden unless the platform keeps it, and in portrait the activity icon is
				// hidden. Other gifts show the pay switch only when switching is enabled and
				// liveType is not 234, and show the activity icon only in portrait with liveType
				// not 234.
				if (gift.isSupportRepeatSendGift()) {
					if (DisplayUtils.isLandscape()) {
						if (!GiftBaseCache.isPayIconKeptPlatform(viewData.currentGiftType)) {
							eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
						}
					} else {
						eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-1", View.GONE));
					}
				} else {
					eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_SWITCH_PAY_ICON_VISIBLE, "selectGift-repeat-2", PaymentMethod.isSwitchEnabled() && viewData.liveType != 234 ? View.VISIBLE : View.GONE));
					eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-repeat-2", DisplayUtils.isLandscape() || viewData.liveType == 234 ? View.GONE : View.VISIBLE));
				}
				// Red packets cannot be sent while the noble payment method is active. This toast
				// uses the chat library's string resource instead of the app's own.
				if (PaymentMethod.isNoblePayment() && gift.isRedPacket()) {
					if (isGiftViewShown()) {
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.qihoo.qchat.R.string.gift_noble_cant_redpackget));
					}
					eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-noble-1"));
					return;
				}

				// Member gifts need a grade code and a VIP entry that grants this gift id. With no
				// grade code the fixed toast is shown even when the panel is hidden.
				if (gift.isMemberGift()) {
					if (TextUtils.isEmpty(UserUtils.getGradeCode())) {
						setSelectedGift(null);
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aiu));
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-member-2"));
						return;
					} else if (!VipMemberManager.getInstance().hasExclusiveGift(UserUtils.getGradeCode(), gift.giftid)) {
						String not_support_toast = "";
						if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
							not_support_toast = gift.property.not_support_toast;
						} else {
							not_support_toast = StringUtils.getString(R.string.ahw);
						}
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-member-3"));
						return;
					}
				}
				// The club check is skipped while sendAuthor is null. Otherwise the user's club
				// record for this anchor must exist and be at least the gift's level; for example
				// member_level 3 against a minimum of 5 rejects the gift.
				if (gift.isClubGift() && viewData.sendAuthor != null) {
					ClubBean c = ClubBeanCache.getInstance().getClubBean(viewData.sendAuthor.getUid());
					if (c == null) {
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ain));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-club-1"));
						return;
					}
					if (c.member_level < gift.getMinClubMemberLevel()) {
						String not_support_toast = "";
						if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
							not_support_toast = gift.property.not_support_toast;
						} else {
							not_support_toast = StringUtils.getString(R.string.aim);
						}
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-club-2"));
						return;
					}
				}

				// The stored knight level defaults to 0 when unset, and 0 is rejected outright. A
				// stored level of 2 against a gift minimum of 4 shows the gift's own toast or the
				// default one.
				if (gift.isKnightClubGift()) {
					// 骑士团等级
					int myLevel = PreferenceManagerLite.getInt("knight_clubinfo_level", 0);
					if (myLevel == 0) {
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aio));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-knight-1"));
						return;
					}
					if (myLevel < gift.getMinKnightClubMemberLevel()) {
						String not_support_toast = "";
						if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
							not_support_toast = gift.property.not_support_toast;
						} else {
							not_support_toast = StringUtils.getString(R.string.aip);
						}
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), not_support_toast);
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-knight-2"));
						return;
					}
				}

				// Boss-club gifts need a party-room gift listener that allows both showing and
				// sending; with no listener the gift is always rejected.
				if (gift.isBossClubGift()) {
					if (proomGiftListener == null || !proomGiftListener.canShowGift() || !proomGiftListener.canSendGift()) {
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aho));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-BossClub-1"));
						return;
					}

				}
				// 需要消费金币的礼物，判断余额是否充足
				if (gift.isNeedChargeGift()) {
					// Uses the cached wallet balance, which refreshUserInfo and charge results
					// keep updated. A balance equal to the amount passes; a balance of 50 against
					// an amount of 100 rejects.
					long balance = WalletManager.getBalance(UserUtilsLite.getUserId());
					long amount = gift.getChargeGIftAmount();
					if (balance < amount) {
						String no_enough_toast = "";
						if (gift.property != null && !TextUtils.isEmpty(gift.property.not_support_toast)) {
							no_enough_toast = gift.property.not_support_toast;
						} else {
							no_enough_toast = StringUtils.getString(R.string.ail);
						}
						setSelectedGift(null);
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), no_enough_toast);
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-ChargeGift-1"));
						return;
					}
				}

				// On platform 4 a red packet opens the publish fragment, and only while the IM
				// red-packet helper is enabled. Elsewhere, with a target author, the panel is
				// dismissed at once and the popup opens; the send button is disabled in that
				// branch whether or not a target exists.
				if (gift.isRedPacket()) {
					if (viewData.currentGiftType == 4) {
						if (gift.isRedPacket()) {
							if (ImRedPacketHelper.enabled) {
								showRedPacketPublish();
							}
						}
					} else {
						if (viewData.hasTargetAuthor()) {
							dismissGiftView(true);
							showRedPacketPopup(viewData.receiveAuthor);
						}
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "selectGift-redpacket-2", false));
					}
				} else if (gift.isGift() || gift.isSunGift() || gift.isWelfare()) {
					if (isActivityFinishing()) {
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aig));
						}
						dismissGiftView(false);
						return;
					}

					// Outside platform 4 a feed id is needed. This return leaves the gift selected
					// and does not reset the send button.
					if (viewData.currentGiftType != 4 && TextUtils.isEmpty(viewData.feedId)) {
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aih));
						}
						return;
					}

					// Privilege gifts with a required level above zero block users below it. For
					// example, a requirement of 10 and a user level of 8 shows the toast formatted
					// with 10.
					if (gift.isPrivilegeGift() && gift.property != null && gift.property.level > 0
							&& UserUtilsLite.getUserLevel() < gift.property.level) {
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aiz, gift.property.level));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-privilege"));
						return;
					}

					// The PK tip is shown even when the panel is not visible, and showPkTip then
					// suppresses the gift's own click toast so only one toast appears.
					boolean showPkTip = false;
					if (viewData.needPkGiftTip()){
						showPkTip = true;
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ak4));
					}
					
					if (viewData.isLuckyGift() && gift.isFaceU()) {
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahs));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-game"));
						return;
					}
					if (AudioLiveStateGetter.getInstance().isAudioLive() && gift.isFaceU()) {
						if (isGiftViewShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahr));
						}
						eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-game"));
						return;
					}
					// Welfare gifts need a remaining count above zero and must allow the current
					// anchor's level, read from sendAuthor.
					if (gift.isWelfare()) {
						if (gift.getSurplusNum() <= 0) {
							if (isGiftViewShown()) {
								ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.aj5));
							}
							eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-welfare-1"));
							return;
						}
						if (!gift.isWelfareAllowAuchorLevel(viewData.sendAuthor.authorlevel)) {
							if (isGiftViewShown()) {
								ToastUtils.showToast(BaseApplication.getContext(), gift.getNotSupportToast());
							}
							eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-welfare-2"));
							return;
						}
					}

					if (!showPkTip) {
						if (!TextUtils.isEmpty(gift.getClickToast()) && giftView.isShown()) {
							ToastUtils.showToast(BaseApplication.getContext(), gift.getClickToast());
						}
					}

					// The bursts bean is created before the send-view decision, so repeat-send
					// controls can use it.
					eventSubject.dispatch(GiftEvent.createWithPayload(CREATE_GIFT_BURSTS_BEAN, "selectGift-create-bursts", gift));

					// Welfare gifts and rooms with repeat sending disabled always get the
					// single-send view.
					if (gift.isWelfare() || viewData.isRepeatSendDisabled()) {
						eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_SEND_VIEW, "selectGift-welfare-3", false));
					} else {
						if (viewData.isPkMode) {
							boolean isRepeat = gift.isSupportRepeatSendGift();
							eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_ACTIVITY_ICON_VISIBLE, "selectGift-welfare-3", !DisplayUtils.isLandscape() && !isRepeat && viewData.liveType != 234 ? View.VISIBLE : View.GONE));
							// False only in multi-PK mode before a member is selected; in every
							// other PK case repeat sending is allowed by this flag.
							boolean supportRepeatInProom = viewData.multipk && !viewData.isMultipkSelectReady() ? false : true;
							// PK repeat sending needs the PK switch on, a gift that is not a PK
							// free gift, and a ready multi-PK selection. If any of these fails,
							// the single-send view is shown.
							if (!viewData.pkConsecutiveSwitch || gift.isPKFreeGift() || !supportRepeatInProom) { // pk开关未开则不能连送
								eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_SEND_VIEW, "selectGift-pk-2", false));
							} else {
								eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_SEND_VIEW, "selectGift-pk-1", isRepeat));
							}
							if (!supportRepeatInProom) {
								eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-inproom"));
								return;
							}
						} else {
							// Outside PK the send button is reset unless the room has a recipient:
							// party rooms need a ready author, other rooms need a target author,
							// and multi-PK needs a selection.
							if (viewData.isProomGiftType()) {
								if (!viewData.isProomAuthorReady()) { //房间不支持，则reset发送按钮
									eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-inproom"));
									return;
								}
							} else {
								if (!viewData.hasTargetAuthor()) {
									eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-inproom"));
									return;
								}
							}
							if (viewData.multipk && !viewData.isMultipkSelectReady()) {
								eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-inproom"));
								return;
							}

							// When the normal repeat switch is off, CHANGE_SEND_VIEW is not
							// dispatched at all, so the send view keeps its previous state.
							if (viewData.normalConsecutiveSwitch) {
								eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_SEND_VIEW, "selectGift-customRepeatSwitch", gift.isSupportRepeatSendGift()));
							}
						}
					}

					// The gift's canSendPKFreeGift result splits the path: when false the repeat
					// timer stops and the send button is disabled; when true only the timer check
					// runs, and checkPkGiftSelect later decides on enabling.
					if (!gift.canSendPKFreeGift()) { //非PK免费礼物需要reset定时器
						eventSubject.dispatch(GiftEvent.create(STOP_REPEAT_TIMER, "selectGift-canSendPKFreeGift")); // 非免费礼物重置repeat定时器
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "selectGift-canSendPKFreeGift", false));
						return;
					} else {
						eventSubject.dispatch(GiftEvent.create(CHECK_REPEAT_TIME_OVER, "selectGift-check-repeat-timer")); // 免费礼物检验定时器是否超时
					}
				} else {
					// Any gift type not matched above is refused and the panel's popup state is
					// reset.
					if (isGiftViewShown()) {
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.ahv));
					}
					eventSubject.dispatch(GiftEvent.create(RESET_SEND_BUTTON, "selectGift-unknown"));
					if (panelView != null) {
						panelView.resetPopupState(true);
					}
				}
			}
		}

		@Override
		public void onGiftH5Click(GiftModel giftModel) {
			try {
				String gid = giftModel.giftid;
				String sid = viewData.sendAuthor.getUid();
				String feedId = viewData.feedId;

				JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.newSubscript(giftModel.getH5WindowUrl());
				inner.setAnchorUid(sid);
				inner.setGiftId(gid);
				inner.setHalfScreen(true);
				inner.setHeightRatio(0.65f);
				inner.setTransparent(true);
				inner.setCancelOnTouchOutside(true);
				inner.setLiveId(feedId);
				inner.setExtraInfo(ProomStateGetter.getInstance().getExtraInfo());
				inner.open(bottomView.getContext());

				String platForm = XpackConfig.isEnabled() ? "小鹿" : "青柠";
				FinderEventsManager.reportAppGiftEvent(platForm, feedId, gid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUnselectGift() {
			setSelectedGift(null);
			eventSubject.dispatch(GiftEvent.create(UNSELECT_GIFT, "unSelectGift"));
			eventSubject.dispatch(GiftEvent.create(UNSELECT_GIFT_UPDATE_TOP, "unSelectGift"));
			eventSubject.dispatch(GiftEvent.create(UNSELECT_GIFT_UPDATE_LEFT, "unSelectGift"));
			eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "unSelectGift", false));
			eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_SEND_VIEW, "unSelectGift", false));
			eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "unSelectGift", false));
			if (!viewData.isProomGiftType()) {
				eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_SWITCH_PAY_ICON_VISIBLE, "unSelectGift", PaymentMethod.isSwitchEnabled() ? View.VISIBLE : View.GONE));
			}
			eventSubject.dispatch(GiftEvent.createWithPayload(BOTTOM_ACTIVITY_ICON_VISIBLE, "unSelectGift", DisplayUtils.isLandscape() || viewData.liveType == 234 ? View.GONE : View.VISIBLE));
			eventSubject.dispatch(GiftEvent.create(STOP_REPEAT_TIMER, "unSelectGift"));
		}

		@Override
		public void onBattleGiftClick(GiftModel gift, int ver) {
			if (giftCallBack != null) {
				giftCallBack.onClickBattleGift(gift, ver);
			}
			dismissGiftView(false);
		}
	};

	/**
	 * One listener instance serves both the portrait and the landscape show animations. Visibility
	 * is set at start so the slide is drawn, and the shown events wait until the end.
	 */
	private Animation.AnimationListener createShowAnimationListener() {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (isActivityFinishing()) {
					return;
				}
				eventSubject.dispatch(GiftEvent.create(GIFT_VIEW_SHOWED, "show"));
				giftView.setVisibility(View.VISIBLE);
				// The event dispatch just above already uses eventSubject, so this check only
				// guards the second dispatch.
				if (eventSubject != null) {
					eventSubject.dispatch(GiftEvent.create(UPDATE_OBTAINED_EXP, "initAnimation"));
				}
				if (showBackpackOnOpen) {
					openBackpack();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				giftView.setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Shared by both hide animations. INVISIBLE, not GONE, is what dismissGiftView tests to decide
	 * whether a hide is still needed.
	 */
	private Animation.AnimationListener createHideAnimationListener() {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (isActivityFinishing()) {
					return;
				}
				giftView.setVisibility(View.INVISIBLE);
				notifyOtherDismissed();
				// Cleared only here. If a show animation replaces a running hide, this end never
				// runs, which is why showGiftView resets the flag itself.
				isAnimating = false;
				giftView.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}
		};
	}

	/**
	 * The flag is set first, so pending handler messages, animation ends and HTTP callbacks stop
	 * through isActivityFinishing before the child views are torn down.
	 */
	public void destroy() {
		isDestroyed = true;
		eventSubject.destroy();
		if (panelView != null) {
			panelView.onDestroy();
		}
		if (topView != null) {
			topView.onDestroy();
		}
		if (leftView != null) {
			leftView.onDestroy();
		}
		if (virtualImageView != null) {
			virtualImageView.onDestroy();
		}
		if (expPopupView != null) {
			expPopupView.onDestroy();
		}
		if (pkUsersTask != null) {
			pkUsersTask.cancel();
		}
        if (bottomView != null) {
            bottomView.onDestroy();
        }
	}

	public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
		this.invisibleCallBack = callBack;
	}

	/**
	 * Besides setting the PK flag, picks a source code: multi-PK wins over two-side PK, and
	 * leaving PK falls back to the default code. setSource refreshes account info only when the
	 * code actually changes.
	 */
	private void setPkingState(boolean pking) {
		viewData.isPkMode = pking;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_IS_PKING, "giftView", pking));
		if (viewData.multipk) { // 多人pk
			setSource(228);
		} else { // 单人Pk
			if (viewData.isPkMode) {
				setSource(227);
			} else {
				setSource(697);
			}
		}
	}

	/**
	 * The gift list is requested only when the platform really changed, so selecting the current
	 * platform again sends nothing.
	 */
	private void requestGiftList(int platform) {
		if (switchPlatform(platform)) {
			eventSubject.dispatch(GiftEvent.create(GET_GIFT_LIST, "giftView"));
		}
	}

	/**
	 * Loads the red-packet rules in the background. A failure keeps the previous value, which is
	 * null until the first success, and showRedPacketPublish passes that value on as is.
	 */
	private void requestWalletRule() {
		JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject object) {
				redPacketRule = parseRedPacketRule(object);
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, JSONObject object) {
			}
		};
		Map<String, String> params = new HashMap<>();
		params.put("f", XpackConfig.getChannel());
		String url = HttpUtils.buildUrl(HttpConstant.WALLET.RED_PACKET_RULE, params);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
		request.addSecurityPostParameter("token", UserUtilsLite.getToken());
		HttpClient.addRequest(request);
	}

	/**
	 * Tells the outer popup observer and the child views that the panel is gone. Both hide paths
	 * use it: the animation end and the immediate hide.
	 */
	private void notifyOtherDismissed() {
		if (popupObserver != null) {
			popupObserver.onPopupDismiss("gift");
		}
		eventSubject.dispatch(GiftEvent.create(GIFT_VIEW_DISMISSED, "handleOtherDismiss"));
	}

	/**
	 * Portrait slides up and down, landscape slides in and out on the right. The same two
	 * listeners are attached to both pairs, so the end handling is the same in either orientation.
	 */
	private void initAnimations() {
		showAnimationListener = createShowAnimationListener();
		hideAnimationListener = createHideAnimationListener();
		showAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.popup_up);
		showAnimation.setAnimationListener(showAnimationListener);
		hideAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.bx);
		hideAnimation.setAnimationListener(hideAnimationListener);
		showRightAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.slide_in_right);
		showRightAnimation.setAnimationListener(showAnimationListener);
		hideRightAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), com.qihoo.qchatkit.R.anim.slide_out_right);
		hideRightAnimation.setAnimationListener(hideAnimationListener);
	}

	/**
	 * The stored selection and the SET_SELECT_GIFT_BEAN event always change together, so the child
	 * views see the same gift that viewData.currentGift holds.
	 */
	private void setSelectedGift(GiftModel giftModel) {
		viewData.currentGift = giftModel;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_SELECT_GIFT_BEAN, "setSelectGiftBean", giftModel));
	}

	private boolean isBackpackShown() {
		if (backpackView != null) {
			return backpackView.isShown();
		}
		return false;
	}

	/**
	 * The cast requires giftView to be inflated with an Activity context; a missing view, a
	 * missing context or a destroyed manager counts as finishing.
	 */
	private boolean isActivityFinishing() {
		if (isDestroyed) {
			return true;
		}

		if (giftView == null || giftView.getContext() == null) {
			return true;
		}

		return ((Activity) giftView.getContext()).isFinishing();
	}

	private boolean isGiftViewShown() {
		if (giftView != null) {
			return giftView.isShown();
		}
		return false;
	}

	private void resetPanel() {
		if (panelView != null) {
			panelView.refreshLayout();
		}
	}

	/**
	 * Low-end devices skip the show animation, so this repeats the work of the show-animation end
	 * after a fixed delay.
	 */
	private void notifyGiftViewShown() {
		if (isActivityFinishing()) {
			return;
		}
		eventSubject.dispatch(GiftEvent.create(GIFT_VIEW_SHOWED, "show"));
		eventSubject.dispatch(GiftEvent.create(UPDATE_OBTAINED_EXP, "showGiftView"));
		if (showBackpackOnOpen) {
			openBackpack();
		}
	}
	/**
	 * Runs one second after showing; if the panel was hidden in the meantime nothing is
	 * dispatched. The payload is true in portrait.
	 */
	private void showExtraTitleTips() {
		if(giftView != null && giftView.isShown()){
			eventSubject.dispatch(GiftEvent.createWithPayload(SHOW_EXTRA_TITLE_GIFT_TIPS, "showGiftView", !viewData.landscape));
		}
	}

	/**
	 * Resetting viewVersion to 1 stops later shows from reopening the backpack by themselves.
	 * Before the backpack appears, the repeat timer, the exp check and the virtual image are
	 * stopped, and every author selector is cleared.
	 */
	private void openBackpack() {
		setViewVersion(1);
		showBackpackOnOpen = false;
		if (!UserUtilsLite.isLogin()) {
			jumpToLogin();
			dismissGiftView(false);
		} else {
			// 关闭倒计时
			if (eventSubject != null) {
				eventSubject.dispatch(GiftEvent.create(STOP_REPEAT_TIMER, "showBackpack"));
				// 关闭exp检测定时器
				eventSubject.dispatch(GiftEvent.createWithPayload(CHECK_EXP_ENABLE, "showBackpack", false));
				// 隐藏虚拟礼物
				eventSubject.dispatch(GiftEvent.createWithPayload(CHANGE_VIRTUAL_POS, "showBackpack", false));
			}
			if (panelView != null) {
				panelView.setVisibility(View.INVISIBLE);
			}
			if (bottomView != null) {
				bottomView.setVisibility(View.INVISIBLE);
			}
			if (backpackView != null) {
				backpackView.setBackpackShowing(true);
				backpackView.onOpen();
			}
			if (topView != null) {
				topView.setContentVisible(false);
			}
			if (leftView != null) {
				leftView.setContentVisible(false);
			}
			if (proomAuthorListener != null) {
				proomAuthorListener.clearSelect();
			}
			if (multipkAuthorListener != null) {
				multipkAuthorListener.clearSelect();
			}
			if (pkAuthorListener != null) {
				pkAuthorListener.clearSelect();
			}
		}
	}

	/**
	 * Looks up the fragment tag "Fragment" so a second publish view is not added while one is
	 * visible. The transaction goes on the back stack so Back removes it; the second argument is 2
	 * for a video author and 1 otherwise.
	 */
	private void showRedPacketPublish() {
		if (viewData.sendAuthor == null) {
			return;
		}
		Context context = giftView.getContext();
		if (context instanceof FragmentActivity) {
			FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
			Fragment captureVideoFragment = supportFragmentManager.findFragmentByTag("Fragment");
			if (captureVideoFragment == null || !captureVideoFragment.isVisible()) {
				FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
				PublishRedPacketView fragment = PublishRedPacketView.newInstance(viewData.sendAuthor.getUid(), viewData.videoAuthor ? 2 : 1, redPacketRule);
				fragmentTransaction.add(fragment, "Fragment");
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}
	}

	/**
	 * Needs a feed id, a live activity and a FragmentActivity context. Portrait lock is requested
	 * before the popup opens and released on dismiss; it is also released at once when the
	 * receiver is not the room anchor, for which only a toast is shown.
	 */
	private void showRedPacketPopup(AuchorBean receiver) {
		if (giftView == null) {
			return;
		}
		if (TextUtils.isEmpty(viewData.feedId)) {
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
		eventSubject.dispatch(GiftEvent.createWithPayload(SHOW_RED_PACKET_POPUP_LOCK_PORTRAIT, "showRedPacketPopup", viewData.videoLandscape));
		setReceiverGiftAuthor(receiver);
		redPacketManager = new RedPacketManager((FragmentActivity) context, viewData.feedId);
		redPacketManager.setInvisibleCallBack(invisibleCallBack);
		redPacketManager.setSessionId(viewData.redPacketSessionId);
		redPacketManager.setSendCallBack(new RedPacketManager.RedPacketSendCallBack() {
			@Override
			public void onDismiss() {
				eventSubject.dispatch(GiftEvent.createWithPayload(HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT, "showRedPacketPopup", viewData.videoLandscape));
			}
		});
		// The popup opens only when the receiver's uid equals the anchor's uid; a null receiver or
		// a different member takes the toast branch.
		if (receiver != null && viewData.sendAuthor != null && TextUtils.equals(viewData.sendAuthor.getUid(), receiver.uid)) {
			redPacketManager.showPopup(receiver, redPacketType);
		} else {
			eventSubject.dispatch(GiftEvent.createWithPayload(HIDE_RED_PACKET_POPUP_UNLOCK_PORTRAIT, "showRedPacketPopup", viewData.videoLandscape));
			ToastUtils.showToast(BaseApplication.getContext(), StringUtils
					.getString(R.string.aic));
		}
		EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_readpacket_click");
	}

	private void jumpToLogin() {
		ActivityJumpUtils.jumpLoginActivity((Activity) giftView.getContext());
		dismissGiftView(false);
	}

	/**
	 * Any response whose errno is not 0, or that fails to parse, gives null, the same value as a
	 * missing response.
	 */
	private ImRedPacketRuleBean parseRedPacketRule(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		EncryptBean<ImRedPacketRuleBean> bean = new EncryptBean<ImRedPacketRuleBean>();
		ImRedPacketRuleBean parseString = bean.parseString(jsonObject, ImRedPacketRuleBean.class);
		if (parseString != null && parseString.errno == 0) {
			return parseString;
		}
		return null;
	}
	/**
	 * The returned user info is handled by GiftViewCheckUserCallback; a logged-out user makes no
	 * request.
	 */
	private void refreshUserInfo() {
		if(UserUtilsLite.isLogin()) {
			new UserHttpManager().fetchSelfUserWithFlag(new GiftViewCheckUserCallback(), true);
		}
	}

	/**
	 * Returns false and does nothing when the platform is already current. Otherwise it updates
	 * both the shared state and the static platform holder, asks for the anchor's gift filter list
	 * when the anchor has a uid, adding the party-room id when present, and refreshes the extra
	 * title with a toast allowed.
	 */
	private boolean switchPlatform(int platform) {
		if (viewData.currentGiftType == platform) {
			return false;
		}
		viewData.currentGiftType = platform;
		GiftViewPlatFromState.platform = platform;
		eventSubject.dispatch(GiftEvent.createWithPayload(SWITCH_PLATFORM, "platformChanged", platform));

		AuchorBean anchor = viewData.sendAuthor;
		if (anchor != null && !TextUtils.isEmpty(anchor.getUid())) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("platform", platform);
			if (!TextUtils.isEmpty(viewData.proomId)) {
				params.put("public_room_id", viewData.proomId);
			}
			HostSpecifiedGiftListFilter.INSTANCE.requestGiftFilterList(viewData.sendAuthor.getUid(), params);
		}

		refreshExtraTitle(true);

		return true;
	}

	private void refreshExtraTitle(boolean showToast) {
		if (!TextUtils.isEmpty(viewData.feedId)) {
			GiftExtraTitleManager.getInstance().refresh(viewData.feedId, viewData.currentGiftType, viewData.proomId, showToast);
		}
	}

	/**
	 * The version is set before the platform switch so the gift list fetched after the switch uses
	 * it. Source 104 also turns on say-hello mode.
	 */
	private void applyGiftVersion(String ver, int platform, int source) {
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_GIFT_VERSION_POS, "giftView", ver));
		if (source == 104) {
			eventSubject.dispatch(GiftEvent.create(SET_GIFT_SAYHELLO, "giftView"));
		}
		switchPlatform(platform);
		eventSubject.dispatch(GiftEvent.create(CHECK_GIFT_VERSION, "giftView")); // 检测是否需要更新本地存储的versionId
	}

	/**
	 * Asks whether the user follows both PK uids. Any uid missing from the "users" object reads as
	 * false; for example {"users":{"a":true}} with uids a and b gives a=true, b=false to both the
	 * bottom and backpack views.
	 */
	private HttpTask requestUsersStatus(String mMemberUid, String mPkUid) {
		final String uid1 = mMemberUid;
		final String uid2 = mPkUid;
		ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {

			}

			@Override
			public void onResponse(BaseBean baseBean) {
				if (isActivityFinishing()) {
					return;
				}
				try {
					JSONObject jObject = new JSONObject(baseBean.data);
					JSONObject users = jObject.optJSONObject("users");
					if (users != null) {
						boolean isFollowUser1 = users.optBoolean(uid1);
						boolean isFollowUser2 = users.optBoolean(uid2);
						HashMap<String,Boolean> params = new HashMap<>();
						params.put(uid1,isFollowUser1);
						params.put(uid2,isFollowUser2);
						if (bottomView != null) {
							bottomView.updateFollowStatus(params);
						}
						if (backpackView != null) {
							backpackView.updateFollowStatus(params);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return UserNetHelper.checkIsFollowed(uid1 + "," + uid2, listener);
	}

	/**
	 * A gift id that is empty or "0" is passed as an empty id, so the panel matches by name. The
	 * panel is marked not initialised, the gift is selected now, and the callback selects it again
	 * once the list loads.
	 */
	public void refreshGiftSelection(GiftModel gift) {
		if(gift == null) {
			return;
		}
		final GiftModel finalGift = gift;
		String id = "";
		if(!TextUtils.isEmpty(gift.giftid) && !TextUtils.equals(gift.giftid, "0")) {
			id = gift.giftid;
		}
		final String extranceGiftId = id;
		selectPanelGift(extranceGiftId, gift.giftname, -1, -1, viewData.currentGiftType);
		setPanelLoading(false);

		class CDelayCallback implements GiftManagerCache.GetGiftListBeanCallBack {
			CDelayCallback() {
			}

			/**
			 * Every outcome unregisters the callback and marks the panel initialised again, so the
			 * one-shot reselection cannot fire twice.
			 */
			@Override
			public void onRepeatLoaded(List<GiftCustomRepeatBean> list) {
				setGiftListCallBack(null);
				setPanelLoading(true);
			}

			@Override
			public void onGiftListLoaded(GiftListBean bean) {
				setPanelLoading(true);
				selectPanelGift(extranceGiftId, finalGift.giftname, -1, -1, viewData.currentGiftType);
				setGiftListCallBack(null);

			}

			@Override
			public void onLoadFailed() {
				setGiftListCallBack(null);
				setPanelLoading(true);
			}
		}
		CDelayCallback callback = new CDelayCallback();
		setGiftListCallBack(callback);
	}
	/**
	 * Runs on the UI thread after the panel refreshes its PK free gifts. The send button follows
	 * isSendEnabled only when the selected gift can be sent free, the user meets its privilege
	 * level, and a recipient exists for the current PK mode.
	 */
	private void checkPkGiftSelect() {
		JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
			@Override
			public void onComplete(Object o) {
				if (panelView != null) {
					panelView.refreshPkFreeGift();
				}

				if (viewData == null) {
					return;
				}

				GiftModel giftModel = viewData.currentGift;
				if (giftModel == null || !giftModel.canSendPKFreeGift()) {
					return;
				}

				if (giftModel.isPrivilegeGift()) {
					if (giftModel.property != null && giftModel.property.level > 0 && UserUtilsLite.getUserLevel() < giftModel.property.level) {
						return;
					}
				}

				if (viewData.multipk) { // 多人
					if (viewData.isMultipkSelectReady()) {
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendEnabled));
					}
				} else {
					if (viewData.receiveAuthor != null) {
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendEnabled));
					} else if (viewData.hasPkSelectedAuthor()) {
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_SEND_BUTTON_ENABLE, "checkPKGiftSelect-canSendPKFreeGift", viewData.isSendEnabled));
					}
				}
			}
		});
	}
	public void setMultipkAuthorListener(MultipkAuthorSelectListener listener) {
		multipkAuthorListener = listener;
	}

	/**
	 * 关闭背包，恢复礼物面板
	 */
	private void restoreFromBackpack() {
		if (backpackView != null) {
			backpackView.setBackpackShowing(false);
		}
		if (panelView != null) {
			panelView.setVisibility(View.VISIBLE);
		}
		if (bottomView != null) {
			bottomView.setVisibility(View.VISIBLE);
		}
		if (topView != null) {
			topView.setContentVisible(true);
		}
		if (leftView != null) {
			leftView.setContentVisible(true);
		}
		if (eventSubject != null) {
			eventSubject.dispatch(GiftEvent.createWithPayload(CHECK_EXP_ENABLE, "close_backpack", viewData.isExpEnable()));
		}
		eventSubject.dispatch(GiftEvent.createWithPayload(UPDATE_RECEIVER_GIFT_AUTHOR, "updateReceiverGiftAuthor",
				bottomView.isMultiAuthorMode() ? bottomView.getSelectedAuthor() : bottomView.getCurrentAuthor()));
	}

	/**
	 * The backpack is closed first, so the next show starts on the gift panel. A forced dismiss or
	 * a low-end device hides at once; otherwise the orientation's hide animation runs unless one
	 * is already running. The outer callback's dismiss runs even when the panel was already
	 * hidden.
	 */
	public void dismissGiftView(boolean force) {
		// This call reads bottomView directly, so dismissGiftView needs bindView to have run.
		restoreFromBackpack(); // 先恢复再dismiss
		if (backpackView != null) {
			backpackView.onDismiss();
		}
		if (panelView != null) {
			panelView.onDismiss();
		}
		if (expPopupView != null) {
			expPopupView.dismiss();
		}
		if (bottomView != null) {
			bottomView.onDismiss();
		}
		if (giftView.getVisibility() != View.INVISIBLE) {
			if (DeviceUtils.isLowDevice() || force) {
				giftView.setVisibility(View.INVISIBLE);
				notifyOtherDismissed();
			} else {
				if (!isAnimating) {
					if (viewData.landscape) {
						giftView.startAnimation(hideRightAnimation);
					} else {
						giftView.startAnimation(hideAnimation);
					}
				}
			}
		}
		if (giftCallBack != null) {
			giftCallBack.dismiss();
		}
	}
	
	public void dismissAllDialogs() {
		eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.DISMISS_ALL_DIALOG, "dismissAllDialog"));
	}
	public GiftHalfBean getGiftHalf() {
		return this.viewData.giftHalfBean;
	}

	public boolean isShowGiftNew() {
		return this.viewData.showGiftNew;
	}

	public void setPkAuthorListener(PkAuthorSelectListener listener) {
		this.pkAuthorListener = listener;
	}

	/**
	 * Returns false while a hide animation runs. Otherwise the outer scroller is frozen and told
	 * not to intercept from DOWN until UP or CANCEL, and true is returned even when no controller
	 * is set.
	 */
	public boolean handleScrollTouch(MotionEvent ev) {
		if (isAnimating == true){
			return false;
		}else {
			if (scrollController != null) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						scrollController.setScrollEnabled(false);
						scrollController.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_MOVE:
						scrollController.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						scrollController.setScrollEnabled(true);
						scrollController.requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
				}
			}
			return true;
		}
	}

	public void selectPlatform(int platform) {
		requestGiftList(platform);
	}

	public void setProomAuthorListener(ProomAuthorSelectListener listener) {
		this.proomAuthorListener = listener;
	}

	public void setProomGiftListener(ProomGiftViewListener listener) {
		this.proomGiftListener = listener;
		if (bottomView != null) {
			bottomView.setProomGiftViewListener(listener);
		}
	}

	/**
	 * The party-room id and the feed id are stored and dispatched as a pair; both events carry the
	 * tag "setProomId".
	 */
	public void setProomAndFeedId(String proom, String feedId) {
		viewData.proomId = proom;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_PROOM_ID, "setProomId", proom));
		viewData.feedId = feedId;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_FEED_ID, "setProomId", feedId));
	}

	/**
	 * Changes only the receiver. sendAuthor, which the club, welfare and filter logic read, is
	 * left as it is.
	 */
	public void setReceiverGiftAuthor(AuchorBean anchor) {
		viewData.receiveAuthor = anchor;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_RECEIVER_GIFT_AUTHOR, "setReceiverGiftAnchor", anchor));
	}

	/**
	 * Turns the panel's PK mode off without touching the shared isPkMode flag.
	 */
	public void collapsePanel() {
		if (panelView != null) {
			panelView.setPkMode(false);
		}
	}

	public void setSayHelloState(boolean isSayHelloState) {
		eventSubject.dispatch(GiftEvent.createWithPayload(GIFT_VIEW_SAYHELLO, "setSayHello", isSayHelloState));
	}

	/**
	 * Clears isDestroyed and stores the feed id even when the platform is unchanged. The panel
	 * reset, the version apply and the repeat-switch reload run only on a real platform change;
	 * the normal switch defaults to on (1) and the PK switch to off (0).
	 */
	public void switchGiftSource(int platform, String ver, String feedId, int source) {
		isDestroyed = false;
		viewData.feedId = feedId;
		if (platform == viewData.currentGiftType) {
			return;
		}
		if (panelView != null) {
			panelView.resetPopupState(true); // 直接切换菜单，这里需要重置弹框状态。
			panelView.setDefaultSelectGift(null, viewData.landscape); // 取消默认选中礼物
		}
		applyGiftVersion(ver, platform, source);

		int style = PreferenceManagerLite.getInt("new_consecutive_normal_switch", 1);
		viewData.normalConsecutiveSwitch = (style == 1);
		int style2 = PreferenceManagerLite.getInt("new_consecutive_pk_switch", 0);
		viewData.pkConsecutiveSwitch = (style2 == 1);
	}

	public void setRewardExtra(String rewardExtra) {
		eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_REWARD_EXTRA, "setRewardExtra", rewardExtra));
	}

	/**
	 * Can only turn the normal repeat switch off. For example, switch on with disableConsecutive
	 * true gives off, while switch off stays off either way.
	 */
	public void setSayHelloListener(boolean disableConsecutive, NewSayHelloGiftDialog.SayHelloListener listener) {
		sayHelloListener = listener;
		viewData.normalConsecutiveSwitch = viewData.normalConsecutiveSwitch && !disableConsecutive;
		eventSubject.dispatch(GiftEvent.create(CHANGE_SAY_HELLO, "syahello"));
	}

	/**
	 * Every child view is dereferenced without a null check, so bindView must have run first.
	 */
	public void bindEventSubject(GiftEventSubject subject) {
		eventSubject = subject;
		if (eventSubject != null) {
			eventSubject.addObserver(this);
		}
		backpackView.setEventSubject(subject);
		panelView.setEventSubject(subject);
		topView.setEventSubject(subject);
		leftView.setEventSubject(subject);
		bottomView.setEventSubject(subject);
		virtualImageView.setEventSubject(subject);
		expPopupView.setEventSubject(subject);
		if (funnyRepeatView != null) {
			funnyRepeatView.register(subject);
		}
	}

	public void setScrollController(ScrollController scrollController) {
		this.scrollController = scrollController;
	}

	/**
	 * Finds each child by id, installs the gift-tap handler, loads the animations and starts the
	 * red-packet rule request. The keyboard-height provider is created only when the given context
	 * is an Activity.
	 */
	public void bindView(Context activity, GiftView view) {
		giftView = view;
		containerView = (ViewGroup) view.findViewById(R.id.az5);
		panelView = (GiftPanelView) view.findViewById(R.id.axh);
		backpackView = (BackpackView) view.findViewById(R.id.avw);
		topView = (GiftTopView) view.findViewById(R.id.az2);
		bottomView = (GiftBottomView) view.findViewById(R.id.avy);
		virtualImageView = (LiveVirtualImageView) view.findViewById(R.id.az6);
		expPopupView = (ExpNumberPopupView) view.findViewById(R.id.alr);
		leftView = (GiftLeftView) view.findViewById(R.id.ax1);
		funnyRepeatView = (FunnyRepeatGiftView) view.findViewById(R.id.aug);
		layoutHelper.bindViews(containerView, view.findViewById(R.id.aw1));
		panelView.setGiftSelectListener(giftSelectListener);
		initAnimations();
		requestWalletRule();
		if (activity instanceof Activity) {
			keyboardHeightProvider = new KeyboardHeightProvider((Activity) activity);
		}

	}

	/**
	 * SET_SOURCE is always dispatched, but account info is refreshed only when the value differs
	 * from the previous liveType.
	 */
	public void setSource(int source) {
		int lastSource = viewData.liveType;
		viewData.liveType = source;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_SOURCE, "giftView", source));
		if (lastSource != source) {
			updateAccountInfo();
		}
	}

	public void setSupport3DGift(boolean support3DGift) {
		viewData.support3DGift = support3DGift;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_SUPPORT_3D_GIFT, "setSupport3DGift", support3DGift));
	}

	public void setSupportVirtualGift(boolean supported) {
		viewData.supportVirtualGift = supported;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_SUPPORT_VIRTUAL_GIFT, "setSupportVirtualGift", supported));
	}

	public void setTjdot(String tjdot) {
		this.viewData.tjdot = tjdot;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_TJDOT, "setTjdot", tjdot));
	}

	public void setPanelTag(String panelTag) {
		if (panelView != null) {
			panelView.setPanelTag(panelTag);
		}
	}

	public void setViewVersion(int version) {
		viewData.viewVersion = version;
	}

	public void setVideoLandscape(boolean videoLandscape) {
		viewData.videoLandscape = videoLandscape;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_VIDEO_LAND, "giftView", videoLandscape));
	}

	/**
	 * A pending delayed hide is cancelled before the panel is made visible, so a
	 * HIDE_GIFT_VIEW_DELAY sent just before cannot close the new show.
	 */
	public void showGiftView(boolean notifySwitchAuthor) {
		// viewVersion 2 means open straight into the backpack once the panel has appeared.
		showBackpackOnOpen = (viewData.viewVersion == 2);
		// 每次显示礼物面板的时候刷一下UserInfo 更新余额
		refreshUserInfo();
		updateAccountInfo();
		if (handler != null){
			handler.removeMessages(100);
		}
		giftView.setVisibility(View.VISIBLE);
		if (notifySwitchAuthor) {
			notifySwitchAuthorType();
		}
		// The layout is chosen before its params are dispatched, so GIFT_PANEL_LAYOUT_PARAMS
		// carries the layout for the current platform, orientation and multi-PK state.
		layoutHelper.updateLayout(viewData.currentGiftType, viewData.landscape, viewData.multipk);
		if (eventSubject != null) {
			eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.GIFT_PANEL_LAYOUT_PARAMS, "showGiftView",
					containerView.getLayoutParams()));
		}
		if (panelView != null) {
			panelView.onShow();
			panelView.setMultipk(viewData.multipk);
			eventSubject.dispatch(GiftEvent.createWithPayload(CHECK_EXP_ENABLE, "showGiftView", viewData.isExpEnable()));
		}
		if (DeviceUtils.isLowDevice()) {
			// Low-end devices get no show animation; the shown events follow 300 ms after the
			// panel becomes visible.
			giftView.postDelayed(() -> notifyGiftViewShown(), 300L);
		} else {
			// Starting the show replaces a running hide, whose end then never arrives.
			isAnimating = false;
			if (viewData.landscape) {
				giftView.startAnimation(showRightAnimation);
			} else {
				giftView.startAnimation(showAnimation);
			}
		}
		if (popupObserver != null) {
			popupObserver.onPopupShow("gift");
		}
		if (backpackView != null) {
			backpackView.refreshData();
		}
		if(giftCallBack != null) {
			giftCallBack.show();
		}
		if(!showBackpackOnOpen) {
			// Extra-title tips wait one second and are skipped when the backpack opens by itself.
			handler.postDelayed(() -> showExtraTitleTips(), 1000);
		}
	}

	/**
	 * Both the gift grid and the backpack reload from their current data.
	 */
	public void notifyGiftDataChanged() {
		if (panelView != null) {
			panelView.notifyDataChanged();
		}
		if (backpackView != null) {
			backpackView.notifyDataChanged();
		}
	}

	/**
	 * The isRegistered checks make repeated register and unregister calls harmless.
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
	 * Landscape is set before video landscape. The exp animation is enabled only in portrait.
	 */
	public void onOrientationChanged(boolean landscape, boolean videoLandscape) {
		setLandscape(landscape);
		setVideoLandscape(videoLandscape);
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_EXP_ENABLE_ANIMATE, "orientationChanged", !landscape));
	}

	public void updateAccountInfo() {
		eventSubject.dispatch(GiftEvent.create(UPDATE_ACCOUNT, "updateAccount"));
	}

	/**
	 * Handles events from the child views. Most cases either call the outer callbacks or copy an
	 * event payload into viewData.
	 */
	@Override
	public void onGiftEvent(GiftEvent event) {
		switch (event.type) {
			case HIDE_GIFT_VIEW:
				dismissGiftView(false);
				break;
			case CLICK_OPEN_BACKPACK:
				openBackpack();
				break;
			// After the backpack closes, the current gift is run through onSelectGift again to
			// rebuild the send controls. Then the author selection is restored for the active
			// mode, checked in the order party room, multi-PK, two-side PK.
			case CLICK_CLOSE_BACKPACK:
				restoreFromBackpack();
				if (viewData.currentGift != null && giftSelectListener != null) {
					giftSelectListener.onSelectGift(viewData.currentGift);
				}
				if (proomAuthorListener != null && viewData.isProomSelectMode()) {
					proomAuthorListener.clearSelect();
					AuchorBean member = viewData.getProomAuthor();
					if (member != null) {
						proomAuthorListener.selectAuthor(member);
					}
				} else if (viewData.multipk) {
					if (multipkAuthorListener != null) {
						multipkAuthorListener.clearSelect();
						AuchorBean currentPkMember = viewData.getMultipkAuthor();
						if (currentPkMember != null) {
							multipkAuthorListener.selectAuthor(currentPkMember);
						}
					}
				} else if (pkAuthorListener != null) {
					pkAuthorListener.clearSelect();
					if (viewData.hasPkSelectedAuthor()) {
						pkAuthorListener.selectAuthor(viewData.pkSelectedAuthor);
					}
				}
				break;
			case SEND_GIFT_SUCCESS:
				if (giftSendListener != null) {
					giftSendListener.onSendGiftSuccess();
				}
				break;
			case PK_TIMER_CHECK_SELECT:
				checkPkGiftSelect();
				break;
			case UPDATE_GIFT_EXTRA:
			case SWITCH_ACCOUNT:
				refreshExtraTitle(false);
				break;
			case GIFT_ITEM_VIEW_CHANGED:
				// The panel is refreshed 300 ms after the item-view change so the new item views
				// exist first.
				String tag = (String) event.payload;
				if (panelView != null) {
					panelView.onGiftItemViewChanged(tag);
					panelView.postDelayed(() -> resetPanel(), 300);
				}
				break;
			case SHOW_BACKPACK_SEARCH:
				// While the backpack search is active, the panel's bottom margin follows the
				// keyboard height; ending the search removes the margin and detaches the observer.
				boolean isBegin = (Boolean) event.payload;
				if (keyboardHeightProvider != null) {
					if (isBegin) {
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
            case NOTIFY_NOBLE_VISIBLE:
                if (invisibleCallBack != null) {
                    invisibleCallBack.onInvisibleStop();
                }
                break;
			case SHOW_GIFT_NEW:
				viewData.showGiftNew = (Boolean) event.payload;
				if (giftCallBack != null) {
					giftCallBack.showNewTips(viewData.showGiftNew);
				}
				break;
			case REMOVE_DELAY_HIDE_GIFT_VIEW:
				handler.removeMessages(100);
				break;
			// Replaces any pending message 100, so a series of events keeps only the last 2000 ms
			// timer.
			case HIDE_GIFT_VIEW_DELAY: // 延迟2秒隐藏礼物面板
				handler.removeMessages(100);
				handler.sendEmptyMessageDelayed(100, 2000);
				break;
			// The chat record is forwarded whenever present. The gift animation plays only when
			// the sent gift is still the panel's selection, the screen is not cleared, the payload
			// asks for it, and the platform is 4 or the count is ignored; for example a
			// repeat-capable, non-custom gift on another platform gets no animation here.
			case SEND_GIFT_SUCCESS_QUEUE_TIPS:
				// 礼物发送队列等待提示
				if(giftCallBack != null) {
					Object obj = event.payload;
					if(obj instanceof WrapperSendGiftQueueTipsData) {
						GiftModel gift = ((WrapperSendGiftQueueTipsData) obj).giftModel;
						ChatGift chatBean = ((WrapperSendGiftQueueTipsData) obj).chatBean;
						if (chatBean != null) {
							giftCallBack.sendGiftSuccess(chatBean, gift);
						}
						boolean isGiftAnimationShow = ((WrapperSendGiftQueueTipsData) event.payload).isShowGiftAn;
						boolean isCustomRepeatGift = ((WrapperSendGiftQueueTipsData) event.payload).isCustomRepeat;
						GiftModel currentGiftModel = panelView.getSelectedGift();
						boolean isSameGift = false;
						int currentNum = 1;
						if (currentGiftModel != null && TextUtils.equals(currentGiftModel.giftid, gift.giftid)) {
							isSameGift = true;
							currentNum = panelView.getSelectedNum();
						}
						boolean isIgnoreNum;
						if (!gift.isSupportRepeatSendGift() || isCustomRepeatGift) {
							isIgnoreNum = true;
						} else {
							isIgnoreNum = false;
						}
						if (isSameGift && !giftCallBack.isClearScreen() && isGiftAnimationShow) {
							if (GiftViewPlatFromState.platform == 4 || isIgnoreNum) {
								giftCallBack.sendGiftAnimation(gift, currentNum);
							}
						}
					}
				}
				break;
			case NO_ENOUGH_SUN_BALANCE: //暖阳余额不足提示
				if (giftCallBack != null) {
					giftCallBack.noEnoughSunBalance();
				}
				break;
			case FOLLOW_AUTHOR:
				if(event.payload instanceof AuchorBean) {
					if(giftCallBack != null) {
						giftCallBack.follow(((AuchorBean) event.payload).uid, viewData.feedId);
					}
				}
				break;
			case SHOW_PROFILE:
				if (event.payload instanceof ShowProfileBean) {
					MiniCardEvent.INSTANCE.setEventSource("礼物面板资料");
					if (giftCallBack != null) {
						giftCallBack.showProfile((ShowProfileBean) event.payload);
					}
				}
				break;
			case PROOM_UPDATE_SELECT_USER:
				if (event.payload instanceof ProomGiftAuthorSelectData) {
					viewData.proomGiftAuthorSelectData = (ProomGiftAuthorSelectData) event.payload;
				}
				break;
			case PROOM_SELECT_USER:
				if (event.payload instanceof AuchorBean && proomAuthorListener != null) {
					proomAuthorListener.selectAuthor((AuchorBean) event.payload);
				}
				break;
			case PROOM_CLEAR_SELECT:
				if (proomAuthorListener != null) {
					if (event.payload == null) {
						proomAuthorListener.clearSelect();
					} else if (event.payload instanceof AuchorBean) {
						proomAuthorListener.unselectAuthor((AuchorBean) event.payload);
					}
				}
				break;
			case MULTIPK_SELECT_USER:
				if (event.payload instanceof MultipkSelectAuthor) {
					MultipkSelectAuthor multipkSelectAuthor = (MultipkSelectAuthor) event.payload;
					// The author is selected only when the payload's isSelected flag equals
					// whether the backpack is shown.
					if ((multipkSelectAuthor.author != null) && ((multipkSelectAuthor.isSelected) == isBackpackShown())) {
						if (multipkAuthorListener != null) {
							multipkAuthorListener.selectAuthor(multipkSelectAuthor.author);
						}
					}
				}
				break;
			case MULTIPK_CLEAR_SELECT_USER:
				if (multipkAuthorListener != null) {
					multipkAuthorListener.clearSelect();
				}
				break;
			case CALLBACK_SAY_HELLO:
				if (event.payload instanceof GiftModel && sayHelloListener != null) {
					sayHelloListener.onSayHello((GiftModel) event.payload);
				}
				break;
			case MULTIPK_UPDATE_SELECT_USER:
				if (event.payload instanceof MultipkGiftAuthorSelectData) {
					viewData.multipkGiftAuthorSelectData = (MultipkGiftAuthorSelectData) event.payload;
				}
				break;
			case SET_GIFT_HALF:
				// A null payload clears the half-panel bean, and any other type that is not a
				// GiftHalfBean leaves it unchanged.
				if (event.payload == null) {
					viewData.giftHalfBean = null;
				}
				if (event.payload instanceof GiftHalfBean) {
					GiftHalfBean giftHalfBean = (GiftHalfBean) event.payload;
					viewData.giftHalfBean = giftHalfBean;
				}
				break;
			case PK_UPDATE_SELECT_USER:
				// A null payload clears the receiver only in viewData, without dispatching; a PK
				// info payload sets both the PK author and the receiver.
				if (event.payload == null) {
					viewData.receiveAuthor = null;
				}
				if (event.payload instanceof LinkPkGetPkInfoBean.ContextBean.PkinfoBean) {
					LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean = (LinkPkGetPkInfoBean.ContextBean.PkinfoBean) event.payload;
					AuchorBean selectAnchor = pkinfoBean.getAuchorBean();
					viewData.pkSelectedAuthor = selectAnchor;
					setReceiverGiftAuthor(selectAnchor);
				}
				break;
			case PK_CLEAR_SELECT_USER:
				if (pkAuthorListener != null) {
					pkAuthorListener.clearSelect();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The -1 position and count used by refreshGiftSelection are passed to the panel unchanged.
	 */
	public void selectPanelGift(String giftId, String name, int position, int num, int ver) {
		if (panelView == null) {
			return;
		}
		panelView.selectGift(giftId, name, position, num, ver);
	}

	/**
	 * Stored for later popups and also pushed to a popup manager that already exists.
	 */
	public void setRedPacketSessionId(long redPacketSessionId) {
		viewData.redPacketSessionId = redPacketSessionId;
		if (redPacketManager != null) {
			redPacketManager.setSessionId(redPacketSessionId);
		}
	}

	public void updateEmperorBuff(AuchorBean selectUser, BuffRoomEffectBean buffBean) {
		EmperorAuthor emperorAuthor = new EmperorAuthor(buffBean.king_buff_gift_panel_text, selectUser);
		eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.UPDATE_EMPEROR_BUFF, "updateEmperorBuff", emperorAuthor));
	}
	public void notifyEmperorBuffEnd() {
		eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.EMPEROR_BUFF_END, "updateEmperorBuff"));
	}

	public void notifySwitchAuthorType() {
		eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.SWITCH_AUTHOR_TYPE, "switchAuthorType"));
	}

	public void setGiftListCallBack(GiftManagerCache.GetGiftListBeanCallBack back) {
		if (panelView == null) {
			return;
		}
		panelView.setGiftListCallBack(back);
	}

	public void setPanelLoading(boolean isInit) {
		if (panelView == null) {
			return;
		}
		panelView.setInitState(isInit);
	}

	/**
	 * The reset events go out first, and then the state object is replaced. stopPkMode then reads
	 * the new object's currentGiftType, clears PK selection and dismisses the panel; cached gift
	 * lists and the filter list are dropped last.
	 */
	public void resetGiftData() {
		eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.RESET_GIFT_DATA, "resetData"));
		viewData.currentGiftType = 0; //顶部菜单恢复默认值
		GiftViewPlatFromState.reset();
		eventSubject.dispatch(GiftEvent.createWithPayload(SWITCH_PLATFORM, "resetData", 0));
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_MULTIMEMBER, "resetData", false));
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_REWARD_EXTRA, "resetData", ""));
		viewData = new GiftViewData();
		stopPkMode(viewData.currentGiftType);
		notifySwitchAuthorType();
		if (redPacketManager != null) {
			redPacketManager.release();
		}
		GiftManagerCache.getInstance().reset();
		HostSpecifiedGiftListFilter.INSTANCE.clearFilterBean();
	}
	public void updateUserPrivileges(HashMap<String, Boolean> params) {
		if (bottomView != null) {
			bottomView.updateFollowStatus(params);
		}
		if (backpackView != null) {
			backpackView.updateFollowStatus(params);
		}
	}
	/**
	 * Sets the room anchor as both sender and receiver and tells the live, receiver and
	 * virtual-image views.
	 */
	public void setAnchorBean(AuchorBean anchor) {
		viewData.sendAuthor = anchor;
		viewData.receiveAuthor = anchor;
		eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_LIVE_AUTHOR, "setAnchorBean", anchor));
		eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_RECEIVER_GIFT_AUTHOR, "setAnchorBean", anchor));
		eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SET_VIRTUAL_LIVE_AUTHOR, "setAnchorBean", anchor));
	}

	public void setExtraTitle(GiftExtraTitleBean extraTitle) {
		viewData.giftExtraTitleBean = extraTitle;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_GIFT_EXTRA_TITLE, "setExtraTitle", extraTitle));
	}

	public void setFeedId(String feedId) {
		viewData.feedId = feedId;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_FEED_ID, "setFeedId", feedId));
	}

	/**
	 * After a recharge the balance is refreshed, and the bottom view's send-again dialog opens
	 * only when the panel is visible and the result asks for it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargeResult mChargeResult) {
		LivingLog.info("lumi", "showNoEnoughBraleFenDialog onEventMainThread ChargeResult");
		refreshUserInfo();
		updateAccountInfo();
		if (isGiftViewShown() && mChargeResult.showAgainSendDialog) {
			if (bottomView != null) {
				bottomView.showSendAgainDialog();
			}
		}
	}

	public void setFeedInfo(BaseFocusFeed feedInfo) {
		viewData.baseFocusFeed = feedInfo;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_FEED_INFO, "setFeedInfo", feedInfo));
	}

	public void setGetLinkMembersListener(GetLinkMembersListener listener) {
		if (bottomView != null) {
			bottomView.setGetLinkMembersListener(listener);
		}
	}

	public void setBackpackUseListener(BackpackView.BackpackUseListener listener) {
		if (backpackView != null) {
			backpackView.setBackpackUseListener(listener);
		}
	}

	/**
	 * In a party room, multi-member mode with at least one user puts the first user forward as the
	 * author; single mode, an empty list or being outside a room use the given anchor. The
	 * backpack always gets a null author with the same data.
	 */
	public void updateProomAuthor(AuchorBean anchor, ProomGiftAuthorData data) {
		if (bottomView != null) {
			if (ProomStateGetter.isInProom()) {
				eventSubject.dispatch(GiftEvent.create(SWITCH_AUTHOR_TYPE, "switchAuthorType"));
				if (!ProomStateGetter.isSingleMode() && data != null && data.users != null && data.users.size() > 0) {
					// 多人连麦
					bottomView.setProomAuthorData(data.users.get(0).getUser(), data);
				} else {
					// 单人和初始状态
					bottomView.setProomAuthorData(anchor, data);
				}
			} else {
				bottomView.setProomAuthorData(anchor, data);
			}
		}
		if (backpackView != null) {
			backpackView.setProomAuthorData(null, data);
		}
	}
	/**
	 * Stores and dispatches the PK data, but builds author lists only when at least two PK entries
	 * exist.
	 */
	public void updatePkData(LinkPkGetPkInfoBean bean) {
		viewData.pkInfo = bean;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_PK_DATA, "updatePKData", bean));
		if (bean.getContext() != null) {
			List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoList = bean.getContext().getPkinfo();
			if (pkinfoList != null && pkinfoList.size() > 1) {
				if (bottomView != null) {
					// The default side is the first entry flagged selected by the server. Failing
					// that, it is the entry whose uid matches the bottom view's stored selection,
					// and failing that, entry 0. For example, no flags and a stored uid equal to
					// entry 1's gives index 1, so the sides do not swap.
					int defaultSelect = -1;
					if (pkinfoList.get(0).selected) {
						defaultSelect = 0;
					} else if (pkinfoList.get(1).selected) {
						defaultSelect = 1;
					}

					LinkPkGetPkInfoBean.ContextBean.PkinfoBean target = bottomView.getSelectedPkInfo();
					if (defaultSelect == -1 && target != null) {
						// 如果礼物面板不返回selected标记，至少也要取本地记录的数据，防止左右互换
						String selectUid = target.getUid();
						if (TextUtils.equals(pkinfoList.get(0).getUid(), selectUid)) {
							pkinfoList.get(0).selected = true;
							defaultSelect = 0;
						} else if (TextUtils.equals(pkinfoList.get(1).getUid(), selectUid)) {
							pkinfoList.get(1).selected = true;
							defaultSelect = 1;
						}
					}

					AuchorBean auchorBean = null;
					if (defaultSelect != -1) {
						auchorBean = pkinfoList.get(defaultSelect).getAuchorBean();
					} else {
						auchorBean = pkinfoList.get(0).getAuchorBean();
						pkinfoList.get(0).selected = true;
						defaultSelect = 0;
					}
					if (auchorBean != null) {
						eventSubject.dispatch(GiftEvent.createWithPayload(SET_RECEIVER_GIFT_AUTHOR, "updatePKData", auchorBean));
					}
					PKGiftAuthorData data = new PKGiftAuthorData(pkinfoList, viewData.sendAuthor, defaultSelect);
					bottomView.setPkAuthorData(data);
				}
				if (backpackView != null) {
					// The backpack list is built with -1, so it starts with no side preselected.
					PKGiftAuthorData data = new PKGiftAuthorData(pkinfoList, viewData.sendAuthor, -1);
					backpackView.setPkAuthorData(data);
				}
				// Follow status is requested only for the first two entries, and the task is kept
				// so destroy can cancel it.
				pkUsersTask = requestUsersStatus(pkinfoList.get(0).getUid(), pkinfoList.get(1).getUid());
			}
		}
	}
	public void notifySwitchAccount() {
		eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.SWITCH_ACCOUNT, "switchAccount"));
	}

	/**
	 * Versions that GiftBaseCache.isPk does not accept are ignored. Otherwise the PK flag and
	 * source are set before the platform switch loads the PK gift list.
	 */
	public void startPkMode(int ver) {
		if (GiftBaseCache.isPk(ver)) {
			setPkingState(true);
			selectPlatform(ver);
			if (panelView != null) {
				panelView.onPkStart();
			}
		}
	}

	/**
	 * A PK-sourced call always uses the multi-PK source code; otherwise the code depends on
	 * whether two-side PK is active.
	 */
	public void setMultipkMode(boolean isPking, boolean isPkSource) {
		viewData.multipk = isPking;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_MULTIMEMBER, "setMultipk", isPking));
		if (isPkSource) { // 已经开启pk，判断发送机制
			setSource(228);
		} else { //已开启房间连麦，判断发送机制
			if (viewData.isPkMode) {
				setSource(227);
			} else {
				setSource(697);
			}
		}
	}
	public void setGiftCallBack(OnGiftCallBack callBack) {
		this.giftCallBack = callBack;
	}
	public void setGiftSendListener(GiftSendListener listener) {
		this.giftSendListener = listener;
	}
	public void setPopupObserver(PopupViewObserver observer) {
		popupObserver = observer;
	}
	public void setAuthorFlag(boolean isVideoAuthor) {
		viewData.videoAuthor = isVideoAuthor;
	}
	public void setLandscape(boolean landscape) {
		viewData.landscape = landscape;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_LANDSCAPE, "giftView", landscape));
	}

	public void setLiveAuthor(AuchorBean anchor) {
		viewData.sendAuthor = anchor;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_LIVE_AUTHOR, "setAnchorBean", anchor));
	}

	public void setLiveRoomCommonEventData(LiveRoomCommonEventData data) {
		viewData.commonEventData = data;
		eventSubject.dispatch(GiftEvent.createWithPayload(SET_LIVE_COMMON_EVENT_DATA, "liveRoomCommonEventData", data));
	}

	/**
	 * Clears PK selections, resets the PK flag and source, switches to the given platform and
	 * closes the panel with the animated hide.
	 */
	public void stopPkMode(int platform) {
		eventSubject.dispatch(GiftEvent.create(RESET_PK_SELECT_USER, "stopPKMode"));
		setPkingState(false);
		if (panelView != null) {
			panelView.onPkStop();
		}
		selectPlatform(platform);
		dismissGiftView(false);
	}

    /**
     * 设置多人连麦作者信息
     */
    public void setMultipkAuthorData(AuchorBean author, MultipkGiftAuthorData data) {
        if (bottomView != null) {
            bottomView.setMultipkAuthorData(author, data);
        }
        if (backpackView != null) {
            backpackView.setMultipkAuthorData(author, data);
        }
    }

    /**
     * 处理ScrollView 滑动监听
     */
    public void handleScrollTouchEnd(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GiftLongClickEvent event) {
        try {
            String gid = event.giftId;
            String sid = viewData.sendAuthor.getUid();
            String feedId = viewData.feedId;

            JumpUtils.H5Inner inner = JumpUtils.H5Inner.newInstance(event.url);
            inner.setAnchorUid(sid);
            inner.setGiftId(gid);
            inner.setLiveId(feedId);
            inner.open(bottomView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BasePushMessage message) {
		if (message != null && message.mType == 363) {
			refreshExtraTitle(false);
		} else if (message != null && message.mType == 28) {
			LivingLog.debug("orin", "收到消息：" + message.toString());
			if(backpackView != null) {
				backpackView.refreshData();
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftSendTogetherEventBean bean) {
		try {
			if (bean.getLinkPkGetPkInfoBean() != null) {
				bottomView.sendGiftTogetherPk(bean.getChatGift(), bean.getLinkPkGetPkInfoBean());
			} else if (bean.getMultiPkGiftAuthorData() != null) {
				bottomView.sendGiftTogetherMultipk(bean.getChatGift(), bean.getSelectUser(), bean.getMultiPkGiftAuthorData());
			} else  {
				bottomView.sendGiftTogether(bean.getChatGift(), bean.getSelectUser());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (isActivityFinishing() || isDestroyed) {
			return;
		}
		// 消息100：延迟隐藏礼物面板
		if (msg.what == 100) {
			dismissGiftView(false);
		}
	}

}
