/*
 * A RelativeLayout bottom bar for a live-play screen that inflates its child views once and lets
 * callers switch between several arrangements. Each show* method sets a fixed set of button,
 * panel, mic and treasure visibilities, records viewMode, and rebuilds the comment button's
 * LayoutParams. The gift-button flags, rewardHidden/newUserShown, landscapeFlag and
 * bottomMoreHidden are shared state that later calls read back. A main-looper handler repeats a
 * shake of the send-gift button through message 291. A layout listener reports the reward slot's
 * on-screen bounds in dp as JSON to an attached H5WatchGroup. updateGiftButton has no effect until
 * updateGiftButtonState has run once.
 */
package com.prinono.zego;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.engine.glide.GlideImageLoader;
import com.bralefen.XpackConfig;
import com.bralefen.ab.FinderABManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceView;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGift;
import com.bralefen.detail.refactor.livefeature.actionbar.FastGiftButton;
import com.bralefen.detail.refactor.livefeature.actionbar.NewUserLiaoSequenceView;
import com.bralefen.detail.refactor.livefeature.actionbar.OnExternalGiftVisibleListener;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.uicontrol.PlayBottomHideControl;
import com.bralefen.finder.Finder;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.newuser.info.NewUserCountDownBean;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so that the handler field can deliver its messages back to
 * handleMessage.
 */
public class PlayBottomView extends RelativeLayout implements WeakHandler.IHandler {

	/**
	 * 礼物列表是否接收到
	 */
	private boolean giftListReceived;
	/**
	 * These four flags (showBuff, showGiftIndicator, audienceFlag, isPk) hold the last values
	 * given to updateGiftButtonState; updateGiftButton replays them with a new bean.
	 */
	private boolean showBuff;
	private boolean showGiftIndicator;

	private View sideView;
	private H5WatchGroup h5WatchGroup;
	private LottieAnimationView giftAnimView;
	private ImageView giftButtonIcon;
	private boolean audienceFlag;
	private boolean isPk;

	public View getSendGiftBtn() {
		return sendGiftBtn;
	}

	private ExternalGiftSequenceView externalGiftSequence;

