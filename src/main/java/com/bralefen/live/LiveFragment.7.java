package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.kmusic.bean.play.KMusicBean;
import com.bralefen.kmusic.helper.KMusicPlayer;
import com.bralefen.kmusic.helper.MusicPlayerDelegate;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveChooseBuguangSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.localfile.LocalFileManager;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.sticker.v2.ProgramTimerManager;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.prinono.zego.ActivitySubscriptSyncPull;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Fragment for the host's live room. It acts as the listener for most of its child views and
 * dialogs, so their callbacks come back into this class.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback,
        BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener, LiveForbiddenListener {
    RelativeLayout rootLayout;

    HorizontalUserListRecyclerView userListView;

    private RenderTextureView renderTextureView;

    private ViewGroup bottomContainer2;//截屏分享处理

    private ViewGroup bottomContainer3;

    /**
     * 评论设置
     */
    private CommentSetHelper commentSetHelper = null;

    GiftGroup giftGroup;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener liveControlListener = null;
    private boolean isStarted;

    public boolean isPaused = false;

    private LiveMoreMenu liveMoreMenu;
    private boolean cleanMode = false;
    private boolean forceClean = false;

    private PopularityAnimView popularityAnimView;
    private LiveCommonToolEnterView commonToolEnterView;
    private TuhaoEnterView tuhaoEnterView;

    private LargeSubtitleManager largeSubtitleManager;

    private boolean isBackgroundChanged;

    public boolean isArStage;
    public boolean isArStageMode;
    public String liveId;

    public LiveRoomSubscript roomSubscript;

    private AtmosphereDragLayout atmosphereDragLayout;
    private boolean mIsHeadsetOn;

    private LivingRoomRequestManager.RequestManagerCallBack requestCallback;

    /**
     * 分享弹层
     */
    private SharePopupMenu sharePopupMenu;

    private LiveChooseBuguangSidebar landscapeBuguangSidebar;
    private Dialog dialog3;
    private Dialog programDialog;
    private Dialog mBeautyDialog;
    private LinearLayout bottomBarLayout;

    public H5PluginManager h5PluginManager;
    boolean forbiddenSpeech = false;

    private LiveUIHideControl uiHideControl;
    /**
     * Holds the result of the latest captureScreenshot call. Each capture replaces it, and it
     * stays as it was when nothing could be captured.
     */
    private Bitmap lastCaptureBitmap;
	private LiveDisableFeatures disableFeatures;

    private PLiveChooseBackgroundsDialog backgroundsDialog;
    boolean isClosed;

    /**
     * Mirrors isArStageMode after switchAudienceMode. While it is true, captureScreenshot does not
     * show the user list, popularity view or bottom view again, unless the room is an AR stage or
     * is closed.
     */
    boolean isSwitchingRoom;

    /** 是否私有截屏 **/
    private boolean isPrivateCapture;

    public OnControlListener controlCallback;

    final Vector<AuchorBean> anchorList;

    PopupWindow popupWindow3;

    PopupTipsLive popupTips;

    private LiveBottomView bottomView;
    private ChatManager chatManager;
    private StickerViewV2 stickerView;

    private Timer mCountdownTimer;
    private TimerTask mCountdownTask;

    /**
     * Cancels and clears both countdown objects. Once they are null, later calls do nothing, so
     * this can run more than once.
     */
    private void cancelTimers() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        if (mCountdownTask != null) {
            mCountdownTask.cancel();
            mCountdownTask = null;
        }
    }
    /**
     * Copies the picked file on the IO worker, then adds it as a sticker on the main thread.
     * Nothing is added if the fragment was destroyed or the copy returned no path.
     */
    private void addLocalSticker(final String path) {
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return LocalFileManager.saveLocalFile(path);
            }

            @Override
            public void onComplete(String path) {
                super.onComplete(path);
                if (isDestroyed()) {
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                LivingLog.info("LocalSticker", "localfile path:" + path);
                // The success event is logged even if the fragment is no longer active and the
                // sticker is skipped below.
                EventAgentWrapper.onEvent(getContext(), "pic_add_success");
                StickerItem item = new StickerItem(true);
                item.texiao_url = path;
                if (isActive()) {
                    StickerViewV2 mStickerViewV2 = stickerView;
                    if (mStickerViewV2 != null) {
                        mStickerViewV2.addSticker(liveId, item);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }


    /**
     * The dialog is built once and reused. Texts and click handlers are set again on every call so
     * they refer to the latest notice. Nothing is shown if the activity is gone or finishing, or
     * if notice is null.
     */
    private void showProgramNotice(final ChatProgramNotice notice) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && notice != null) {
            if (programDialog == null) {
                programDialog = new Dialog(getActivity(), com.kailintv.xiaotuailiao.R.style.hk);
                programDialog.setCanceledOnTouchOutside(false);
                programDialog.setContentView(com.kailintv.xiaotuailiao.R.layout.pb);
            }
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.el5)).setText(notice.nickname);
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e_r)).setText(notice.amount + "豆");
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.egb)).setText("希望您表演【 " + notice.programName + " 】");
            ((TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.ehh)).setText("拒绝后" + notice.amount + StringUtils.getString(com.qihoo.qchat.R.string.xpack_dou) + "将返回给用户");
            ((TextView) programDialog.findViewById(com.qihoo.qchatkit.R.id.tv_tip)).setText(notice.noticeText);
            TextView textView = (TextView) programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.ehy);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROGRAM_RULES);
                    inner.setShowTitleBar(false);
                    inner.start();
                }
            });
            programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e5q).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelProgramOrder(notice, v);
                }
            });
            programDialog.findViewById(com.kailintv.xiaotuailiao.R.id.e6i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmProgramOrder(notice, v);
                }
            });
            // The shared program timer is started on every show, and each tick goes to
            // handleProgramCode.
            programDialog.show();
            ProgramTimerManager.Companion companion = ProgramTimerManager.Companion;
            companion.getInstance().setTickListener(it -> handleProgramCode(it));
            companion.getInstance().start();
        }
    }

    /**
     * Adds a blank tip and then the safety tip, in that order. If chatManager is not set yet,
     * neither tip is added.
     */
    private void addLocalTips() {
        ChatLocalTips chatLocalTips = new ChatLocalTips();
        chatLocalTips.type = 0;
        chatLocalTips.text = "  ";
        if (chatManager != null) {
            chatManager.addTips(chatLocalTips);
            chatManager.addTips(ChatLocalTips.createSafeTip());
        }
    }

    private boolean isLargeSubtitleShowing() {
        LargeSubtitleManager largeSubtitleManager = this.largeSubtitleManager;
        if (largeSubtitleManager == null) {
            return false;
        }
        return largeSubtitleManager.isShowing();
    }


    /**
     * Shows the extra bottom marker only for a positive unread count. Zero, a negative count or an
     * error hides it.
     */
    private void queryDisturbUnreadCount() {
        QChatKitAgent.asyncQueryDisturbUnReadCount(new QChatCallback<Integer>() {
            @Override
            public void onSuccess(final Integer count) {
                // The result can arrive off the main thread, so the view is updated on the UI
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bottomView == null) {
                            return;
                        }
                        if (count > 0) {
                            bottomView.setBottomExtraVisible(true);
                        } else {
                            bottomView.setBottomExtraVisible(false);
                        }
                    }
                });
            }

            public void onError(int code, String msg) {
                if (bottomView == null) {
                    return;
                }
                bottomView.setBottomExtraVisible(false);
            }
        });
    }

    /**
     * Reads a static flag, so the value is shared by every instance of this fragment.
     */
    public static boolean getTopEnabled() {
        return LiveFragment.sLiveActive;
    }

    private static boolean sLiveActive;

    /**
     * Expects disableFeatures to be set before this is called. True when the room disables
     * features or the hardware is not supported.
     */
    private boolean isLiveFeatureUnavailable() {
        return disableFeatures.isDisabled() || !HardwareSupport.isSupported();
    }
    
    /**
     * Does nothing outside an AR stage. When in AR stage mode it hides the root layout, the
     * rich-user entry and the gifts, and marks the room as switching. Toasts are shown only when
     * the switch came from the message popup.
     */
    private void switchAudienceMode(boolean isFromMessagePop) {
        if (!isArStage) {
            return;
        }
        if (isArStageMode) {
            if (isFromMessagePop) {
                ToastUtils.showToast(AppEnvLite.getContext(), "已切换为观众台");
            }
            rootLayout.setVisibility(View.GONE);
        } else {
            if (isFromMessagePop) {
                ToastUtils.showToast(AppEnvLite.getContext(), "已切换为弹幕");
            }
            rootLayout.setVisibility(View.VISIBLE);
        }
        tuhaoEnterView.setEnterVisible(!isArStageMode);
        applyScreenMode(!isArStageMode);
        giftGroup.setGiftVisible(!isArStageMode);
        isSwitchingRoom = isArStageMode;

    }

    /**
     * The dialog factory may return null for a notice it cannot show. In that case nothing is
     * displayed.
     */
    private void showBottomNotice(ChatRoomBottomNoticeBean noticeBean) {
        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing() && noticeBean != null) {
            Dialog showDlg = RoomBottomNoticeDialog.createDialog(activity, noticeBean, bottomNoticeCallback);
            if(showDlg == null){
                return;
            }
            showDlg.show();

        }
    }

    /**
     * True only when a control callback is set and it reports the room as forbidden.
     */
    private boolean isControlListenerActive() {
        return this.controlCallback != null && this.controlCallback.isForbidden();
    }

    private RoomBottomNoticeDialog.BottomNoticeCallback bottomNoticeCallback;

    /**
     * Clears clean mode before showing the screen again, so the full set of views comes back, chat
     * included.
     */
    private void restoreScreen() {
        this.cleanMode = false;
        showScreen(false);
    }

    /**
     * When isFromLargeSubtitle is true, chat, fly items, notices, stickers and the more-menu
     * bottom state are left as they are, and only the bottom view is shown. Each part also stays
     * hidden if uiHideControl hides it.
     */
    private void showScreen(boolean isFromLargeSubtitle) {
        LivingLog.debug("LiveFragment", "showScreen:fromLargeSubtitle:" + isFromLargeSubtitle);
        updateViewVisibility(isFromLargeSubtitle, false);
        this.buffGiftManager.setVisible(true);
        if (this.roomSubscript != null && !this.uiHideControl.isSubscriptHidden() /** 判断是否被隐藏 **/) {
            this.roomSubscript.setSubscriptVisible(true);
            this.roomSubscript.subscriptView.setShown(true);
        }
        if (!isFromLargeSubtitle) {
            setChatVisible(true);
        }
        if (!isFromLargeSubtitle) {
            setFlyEnabled(true);
        }
        if (!isFromLargeSubtitle && !uiHideControl.isNoticeHidden()
                /** 判断是否被隐藏 **/) {
            notifyNoticeVisibility(true);
        }
        if (isFromLargeSubtitle) {
            this.bottomView.setBottomShown(true);
        }

        if (this.bottomBarLayout != null && !this.uiHideControl.isBottomBarHidden()
                /** 判断是否被隐藏 **/) {
            this.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        // Only a view that is INVISIBLE is shown again. One set to GONE stays gone.
        if (this.popularityAnimView.getVisibility() == View.INVISIBLE && !this.uiHideControl.isPopularityHidden()
                /** 判断是否被隐藏 **/) {
            this.popularityAnimView.setVisibility(View.VISIBLE);
        }
        setCleanState(false);
        if (this.commonToolEnterView != null) {
            this.commonToolEnterView.setShown(true);
        }
        // The atmosphere layout is shown again only if it was hidden while a headset was on. The
        // flag is then cleared.
        if (this.atmosphereDragLayout != null && this.mIsHeadsetOn) {
            this.mIsHeadsetOn = false;
            this.atmosphereDragLayout.setVisibility(View.VISIBLE);
        }
        if (!isFromLargeSubtitle && liveMoreMenu != null && liveMoreMenu.isShowing()) {
            updateBottomViewState(true);
        }
        if (!isFromLargeSubtitle && stickerView != null) {
            stickerView.setHidden(false);
        }
    }

    private void dismissPopupTips() {
        if (popupTips != null) {
            popupTips.hideTips();
            popupTips.clearTips();
        }
    }

    /**
     * Works only when the host activity implements MusicPlayerDelegate. It stops the current track
     * first. On first use it copies the mp3 from assets under atmosphere_mp3/. Any failure is
     * printed and playback is skipped.
     */
    private void playAtmosphereMusic(String name) {
        try {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof MusicPlayerDelegate) {
                KMusicPlayer player = ((MusicPlayerDelegate) activity).getMusicPlayer();
                if (player != null) {
                    player.stop();
                    String path = ByteEffectConfig.getAtmosphereMp3Path() + name;
                    if(!FileUtilsLite.exists(path)){
                        ByteEffectConfig.copyAssetsFiles(AppEnvLite.getContext(), "atmosphere_mp3/" + name, path);
                    }

                    KMusicBean bean = new KMusicBean();
                    bean.musicLocalPath = path;
                    player.play(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendText(String msg) {
        this.sendComment(msg, false);
    }


    private void syncActivitySubscription() {
        ActivitySubscriptSyncPull.Companion.getInstance().pull(UserUtilsLite.getUserId(), liveId, requestCallback);
    }

    private void showBeautyDialog2(boolean isLandscape) {
        LivingLog.debug("LiveFragment", "PopBeautyDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (mBeautyDialog == null) {
                mBeautyDialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                mBeautyDialog.setCanceledOnTouchOutside(true);
                ChooseBuguangView chooseBuguangView = new ChooseBuguangView(getActivity());
                chooseBuguangView.setBuguangListener(this);
                mBeautyDialog.setContentView(chooseBuguangView);
                Window window = mBeautyDialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                mBeautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setBottomBarVisible(true);
                    }
                });
            }
            mBeautyDialog.show();
        } else {
            if (landscapeBuguangSidebar == null) {
                landscapeBuguangSidebar = new LiveChooseBuguangSidebar(getActivity());
                ChooseBuguangView chooseBuguangView = new ChooseBuguangView(getActivity());
                chooseBuguangView.setBuguangListener(this);
                landscapeBuguangSidebar.setContentView(chooseBuguangView);
            }
            landscapeBuguangSidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }
        if (!isLandscape)
            setBottomBarVisible(false);
    }

    /**
     * An empty message falls back to the user's nickname. This opens the share menu without the
     * screenshot option, and expects initShareMenu to set sharePopupMenu.
     */
    private void sendComment(String msg, boolean isFirst) {
        String content = null;
        if (TextUtils.isEmpty(msg)) {
            content = UserUtilsLite.getNickname();
        } else {
            content = msg;
        }
        initShareMenu(content, "", false, null);
        this.sharePopupMenu.setShowScreenshot(false);
        this.sharePopupMenu.setFirst(isFirst);
    }

    /**
     * When shot is true, the image is read from imagePath instead of the views, and it is treated
     * as a private capture. In that case the video and web layers are not merged in.
     */
    private void captureScreenshot(boolean viewDraw, boolean shot, String imagePath) {
        this.isPrivateCapture = shot;
        Bitmap bitmap = null;
        try {
            if (bottomContainer2 != null) {
                if (viewDraw) {
                    if (shot) {
                        bitmap = BitmapUtils.decodeFile(imagePath);
                    } else {
                        bitmap = BitmapUtilsLite.captureView(bottomContainer2);
                    }
                } else {
                    // The overlays are hidden before the drawing cache is enabled, so they do not
                    // appear in the captured image. They are shown again further down.
                    if (userListView != null)
                        userListView.setVisibility(View.INVISIBLE);
                    if (bottomView != null)
                        bottomView.setVisibility(View.INVISIBLE);
                    if (popularityAnimView != null)
                        popularityAnimView.setVisibility(View.INVISIBLE);
                    bottomContainer2.setDrawingCacheEnabled(true);
                    if (shot) {
                        bitmap = BitmapUtils.decodeFile(imagePath);
                    } else {
                        bitmap = bottomContainer2.getDrawingCache();
                    }
                }
                if (bitmap != null) {
                    //最大为720
                    if (isPrivateCapture) {//私有截屏不截取渲染层和h5层，直接处理背景层
                        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                        Bitmap destBitmap;
                        // The shorter side is scaled down to 720 and the aspect ratio is kept. For
                        // example, 1080x1920 becomes 720x1280 and 1920x1080 becomes 1280x720.
                        // Images with a shorter side of 720 or less keep their size.
                        if (Math.min(bw, bh) > 720) {
                            int destWidth = bw > bh ? (int) (bw * 720.0F / bh) : 720;
                            int destHeight = bw > bh ? 720 : (int) (bh * 720.0F / bw);
                            destBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
                        } else {
                            destBitmap = Bitmap.createScaledBitmap(bitmap, bw, bh, true);
                        }
                        lastCaptureBitmap = destBitmap;
                    } else {
                        Bitmap playBitmap = null;
                        Bitmap webBitmap = null;
                        // Either layer may stay null when its view is missing or reading it fails.
                        // The merge then uses whatever layers it has.
                        try {
                            TextureView textureView = renderTextureView;
                            if (textureView != null) {
                                playBitmap = textureView.getBitmap();
                            }
                            if (h5PluginManager != null && h5PluginManager.webView != null) {
                                h5PluginManager.webView.setDrawingCacheEnabled(true);
                                webBitmap = h5PluginManager.webView.getDrawingCache();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //将图片合并
                        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                        Bitmap destBitmap;
                        if (Math.min(bw, bh) > 720) {
                            int destWidth = bw > bh ? (int) (bw * 720.0F / bh) : 720;
                            int destHeight = bw > bh ? 720 : (int) (bh * 720.0F / bw);
                            destBitmap = BitmapShaderUtils.mergeScaled(bitmap, playBitmap, webBitmap, destWidth, destHeight);
                        } else {
                            destBitmap = BitmapShaderUtils.merge(bitmap, playBitmap, webBitmap, bw, bh);
                        }
                        lastCaptureBitmap = destBitmap;
                    }
                }
                // Turns the drawing caches back off once the bitmap has been taken, so the views
                // stop keeping cached copies.
                bottomContainer2.setDrawingCacheEnabled(false);
                if (h5PluginManager != null && h5PluginManager.webView != null) {
                    h5PluginManager.webView.setDrawingCacheEnabled(false);
                }
                // Views that uiHideControl hides are not made visible again.
                if (!isSwitchingRoom || isArStage || isClosed) {
                    if (userListView != null && !uiHideControl.isUserListHidden()) {
                        /** 判断是否被隐藏 **/
                        userListView.setVisibility(View.VISIBLE);
                    }
                    if (popularityAnimView != null && !uiHideControl.isPopularityHidden()) {
                        /** 判断是否被隐藏 **/
                        popularityAnimView.setVisibility(View.VISIBLE);
                    }
                }
                // The bottom view is hidden only on the drawing-cache path, so it is shown again
                // only on that path.
                if (!viewDraw && bottomView != null) {
                    if (!isSwitchingRoom || isArStage) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * dialog3 is shared by both orientations and is built only once. Its layout and gravity follow
     * the orientation of the first call, and later calls reuse it as built.
     */
    private void showFaceDialog(boolean isLandscape) {
        LivingLog.debug("LiveFragment", "PopFaceUDlg:isLandscape:" + isLandscape);
        if (!isLandscape) {
            if (dialog3 == null) {
                dialog3 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog3.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(),false);
                gestureLayout.setItemClickListener(this);
                dialog3.setContentView(gestureLayout);
                Window window = dialog3.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            dialog3.show();
        } else {
            if (dialog3 == null) {
                dialog3 = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                dialog3.setCanceledOnTouchOutside(true);
                GestureLayout gestureLayout = new GestureLayout(getActivity());
                gestureLayout.setData(GestureManager.getInstance().getGestureList(),true);
                gestureLayout.setItemClickListener(this);
                dialog3.setContentView(gestureLayout);
                Window window = dialog3.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setGravity(Gravity.RIGHT | Gravity.CENTER);
                window.setDimAmount(0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.RIGHT;
                window.setAttributes(lp);
            }
            dialog3.show();
        }

    }

	/**
	 * Returns false only when dialog is null. Otherwise it sets the title, clears the sub-message
	 * and shows the dialog.
	 */
	public static boolean fillCustomDialog(LiveFragment activity, CustomDialogNew dialog,
            String title) {
        if (dialog == null)
            return false;
        dialog.setMessage(title);
        dialog.setSubMessage("");
        dialog.showDialog();
        return true;
    }
    /**
     * Skipped while the activity is gone or finishing. The popup reference is cleared after
     * dismissal, so the next tip needs a new popup.
     */
    private void dismissTipsPopup() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (popupWindow3 != null && popupWindow3.isShowing()) {
            popupWindow3.dismiss();
            popupWindow3 = null;
        }
    }
}
