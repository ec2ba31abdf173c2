package com.bralefen.detail;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.StreamBean;
import com.bralefen.bean.chat.ChatContributeRankInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.share.QRCodeUtil;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.live.WatchesGuideView;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.LinkCompatBean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
		ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
		OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener,
		LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
		PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
		MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener,
		FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper,
		LivingBackFragment.Listener, LiveDialogListener{
	/**
	 * Static, so the value outlives any single room until finish clears it.
	 */
	public static boolean autoMuteCancelled = false;

	LiveFeed liveFeed;
    public SecretLiveView secretLiveView;
	private boolean fullScreen = false;
	private boolean goHomeOnFinish = false;
	private boolean isFirstLoad = false;
	boolean autoFloatPending=false;
	private RenderSurfaceView surfaceView;
	private VerticalViewPager viewPager;

	private Ogre3DController ogreController = new Ogre3DController();
	String liveId;
	public ModeDispatch modeDispatch = new ModeDispatch();
	private PlayView playView;
	private AuchorBean anchorBean = new AuchorBean();

	private String from;
	private int finishType = 0;
	private boolean isLinkMode=false;
	private int state = 0;

	private Button actionButton;
	private ActivityRotateHelper rotateHelper;
	private String sn, usign;
	private String channel;
	// values of sn, usign and channel saved before a compat config replaced them
	private String sourceTag, channelTag, appChannel;
	/**
	 * True only while compat values replace the saved sn, usign and channel. Marked volatile
	 * because it is also read outside applyCompatConfig.
	 */
	public volatile boolean isActive = false;
	private SeiManager seiManager;

	public static boolean isActivityVisible = false;
	
	/**
	 * Bound to the main looper, so posted runnables such as the compat dialog run on the UI
	 * thread.
	 */
	public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
	private boolean exitFlag = false;
	/**
	 * Closes the room through the normal back-press path whenever this is run.
	 */
	private Runnable closeTimeoutBackRunnable = new Runnable() {

		@Override
		public void run() {
			LogManager.getInstance().i("H5PluginManager",
					"JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
			handleBackPressed();
		}
	};

	@Override
	public void onMultiSyncData(MultiSyncData syncData){
		SyncValue syncValue = syncData.getValue("link_mic");
		if(syncValue != null){
			PRoomLinkBean data = syncValue.toBean(PRoomLinkBean.class);
			if(data != null){
				// The proom switch happens only when the loading view exists. It also locks the
				// pager, so the user cannot swipe away from a proom.
				if(data.link != null && data.link.getExtra() != null && getLoadingView() != null ){
					LogManager.getInstance().d("proom watcheListActivity syncpull :"+data.toString()+ " - currliveid="+ liveId);
					liveFeed.publicroominfo = data.link.getExtra();
					notifyProomInfoChanged(liveFeed.publicroominfo);
					liveFeed.isPRoom = true;
					getLoadingView().hide();
					if(actionButton != null) {
						actionButton.setVisibility(View.INVISIBLE);
					}
					if(viewPager != null){
						viewPager.setLocked(true);
					}
				}
			}
		}

		// Stream pushes are ignored while a compat config is applied, so they cannot replace the
		// stream chosen for it.
		if(!isActive){
			SyncValue syncStream = syncData.getValue("stream");
			if(syncStream != null){
				StreamBean data = syncStream.toBean(StreamBean.class);
				if(data != null){
					liveStateListener.onStreamChanged(data.type, data.stream, data.relay);
				}
			}
		}


        // Compat configs are never applied to game or proom rooms.
        if(!isGameLive() && !isPRoomLive()){
            SyncValue syncValue2 = syncData.getValue("compat");
            if(syncValue2 != null) {
                LinkCompatBean data = syncValue2.toBean(LinkCompatBean.class);
                if (data != null && data.data != null && data.data.combineSn != null
                        && !TextUtils.isEmpty(data.data.combineSn.android)) {
                    // The boolean handed on as ligConfig comes from comparing the advertised
                    // android version with a fixed version string. It decides whether the compat
                    // config is applied or withdrawn.
                    boolean isS = Utils.compareVersion(data.data.combineSn.android, "8.7.9.1070");
                    String sn = data.data.combineSn.sn;
                    String usign = data.data.combineSn.usign;
                    String channel = data.data.combineSn.channel;
                    applyCompatConfig(isS, sn, usign, channel, syncValue2.getKeyName());
                }
            }
        }

		onSyncLiveInfo(syncData);
		if (playView != null && playView.multiPkGroup != null) {
			playView.multiPkGroup.handleSyncData(syncData,this);
		}

        if(modeDispatch != null && modeDispatch.getLayoutDispatch() != null){
            modeDispatch.getLayoutDispatch().handleSyncData(syncData);
        }
	}

	public boolean isLiveWindow() {
		// Rooms opened from a live window are recognised by the "live_window_" prefix of from.
		// shouldClearFeed relies on this check.
		return (from != null && from.startsWith("live_window_"));
	}

	public boolean shouldClearFeed(LiveFeed feed) {
		return isLiveWindow() || (feed != null && feed.clearFromAfterUse);
	}
    @Override
    public boolean isGameNotOutdoors() {
        if (liveFeed == null) {
            return false;
        }
        boolean isGame = liveFeed.isGame() && !liveFeed.isOutdoors();
        return isGame;
	}

    public boolean isGameLive() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isGame();
    }

	@Override
	public void onPageRequested() {
		requestWatchesPage();
	}

	@Override
	public boolean isLandscape() {
		if(rotateHelper!=null){
			return rotateHelper.isLandscape();
		}
		return false;
	}

	public boolean isLiveViewShown() {
		if (getLoadingView()!=null) {
			return getLoadingView().isShown();
		}
		return false;
	}
	
	public void reportFinderEvent(String eventId)
	{
		reportFinderEventWithExtra(eventId,null);
	}

	void applyContributeRank(ChatContributeRankInfo rankInfo) {
		// Without a top1 entry the rank is not forwarded, so playView keeps its previous ranking.
		if(rankInfo!=null && rankInfo.top1Info !=null) {
			if (playView != null) {
				playView.updateContributeRank(rankInfo);
			}
		}
	}

	@Override
	public void clickToPortait() {
		if(rotateHelper!=null && rotateHelper.isLandscape()){
			rotateHelper.toPortrait();
		}
	}

	public void reportFinderEventWithExtra(String eventId,String extra) {
		if (playView != null) {
			long watchDuration = getWatchDuration();
			String tag = getCurrentTag();
			LiveRoomCommonEventData data = playView.getCommonEventData();
			if (data != null) {
				FinderEventsManager.reportLiveRoomEvent(data, watchDuration, tag, eventId, extra);
			}
		}
	}

	public boolean isPkRunning() {
		return  playView != null && playView.multiPkGroup != null &&
				playView.multiPkGroup.isRunning();
	}

	@Override
	public void finish() {
		LogManager.getInstance().i("WatchesActivity","finish()");
		if(surfaceView!=null){
			surfaceView.setVisibility(View.INVISIBLE);
		}
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Nearly zero alpha hides the window at once, before the teardown below has finished.
		attrs.alpha = 0.0001f;
		getWindow().setAttributes(attrs);
		if (isLiveViewShown()) {
			VideoRenderEngine.INSTANCE.recycleNoTargetCachedWidgets(true);
		}
		isActivityVisible = false;
		AppEnvLite.setLiveRoomActive(false);
		BackAnchorManager.getInstance().onResume();
		VirtualLiveManager.setCurrentId("");
		// goHomeOnFinish takes priority over finishType 1. Both reopen MainActivity; only this
		// branch passes tab_index "0".
		if (goHomeOnFinish) {
			Bundle b = new Bundle();
			b.putString("tab_index", String.valueOf(0));
			getHostActivity();
			MainActivity.startWithBundle(this, b);
		} else if (finishType == 1) {
			getHostActivity();
			MainActivity.startWithBundle(this, null);
		}
		// releaseAndReset and the remaining cleanup run after super.finish, so they run while the
		// activity is already finishing.
		super.finish();

		releaseAndReset();
		// When shouldShowCloudBlock is true, playView, chat push, sei, sync and the audience-exit
		// report are left untouched. Every such release is guarded by this same check.
		if(!shouldShowCloudBlock()){
			if (autoMuteCancelled) {
				FinderEventsManager.reportExitEvent("退出房间");
				// This flag is static and shared by all instances. It is reset here only after the
				// exit event has been reported.
				autoMuteCancelled = false;
				exitFlag = false;
				LiveWidgetFactory.instance.setDefaultAudioMuted(false);
			}
			if (playView != null) {
				playView.onActivityFinish();
			}
		}

		ActiveDialogPopManager.INSTANCE.cancelCheck("Live page finish");
        if (secretLiveView != null) {
            secretLiveView.release();
        }
        if(!shouldShowCloudBlock()){
			if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
				watchWrapper.chatPushSupport.release();
			}
		}
		if(!shouldShowCloudBlock() && seiManager != null){
            seiManager.setDispatchSei(null);
			seiManager = null;
		}
		if(!shouldShowCloudBlock()) {
			MultiSyncPull.Companion.getInstance().stopSync();
		}

		LashouSubscriptManager.getInstance().reset();
        QRCodeUtil.getInstance().release();
		if(!shouldShowCloudBlock()){
			reportAudienceExit();
		}
		ActiveDialogPopManager.INSTANCE.updateLiveInfo("","",false,false);
		ActiveDialogPopManager.INSTANCE.setLandscape(false);
	}

	/**
	 * Runs a small state machine keyed on isActive. Going active saves sn, usign and channel into
	 * the three saved fields and swaps in the compat values. Going inactive restores them, rotates
	 * back and clears the sync keys. Updates whose liveid is not the current room are ignored.
	 */
	void applyCompatConfig(boolean ligConfig, String sn, String usign, String channel, String liveid) {
		if(TextUtils.equals(liveId, liveid)){
			if(isActive){
				if(ligConfig){
					// While already active, only a changed sn triggers a resync. Repeated pushes
					// with the same sn cost nothing, even if usign or channel differ.
					if(!TextUtils.equals(sn, this.sn)){
						this.sn = sn;
						this.usign = usign;
						this.channel = channel;
						syncWatchStatus();
					}
				}else {
					handler.removeCallbacks(syncCompatDialogRunnable);
					isActive = false;
					this.sn = sourceTag;
					this.usign = channelTag;
					this.channel = appChannel;
					updateOrientation(false, 0);
					syncWatchStatus();
					clearLiveSyncKeys();
				}
			}else {
				if(ligConfig){
					// The dialog is scheduled even when sn is empty. In that case nothing is saved
					// and isActive stays false, so a later disable only cancels the dialog and
					// resets orientation.
					scheduleSyncCompatDialog();
					if (!TextUtils.isEmpty(sn)) {
						// Save before overwriting. Doing it afterwards would store the compat
						// values as the originals and make the restore a no-op.
						sourceTag = this.sn;
						channelTag = this.usign;
						appChannel = this.channel;
						isActive = true;
						this.sn = sn;
						this.usign = usign;
						this.channel = channel;
						syncWatchStatus();
						updateOrientation(true, 4);
						watchWrapper.getLinkWatchWrapper().refresh();
					}
				}else {
					handler.removeCallbacks(syncCompatDialogRunnable);
					updateOrientation(false, 0);
				}
			}
		}
	}

	public boolean isPRoomLive() {
        if (liveFeed == null) {
            return false;
        }
        return liveFeed.isPRoom;
	}

	public void resetOgreController(boolean isPlaying) {
		if(ogreController != null){
			ogreController.pauseAll();
		}
	}

	public void showGuideIfNeeded() {
		if(WatchesGuideView.isGiftGuideOver()){
			// In pk mode the guide is never shown, even once the gift guide is over.
			if(ProomStateGetter.getInstance().isPkMode()){
				return;
			}
			if(playView != null) {
				playView.showGuide();
			}
		}
	}

	
	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public SnackBarBaseFragmentActivity.ImmerseConfig getImmerseConfig() {
		return SnackBarBaseFragmentActivity.ImmerseConfig.IMMERSIVE;
	}

	@Override
	public String getLiveId() {
		return liveId;
	}

	@Override
	public String getProomId() {
		LiveStateBean bean = getLiveStateBean();
		if(bean == null){
			return null;
		}
		return bean.getProomId();
	}

	@Override
	public LiveWidgetListener getLiveWidgetListener() {
		return liveWidgetListener;
	}

	@Override
	public String getUid() {
		// Returns the anchor's uid when known, otherwise the logged-in user's id, otherwise "0".
		// Callers never get null.
		if(anchorBean != null && !TextUtils.isEmpty(anchorBean.getUid())) {
			return anchorBean.getUid();
		}
		if(UserUtilsLite.isLogin()) {
			return UserUtilsLite.getUserId();
		}
		return "0";
	}

}
