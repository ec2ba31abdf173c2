package com.bralefen.live;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.ChatForgid;
import com.bralefen.bean.event.GiftViewEventBean;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.LiveAndWatchShowChatEventBus;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.info.LiveRelayInfo;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.program.ProgramData;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newtitlesign.NewTitleSignData;
import com.bralefen.main.newtitlesign.NewTitleSignDialogActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.PKTypeEvent;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.prinono.zego.LivingRoomRequestManager;
import com.qihoo.qchatkit.bean.OpenGroupChatBean;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveFragment extends BaseFragment
		implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener
		, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener,
        ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
		BigGiftWrapper.BigGiftWrapperListener
        , LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback,
		GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
		SharePopupMenu.ShareActionCallBack,PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener,LiveForbiddenListener{

	private boolean isFullScreen;

	Button actionButton;
	private LinearLayout bottomBarLayout;
	private LiveControlListener controlListener = null;
	HostBackpackView hostBackpackView;

	boolean forbiddenSpeech = false;

	public boolean isPaused = false;

	boolean isStopped = false;

	private CountdownFragNew.OnCountdownEndCallback countdownCallback;

	public HotTipNoticeView hotTipNoticeView;

	int currentTabIndex ;

	List<String> bannedUserIds ;

	private boolean isSwitching;
	private BeautyEngineChooseView beautyEngineChooseView;
	private ILiveFaceu faceuManager;

	private LiveStickerPannel stickerPannel;

	LiveChatDialogManager liveChatDialogManager;


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeInputMode event) {
		int type = event.mode;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean event) {
		// Events can arrive while the screen is closing, so each handler that checks isFinishing
		// returns first to avoid touching torn-down views.
		if(isFinishing()){
			return;
		}
		LivingLog.log("LiveFragment", "onEventMainThread(UserBean userbean)");
		// Type 8 is the result of a ban request: errno 0 means success and errno other than 0
		// means failure. Any other errno or type falls through to the type 42 branch or is
		// ignored.
		if(event.type == 8 && event.errno == 0){
			ChatForgid chatForgid = new ChatForgid();
			// On success a type 18 notice goes into the chat list, the user is toasted by name,
			// and the id is remembered in bannedUserIds. bannedUserIds must be set before this
			// event arrives.
			chatForgid.type = 18;
			AuchorBean bean = new AuchorBean();
			bean.nickname = event.mUserName;
			chatManager.addMessage(chatForgid);
			LivingLog.log("LiveFragment","onEventMainThread(UserBean userbean) ban+1");
			ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8n,event.mUserName));
			bannedUserIds.add(event.mUserId);
		}else if(event.type == 8 && event.errno != 0){
			LivingLog.log("LiveFragment","onEventMainThread(UserBean userbean) ban failed");
			ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8m));
		}else if(event.type == 42 && controlListener != null){
			controlListener.sendMessage(event.errmsg);
		}
	}

	/**
	 * Type 1 opens PK competition and type 2 switches the camera when a listener exists. Other
	 * types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PKTypeEvent event) {
		if(isFinishing()){
			return;
		}
		if (event.getType() == 1){
			PkCompetitionUtils.openPkCompetition(getContext());
		}else if (event.getType() == 2) {
			if (controlListener != null) {
				controlListener.switchCamera();
			}
		}
	}

	/**
	 * Any open chat dialog is dismissed and dropped before a new one opens, so at most one is
	 * held.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OpenGroupChatBean openGroupChatBean) {
		// The dialog uses the full screen width in landscape and half of it in portrait, for
		// example 1080 px becomes 540 px.
		int wAllScreen = DisplayUtils.getScreenWidth();
		if (!DisplayUtils.isLandscape()) {
			wAllScreen = wAllScreen / 2;
		}
		if (null != imChatDialog && imChatDialog.isShowing()) {
			imChatDialog.dismiss();
			imChatDialog = null;
		}

		imChatDialog = ImChatDialog.openChatDialog(openGroupChatBean.groupId, getActivity(), wAllScreen, 2);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProgramData programData) {
		if(isFinishing()){
			return;
		}
		// The sticker panel exists only after it has been shown, so the refresh is skipped until
		// then.
		if(stickerPannel != null){
			stickerPannel.refreshData();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProgramItem item) {
		if(isFinishing()){
			return;
		}
		showStickerPannel(item);
	}

    /**
     * Only type 2 with a non-zero itemId opens the backpack item. A null bean, another type or
     * itemId 0 does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftViewEventBean bean) {
		if(isFinishing()){
			return;
		}
        if (bean != null) {
            if (bean.type == 2) {
                if (bean.itemId != 0) {
                    showBackpackItem(bean.itemId);
                }
            }
        }
    }
    /**
     * 聊天界面，头像点击事件，显示聊天弹窗
     * @param liveAndWatchShowChatEventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveAndWatchShowChatEventBus  liveAndWatchShowChatEventBus) {
		if(isFinishing()){
			return;
		}
        if(null!=liveAndWatchShowChatEventBus){
            // Fetches the tapped user's profile with the living flag before showing the chat
            // dialog. A failure or an async response leaves the screen unchanged.
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(liveAndWatchShowChatEventBus.uid));
            ModelAdapterRequest modelAdapterRequest = new ModelAdapterRequest<>(1, HttpConstant.Login.GET_USER_INFO + "?with_living=1");
            modelAdapterRequest.setParser(new AuchorBeanParser());
            modelAdapterRequest.setPostParameters(params);
            modelAdapterRequest.setListener(new ModelRequestListener<AuchorBean>() {

                @Override
                public void onAsyncResponse(AuchorBean response) {
                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, AuchorBean response) {
                }

                @Override
                public void onResponse(AuchorBean response) {
					// The response can arrive after the activity has gone, so a missing or
					// finishing activity ends the callback before any dialog is shown.
					if(getActivity() == null || getActivity().isFinishing()){
						return;
					}
                    if (liveChatDialogManager != null && response != null) {
                        // isHorizontal is passed for both orientation arguments of the dialog.
                        liveChatDialogManager.showChatDialog(response, (BaseFragmentActivity) getActivity(), isHorizontal, isHorizontal, false);
                    }
                }
            });
            HttpClient.send(modelAdapterRequest);

        }
    }

    /**
     * Runs on the posting thread with priority 1 so it sees the event before subscribers at the
     * default priority 0. EventBus only allows cancelEventDelivery from a POSTING handler, so
     * changing the thread mode would make the cancel call throw.
     */
    @Subscribe(priority= 1, threadMode = ThreadMode.POSTING)
    public void onEventMainThread(NewTitleSignData data){
		NewTitleSignDialogActivity.Companion.start(true,data);
		// Cancelling stops lower-priority subscribers from also reacting to the same title-sign
		// data.
		EventBusManager.getInstance().getEventBus().cancelEventDelivery(data);
	}

	/**
	 * Forwards red packet taps to the fragment. The tip callback only shows a toast telling the
	 * host that the packet is meant for supporting fans.
	 */
	private class ActivitySubscriptRedPackCallBack implements ActivitySubscriptViewPager.onRedPacketClickListener {

		@Override
		public void onRedPacketClick() {
			LiveFragment.this.onRedPacketClick();
		}

		@Override
		public void onRedPacketTip() {
			// Uses the application context, so the toast does not depend on the fragment still
			// being attached.
			ToastUtils.showToast(BaseApplication.getContext(), "红包留给支持您的粉丝们吧!");
		}
	}

	/**
	 * Contract a host screen implements so this fragment can read layout, toggle audio and camera,
	 * update status and end the live.
	 */
	public interface OnControlListener {

		JSONObject parseConfig(JSONObject config) throws JSONException;

		Rect getViewRect(String viewName);

		void applyList(JSONArray ids);

		void showList(JSONArray ids);

		void setAudioEnabled(boolean on);

		void setPermission(String action, boolean on);

		void attachView(View view);

		void showAnchorCard(AuchorBean auchor, String from);

		boolean isMicMuted();

		void toggleCamera();

		boolean isForbidden();

		void setRoomTitle(boolean isTitle, String title, String title2);

		JSONObject buildResult(JSONObject jsonParams);

		void setStatus(int live_flag, boolean live_state);

		void finishLive();

		void sendMessage(JSONObject jsonObject);

		void hideControls();

		void stopRecorder();

		LiveCameraEffectWidget getEffectWidget();
		TargetScreenSurface getScreenSurface();

		TargetScreenSurface getTargetSurface();
	}

	public interface onBackgroupToSurfaceListener{
		void onSurfaceBackground(String url, String type);

		void onSurfaceToggled(boolean isChecked);
	}

	/**
	 * These lifecycle callbacks are accepted and do nothing here.
	 */
	@Override
	public void onLiveStart() {

	}

	@Override
	public void onLiveStop() {

	}

	@Override
	public boolean isLinkMode() {
		return false;
	}

	@Override
	public void onResumeLive() {

	}

	@Override
	public void onRelayInfo(LiveRelayInfo info) {

	}

	@Override
	public void onFaceuReady() {

	}

	@Override
	public boolean isCameraSwitching() {
		return false;
	}

	@Override
	public boolean isRecording() {
		return false;
	}

	public void setHostMuted(boolean mute) {
	}

	@Override
	public void onCountdownEnd() {

	}


	@Override
	public void onFirstFrame() {

	}

	@Override
	public void onHostResume() {

	}

	@Override
	public void onHostPause() {

	}

	@Override
	public void onHostStop() {

	}

	public void refreshBackpack() {

	}

	private LivingRoomRequestManager livingRoomRequestManager = null;
	private CommentSetHelper commentSetHelper = null;
	private RenqiRedPacketInfo renqiRedPacketInfo;
	private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
	private LazySimuViewHolder lazySimuViewHolder;

	private boolean isHorizontal = false;

	private ImChatDialog imChatDialog;
	private ViewGroup topContainer;
	private ViewGroup bottomContainer3;
	private ChatManager chatManager;
	private HashMap<String,Boolean> flagMap = new HashMap<>();
	private  boolean cleanMode = false;
	private String cachedFeedId = "";
	private String captureLabelValue = "";
	private boolean commentVisible = true;
	private String lastCommentText = "";

    /**
     * Marked final, so it must be assigned in every constructor.
     */
    private final AtomicBoolean mIsClosing;
    private boolean finishing;
}
