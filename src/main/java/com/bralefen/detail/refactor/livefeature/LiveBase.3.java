package com.bralefen.detail.refactor.livefeature;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.OnGiftCallBack;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftManager;
import com.bralefen.detail.refactor.livefeature.actionbar.IPlayBottomAction;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.actionbar.WatchMoreDialogListener;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.profile.WatchProfileGroup;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.refactor.livefeature.share.WatchShareGroup;
import com.bralefen.detail.uicontrol.PlayUIHideControl;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.live.guesslike.LiveGusseDialog;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.pk.MultiPkGroup;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.bean.MemberBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.live.HostFocusView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.PlayView;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.List;

// Base class of the live room. Holds the gift, backpack, profile and focus click callbacks
// and their wiring to the play view.
public abstract class LiveBase implements
		View.OnClickListener,
		IPlayBottomAction, WatchMoreDialogListener,
		ScreenShotListenManager.OnScreenShotListener, WeakHandler.IHandler {
	protected PlayView playView;
	protected String roomId;
	protected LiveFeed liveFeed;
	protected LiveStateBean liveStateBean;
	protected AuchorBean anchorBean;
	protected boolean clearScreen;
	protected boolean isSwitching;
	protected VoteSurface voteSurface;
	protected PlayBottomActionManager bottomActionManager;
	protected MultiPkGroup multiPkGroup;
	protected ChatManager chatManager;
	protected PlayUIHideControl playUiHideControl;
	protected FastGiftManager fastGiftManager;
	protected FlyManager flyManager;
	protected CustomChat369Manager chat369Manager;
	protected GradualLayout gradualLayout;
	protected TextView textView;
	protected ImageView imageView;
	protected PopularityAnimView popularityAnimView;
	protected GuardManager guardManager;
	protected MultiViewModel multiViewModel;
	protected RedPacketGroup redPacketGroup;
	protected GiftView giftView;
	protected GiftGroup giftGroup;
	LiveGusseDialog guessDialog;
	protected HostFocusView hostFocusView;
	public View rootView;

	/**
	 * Messages are handled on the main looper, so handlers may touch views.
	 */
	private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	protected H5WatchGroup h5WatchGroup;
	protected WatchShareGroup shareGroup;
	private long lastClickTime = 0;

	private OnGiftCallBack giftCallBack = new OnGiftCallBack() {


		@Override
		public void noEnoughSunBalance() {

		}

		@Override
		public void showNewTips(boolean isShow) {
			if (bottomActionManager != null) {
				// The flag is set even when liveStateBean is missing, but the bottom bar is only
				// redrawn once state is present.
				bottomActionManager.setStateFlag(isShow);
				if (liveStateBean != null) {
					LivingLog.log("GiftListBean", "showNewTips----mStateBean.isShowBuff()==" + liveStateBean.isShowBuff());
					bottomActionManager.updateBottomState(liveStateBean.isPK(), liveStateBean.isShowBuff());
				}
			}
		}

		@Override
		public void onGiftSelected(GiftModel giftModel) {

		}

		@Override
		public boolean isClearScreen() {
			return clearScreen;
		}

		@Override
		public void dismiss() {
			// This reverses show(): left swipe comes back and rotation is restored. liveStateBean
			// must be set before the panel is shown or dismissed.
			playView.setLeftSwipeEnabled(true);
			playView.onRotateChanged(liveStateBean.videoLand);
			onRoomEnd();
			if (h5WatchGroup != null) {
				h5WatchGroup.hideUserSelect();
			}
		}

		@Override
		public void show() {
			if (playView.liveStateListener != null) {
				playView.liveStateListener.onPlayingChanged(false);
			}
			// Left swipe stays disabled while the gift panel is open.
			playView.setLeftSwipeEnabled(false);
			playView.onLandscapeRotate(liveStateBean.videoLand);
		}

		@Override
		public void sendGiftSuccess(ChatGift giftBean, GiftModel giftModel) {
			if (giftBean != null && giftModel != null
					&& giftBean.mAuthorBean != null
					&& giftBean.mReceiver != null) {
				// giftGroup is checked again after the init call, so it may still be null here.
				playView.initGiftGroup();
				if (giftGroup != null) {
					boolean room_faceu = liveFeed != null && liveFeed.isFaceU();

					// A FaceU gift in a FaceU room skips the cooldown check, while every other
					// effect gift gets it.
					if (giftModel.isEffectGift() && (!room_faceu || !giftModel.isFaceU())) {//豪华礼物
						int timePage = giftGroup.getBigGiftState();
						if (timePage > 0) {
							// The cooldown in seconds is timePage * 15 + 10. For example, timePage
							// 2 gives 40 seconds, and timePage 4 gives 70, which line 158 shows as
							// 1 minute because integer division truncates.
							int secondsTime = timePage * 15 + 10;
							// The toast is shown only when this returns true. A timePage of 0 or
							// less skips the check entirely.
							boolean limit = giftGroup.isOneMinutePassed(giftBean.mReceiver.getUid(), UserUtilsLite.getUid(), false);
							if (limit) {
								String time;
								if (secondsTime < 60) {
									time = secondsTime + StringUtils.getString(R.string.ah8);
								} else {
									int minute = secondsTime / 60;
									time = minute + StringUtils.getString(R.string.ah6);
								}
								String message = StringUtils.formatString(R.string.ah3, time);
								ToastUtils.showToast(playView.getLiveActivity(), message);
							}

						}
					}
				}
				// The report runs for every gift that passes the null checks, whether or not the
				// toast was shown.
				playView.reportGiftSent(giftBean, giftModel, liveFeed);
			}
		}

		@Override
		public void sendGiftAnimation(GiftModel model, View v) {
			// The surface is created lazily and then checked again, so the animation may be
			// skipped.
			playView.initVoteSurface();
			if (playView.voteSurface != null) {
				playView.voteSurface.playGiftAnimation(model.icon, v);
			}
		}

		@Override
		public void showProfile(ShowProfileBean profileBean) {
			// Type 1 and beans without an anchor never open a profile.
			if (profileBean == null || profileBean.auchorBean == null || profileBean.type == 1) {
				return;
			}
			String live_id = "";
			if (multiPkGroup != null && multiPkGroup.getDyManager() != null
					&& multiPkGroup.getDyManager().getViewModel() != null
					&& multiPkGroup.getDyManager().getViewModel().getPkData() != null
					&& multiPkGroup.getDyManager().getViewModel().getPkData().getPkInfo() != null
					&& multiPkGroup.getDyManager().getViewModel().getPkData().getPkInfo().members != null) {
				List<MemberBean> memberList = multiPkGroup.getDyManager().getViewModel().getPkData().getPkInfo().members;
				int size = memberList.size();
				for (int i = 0; i < size; i++) {
					MemberBean member = memberList.get(i);
					// Only the first member with a matching uid is used. A live_id of "0" is
					// ignored, so live_id stays empty, as it does when no member matches.
					if (member.uid.equals(profileBean.auchorBean.uid)) {
						if (!TextUtils.equals(member.live_id, "0")) {
							live_id = member.live_id;
						}
						break;
					}
				}
			}
			// live_id is empty unless the anchor is a PK member with a nonzero live id.
			openAnchorProfile(profileBean.auchorBean, profileBean.showAddTagBtn, live_id);

		}

		@Override
		public void follow(String uid, String nickName) {
			// Following requires a login. Otherwise the user is sent to the login page and nothing
			// is followed.
			if (UserUtilsLite.isLogin()) {
				UserNetHelper.followUser(uid, nickName);
			} else {
				playView.jumpToLogin();
			}
		}

		@Override
		public void onClickBattleGift(GiftModel mGiftModel,int buyNum) {
			// The login check comes before the null check, so a logged-out user goes to login even
			// with no model.
			if (!UserUtilsLite.isLogin()) {
				playView.jumpToLogin();
				return;
			}
			if(mGiftModel!=null) {
				LivingLog.log("LiveBase", "onClickBattleGift = " + mGiftModel.giftname + " - " + mGiftModel.position);
				if (guardManager != null && mGiftModel != null) {
					if (mGiftModel.isBattleGift()) {
						guardManager.showGuardDialogWithParams(false, null, mGiftModel.position, mGiftModel.giftid, mGiftModel.giftname, playView.getLiveRoomEventData(),buyNum);
					} else if (mGiftModel.isOccupyGift()) {
						if (anchorBean != null) {
							guardManager.showExpeditionList(UserUtilsLite.getUid(), roomId, anchorBean.uid);
						}
					}
				}
			}
		}
	};

	private BackpackView.BackpackUseListener backpackUseListener = new BackpackView.BackpackUseListener() {

		@Override
		public void dismiss() {
			if (giftView != null) {
				giftView.dismiss(false);
			}
		}

		@Override
		public void onBackpackUse(BackpackItem item, View giftImageView) {
			if (giftImageView != null && item != null) {
				playView.initVoteSurface();
				if (playView.voteSurface != null) {
					playView.voteSurface.playBackpackAnimation(item.icon, giftImageView);
				}
			}
		}
	};

	private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack = new NobleInvisibleHelper.InvisibleCallBack() {
		@Override
		public void onInvisible() {
			stopInvisibleMode();
		}
	};

	public View.OnClickListener profileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (profileGroup != null) {
				// Both scores stay 0 when there is no popularity view.
				long leftScore = 0;
				long rightScore = 0;
				if (popularityAnimView != null) {
					leftScore = popularityAnimView.getLeftScore();
					rightScore = popularityAnimView.getRightScore();
				}
				profileGroup.showAudienceWithState(liveStateBean.watchLand, liveStateBean.maiXuListCap, liveStateBean.isPRoom, leftScore, rightScore);
			}
		}
	};
	protected WatchProfileGroup profileGroup;

	private View.OnClickListener focusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playView != null) {
				// This local copy shadows the field. authorId stays empty when the feed has no
				// author uid.
				String roomId = LiveBase.this.roomId;
				String authorId = "";
				if (liveFeed != null && liveFeed.author != null && liveFeed.author.uid != null) {
					authorId = liveFeed.author.uid;
				}
				playView.showRightTopMore(roomId, authorId);
			}
		}
	};
}
