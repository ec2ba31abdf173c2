package com.bralefen.live;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.engine.logfile.LogManager;
import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.bean.ItemData;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.StickerListener;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapShaderUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * This fragment implements the callbacks of many live-room widgets. Work posted to its WeakHandler
 * arrives in handleMessage, keyed by the MESSAGE_ codes below.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {

    /**
     * These codes must stay distinct from each other. Unmatched codes fall through to the default
     * branch of handleMessage.
     */
    private static final int MESSAGE_REPLAY_COMMENT = 6789;
    private static final int MESSAGE_COMMENT_COPY_COMPLETE = 2010;
    private static final int MESSAGE_CAPTURE_COMPLETE = 2001;
    private static final int MESSAGE_REFRESH_UI = 256;
    private static final int MESSAGE_RELAYOUT_LANDSCAPEBLOW_WINDOW = 105;
    private static final int MESSAGE_RESTORE_PORTRAITBLOW_WINDOW = 104;
    private static final int MESSAGE_DISPATCH_MSG = 101;
    private static final int MESSAGE_INSERT_COMMENT = 110;
    private static final int MESSAGE_PUBLISH_ANNOUNCEMENT = 111;
    private static final int MESSAGE_SHOW_COMMON_TOOL_ENTER = 291;
    private static final int MESSAGE_CAPTURE_COMPLETE_GIF = 9812;
    private static final int MESSAGE_CAPTURE_DISMISS_GIF = 9813;
    private static final int MESSAGE_CAPTURE_PROGRESS_UPDATE = 9814;

    private LiveBottomView bottomView;
    public ViewGroup subtitleContainer;
    private StickerViewV2 stickerView;
    private RenderTextureView renderTextureView;
    private ViewGroup topContainer, bottomContainer2, bottomContainer3;
    private boolean beautyEnabled = false;
    HostBackpackView hostBackpackView;
    FlyView flyView;
    public LiveAnnouncementView liveAnnouncementView;
    public ExceedRankNoticeView exceedRankNoticeView;
    GiftGroup giftGroup;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private PackageManager packageManager;
    EditInputView editInputView;
    private GiftHeartBeatView heartBeatView;
    View bottomMaskView;
    private ImageView mTipImage;

    int layoutIndex;
    int currentIndex;
    WeakHandler handler;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveAnnouncementManager announcementManager;

    private TextView countdownTextView;
    private LiveCommonToolEnterView commonToolEnterView;
    private LiveCommonToolsDialog commonToolsDialog;
    private Bitmap captureBitmap, lastCaptureBitmap;

    public VoteSurface voteSurface;

    private boolean mIsHostOffline;
    private LiveStickerPannel stickerPannel;

    private RenqiRedPacketInfo renqiRedPacketInfo;//人气红包信息

    private PopularityAnimView popularityAnimView;

    public String liveId;
    private LiveFinishShareDialog finishShareDialog;

    private LiveContainerLayout containerLayout;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private boolean isAutoPlay, isFirstEnter;
    boolean isDestroyedFlag;

    /**
     * This lock guards captureBitmap and lastCaptureBitmap. It must be set before any capture
     * message is handled, because synchronized on null throws.
     */
    private Object bitmapLock;
    private PopupImageCapture imageCapturePopup;
    private StickerListener stickerListener;

    private PRoomBackgroundBean pRoomBackground;//背景
    private ILiveFaceu faceuManager;

    private LiveDisableFeatures disableFeatures;

    public OnControlListener controlCallback;

    private LiveControlListener controlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean previewStarted = false;
    public boolean supportFaceU = false;
    boolean isLiveStarted = false;
    private boolean isFullScreen;
    private boolean isStopped;
    private String backgroundImage;
    private String backgroundVideo;
    private boolean isPrivateCapture;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private String captureDesc = "";
    private String cachedFeedId = "";
    private String captureLabelValue = "";
    private String lastCommentText = "";
    private boolean isAudioLive = false;
    public boolean isHostMuted = false;
    private boolean hasCustomBackground = false;
    private boolean isPanelShowing;
    private boolean mirrorSwitchOn;
    private boolean isPreviewMode;

    /**
     * A missing tool entry view counts as hidden.
     */
    public boolean isCommonToolEnterHidden() {
        return commonToolEnterView == null || !commonToolEnterView.isShown();
    }

    public void showAnchorCard(AuchorBean auchorBean) {
        if (auchorBean != null) {
            startLiveWithDefault(auchorBean.uid, auchorBean.display_uid, auchorBean.getVerifiedName(), auchorBean);
        }
    }

    @Override
    public boolean isDestroyed() {
        return isFragmentDestroyed();
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getLayoutIndex() {
        return layoutIndex;
    }

    @Override
    public boolean isSupportFaceU() {
        return supportFaceU;
    }

    @Override
    public void setCommonToolsVisible(boolean hide) {
        // The value is stored as the first-enter flag and passed on to the dialog as-is.
        isFirstEnter = hide;
        if (commonToolsDialog != null) {
            commonToolsDialog.setFirstEnter(hide);
        }
    }

    @Override
    public void showBackpackItem(long itemId) {
        // hostBackpackView must already exist. It is raised above sibling views before show() so
        // it is not drawn under them.
        hostBackpackView.bringToFront();
        hostBackpackView.setSourceType(1);
        hostBackpackView.setExtraInfo(lastCommentText);
        hostBackpackView.setLandscape(isHorizontal);
        // An id of 0 or less opens the backpack with no item preselected.
        if (itemId > 0) {
            BackpackItem backpackItem = new BackpackItem();
            backpackItem.item_id = itemId;
            hostBackpackView.setSelectedItem(backpackItem);
        }
        hostBackpackView.show();
    }

    @Override
    public void refreshLiveState() {
        if (controlListener != null) {
            // The tools dialog is refreshed at once with the current availability.
            // updateCommonTools runs only when the listener invokes the callback.
            controlListener.requestRefresh(() -> updateCommonTools());
        }
        if (commonToolsDialog != null) {
            commonToolsDialog.refresh(isToolAvailable());
        }
    }

    private Set<String> audienceSet = new HashSet<>();

    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;

    private long lastPkClickTime;

    @Override
    public boolean isLiveFeatureDisabled() {
        return disableFeatures.isLiveDisabled();
    }

    private HashMap<String, Boolean> flagMap = new HashMap<>();

    @Override
    public void onMirrorModeChanged(boolean mirror) {
        // A mirror change also marks the preview as started and FaceU as supported. The stored
        // mirror switch is re-read from preferences each time.
        previewStarted = true;
        supportFaceU = true;
        isFullScreen = mirror;
        mirrorSwitchOn = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
    }

    public void setBottomViewMode(boolean virtualLive) {
        isPreviewMode = virtualLive;
        bottomView.setNewBadgeVisible(!virtualLive);
        bottomView.setVirtualLiveButtonVisible(virtualLive);
    }

    @Override
    public TargetScreenSurface getTargetScreen() {
        return renderTextureView.getTargetScreen();
    }

    @Override
    public void onChooseBackground(@NotNull PRoomBackgroundBean background) {
        hasCustomBackground = true;
        backgroundVideo = background.getVideo();
        backgroundImage = background.getImage();
        // hasCustomBackground is set even when both URLs are empty. The stored background and the
        // audio-live state change only when at least one URL is present.
        if (!TextUtils.isEmpty(backgroundVideo) || !TextUtils.isEmpty(backgroundImage)) {
            updateAudioLiveState(isAudioLive, true, backgroundVideo, backgroundImage, true);
            this.pRoomBackground = background;
        }
    }

    /**
     * A missing bottom view counts as collapsed.
     */
    public boolean isBottomViewCollapsed() {
        LiveBottomView view = bottomView;
        if (view != null) {
            return !view.isExpanded();
        }
        return true;
    }

    /**
     * Cases that touch optional views check them for null first, since any of them may be absent.
     */
    @Override
    public void handleMessage(Message t) {
        int what = t.what;
        switch (what) {
            case MESSAGE_RELAYOUT_LANDSCAPEBLOW_WINDOW:
                if (giftGroup != null) {
                    giftGroup.lowerTop();
                }
                if (isLargeSubtitleShowing()) {
                    // In landscape, the subtitle view's bottom padding is raised to the input
                    // height so the input box does not cover it. The restore case below sets it
                    // back.
                    RelativeLayout land = (LiveLargeSubtitleView) (subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7));
                    land.setPadding(land.getPaddingLeft(), land.getPaddingTop(),
                            land.getPaddingRight(), getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.edit_input_height));
                }
                break;
            case MESSAGE_RESTORE_PORTRAITBLOW_WINDOW:
                // The bottom bar is made visible again only while the large subtitle is hidden.
                // Otherwise both would share the bottom area.
                if (bottomView != null && !isLargeSubtitleShowing()) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                if (giftGroup != null) {
                    giftGroup.restoreTop();
                }
                if (isLargeSubtitleShowing()) {
                    RelativeLayout land = (LiveLargeSubtitleView) (subtitleContainer.findViewById(com.kailintv.xiaotuailiao.R.id.bq7));
                    land.setPadding(land.getPaddingLeft(), land.getPaddingTop(),
                            land.getPaddingRight(), getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.ec));
                }
                break;
            case MESSAGE_DISPATCH_MSG:
                // obj must be a non-null String. Text that is empty after trimming and filtering
                // is dropped, and arg1 is passed through unchanged.
                String str = ((String) t.obj).trim();
                str = GlobalFunctions.filterText(str);
                if (!TextUtils.isEmpty(str))
                    onDispatchMessage(str, t.arg1);
                break;
            case MESSAGE_REFRESH_UI:
                if (packageManager != null) {
                    packageManager.refresh();
                }
                break;
            case MESSAGE_PUBLISH_ANNOUNCEMENT:
                final int type = t.arg1;
                String content = (String) t.obj;
                // Null or empty content is sent as an empty string, never as null.
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                if (announcementManager != null) {
                    announcementManager.sendNotice(type, liveId, content, new LiveAnnouncementManager.SendNoticeListener() {
                        @Override
                        public void onSendResult(int type) {
                            if (LiveAnnouncement.TYPE_DELETE == type) {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_d));
                            } else {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_f));
                            }
                        }

                        @Override
                        public void onSendFinished(boolean isAdd) {
                            if (isAdd) {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_e));
                            } else {
                                ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_g));
                            }
                            editInputView.dismissInput();
                        }
                    });
                }
                break;
            case MESSAGE_INSERT_COMMENT:
                String displayId = (String) t.obj;
                if (stickerView != null) {
                    stickerView.showSticker(liveId, displayId);
                }
                break;
            case MESSAGE_COMMENT_COPY_COMPLETE:
                JobWorker.submit_IO(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // Both capture bitmaps are taken and cleared under bitmapLock, so the pair
                        // is merged only once. A repeated message then finds nulls and does
                        // nothing. If only one bitmap is set, nothing is merged and the one
                        // present is kept for a later message.
                        synchronized (bitmapLock) {
                            if (captureBitmap != null && lastCaptureBitmap != null) {
                                Bitmap overlay = lastCaptureBitmap;
                                bitmap = BitmapShaderUtils.merge(captureBitmap, overlay);

                                captureBitmap = null;
                                lastCaptureBitmap = null;
                            }
                        }
                        if (bitmap != null) {
                            // The destroyed flag is checked only after the merge, because the
                            // merge runs on an IO worker. If the fragment died meanwhile, the
                            // merged bitmap is recycled instead of saved.
                            if (LiveFragment.this.isDestroyedFlag) {
                                try {
                                    bitmap.recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if (isAutoPlay) {
                                MediaStoreCompat.INSTANCE.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM, "capture_" + liveId + "_gi_" + System.currentTimeMillis() + ".jpg", bitmap, Bitmap.CompressFormat.JPEG, 100, true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (countdownTextView != null) {
                                            countdownTextView.setVisibility(View.GONE);
                                        }
                                    }
                                }, 3000);
                                // The countdown text is shown right away and hidden about 3000 ms
                                // later. Both runnables check isDestroyed because they may run
                                // after the fragment is gone.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (countdownTextView != null) {
                                            countdownTextView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                BitmapUtilsLite.saveBitmap(bitmap, 100, FileUtilsLite.getCaptureDir(getActivity()) + "capture_" + liveId + "_gi_" + System.currentTimeMillis() + ".jpg");
                            }
                        }
                    }
                });
                break;
            case MESSAGE_CAPTURE_COMPLETE_GIF: {
                ItemData itemData = (ItemData) t.obj;
                if (itemData != null && faceuManager != null) {
                    faceuManager.applyEffect(itemData);
                }
                break;
            }
            case MESSAGE_CAPTURE_DISMISS_GIF:
                if (faceuManager != null) {
                    faceuManager.clearEffect();
                }
                break;
            // This case is handled on purpose and does nothing, so progress updates never reach
            // the beauty handler in the default branch.
            case MESSAGE_CAPTURE_PROGRESS_UPDATE:
                break;
            case MESSAGE_CAPTURE_COMPLETE: {
                Bitmap bitmap = null;
                // This is the same take-and-clear as the IO path, but it runs on the handler's
                // thread. Both paths must keep using bitmapLock, or one capture could be merged
                // twice.
                synchronized (bitmapLock) {
                    if (captureBitmap != null && lastCaptureBitmap != null) {
                        Bitmap overlay = lastCaptureBitmap;
                        bitmap = BitmapShaderUtils.merge(captureBitmap, overlay);

                        captureBitmap = null;
                        lastCaptureBitmap = null;
                    }
                }
                if (bitmap != null) {
                    Uri savedUri = MediaStoreCompat.INSTANCE.saveBitmap(MediaStoreCompat.DIR_TYPE.ALBUM, "capture_" + System.currentTimeMillis()
                            + ".png", bitmap, Bitmap.CompressFormat.PNG, 80, !isPrivateCapture);
                    ToastUtils.showToast(mActivity, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b79));
                    Bitmap entry = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.isActivityInvalid(getActivity())) {
                                return;
                            }
                            if (imageCapturePopup == null) {
                                imageCapturePopup = new PopupImageCapture(LiveFragment.this.getActivity(), true, bottomContainer2);
                            }
                            imageCapturePopup.setLiveId(liveId);
                            imageCapturePopup.setDescription(captureDesc);
                            // The description is cleared once it is handed to the popup, so it
                            // applies to a single capture only.
                            captureDesc = "";
                            // Feed info is passed only when both the feed id and the label are
                            // non-empty. Otherwise the popup keeps whatever it was given before.
                            if (!TextUtils.isEmpty(cachedFeedId) && !TextUtils.isEmpty(captureLabelValue)) {
                                imageCapturePopup.setFeedInfo(cachedFeedId, captureLabelValue);
                            }
                            imageCapturePopup.setUserId(UserUtilsLite.getUserId());
                            if (controlListener != null) {
                                imageCapturePopup.setAuthor(controlListener.getAuthorBean());
                            }
                            imageCapturePopup.show(new PopupImageCapture.CaptureEntry(savedUri, entry, isPrivateCapture), DisplayUtils.getScreenWidth());
                        }
                    });
                }
                break;
            }
            case MESSAGE_REPLAY_COMMENT:
                String commentId = (String) t.obj;
                // A null id is ignored. The countdown is stopped first and then removed from the
                // shared map.
                if (commentId != null) {
                    CountdownManager.getInstance().stop(commentId);
                    CountdownManager.getInstance().getCountdowns().remove(commentId);
                }
                break;
            case MESSAGE_SHOW_COMMON_TOOL_ENTER:
                // obj must be a Boolean. A null obj throws on unboxing.
                boolean isLive = (boolean) t.obj;
                if (commonToolEnterView != null) {
                    commonToolEnterView.setLiveState(isLive);
                }
                if (commonToolsDialog != null) {
                    commonToolsDialog.setLiveState(isLive);
                }
                break;
            // Any what value not matched above goes to BeautyEffectManager. A new message code
            // therefore needs its own case, and must not reuse a value that manager handles.
            default:
                if (controlCallback != null) {
                    BeautyEffectManager.Companion.getInstance().handleMessage(controlCallback.getRenderEngine(), controlCallback.getRenderTarget(), t);
                }
                break;
        }
    }

    @Override
    public void onClearLive() {
        if (isHorizontal) {
            EventAgentWrapper.onEvent(getActivity(), "horizontal_live_clear");
        }

        enterClearMode();

        if (containerLayout != null) {
            containerLayout.clearScreen();
        }

    }

    private boolean cleanMode = false;

    /**
     * The panel may show in audio live or while the host is muted. Otherwise it shows only when
     * the tool entry view is absent or not shown.
     */
    public boolean canShowPanel() {
        boolean needShowPanel = commonToolEnterView != null && commonToolEnterView.isShown();
        return isAudioLive || isHostMuted || !needShowPanel;
    }

    /**
     * This follows the panel rule, but a back-press interception takes the place of the muted
     * check.
     */
    public boolean canShowMessageInput() {
        boolean needShowMessageInput = commonToolEnterView != null && commonToolEnterView.isShown();
        return isAudioLive || isBackPressIntercepted() || !needShowMessageInput;
    }

    public void showStickerPannel(ProgramItem programItem) {
        // A null controlListener does not block the panel. Only an explicit sticker-disabled state
        // does.
        if (controlListener != null && !controlListener.isStickerEnabled()) {
            return;
        }
        // The panel is also skipped when interceptIfBusy reports something already in progress.
        if(interceptIfBusy()){
            return;
        }

        try {
            if (stickerPannel == null) {
                stickerPannel = new LiveStickerPannel(stickerListener, liveId);
            }
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // An instance that is still added is removed before show(), so the same fragment is
            // not added twice.
            if (stickerPannel.isAdded()) {
                transaction.remove(stickerPannel).commit();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("edit_program", programItem);
            stickerPannel.setArguments(bundle);
            stickerPannel.show(manager, LiveStickerPannel.class.getName());
        } catch (Exception e) {
            LogManager.getInstance2().logException("liveStickerPannel", e);
        }
    }

    @Override
    public void showFinishShareDialog(String liveId, String userId) {
        // The share dialog is created once and reused, and its data is reset on every call.
        if (finishShareDialog == null) {
            finishShareDialog = new LiveFinishShareDialog(getContext());
        }
        finishShareDialog.setShareData(liveId, userId);
        finishShareDialog.showDialog();
        finishShareDialog.setShareMode(true);
        finishShareDialog.setShareTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ba6));
    }

    public void showPkGroupDialog() {
        // The event is logged before the debounce check, so even ignored clicks are counted.
        EventAgentWrapper.onEvent(getActivity(), isSpeechRoom() ? "speechroom_pk" : "liveroom_pk");
        // Clicks within 500 ms of the last accepted click are dropped. Only accepted clicks move
        // lastPkClickTime, and since it starts at 0 the first click always passes.
        if (System.currentTimeMillis() - lastPkClickTime <= 500) {
            return;
        }
        lastPkClickTime = System.currentTimeMillis();
        // Without a live id the PK dialog cannot open, so only a toast is shown.
        if (TextUtils.isEmpty(liveId)) {
            ToastUtils.showToast(AppEnvLite.getContext(),
                    "\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u7a33\u5b9a \u65e0\u6cd5\u5f00\u542fPK\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }
        String url = H5UrlConstants.PK_GROUP;
        LogManager.getInstance2().logMessage("LiveFragment", "showPKGroupDialog---url:" + url);
        JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(url);
        inner.setDialogMode(true);
        // The dialog spans the full screen width and 0.4 of the height. For example, a 2000 px
        // tall screen gives an 800 px panel.
        inner.setWidth(DisplayUtils.getScreenWidth());
        inner.setHeightRatio(0.4f);
        inner.setUserId(UserUtilsLite.getUserId());
        inner.setLiveId(liveId);
        inner.setShowTitle(false);
        inner.setTransparent(true);
        inner.setHalfScreen(true);
        inner.setCloseOnTouchOutside(true);
        inner.start(mActivity);
        onToolClick("giftPk");
    }
}
