package com.bralefen.detail;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.LayoutDispatchBase;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.view.MuteBtnView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
		ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback,
		NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
		PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

	/**
	 * This field is static, so its value is shared by every instance and outlives this activity.
	 */
	public static boolean autoMuteCancelled;

	private int retryCount = 0;
	private int currentIndex;
	private int pageIndex;
	LiveFeed liveFeed;

	MuteBtnView muteBtnView;

	private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getPlayerConfig());

	private AuchorBean anchorBean = new AuchorBean();

	public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	private VerticalViewPager viewPager;

	private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();

	public ModeDispatch modeDispatch = new ModeDispatch();

	private boolean firstLoad = true;

	private AtomicBoolean handledOnce = new AtomicBoolean(false);

	private PopupWindow popupWindow = null;

	private PlayView playView;

	private RelativeLayout rootLayout;

	private int loadMode = 0;

	private String channelTag;

	private boolean exitFlag = false;

	private String usign;

	private String sourceInfo;

	private void handleModifyProomResult(int resultCode, Intent data, final int requestCode) {
		if (resultCode == Activity.RESULT_OK) {
			if (null != data) {
				int fileType = data.getIntExtra("file_type", 0);
				LivingLog.debug("WatchesActivity", "--handleModifyProomBackgroundResult--onActivityResult--fileType-->>" + fileType);
				switch (fileType) {
				// File type 0 carries picked photos and 1 a video background with its thumbnail.
				// Other types are ignored.
				case 0:
					ArrayList<PhotoItem> photoItems = data
							.getParcelableArrayListExtra("pending_publish");
					// Only the first picked photo is used, and nothing happens when the list is
					// null or empty.
					if (photoItems != null && photoItems.size() > 0) {
						photoItems.get(0).getCopyFile(new PhotoItem.getCopyFileListener() {
							@Override
							public void onGetFile(String url) {
								LivingLog.debug("WatchesActivity", "onGetFile--url的值：" + url);
								if (!checkBackgroundImage(url)) {
									return;
								}
								LiveStateBean liveStateBeanView = getLiveStateBean();
								if (liveStateBeanView == null) {
									return;
								}
								// Only request codes 10002, 10003 and 10006 apply the picked
								// image. Any other code drops it.
								if (requestCode == 10002) {
									liveStateBeanView.updatePRoomCover(url);
								} else if (requestCode == 10003) {
									liveStateBeanView.updatePRoomAvatar(url);
								} else if (requestCode == 10006) {
									liveStateBeanView.updatePRoomBackground(url);
								}
							}
						});
					}
					break;
				case 1:
					String videoThumbPath = data.getStringExtra("video_thumb_path");
					int videoThumbWidth = data.getIntExtra("video_thumb_width", 0);
					int videoThumbHeight = data.getIntExtra("video_thumb_height", 0);
					String videMixName = data.getStringExtra("video_mix_path");
					long videoDuration = data.getLongExtra("video_duration", 0);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbPath-->>" + videoThumbPath);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbWidth-->>" + videoThumbWidth);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoThumbHeight-->>" + videoThumbHeight);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--videoPath-->>" + videMixName);
					LivingLog.debug("WatchesActivity", "--handleModifyProomResult--onActivityResult--duration-->>" + videoDuration);
					LiveStateBean liveStateBeanView = getLiveStateBean();
					liveStateBeanView.updatePRoomBackground(videoThumbPath, videMixName);

					break;
				}
			}
		}

	}

	private boolean isProomLinked() {
		return proomLinkCompat.isGroupActive();
	}

	private boolean isGiftSequencePlaying() {
		// Returns false when there is no play view or no gift sequence manager.
		if (playView != null) {
			ExternalGiftSequenceManager externalGiftManager = playView.externalGiftManager;
			if (externalGiftManager != null) {
				return externalGiftManager.getHasFreeGift();
			}
		}
		return false;
	}

	/**
	 * Moves the play view into the floating window and closes this activity.
	 */
	private void minimizeToFloatWindow() {
		if (rootLayout == null) return;
		if (playView == null) return;
		// The play view must leave this layout before it is bound to the floating window, because
		// an Android view can have only one parent at a time.
		rootLayout.removeView(playView);
		LinkWatchWrapper linkWatchWrapper = getLinkWatchWrapper();
		if (linkWatchWrapper != null) {
			linkWatchWrapper.refreshLinkViews(false);
		}
		// A failed bind is only logged, and minimizing continues.
		try {
			WatchesLiveFloatWindowHelper.INSTANCE.bindPlayView(playView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WatchesLiveFloatWindowHelper.INSTANCE.setWatchWrapper(this.watchWrapper);

		if (this.modeDispatch != null) {
			LayoutDispatchBase mDispatch = modeDispatch.getLayoutDispatch();
			if (mDispatch != null){
				mDispatch.onRelease();
				mDispatch.setChatEnabled(true);
			}
			// While floating, the dispatcher gives priority to the event codes supplied by the
			// floating window helper.
			modeDispatch.setHighPriorityTypes(WatchesLiveFloatWindowHelper.INSTANCE.getEventCodes());
		}
		WatchesLiveFloatWindowHelper.INSTANCE.setModeDispatch(this.modeDispatch);
		String prname = this.liveFeed.publicroominfo != null ? this.liveFeed.publicroominfo.prname : "";
		String nickname;
		// Public rooms use the room name, or "公共房" when it is empty, and other rooms use the
		// anchor's verified name. Being in a proom overrides both with the verified name.
		if (this.liveFeed.isPRoom) {
			nickname = TextUtils.isEmpty(prname) ? "公共房" : prname;
		} else {
			nickname = this.anchorBean.getVerifiedName();
		}
		if (ProomStateGetter.isInProom()) {
			nickname = this.anchorBean.getVerifiedName();
		}
		// Null name, avatar and title become empty strings, so MinisizeWatchInfo never receives
		// null.
		if (nickname == null) {
			nickname = "";
		}
		String img = this.anchorBean.getAvatarM();
		if (img == null) {
			img = "";
		}
		String title = ((BaseFocusFeed) liveFeed).title;

		if (title == null) {
			title = "";
		}
		int state = 1;
		MinisizeWatchInfo info = new MinisizeWatchInfo(img, nickname, title, state);
		EventBusManager.getInstance().getMainBus().post(info);
		WatchesLiveFloatWindowHelper.INSTANCE.startPlayback();

		if (isProomLinked()) {
			ToastUtils.showShort(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.minimize_while_linked_tip);
		}
		reportAudienceExit();
		finish();

		// The play view lives on in the floating window, so only its gift, H5 and multi-PK layers
		// are cleared here.
		if (playView.giftGroup != null) {
			playView.giftGroup.clearAll();
		}

		if (playView.h5WatchGroup != null) {
			playView.h5WatchGroup.sendMiniLive();
		}

		if (playView.multiPkGroup!=null){
			playView.multiPkGroup.clearLayout();
		}

		// finish() has already been called, so the remaining cleanup runs one second later through
		// the main-looper handler.
		handler.postDelayed(() -> onMinimizeFinished(), 1000);
	}

	private void handleEnterRoom(LiveFeed feed) {
		if (feed == null) {
			return;
		}
		if (feed != null && !TextUtils.isEmpty(feed.publicroom)) {
			LogManager.getInstance2().i("LiveCloudHostIn", "进入房间 = " + feed.publicroom);
		}
		// A public room entered while exitFlag is set keeps the default audio muted. Any other
		// entry clears the flag and unmutes.
		if (feed.isPRoom && exitFlag){
			LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(true);
		} else {
			exitFlag = false;
			if (LiveWidgetFactory.INSTANCE.isDefaultAudioMuted()) {
				// The tap is reported only when auto-mute had been cancelled. The flag is then
				// reset, so one muted entry reports at most once.
				if (autoMuteCancelled) {
					FinderEventsManager.reportButtonTapped("进入秀场");
				}
				try {
					if (muteBtnView != null && muteBtnView.getVisibility() != View.GONE) {
						muteBtnView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				autoMuteCancelled = false;
			}
			LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
		}
		updateProomBusiness(feed);
	}

	private void refreshFeeds(boolean pull) {
		LogManager.getInstance2().i("WatchesActivity", "changeData() " + pull);
		// A feed is removed only when more than one remains and this is not a pull refresh.
		// Otherwise the finish view is shown for the current feed.
		if (WatchesFeedsModel.INSTANCE.getFeedCount(this.retryCount) > 1 && !pull) {
			if (WatchesFeedsModel.INSTANCE.getFeedCount(this.retryCount) > this.currentIndex) {

				WatchesFeedsModel.INSTANCE.removeFeed(this.retryCount, this.currentIndex);
			}
			pagerAdapter.notifyDataSetChanged();
			if (loadMode == 1) {
				currentIndex = currentIndex - 1;
			} else if (loadMode == 2) {
				// startNextLive2 receives the index that the removed feed held.
				startNextLive2(currentIndex);
			}
			// The pager position runs one ahead of the feed index. For example, with currentIndex
			// 3 and loadMode 1 the index drops to 2 and page 3 is shown without animation.
			pageIndex = currentIndex + 1;
			viewPager.setCurrentItem(pageIndex,false);
		} else {
			showFinishWatchView(liveFeed.relateid, liveFeed, anchorBean, true);
		}
	}


}