	/**
	 * Drives redDotView, not giftIndicatorView. The dot is VISIBLE only when visible is true, the
	 * screen is not landscape, the comment button is wide (isWide), the day-first switch is on and
	 * the user is not on stage. Every other path sets it GONE. For example, visible=true,
	 * portrait, wide, switch on but on stage gives GONE. A null redDotView makes this a no-op.
	 */
	public void setGiftIndicatorVisible(boolean visible) {
		if (redDotView != null) {
			if (!DisplayUtils.isLandscape() && isWide) {
				boolean showDayFirst=FinderABManager.isDayFirstSendMsgInRoomOpen();
				if (visible &&showDayFirst) {
					if (ProomStateGetter.getInstance().isOnStage()){
						redDotView.setVisibility(GONE);
					}else {
						redDotView.setVisibility(VISIBLE);
					}

				} else {
					redDotView.setVisibility(GONE);
				}
			} else {
				redDotView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Pending 291 messages are removed first so that only one shake is queued. time is a delay in
	 * milliseconds. handleMessage reposts with 60000, so once started the shake repeats every
	 * minute until something removes message 291.
	 */
	public void postGiftAnimation(long time) {
		handler.removeMessages(291);
		handler.sendEmptyMessageDelayed(291, time);
	}

	/**
	 * Hiding saves whether the dot was visible, and unhiding restores it only in that case, then
	 * clears the flag so a second unhide does nothing. Two hides in a row lose the saved state:
	 * the second hide sees GONE and stores false.
	 */
	public void setRedDotHidden(boolean isHidden) {

		if(isHidden){
			if(redDotView != null) {
				// This must be read before setVisibility(GONE) below, or it would always be false.
				previousLeftVisible = redDotView.getVisibility() == VISIBLE;
				redDotView.setVisibility(GONE);
			}
		}else{
			if(redDotView != null) {
				if (previousLeftVisible) {
					redDotView.setVisibility(VISIBLE);
				}
				previousLeftVisible = false;
			}
		}

	}

	private TextView buffPercentText;

	/**
	 * Does nothing until updateGiftButtonState has set giftListReceived. After that it reuses the
	 * stored flags with the new bean.
	 */
	public void updateGiftButton(GiftHalfBean bean) {
		LivingLog.error("GiftListBean","礼物按钮更新");
		if (giftListReceived) {
			updateGiftButtonState(isPk, audienceFlag, showBuff,
					showGiftIndicator, bean);
		}
	}

	/**
	 * Stores the flags, then picks one of three states. In PK the icon is fixed, buffView follows
	 * showGiftIndicator and the animation is off. A non-PK audience hides both the icon and
	 * buffView. Otherwise the icon shows, and showBuff picks between the animated buff view and
	 * the bean-driven static icon.
	 */
	public void updateGiftButtonState(boolean isPk, boolean audienceFlag,
			boolean showBuff, boolean showGiftIndicator, GiftHalfBean bean) {
		if (bean == null) {
			LivingLog.error("GiftListBean","isPK=="+isPk+"    showBuff==="+showBuff+"    showGiftIndicator==="+showGiftIndicator);
		} else {
			LivingLog.error("GiftListBean","isPK=="+isPk+"    showBuff==="+showBuff+"    showGiftIndicator==="+showGiftIndicator+"    type==="+bean.type+"    halfFlag==="+bean.halfFlag+"    halfPercentText==="+bean.halfPercentText);
		}
		giftListReceived = true;
		this.isPk = isPk;
		this.audienceFlag = audienceFlag;
		this.showBuff = showBuff;
		this.showGiftIndicator = showGiftIndicator;


		// In PK the bean is ignored; it is only logged above.
		if (isPk) {
			giftButtonIcon.setVisibility(VISIBLE);
			giftButtonIcon.setImageResource(R.drawable.c9o);

			setViewVisible(buffView, showGiftIndicator);
			setGiftAnimationState(false);
		} else {
			// This branch returns without touching giftAnimView or the two buff texts, so they
			// keep whatever state an earlier call left.
			if (audienceFlag) {
				giftButtonIcon.setVisibility(View.GONE);
				buffView.setVisibility(View.GONE);
			} else {
				giftButtonIcon.setVisibility(VISIBLE);
				// Reloads giftUrl as stored by the last loadGiftImage call; it is null if that
				// method was never called.
				if (showBuff) {
					setGiftAnimationState(true);
					loadGiftImage(giftUrl);
				} else {
					giftButtonIcon.setVisibility(VISIBLE);
					giftAnimView.setVisibility(GONE);
					buffText.setVisibility(GONE);
					giftAnimView.clearAnimation();
					// Without a bean, or when halfFlag is neither 0 nor 1, the percent text is
					// hidden and the default icon is used.
					if (bean != null) {
						LivingLog.error("GiftListBean","PlayBottomView------updateGiftButton------halfFlag=="+bean.halfFlag+"    halfPercentText==="+bean.halfPercentText);
						// halfFlag 1 and halfFlag 0 take the same steps: the percent text is shown
						// with halfPercentText, or with an empty string when that text is null or
						// empty.
						if (bean.halfFlag == 1) {
							buffPercentText.setVisibility(VISIBLE);
							giftButtonIcon.setImageResource(R.drawable.cf5);
							buffPercentText
									.setText(!TextUtils.isEmpty(bean.halfPercentText) ? bean.halfPercentText
											: "");
						} else if (bean.halfFlag == 0) {
							buffPercentText.setVisibility(VISIBLE);
							giftButtonIcon.setImageResource(R.drawable.cf5);
							buffPercentText
									.setText(!TextUtils.isEmpty(bean.halfPercentText) ? bean.halfPercentText
											: "");
						} else {
							buffPercentText.setVisibility(GONE);
							giftButtonIcon.setImageResource(R.drawable.azh);
						}
					} else {
						buffPercentText.setVisibility(GONE);
						giftButtonIcon.setImageResource(R.drawable.azh);
					}

				}
				setViewVisible(buffView, showGiftIndicator);
				LivingLog.error("GiftListBean","PlayBottomView------mTextBuffGift.getText()=="+buffPercentText.getText());

			}
		}
	}

	private String giftUrl;

	/**
	 * The icon stays VISIBLE in both branches and buffPercentText is always hidden here, so a
	 * caller that needs the percent text must set it afterwards. true plays the Lottie view and
	 * shows buffText; false hides both and clears the view's animation.
	 */
	private void setGiftAnimationState(boolean showAnim) {
		if (showAnim) {
			giftButtonIcon.setVisibility(VISIBLE);
			giftAnimView.setVisibility(VISIBLE);
			giftAnimView.playAnimation();
			buffPercentText.setVisibility(GONE);
			buffText.setVisibility(VISIBLE);
		} else {
			giftButtonIcon.setVisibility(VISIBLE);
			giftAnimView.setVisibility(GONE);
			giftAnimView.clearAnimation();
			buffPercentText.setVisibility(GONE);
			buffText.setVisibility(GONE);
		}
	}

	/**
	 * The URL is stored on every call so that a later showBuff branch can load it, but it is
	 * loaded only while showBuff is already set. The drawable passed to the loader is shown as its
	 * placeholder.
	 */
	public void loadGiftImage(String giftUrl) {
		this.giftUrl = giftUrl;
		if (showBuff) {
			// The image goes into giftAnimView, the same view that setGiftAnimationState shows and
			// plays.
			GlideImageLoader.Companion.getInstance().loadPlaceholder(giftUrl, this.giftAnimView, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.azh);
		}
	}

	/**
	 * Bound to the main looper, so handleMessage and every shake run on the UI thread.
	 */
	private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

	@Override
	public void handleMessage(Message msg) {
		// 291 is the only message code handled. Each delivery shakes once and schedules the next
		// one 60000 ms later, which makes the reminder a loop.
		if (msg.what == 291) {
			// 摇晃礼物按钮提醒用户，一分钟后再次提醒
			shakeView(sendGiftBtn);
			postGiftAnimation(60000);
		}
	}

	/**
	 * Skipped while landscapeFlag is set (showAsLivePortVideoImpl copies its hideAll into it) and
	 * for a null view; the caller's reschedule in handleMessage still happens.
	 */
	private void shakeView(View view) {
		if(landscapeFlag){
			return;
		}
		if (view == null) {
			return;
		}
		// Rotates between -5 and 5 degrees about a pivot at 50% of the view's width and 70% of its
		// height.
		RotateAnimation rotate = new RotateAnimation(-5, 5, // Starting angle
															// and ending angle
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.7f);

		// Animation setup
		rotate.setDuration(120);// Set animation duration
		// A repeat count of 3 gives 4 passes of 120 ms in REVERSE mode, so the button swings back
		// and forth for about 480 ms.
		rotate.setRepeatCount(3);// Set repeat times
		rotate.setInterpolator(new DecelerateInterpolator());// Animation
																// acceleration
																// and
																// deceleration
		// Repeat mode: play back and forth
		rotate.setRepeatMode(Animation.REVERSE);

		// Shake item
		view.startAnimation(rotate);
	}

	private View headerView;

	public View getHeaderView() {
		return headerView;
	}

	/** While a guide points at the bar, the gift button's shake (message 291) stops. */
	public void setGuideShowing(boolean showing) {
		// Only true acts. Passing false does not restart the shake; a caller must call
		// postGiftAnimation again for that.
		if (showing) {
			handler.removeMessages(291);
			if (sendGiftBtn != null) {
				sendGiftBtn.clearAnimation();
			}
		}
	}

	/** Enables or disables the bar's buttons together. */
	public void setButtonState(boolean enabled) {
		// Only these four buttons change. Null entries are skipped, and the rank, mic, report and
		// other views keep their enabled state.
		for (View v : new View[]{commentBtn, moreBtn, sendGiftBtn, noteBtn}) {
			if (v != null) {
				v.setEnabled(enabled);
			}
		}
	}

	/** The more button: shown or gone; selected (highlighted) while it has count new items or is highlighted. */
	public void updateMoreButton(boolean show, int count, boolean highlight) {
		if (moreBtn != null) {
			moreBtn.setVisibility(show ? VISIBLE : GONE);
			moreBtn.setSelected(highlight || count > 0);
		}
	}

	/** The red dot over the comment button shows only in portrait: it is worked out again on a turn. */
	public void onOrientationChanged(boolean landscape) {
		setGiftIndicatorVisible(showGiftIndicator);
	}

	public boolean isNewUserSequenceVisible() {
		return (newUserSequence != null && newUserSequence.getVisibility() == VISIBLE);
	}

	/**
	 * The XML constructor inflates at once, so every view field is set before any other method
	 * runs, except in edit mode, where initView returns early and the fields stay null.
	 */
	public PlayBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The public view fields are assigned in initView, and callers may read them or change them
	 * directly.
	 */
	public View bottomLeftView;
	public TextView commentLabel;
	public View commentBtn;
	public View reportBtn;
	public View sendGiftBtn;
	private View giftIndicatorView;
	public View leftPanel;
	public View rightPanel;
	public View treasureView;
	public View rankBtn;
	public View bottomNavView;
	public View noteBtn;
	private TextView hintText;
	public View redDotView;

	public View micBgView;
	private View micView;
	/**
	 * The per-view hide switches that the show* methods consult. getHideControl exposes it, and a
	 * change takes effect on the next show* call, not at once.
	 */
	private PlayBottomHideControl hideControl = new PlayBottomHideControl();

	/**
	 * Sets viewMode to 0 and a narrow comment button. It hides the panels, mic, landscape, rank,
	 * report and external-gift views. hideAll makes the remaining buttons INVISIBLE. Otherwise it
	 * shows them according to hideControl and the arguments.
	 */
	public void showPRoom(boolean hideAll, boolean isAuthenticated, boolean isFastGiftBtn) {
		viewMode=0;
		setCommentBtnWide(false);
		LivingLog.debug("qiuyang", "PlayBottomView showPRoom closeBtn 设为 VISIBLE");
		leftPanel.setVisibility(GONE);
		rightPanel.setVisibility(INVISIBLE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		bottomLeftView.setVisibility(GONE);
		landscapeView.setVisibility(GONE);
		rankBtn.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		showExternalGiftSequence(false);
		// When the Xpack switch is off, the new-user sequence is forced hidden and the note button
		// always shows, whatever hideAll says. When it is on, the note button follows stage state,
		// and hideAll may later override it to INVISIBLE.
		if (!XpackConfig.isEnabled()) {
			rewardHidden = true;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(GONE);
			}
			noteBtn.setVisibility(View.VISIBLE);
		} else {
			if (ProomStateGetter.getInstance().isOnStage()) {
				noteBtn.setVisibility(View.VISIBLE);
			} else {
				noteBtn.setVisibility(View.GONE);
			}
		}
		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			sendGiftBtn.setVisibility(INVISIBLE);
			noteBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(INVISIBLE);
			moreBtn.setVisibility(View.INVISIBLE);
			bottomNavView.setVisibility(View.VISIBLE);
			setTreasureBoxState(false);
			fastGiftButton.setVisibility(GONE);
			if (XpackConfig.isEnabled()) {
				rewardHidden = true;
				if (newUserSequence != null) {
					newUserSequence.setVisibility(GONE);
				}
			}
		} else {

			moreBtn.setVisibility(VISIBLE);
			// INVISIBLE, rather than GONE, keeps the send-gift slot's space in the layout while it
			// is hidden.
			setVisibleOrInvisible(sendGiftBtn, !hideControl.isSendGiftBtnHidden());
			setVisibleOrInvisible(giftIndicatorView, !hideControl.isSendGiftBtnHidden());
			commentBtn.setVisibility(VISIBLE);
			bottomNavView.setVisibility(defaultVisibility);
			// viewMode was set to 0 above, so setTreasureBoxState always sets treasureBoxLayout
			// GONE here, whatever the argument.
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			setVisibleOrGone(fastGiftButton, isFastGiftBtn);
			LivingLog.debug("hanlu-bottom", "PlayBottomView showPRoom supportFastGift:" + isFastGiftBtn);
			if (XpackConfig.isEnabled()) {
				rewardHidden = false;
				if (newUserSequence != null) {
					// & is a non-short-circuit boolean AND. rewardHidden was just set false, so
					// this reduces to newUserShown.
					newUserSequence.setVisibility(newUserShown & !rewardHidden ? VISIBLE : GONE);
				}
			}
		}
		// New params are built on every call, which drops any LEFT_OF or RIGHT_OF rule an earlier
		// show* method put on the comment button.
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
		layoutParams.setMargins(btnMarginStart, 0, 0, 0);
		commentBtn.setLayoutParams(layoutParams);
	}

	/**
	 * Like showPRoom, but the send-gift, gift-indicator and more buttons are always INVISIBLE, and
	 * when hideAll is false the mic and report views are shown.
	 */
	public void showPRoomMic(boolean hideAll, boolean isAuthenticated, boolean isFastGiftBtn) {
		viewMode=0;
		setCommentBtnWide(false);
		sendGiftBtn.setVisibility(INVISIBLE);
		giftIndicatorView.setVisibility(INVISIBLE);
		leftPanel.setVisibility(GONE);
		rightPanel.setVisibility(INVISIBLE);
		bottomLeftView.setVisibility(GONE);
		landscapeView.setVisibility(GONE);
		rankBtn.setVisibility(GONE);
		showExternalGiftSequence(false);
		moreBtn.setVisibility(View.INVISIBLE);
		if (!XpackConfig.isEnabled()) {
			rewardHidden = true;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(GONE);
			}
			noteBtn.setVisibility(View.VISIBLE);
		} else {
			if (ProomStateGetter.getInstance().isOnStage()) {
				noteBtn.setVisibility(View.VISIBLE);
			} else {
				noteBtn.setVisibility(View.GONE);
			}
		}
		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			setTreasureBoxState(false);
			sendGiftBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(INVISIBLE);
			reportBtn.setVisibility(INVISIBLE);
			fastGiftButton.setVisibility(GONE);
			micBgView.setVisibility(INVISIBLE);
			micView.setVisibility(INVISIBLE);
			if (XpackConfig.isEnabled()) {
				rewardHidden = true;
				if (newUserSequence != null) {
					newUserSequence.setVisibility(GONE);
				}
			}

		} else {

			reportBtn.setVisibility(VISIBLE);
			// Below API 21 the mic background stays INVISIBLE even when the mic button is shown.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				micBgView.setVisibility(INVISIBLE);
			}else{
				micBgView.setVisibility(VISIBLE);
			}
			micView.setVisibility(VISIBLE);
			commentBtn.setVisibility(VISIBLE);
			bottomNavView.setVisibility(defaultVisibility);
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			setVisibleOrGone(fastGiftButton, isFastGiftBtn);
			LivingLog.debug("hanlu-bottom", "PlayBottomView showPRoomMic supportFastGift:" + isFastGiftBtn);
			if (XpackConfig.isEnabled()) {
				rewardHidden = false;
				if (newUserSequence != null) {
					newUserSequence.setVisibility(newUserShown & !rewardHidden ? VISIBLE : GONE);
				}
			}

		}

		RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
		// The left offset clears one button slot: with, say, btnSize 40 px and both margins 8 px,
		// the comment button starts 8 + 40 + 8 = 56 px from the left.
		layoutParams.setMargins(btnMarginStart + btnSize + btnMargin, 0, 0, 0);
		commentBtn.setLayoutParams(layoutParams);
	}


	public View landscapeView;

	/**
	 * Sets viewMode to 1, so the treasure box can appear, and shows landscapeView.
	 * setCommentBtnWide(false) clears isWide, so the later setGiftIndicatorVisible(true) still
	 * leaves the red dot GONE.
	 */
	public void showAsLiveVideo(boolean hideAll, boolean showLeftPanel, boolean showRightPanel, boolean displayFastGift,
								boolean displaySendBtn, boolean isAuthenticated) {
		viewMode=1;
		setCommentBtnWide(false);
		noteBtn.setVisibility(View.GONE);
		landscapeView.setVisibility(VISIBLE);
		rankBtn.setVisibility(View.GONE);
		bottomLeftView.setVisibility(GONE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		moreBtn.setVisibility(View.GONE);
		showExternalGiftSequence(false);
		rewardHidden = true;
		if (newUserSequence != null) {
			newUserSequence.setVisibility(GONE);
		}
		// The left panel wins when both panel flags are set; when neither is set the right panel
		// is INVISIBLE.
		if (showLeftPanel) {
			leftPanel.setVisibility(VISIBLE);
			rightPanel.setVisibility(INVISIBLE);
		} else {
			leftPanel.setVisibility(GONE);
			if (showRightPanel) {
				rightPanel.setVisibility(VISIBLE);
			} else {
				rightPanel.setVisibility(INVISIBLE);
			}
		}

		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			setGiftIndicatorVisible(false);
			setTreasureBoxState(false);
			sendGiftBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(View.INVISIBLE);
			fastGiftButton.setVisibility(GONE);
			rankBtn.setVisibility(INVISIBLE);
			bottomNavView.setVisibility(View.VISIBLE);
			treasureBoxLayout.setVisibility(GONE);
		} else {
			// treasureBoxLayout is made VISIBLE first. If setTreasureBoxState then gets false,
			// only its inner views are hidden and the layout stays VISIBLE.
			treasureBoxLayout.setVisibility(VISIBLE);
			bottomNavView.setVisibility(defaultVisibility);
			commentBtn.setVisibility(VISIBLE);
			setGiftIndicatorVisible(true);
			setVisibleOrInvisible(sendGiftBtn, displaySendBtn);
			setVisibleOrInvisible(giftIndicatorView, displaySendBtn);
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			setVisibleOrGone(fastGiftButton, displayFastGift);
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
			// R.id.r2 is the fast-gift button's id (see initView), so the comment button sits to
			// its left with btnMargin on its right.
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.r2);
			layoutParams.setMargins(0, 0, btnMargin, 0);
			commentBtn.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Forwards every argument unchanged to the Impl method.
	 */
	public void showAsLivePortVideo(boolean hideAll, boolean showLeftPanel, boolean showRightPanel, boolean displayFastGift,
									boolean displaySendBtn, boolean isAuthenticated, boolean showExternalGift) {
		showAsLivePortVideoImpl(hideAll, showLeftPanel, showRightPanel, displayFastGift, displaySendBtn, isAuthenticated,
				showExternalGift);
	}

	/**
	 * Sets viewMode to 0 with a wide comment button. treasureView is always GONE here, and hideAll
	 * also decides whether the shake and setBottomMoreVisible can show anything.
	 */
	public void showAsLivePortVideoImpl(boolean hideAll, boolean showLeftPanel, boolean showRightPanel,
										boolean displayFastGift, boolean displaySendBtn, boolean isAuthenticated,
										boolean showExternalGift) {
		viewMode=0;
		setCommentBtnWide(true);
		noteBtn.setVisibility(GONE);
		// landscapeFlag is assigned only here. While it is true, shakeView does nothing and
		// setBottomMoreVisible will not show the more button.
		this.landscapeFlag = hideAll;
		bottomLeftView.setVisibility(GONE);
		landscapeView.setVisibility(GONE);
		rankBtn.setVisibility(GONE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		treasureView.setVisibility(GONE);
		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			setGiftIndicatorVisible(false);
			setTreasureBoxState(false);
			sendGiftBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(INVISIBLE);
			moreBtn.setVisibility(INVISIBLE);
			fastGiftButton.setVisibility(GONE);
			showExternalGiftSequence(false);
			rewardHidden = true;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(GONE);
			}
			bottomNavView.setVisibility(View.VISIBLE);
			if (showLeftPanel) {
				// Even when asked for, the left panel shows only if hideControl leaves it visible
				// and the room is not an audio live.
				if (!hideControl.isLeftPanelHidden() && !AudioLiveStateGetter.getInstance().isAudioLive()) {
					leftPanel.setVisibility(VISIBLE);
				} else {
					leftPanel.setVisibility(GONE);
				}
				rightPanel.setVisibility(INVISIBLE);
			} else {
				leftPanel.setVisibility(GONE);
				if (showRightPanel) {
					rightPanel.setVisibility(VISIBLE);
				} else {
					rightPanel.setVisibility(INVISIBLE);
				}
			}
		} else {
			leftPanel.setVisibility(GONE);
			rightPanel.setVisibility(GONE);
			bottomNavView.setVisibility(defaultVisibility);
			// The comment button and its red dot both follow hideControl's comment flag.
			commentBtn.setVisibility(hideControl.isCommentBtnHidden() ? INVISIBLE : VISIBLE);
			setGiftIndicatorVisible(!hideControl.isCommentBtnHidden());
			// The more button needs both switches open: setBottomMoreVisible must not have hidden
			// it and hideControl must allow it.
			if (!bottomMoreHidden && !hideControl.isMoreBtnHidden()) {
				moreBtn.setVisibility(VISIBLE);
			} else {
				moreBtn.setVisibility(INVISIBLE);
			}
			setVisibleOrInvisible(sendGiftBtn, displaySendBtn && !hideControl.isSendGiftBtnHidden());
			setVisibleOrInvisible(giftIndicatorView, displaySendBtn && !hideControl.isSendGiftBtnHidden());
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			setVisibleOrGone(fastGiftButton, displayFastGift && !hideControl.isFastGiftBtn());
			LivingLog.debug("hanlu-bottom", "PlayBottomView showAsLivePortVideo supportFastGift:" + displayFastGift
					+ ",uiHideControl.isFastGiftBtn():" + hideControl.isFastGiftBtn());
			showExternalGiftSequence(showExternalGift);
			rewardHidden = false;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(newUserShown & !rewardHidden ? VISIBLE : GONE);
			}
			// The button is anchored only by its left margin, with no sibling rule.
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
			layoutParams.setMargins(btnMarginStart, 0, 0, 0);
			commentBtn.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Unlike the other portrait layouts, this one shows the rank button and places the comment
	 * button to its right.
	 */
	public void showAsGamePortVideo(boolean hideAll, boolean showLeftPanel, boolean showRightPanel,
									boolean displayFastGift, boolean displaySendBtn, boolean isAuthenticated,
									boolean showExternalGift) {
		viewMode=0;
		setCommentBtnWide(true);
		bottomLeftView.setVisibility(View.GONE);
		LivingLog.debug("qiuyang", "PlayBottomView showAsGamePortVideo closeBtn 设为 VISIBLE");
		noteBtn.setVisibility(GONE);
		landscapeView.setVisibility(GONE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			setTreasureBoxState(false);
			sendGiftBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(INVISIBLE);
			// reportBtn was already GONE above; this second call leaves it INVISIBLE, so it keeps
			// its space while hideAll is set.
			reportBtn.setVisibility(INVISIBLE);
			moreBtn.setVisibility(INVISIBLE);
			fastGiftButton.setVisibility(GONE);
			rightPanel.setVisibility(INVISIBLE);
			rankBtn.setVisibility(INVISIBLE);
			bottomNavView.setVisibility(View.VISIBLE);
			showExternalGiftSequence(false);
			rewardHidden = true;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(GONE);
			}
			if (showLeftPanel) {
				leftPanel.setVisibility(VISIBLE);
				rightPanel.setVisibility(INVISIBLE);
			} else {
				leftPanel.setVisibility(GONE);
				if (showRightPanel) {
					rightPanel.setVisibility(VISIBLE);
				} else {
					rightPanel.setVisibility(INVISIBLE);
				}
			}
		} else {
			bottomNavView.setVisibility(defaultVisibility);
			commentBtn.setVisibility(VISIBLE);
			rankBtn.setVisibility(VISIBLE);
			moreBtn.setVisibility(VISIBLE);
			setVisibleOrGone(fastGiftButton, displayFastGift);
			leftPanel.setVisibility(GONE);
			rightPanel.setVisibility(INVISIBLE);
			setVisibleOrInvisible(sendGiftBtn, displaySendBtn);
			setVisibleOrInvisible(giftIndicatorView, displaySendBtn);
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			showExternalGiftSequence(showExternalGift);
			rewardHidden = false;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(newUserShown & !rewardHidden ? VISIBLE : GONE);
			}
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
			layoutParams.setMargins(btnMargin, 0, 0, 0);
			// R.id.qh is rankBtn's id, so the row reads rank (at btnMarginStart) then comment
			// (btnMargin further right).
			layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.qh);
			commentBtn.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams rankLayoutParams = new LayoutParams(btnSize, btnSize);
			rankLayoutParams.setMargins(btnMarginStart, 0, 0, 0);
			rankBtn.setLayoutParams(rankLayoutParams);
		}
	}

	/**
	 * Portrait arrangement for a game room without a rank button. The external gift sequence is
	 * shown only when it is requested and the fast-gift button is not displayed.
	 */
	public void showAsGameLandVideoPort(boolean hideAll, boolean showLeftPanel, boolean showRightPanel,
										boolean displayFastGift, boolean displaySendBtn, boolean isAuthenticated,
										boolean showExternalGift) {
		viewMode=0;
		setCommentBtnWide(true);
		bottomLeftView.setVisibility(View.GONE);
		LivingLog.debug("qiuyang", "PlayBottomView showAsGameLandVideoPort closeBtn 设为 VISIBLE");
		noteBtn.setVisibility(GONE);
		landscapeView.setVisibility(GONE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		rankBtn.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		if (hideAll) {
			commentBtn.setVisibility(INVISIBLE);
			setTreasureBoxState(false);
			sendGiftBtn.setVisibility(INVISIBLE);
			giftIndicatorView.setVisibility(INVISIBLE);
			moreBtn.setVisibility(INVISIBLE);
			showExternalGiftSequence(false);
			rewardHidden = true;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(GONE);
			}
			bottomNavView.setVisibility(View.VISIBLE);
			fastGiftButton.setVisibility(GONE);
			if (showLeftPanel) {
				leftPanel.setVisibility(VISIBLE);
				rightPanel.setVisibility(INVISIBLE);
			} else {
				leftPanel.setVisibility(GONE);
				if (showRightPanel) {
					rightPanel.setVisibility(VISIBLE);
				} else {
					rightPanel.setVisibility(INVISIBLE);
				}
			}
		} else {
			bottomNavView.setVisibility(defaultVisibility);
			commentBtn.setVisibility(VISIBLE);
			leftPanel.setVisibility(GONE);
			rightPanel.setVisibility(INVISIBLE);
			setVisibleOrGone(fastGiftButton, displayFastGift);
			moreBtn.setVisibility(VISIBLE);
			setVisibleOrInvisible(sendGiftBtn, displaySendBtn);
			setVisibleOrInvisible(giftIndicatorView, displaySendBtn);
			setTreasureBoxState(isAuthenticated && !hideControl.isTreasureBoxHidden());
			// For example, showExternalGift=true with displayFastGift=true hides and resets the
			// sequence.
			showExternalGiftSequence(showExternalGift && !displayFastGift);
			rewardHidden = false;
			if (newUserSequence != null) {
				newUserSequence.setVisibility(newUserShown & !rewardHidden ? VISIBLE : GONE);
			}
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnCommentWidth, btnSize);
			layoutParams.setMargins(btnMarginStart, 0, 0, 0);
			commentBtn.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Sets viewMode to 1 and always lays out the same bar: comment, more and fast gift GONE; send
	 * gift, rank and bottomLeftView VISIBLE; panels chosen as in the other methods. The send-gift
	 * and gift-indicator views are set VISIBLE without consulting hideControl or any argument.
	 */
	public void showAsGameLandVideoLand(boolean hideAll, boolean showLeftPanel, boolean showRightPanel,
										boolean displayFastGift, boolean displaySendBtn) {
		viewMode=1;
		LivingLog.debug("qiuyang", "PlayBottomView showAsGameLandVideoLand closeBtn 设为 GONE");
		setCommentBtnWide(false);
		noteBtn.setVisibility(GONE);
		landscapeView.setVisibility(VISIBLE);
		micBgView.setVisibility(GONE);
		micView.setVisibility(GONE);
		commentBtn.setVisibility(GONE);
		moreBtn.setVisibility(GONE);
		reportBtn.setVisibility(GONE);
		fastGiftButton.setVisibility(GONE);
		showExternalGiftSequence(false);
		rewardHidden = true;
		if (newUserSequence != null) {
			newUserSequence.setVisibility(GONE);
		}
		if (showLeftPanel) {
			leftPanel.setVisibility(VISIBLE);
			rightPanel.setVisibility(INVISIBLE);
		} else {
			leftPanel.setVisibility(GONE);
			if (showRightPanel) {
				rightPanel.setVisibility(VISIBLE);
			} else {
				rightPanel.setVisibility(INVISIBLE);
			}
		}
		bottomNavView.setVisibility(defaultVisibility);
		rankBtn.setVisibility(View.VISIBLE);
		bottomLeftView.setVisibility(View.VISIBLE);
		// Depends only on hideControl; there is no authentication check in this arrangement.
		setTreasureBoxState(!hideControl.isTreasureBoxHidden());
		sendGiftBtn.setVisibility(View.VISIBLE);
		giftIndicatorView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = new LayoutParams(btnSize, btnSize);
		// R.id.rc is sendGiftBtn's id, so the rank button sits directly to its left.
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rc);
		layoutParams.setMargins(0, 0, btnMargin, 0);
		rankBtn.setLayoutParams(layoutParams);
	}

	/**
	 * Private and never reassigned, so bottomNavView is INVISIBLE whenever a bar is shown, and set
	 * VISIBLE only in the hideAll branches.
	 */
	private int defaultVisibility = View.INVISIBLE;


	/**
	 * The button shows only when show is true and hideControl allows it. In either case the
	 * external sequence re-registers and the reward frame is reported with source 2.
	 */
	public void showFastGift(boolean show, FastGift fastGift) {
		LivingLog.warn("hanlu-bottom", "PlayBottomView showFastGift show:" + show + ",uiHideControl.isFastGiftBtn():" + hideControl.isFastGiftBtn());
		if (show && !hideControl.isFastGiftBtn()) {
			fastGiftButton.setVisibility(VISIBLE);
			LivingLog.debug("hanlu-bottom", "PlayBottomView showFastGift VISIBLE");
			// The exposure is reported at most once per setNeedFastGiftReport(true). The flag is
			// cleared even when the report returns early or throws.
			if (needFastGiftReport) {
				try {
					reportActivityExposure(fastGift);
				} catch (Exception e) {
					e.printStackTrace();
				}
				needFastGiftReport = false;
			}
		} else {
			fastGiftButton.setVisibility(GONE);
			LivingLog.debug("hanlu-bottom", "PlayBottomView showFastGift GONE");
		}
		externalGiftSequence.registerView();
		updateRewardViewFrame(2);
	}

	public View getFastGiftButton() {
		return fastGiftButton;
	}

	public ImageView getFastGiftIcon() {
		return fastGiftButton.getIconView();
	}

	private boolean needFastGiftReport = false;

	public void setNeedFastGiftReport(boolean enable) {
		needFastGiftReport = enable;
	}

	/**
	 * Requires a URL containing "activity_id". If that URL carries a url query parameter, that
	 * parameter's value is parsed instead; otherwise the URL itself is. The allowed query keys are
	 * copied into the tracked map.
	 */
	private void reportActivityExposure(FastGift fastGift) {
		if (fastGift == null || fastGift.getUrl() == null || !fastGift.getUrl().contains("activity_id")) {
			return;
		}
		// For example, if the url parameter holds a page whose query is activity_id=7&foo=1, the
		// map becomes {activity_id=7}.
		String doActivityGift = Uri.parse(fastGift.getUrl()).getQueryParameter("url");
		if (doActivityGift == null) {
			doActivityGift = fastGift.getUrl();
		}
		if (doActivityGift != null) {
			HashMap<String, String> map = new HashMap<>();
			Uri uri = Uri.parse(doActivityGift);
			Set<String> set = uri.getQueryParameterNames();
			if (set != null) {
				// The list and each key are wrapped in commas before the test, so that only whole
				// names match: a key "activity" fails because ",activity," does not occur.
				String allow = "activity_id,activity_name,activity_day,gift_name,gift_value,entrance_type";
				for (String key : set) {
					// The key must be one of the listed names. Only the first value of each key
					// is kept. If no key matches, an empty map is still tracked.
					if (("," + allow + ",").contains("," + key + ",")) {
						map.put(key, uri.getQueryParameter(key));
					}
				}
			}
			Finder.trackEventHashMap("common_activity_room_public_popup_page_exposure", map);

		}
	}

	/**
	 * Written only by showAsLivePortVideoImpl.
	 */
	private boolean landscapeFlag = false;

	public void setAdBannerVisible(boolean visible) {
		setViewVisible(adBannerView, visible);
	}

	/**
	 * hide=true sets GONE and remembers the choice for showAsLivePortVideoImpl. hide=false shows
	 * the button only when isShowme is true and landscapeFlag is false; otherwise the current
	 * visibility is left as it is.
	 */
	public void setBottomMoreVisible(boolean hide, int liveType, boolean isShowme) {
		LivingLog.error("updateSyncpullCompat", " reSetBottomMoreBtnVisibleState33333");
		this.bottomMoreHidden = hide;
		if(hide){
			moreBtn.setVisibility(GONE);
		}else{
			// hide=false clears bottomMoreHidden even when this branch leaves the button as it is.
			if(isShowme && !this.landscapeFlag){
				this.moreBtn.setVisibility(VISIBLE);
			}
		}
	}

	private boolean bottomMoreHidden = false;

	/**
	 * Touches only sendGiftBtn, not giftIndicatorView or hideControl, so the next show* call can
	 * undo it.
	 */
	public void setSendGiftBtnHidden(boolean hidden) {
		if (hidden) {
			sendGiftBtn.setVisibility(INVISIBLE);
		} else {
			sendGiftBtn.setVisibility(VISIBLE);
		}
	}

	/**
	 * viewMode 0 always hides the box. With dynamic news and no PK, a looping Lottie animation
	 * loaded from the manager's URL replaces the static icon. Otherwise the static icon shows and
	 * the red dot can only be hidden here, never turned on.
	 */
	private void updateTreasureBox() {
		if (viewMode == 0) {
			treasureBoxLayout.setVisibility(GONE);
			return;
		}
		if (TreasureBoxManager.getInstance().hasDynamicNew() && !ProomStateGetter.getInstance().isPkMode()) {
			treasureBoxLayout.setVisibility(VISIBLE);
			treasureAnim.setVisibility(VISIBLE);

			String dynamicUrl = TreasureBoxManager.getInstance().getDynamicUrl();
			treasureAnim.setAnimation(dynamicUrl);
			// -1 makes Lottie repeat without end, until pauseAnimation in setTreasureBoxState.
			treasureAnim.setRepeatCount(-1);
			treasureAnim.playAnimation();

			treasureView.setVisibility(INVISIBLE);
		} else {
			treasureBoxLayout.setVisibility(VISIBLE);
			treasureView.setVisibility(VISIBLE);
			boolean haveStaticNew = TreasureBoxManager.getInstance().hasStaticNew();
			// When static news exists and there is no PK, the dot keeps whatever visibility it had
			// before.
			if (!haveStaticNew || ProomStateGetter.getInstance().isPkMode()) {
				treasureRedPoint.setVisibility(INVISIBLE);
			}
			treasureAnim.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Same choice as updateTreasureBox, except that the animated case also turns the red dot on;
	 * refreshTreasureBox is its only caller shown.
	 */
	private void updateTreasureBoxWithAnim() {
		if (viewMode == 0) {
			treasureBoxLayout.setVisibility(GONE);
			return;
		}
		if (TreasureBoxManager.getInstance().hasDynamicNew() && !ProomStateGetter.getInstance().isPkMode()) {
			treasureBoxLayout.setVisibility(VISIBLE);
			treasureAnim.setVisibility(VISIBLE);

			String dynamicUrl = TreasureBoxManager.getInstance().getDynamicUrl();
			treasureAnim.setAnimation(dynamicUrl);
			treasureAnim.setRepeatCount(-1);
			treasureAnim.playAnimation();

			// In the static branch below the dot is still only ever hidden, as in
			// updateTreasureBox.
			treasureRedPoint.setVisibility(VISIBLE);
			treasureView.setVisibility(INVISIBLE);
		} else {
			treasureBoxLayout.setVisibility(VISIBLE);
			treasureView.setVisibility(VISIBLE);
			boolean haveStaticNew = TreasureBoxManager.getInstance().hasStaticNew();
			if (!haveStaticNew || ProomStateGetter.getInstance().isPkMode()) {
				treasureRedPoint.setVisibility(INVISIBLE);
			}

			treasureAnim.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Null views are ignored, and false means GONE, so the view frees its space; setVisibleOrGone
	 * behaves the same way.
	 */
	private void setViewVisible(View view, boolean visible) {
		if (view != null) {
			if (visible) {
				view.setVisibility(VISIBLE);
			} else {
				view.setVisibility(GONE);
			}
		}
	}

	/**
	 * false means INVISIBLE, so the view keeps its space in the layout.
	 */
	private void setVisibleOrInvisible(View view, boolean visible) {
		if (view != null) {
			if (visible) {
				view.setVisibility(VISIBLE);
			} else {
				view.setVisibility(INVISIBLE);
			}
		}
	}

	private void setVisibleOrGone(View view, boolean visible) {
		if (view != null) {
			if (visible) {
				view.setVisibility(VISIBLE);
			} else {
				view.setVisibility(GONE);
			}
		}
	}

	/**
	 * Quits silently if there is no more button or it has no params yet.
	 */
	public void alignMoreBtnLeft() {
		View view = this.getMoreBtn();
		if (view == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		// Changes the existing params object in place; nothing here calls setLayoutParams or
		// requests a new layout.
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rt);
	}

	private FastGiftButton fastGiftButton;

	/**
	 * The source argument is only logged (1 layout change, 2 showFastGift, 5 setNewUserShown).
	 * Nothing is sent while no H5WatchGroup is attached.
	 */
	private void updateRewardViewFrame(int soucre) {
		LivingLog.verbose("qiuyang", "PlayBottomView updateRewardViewFrame from: " + soucre);
		if (h5WatchGroup != null ) {
			Rect rect = new Rect();
			// viewMode 0 measures rewardPlaceholder and any other mode measures treasureView. If
			// the view is null or has no visible area on screen, nothing is sent.
			if (viewMode == 0) {
				if (rewardPlaceholder == null || !rewardPlaceholder.getGlobalVisibleRect(rect)) {
					LivingLog.error("qiuyang", "PlayBottomView, 获取 RewardPlaceholder 坐标失败");
					return;
				}
				LivingLog.info("qiuyang", "PlayBottomView, 获取 RewardPlaceholder 坐标: " + rect.toString());
			} else {
				if (treasureView == null || !treasureView.getGlobalVisibleRect(rect)) {
					LivingLog.error("qiuyang", "PlayBottomView, 竖屏获取 RewardPlaceholder 坐标失败");
					return;
				}
				LivingLog.info("qiuyang", "PlayBottomView, 竖屏获取 RewardPlaceholder 坐标: " + rect.toString());
			}
			// Sends {"shareBtn":{"x","y","w","h"}}, with each value converted from pixels by
			// PlayViewUtil.pxToDp.
			JSONObject json = new JSONObject();
			JSONObject btnShare = new JSONObject();
			try {
				btnShare.put("x", PlayViewUtil.pxToDp(rect.left));
				btnShare.put("y", PlayViewUtil.pxToDp(rect.top));
				btnShare.put("w", PlayViewUtil.pxToDp(rect.width()));
				btnShare.put("h", PlayViewUtil.pxToDp(rect.height()));
				json.put("shareBtn", btnShare);
				h5WatchGroup.sendJsonData(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public void setH5WatchGroup(H5WatchGroup h5WatchGroup) {
		this.h5WatchGroup = h5WatchGroup;
	}

	/**
	 * Must run after rewardPlaceholder is found in initView. Only horizontal moves are reported,
	 * each one 200 ms later through the view's queue.
	 */
	private void registerRewardLayoutListener() {
		rewardPlaceholder.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			private void notifyRewardViewFrameChanged() {
				updateRewardViewFrame(1);
			}

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// For example, left 0 to 120 triggers a report; a change of top, width or height
				// with the same left does not.
				if (left == oldLeft) {
					return;
				}
				LivingLog.info("qiuyang", "PlayBottomView mRewardPlaceholder 重新布局" + " left: " + left + " oldLeft: " + oldLeft);
				// Each qualifying change posts its own callback; the callbacks are not merged.
				postDelayed(()->notifyRewardViewFrameChanged(), 200);
			}
		});
	}

	/** The share entry sits in the more menu: the more button lights up to point at it. */
	public void showShareIndicator() {
		if (moreBtn != null) {
			moreBtn.setSelected(true);
		}
	}

	/**
	 * Toggles helpIcon, the view with id R.id.q6, between VISIBLE and GONE.
	 */
	public void setFlyCommentVisible(boolean visible) {
		if (helpIcon != null) {
			helpIcon.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * Returns the note button; nothing else is named a chat button here.
	 */
	public View getChatBtn() {
		return noteBtn;
	}

	public View getMoreBtn() {
		return moreBtn;
	}

	private ImageView rewardPlaceholder;
	private NewUserLiaoSequenceView newUserSequence;

	/**
	 * newUserShown is the caller's wish and rewardHidden is set by the show* methods; the sequence
	 * is visible only when the first is true and the second false.
	 */
	private boolean newUserShown = false;

	private boolean rewardHidden = false;
	public FrameLayout treasureBoxLayout;
	public LottieAnimationView treasureAnim;
	public View treasureRedPoint;

	/**
	 * Pushes the combined flag to the sequence view and reports the reward frame with source 5.
	 * With no sequence view the value is only stored.
	 */
	public void setNewUserShown(boolean shown) {
		newUserShown = shown;
		if (newUserSequence != null) {
			newUserSequence.setNewUserBtnShown(newUserShown & !rewardHidden);
			updateRewardViewFrame(5);

		}
	}

	public void setNewUserCountDown(NewUserCountDownBean bean) {
		LivingLog.debug("qiuyang", "PlayBottomView setNewUserCountDownBean()");
		if (newUserSequence != null) {
			newUserSequence.setData(bean);
		}
	}

	private View adBannerView;
	private View buffView;
	private View moreBtn;
	private TextView wideCommentText;

	private TextView titleText;

	private View infoView;

	/**
	 * Set to 0 by the portrait and P-room arrangements and to 1 by showAsLiveVideo and
	 * showAsGameLandVideoLand. The treasure methods hide the box in mode 0, and
	 * updateRewardViewFrame picks the measured view by it.
	 */
	private int viewMode = 0;

	/**
	 * Pixel sizes from dimension resources. btnCommentWidth changes with setCommentBtnWide, and
	 * the show* methods read it when they build new params.
	 */
	private int btnSize, btnMargin, btnMarginStart, btnCommentWidth;

	/**
	 * In edit mode it returns before inflating, so every view field stays null. The inflated
	 * layout is attached to this view.
	 */
	private void initView(Context context) {
		if (isInEditMode()) {
			return;
		}
		LivingLog.debug("qiuyang", "PlayBottomView init()");
		View root = inflate(context, R.layout.adl, this);

		moreBtn = root.findViewById(R.id.s3);
		titleText = root.findViewById(R.id.ccr);
		infoView = root.findViewById(R.id.s4);
		hintText = root.findViewById(R.id.dlt);
		headerView = root.findViewById(R.id.tp);
		commentBtn = root.findViewById(R.id.q4);
		reportBtn = root.findViewById(R.id.s7);
		sendGiftBtn = root.findViewById(R.id.rc);
		giftIndicatorView = root.findViewById(R.id.aw_);
		leftPanel = root.findViewById(R.id.sx);
		rightPanel = root.findViewById(R.id.ts);
		treasureView = root.findViewById(R.id.tg);
		landscapeView = root.findViewById(R.id.bq4);
		rankBtn = root.findViewById(R.id.qh);
		bottomNavView = root.findViewById(R.id.ti);
		noteBtn = root.findViewById(R.id.tn);
		commentLabel = root.findViewById(R.id.q8);
		bottomLeftView = root.findViewById(R.id.bq1);
		wideCommentText=root.findViewById(R.id.ei1);
		treasureBoxLayout = root.findViewById(R.id.as2);
		treasureAnim = root.findViewById(R.id.c8i);
		treasureRedPoint = root.findViewById(R.id.th);
		adBannerView = root.findViewById(R.id.s8);
		buffView = root.findViewById(R.id.axb);
		sideView=root.findViewById(R.id.s6);
        // This id comes from a different R class from the other lookups.
        giftButtonIcon=root.findViewById(com.qihoo.qchatkit.R.id.btn_present_gift);
		fastGiftButton = root.findViewById(R.id.r2);
        externalGiftSequence = root.findViewById(R.id.ane);
        rewardPlaceholder = root.findViewById(R.id.t1);
        newUserSequence =  root.findViewById(R.id.cgw);
        giftAnimView = root.findViewById(R.id.sn);
        buffPercentText = root.findViewById(R.id.us);
        buffText = root.findViewById(R.id.e5l);
		micView = root.findViewById(R.id.sq);
		micBgView = root.findViewById(R.id.sp);
		// redDotView must be found before setCommentBtnWide runs, because that method calls
		// setGiftIndicatorVisible.
		redDotView = findViewById(R.id.q7);
		helpIcon = findViewById(R.id.q6);

		Resources res = context.getResources();
		btnSize = res.getDimensionPixelOffset(R.dimen.a3e);
		// Needs wideCommentText and commentBtn, which are found above. It also sets isWide and
		// btnCommentWidth before any show* call.
		setCommentBtnWide(true);
		btnMargin = res.getDimensionPixelOffset(R.dimen.a3c);
		// Read from the same dimension as btnMargin, so the two are equal.
		btnMarginStart = res.getDimensionPixelOffset(R.dimen.a3c);

		// The listener only logs.
		externalGiftSequence.setVisibleListener(externalGiftListener);
		updateCommentText();
		registerRewardLayoutListener();
	}

	/**
	 * Narrow: the width equals the button-size dimension, the wide text is hidden and the red dot
	 * is turned off. Wide: the text shows, the wider dimension is used and the red dot is
	 * recomputed. The width is not applied here; the caller's new LayoutParams pick it up.
	 */
	private void setCommentBtnWide(boolean isWideBtn) {
		Resources res = getContext().getResources();
		LivingLog.debug("qiuyang", "setCommentBtnWidth isWideBtn: " + isWideBtn);
		// Set first, because setGiftIndicatorVisible below reads isWide.
		isWide=isWideBtn;
		if(!isWideBtn){
			wideCommentText.setVisibility(View.GONE);
			commentBtn.setBackgroundResource(R.drawable.hn);
			btnCommentWidth = res.getDimensionPixelOffset(R.dimen.a3e);
			setGiftIndicatorVisible(false);
		}else{
			wideCommentText.setVisibility(View.VISIBLE);
			commentBtn.setBackgroundResource(R.drawable.dk);
			setGiftIndicatorVisible(true);
			btnCommentWidth = res.getDimensionPixelOffset(R.dimen.a3f);
			LivingLog.info("qiuyang", "setCommentBtnWidth DisplayUtils.getWidth(): " + DisplayUtils.getWidth()
					+ " btnCommentWidth: " + btnCommentWidth
					+ " play_bottom_btn_size: " + res.getDimensionPixelOffset(R.dimen.a3e)
					+ " play_bottom_btn_margin: " + res.getDimensionPixelOffset(R.dimen.a3c)
			);
		}

	}

	private boolean isWide=true;

	private ImageView helpIcon;

	/**
	 * One listener serves every view, so it must tell them apart by view id. sendGiftBtn itself is
	 * not bound, but giftButtonIcon and giftAnimView are, and null views are skipped.
	 */
	public void setClickListeners(OnClickListener listener) {
		bindClick(commentBtn, listener);
		bindClick(commentLabel, listener);
		bindClick(reportBtn, listener);
		bindClick(giftButtonIcon, listener);
		bindClick(giftAnimView, listener);
		bindClick(leftPanel, listener);
		bindClick(rightPanel, listener);
		bindClick(treasureBoxLayout, listener);
		bindClick(bottomNavView, listener);
		bindClick(noteBtn, listener);
		bindClick(landscapeView, listener);
		bindClick(rankBtn, listener);
		bindClick(micView, listener);
		bindClick(micBgView, listener);

		bindClick(moreBtn, listener);
		bindClick(fastGiftButton, listener);
		bindClick(externalGiftSequence, listener);
		bindClick(newUserSequence, listener);
		bindClick(giftIndicatorView, listener);
		bindClick(helpIcon, listener);
		bindClick(redDotView, listener);
	}

	private void bindClick(View view, OnClickListener l) {
		if (view != null) {
			view.setOnClickListener(l);
		}
	}

	/**
	 * Chooses between two strings: the first when the user level is above 0 and the comment hint
	 * is not disabled, the second otherwise.
	 */
	public void updateCommentText(){
		if(UserUtils.getUserLevel()>0 && !PreferenceManager.isCommentHintDisabled()){
			commentLabel.setText(StringUtils.getString(R.string.b2f));
		}else{
			commentLabel.setText(StringUtils.getString(R.string.cev));
		}
	}

	/**
	 * Clears the data and then goes through setNewUserShown(false), which also pushes false to the
	 * view and reports the frame.
	 */
	public void resetNewUserSequence() {
		if (newUserSequence != null) {
			newUserSequence.clearData();
			setNewUserShown(false);
		}
	}
	private TextView buffText;

	/**
	 * Package-private state used only by setRedDotHidden.
	 */
	boolean previousLeftVisible = false;

	private OnExternalGiftVisibleListener externalGiftListener = () -> {
		LivingLog.debug("qiuyang", "PlayBottomView onExternalGiftVisible()");
	};


	public boolean isTreasureHidden() {
		return hideControl.isLeftPanelHidden();
	}

	public boolean isTreasureViewVisible() {
		return treasureView.getVisibility() == VISIBLE;
	}

	public void setFooterHidden(boolean hidden) {
	}

	public void setPlaceholderVisible(boolean visible) {
	}

	public void setBottomRightBackground(boolean hasNote) {
		if (hasNote) {
			rankBtn.setBackgroundResource(R.drawable.rn);
		} else {
			rankBtn.setBackgroundResource(R.drawable.rm);
		}
	}

	/**
	 * Acts only if the animation or the static icon is VISIBLE right now. After
	 * setTreasureBoxState(false) both are INVISIBLE, so this does nothing.
	 */
	public void refreshTreasureBox() {
		boolean show = false;
		if(treasureAnim.getVisibility() == VISIBLE){
			show = true;
		}
		if(treasureView.getVisibility() == VISIBLE){
			show = true;
		}
		if(show){
			updateTreasureBoxWithAnim();
		}
	}

	/**
	 * viewMode 0 hides the box. Otherwise, when something is showing, the red dot turns on for
	 * dynamic or static news; the PK mode is not checked here.
	 */
	public void updateTreasureBoxVisibility() {
		if (viewMode == 0) {
			treasureBoxLayout.setVisibility(GONE);
			return;
		}
		boolean show = false;
		if(treasureAnim.getVisibility() == VISIBLE){
			show = true;
		}
		if(treasureView.getVisibility() == VISIBLE){
			show = true;
		}
		if(show){
			treasureBoxLayout.setVisibility(VISIBLE);
			if(TreasureBoxManager.getInstance().hasDynamicNew()){

				treasureRedPoint.setVisibility(VISIBLE);
			}else{
				if(TreasureBoxManager.getInstance().hasStaticNew()==true){
					treasureRedPoint.setVisibility(VISIBLE);
				}else{
					treasureRedPoint.setVisibility(INVISIBLE);
				}
			}
		}
	}

	/**
	 * registerView runs on every call. Hiding sets the view GONE and resets it; showing only
	 * enables auto-show, and the view then decides for itself when to become visible.
	 */
	public void showExternalGiftSequence(boolean show) {
		boolean displayFlag = (show && (!hideControl.isExternalGiftHidden()));
		LivingLog.debug("qiuyang", "PlayBottomView showExternalGiftSequence show = " + show + " , canShow = " + displayFlag);
		externalGiftSequence.registerView();
		if (!displayFlag) {
			externalGiftSequence.setVisibility(GONE);
			externalGiftSequence.reset();
		} else {
			externalGiftSequence.setAutoShow(true);
		}
	}

	public ExternalGiftSequenceView getExternalGiftSequenceView() {
		return externalGiftSequence;
	}

	/**
	 * Returns the bar to a reusable state. It clears the fast-gift and new-user state, sets the
	 * default gift icon without animation, and cancels the shake.
	 */
	public void resetView() {
		setAdBannerVisible(false);
		setPlaceholderVisible(false);
		if (fastGiftButton != null) {
			if (fastGiftButton.getIconView() != null) {
				fastGiftButton.getIconView().setImageURI(Uri.parse(""));
			}
			fastGiftButton.setVisibility(GONE);
			fastGiftButton.reset();
		}
		showExternalGiftSequence(false);
		newUserShown = false;
		rewardHidden = false;
		// With the group dropped, updateRewardViewFrame sends nothing until setH5WatchGroup is
		// called again.
		h5WatchGroup = null;

		if (newUserSequence != null) {
			newUserSequence.setVisibility(GONE);
			newUserSequence.clearData();
		}
		if (giftButtonIcon != null) {
			giftButtonIcon.setImageResource(R.drawable.azh);
			setGiftAnimationState(false);
		}
		// Removing message 291 ends the one-minute shake loop started by postGiftAnimation.
		if (sendGiftBtn != null) {
			handler.removeMessages(291);
			sendGiftBtn.clearAnimation();
		}
	}

	public View getNewUserSequence() {
		return newUserSequence;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public View getInfoView() {
		return infoView;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setBuffText(String bufferPercent) {
		buffText.setText(bufferPercent);
	}

	public TextView getHintText() {
		return hintText;
	}

	public View getGiftButtonIcon() {
		return giftButtonIcon;
	}

	public PlayBottomHideControl getHideControl() {
		return hideControl;
	}

	/**
	 * viewMode 0 always makes the layout GONE. false hides the inner views and pauses the
	 * animation but leaves treasureBoxLayout's own visibility as it was.
	 */
	public void setTreasureBoxState(boolean visible) {
		if (viewMode == 0) {
			treasureBoxLayout.setVisibility(GONE);
			return;
		}
		if (visible) {
			updateTreasureBox();
		} else {
			treasureAnim.setVisibility(INVISIBLE);
			treasureAnim.pauseAnimation();
			treasureView.setVisibility(INVISIBLE);
			treasureRedPoint.setVisibility(INVISIBLE);
		}
	}

}
