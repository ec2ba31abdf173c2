package com.bralefen.live;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.cloudcontrol.CallbackOnlyProcessor;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetSubZorder;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.h5.PublicH5Urls;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.sticker.v2.ProgramTimerManager;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveCmd;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.bean.PreviewLiveH5Bean;
import com.bralefen.pk.dialog.OnVirtualLiveSelectListener;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.HostFocusView;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Host live-room fragment that turns timer ticks, tool callbacks and mode dialogs into calls on
 * controlListener. Several fields are used against their names: anchorUid holds the upload-speed
 * text, mRetryIndex the upload level, and finishing the mirror switch.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener, MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask, DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack, ChatManager.OnItemCommentClickListener, ChooseBuguangView.BuguangListener, ChooseMagiclightView.MagiclightListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener, FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener, LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener, LiveLargeSubtitleView.LargeSubtitleListener, LiveHostRankCallback, GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener, LiveForbiddenListener {
    private TextView titleView;
    RedPacketManager redPacketManager;
    private AreaControllerDialog areaControllerDialog;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private boolean stateChanged;
    private PreviewAudioDialog previewAudioDialog;
    private String backgroundImage;
    private PreviewLiveDialog previewLiveDialog;
    RelativeLayout bottomSheetLayout;
    CountdownFragNew countdownFragment;
    private LiveContainerLayout containerLayout;
    private LiveStickerPannel stickerPannel;
    private LiveAudienceManager audienceManager;
    private LiveMoreMenu liveMoreMenu;
    private Dialog programDialog;
    RelativeLayout content;
    private CustomDialogConfirm mFreeGiftConfirmDlg;
    private LiveCommonToolsDialog commonToolsDialog;
    private StickerViewV2 stickerView;
    private LiveViewModule liveViewModule;
    private int modeIndex;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    PopupWindow popupWindow;
    GiftGroup giftGroup;
    HostFocusView hostFocusView;
    private GestureDetector gestureDetector;
    private ImChatDialog imChatDialog;
    private ChatManager chatManager;
    DialogUserProfileManager dialogUserProfileManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener controlListener = null;
    boolean gestureEnabled = false;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private boolean isAudioLive = false;
    public boolean isHostMuted = false;
    public boolean isActive;
    private BackpackView.BackpackUseListener backpackUseListener;
    GreenLiveViewManager greenLiveViewManager;
    public String liveId;
    WeakHandler handler;
    int liveSeconds;
    private AtmosphereDragLayout atmosphereDragLayout;
    final Vector<AuchorBean> audienceList;
    private ListComparator listComparator;
    private boolean liveStarted;
    String anchorUid;
    int mRetryIndex;
    int bottomNoticeIndex;
    private LinearLayout mTipContainer;
    private ImageView mTipImage;
    private TextView mTipText;
    private TextView liveTimeText;
    private TextView statusText;
    boolean toolsShown;
    int layoutIndex;
    private boolean finishing;
    private boolean guideShown;
    private boolean requestSent;
    private int retryCount;

    /**
     * Reads upload stats on the timer's thread, then posts every UI change and the liveSeconds
     * increment to handler, so the counter only changes on the handler's thread.
     */
    @Override
    public void onTimerTick() {
        if (this.controlListener != null) {
            LiveControlListener.UploadInfo info = this.controlListener.getUploadInfo();
            this.mRetryIndex = info.level;
            // While anchorUid is still null it is seeded with "0K/s"; after that each tick
            // overwrites it with the reported speed.
            if (this.anchorUid != null) {
                this.anchorUid = info.speed + "K/s";
            } else {
                this.anchorUid = "0K/s";
            }
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The started state is decided once, on the first tick; onLiveTimerStarted then
                // runs whichever branch was taken.
                if (++LiveFragment.this.liveSeconds == 1) {
                    if (LiveFragment.this.getActivity() != null && !LiveFragment.this.getActivity().isFinishing()
                            && LiveFragment.this.controlListener != null && !LiveFragment.this.controlListener.isStreaming()) {
                        LiveFragment.this.liveStarted = true;
                        LiveFragment.this.setLiveStarted(true);
                    } else if (LiveFragment.this.controlListener != null && LiveFragment.this.controlListener.isPublishing()) {
                        LiveFragment.this.liveStarted = true;
                        LiveFragment.this.setLiveStarted(true);
                    } else {
                        LiveFragment.this.liveStarted = false;
                        LiveFragment.this.setLiveStarted(false);
                    }
                    LiveFragment.this.onLiveTimerStarted();
                }
                // elapsed live time as [h:]mm:ss
                if (LiveFragment.this.liveTimeText != null) {
                    // For example, 3725 seconds gives hours 1, minutes 2, secs 5 and shows
                    // "1:02:05"; 65 seconds has no hour part and shows "01:05".
                    int seconds = LiveFragment.this.liveSeconds;
                    int hours = seconds / 3600;
                    int minutes = (seconds - hours * 3600) / 60;
                    int secs = seconds % 60;
                    StringBuffer buffer = new StringBuffer("");
                    if (hours > 0) {
                        buffer.append(hours + ":");
                    }
                    if (minutes == 0) {
                        buffer.append("00");
                    } else if (minutes <= 9) {
                        buffer.append("0" + minutes);
                    } else {
                        buffer.append(minutes);
                    }
                    if (secs == 0) {
                        buffer.append(":00");
                    } else if (secs <= 9) {
                        buffer.append(":0" + secs);
                    } else {
                        buffer.append(":" + secs);
                    }
                    LiveFragment.this.liveTimeText.setText(buffer.toString());
                }
                // Tick 3 is the only time the owner-notice config is requested, so the notices are
                // added at most once per live session.
                if (LiveFragment.this.liveSeconds == 3) {
                    ControlManager.getInstance().requestConfig("econ_owner_notice", new CallbackOnlyProcessor() {
                        @Override
                        public void onCallback(ControlDBInfo info) {
                            if (info != null) {
                                ArrayList<String> list = ControlManager.parseStringList(info.value);
                                if (list != null && list.size() > 0 && LiveFragment.this.chatManager != null) {
                                    LiveFragment.this.chatManager.addSystemNotices(list);
                                }
                            }
                        }
                    });
                }
                if (LiveFragment.this.redPacketManager != null) {
                    LiveFragment.this.redPacketManager.updateLayout(LiveFragment.this.layoutIndex);
                }
                // The tip is refreshed only while its container is visible and the speed text is
                // non-empty.
                if (!TextUtils.isEmpty(LiveFragment.this.anchorUid) && LiveFragment.this.mTipContainer != null
                        && LiveFragment.this.mTipContainer.getVisibility() == View.VISIBLE) {
                    int level = LiveFragment.this.mRetryIndex;
                    // Levels below 2 show the normal icon in white (-1 is opaque white) with the
                    // speed updated on every tick. Level 2 and above show the warning icon, red
                    // text (-65536 is opaque red) and a fixed message.
                    if (level < 2) {
                        // bottomNoticeIndex remembers the last level drawn, so the icon and colour
                        // are only reset when the level changes.
                        if (level != LiveFragment.this.bottomNoticeIndex) {
                            LiveFragment.this.mTipImage.setImageResource(R.drawable.bu3);
                            LiveFragment.this.mTipText.setTextColor(-1);
                            LiveFragment.this.bottomNoticeIndex = LiveFragment.this.mRetryIndex;
                        }
                        LiveFragment.this.mTipText.setText(LiveFragment.this.anchorUid);
                    } else if (level != LiveFragment.this.bottomNoticeIndex) {
                        LiveFragment.this.mTipImage.setImageResource(R.drawable.bu2);
                        LiveFragment.this.mTipText.setTextColor(-65536);
                        LiveFragment.this.mTipText.setText(StringUtils.getString(R.string.b_9));
                        LiveFragment.this.bottomNoticeIndex = LiveFragment.this.mRetryIndex;
                    }
                }
            }
        });
    }

    @Override
    public void onToolsClick() {
        // Refused while the controller is busy. If the drag layout is already showing, only a
        // toast is shown; otherwise the enabled flag is persisted before the layout is shown.
        if (this.controlListener != null && this.controlListener.isBusy()) {
            ToastUtils.showToast(AppEnvLite.getContext(), "现在暂不支持，请稍后再试");
            return;
        }
        if (this.atmosphereDragLayout != null) {
            if (this.atmosphereDragLayout.isShown()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "功能已开启");
                return;
            }
            PreferenceManager.setAtmosphereEnabled(true);
            showDragLayout();
        }
    }

    @Override
    public boolean toggleMirror() {
        // The mirror switch flips only while streaming. Otherwise the current value is returned
        // unchanged. The new value is persisted under "live_more_mirror_switch" and passed to
        // setMicEnabled.
        if (this.controlListener != null && this.controlListener.isStreaming()) {
            this.finishing = !this.finishing;
            PreferenceManagerLite.putBoolean("live_more_mirror_switch", this.finishing);
            this.controlListener.setMicEnabled(this.finishing);
            if (this.finishing) {
                ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.b9z));
            } else {
                ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.b_0));
            }
        }
        return this.finishing;
    }

    @Override
    public void updateFlashlightState(boolean isLeftEnabled, boolean isLeftChecked) {
        if (this.commonToolsDialog != null) {
            this.commonToolsDialog.updateFlashlightTool(isLeftEnabled, isLeftChecked);
        }
    }

    @Override
    public void onToolsStateChanged(boolean isRightEnabled, boolean isRightChecked) {
        // Panels are hidden, and the sticker panel dismissed, only when the tools dialog is
        // showing and the right tool is checked. Every other combination just updates the panels.
        if (this.commonToolsDialog == null || !this.commonToolsDialog.isShowing() || !isRightChecked) {
            this.updatePanels(false);
        } else {
            hidePannel(false);
        }
    }

    public void updateStickerState(boolean isLeftVisible, boolean isRightVisible) {
        if (this.stickerView != null) {
            this.stickerView.setRightVisible(isRightVisible);
            // Showing the right sticker closes an open program dialog and stops the program timer.
            // The timer is stopped only if that dialog was showing.
            if (isRightVisible) {
                if (this.programDialog != null && this.programDialog.isShowing()) {
                    this.programDialog.dismiss();
                    ProgramTimerManager.Companion.getInstance().stop();
                }
            }
            this.stickerView.setLeftVisible(isLeftVisible);
        }
    }

    public void refreshGiftState() {
        if (this.giftGroup != null) {
            this.giftGroup.onStateChangedSimple(this.isHorizontal, false, this.isHorizontal, false);
        }
        // The area controller is refreshed only in portrait.
        if (!this.isHorizontal) {
            updateAreaController(false);
        }
    }

    @Override
    public void onMagiclightSelected(int effectKind) {
        // The flag is checked again below together with the switch and audio state. Returning here
        // means the magiclight folder is not created at all when the feature is off.
        if (!PreferenceManagerLite.isMagiclightEnabled()) {
            return;
        }
        String folder = FileUtilsLite.getRootPath() + "magiclight";
        HashMap<String, String> maps = new HashMap<>();
        if (!FileUtilsLite.isDirExists(folder)) {
            FileUtilsLite.createDir(folder);
        }
        if (PreferenceManagerLite.isMagiclightEnabled() && PreferenceManager.isMagiclightSwitchOn() && !this.isAudioLive) {
            // Only effect kinds 1 and 2 have a file. Any other kind plays nothing but still logs
            // the event with an empty map.
            if (effectKind == 1) {
                String path = folder + "/type1.mp4";
                if (FileUtilsLite.isFileExists(path)) {
                    this.controlListener.getRenderer().playParticleEffect(path, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "夏日");
                } else {
                    // When the local file is missing, the download is started and playback is then
                    // requested on the same target path.
                    downloadWithRetry("http://static.example/video/dHlwZTEubXA0", effectKind, path);
                    this.controlListener.getRenderer().playParticleEffect(path, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "夏日");
                }
            }
            if (effectKind == 2) {
                String path2 = folder + "/type2.mp4";
                if (FileUtilsLite.isFileExists(path2)) {
                    this.controlListener.getRenderer().playParticleEffect(path2, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "梦幻");
                } else {
                    downloadWithRetry("http://static.example/video/dHlwZTIubXA0", effectKind, path2);
                    this.controlListener.getRenderer().playParticleEffect(path2, effectKind, WidgetSubZorder.Particle.ordinal(), getControlSurface());
                    maps.put("name", "梦幻");
                }
            }
            EventAgentWrapper.onEvent(getActivity(), "Magiclightingeffect_liveroom", maps);
        }
    }

    @Override
    public void openSubscriptPage() {
        // The two builders differ only in the landscape flag. Both open as a dialog at 0.75 of the
        // screen height.
        if (this.isHorizontal) {
            JumpUtils.H5Inner h5BuilderLandscape = JumpUtils.SubscriptH5Inner.create(PublicH5Urls.SUBSCRIPT_URL);
            h5BuilderLandscape.setLiveId(this.liveId);
            h5BuilderLandscape.setDialogMode(true);
            h5BuilderLandscape.setHeightRatio(0.75f);
            h5BuilderLandscape.setLandscape(true);
            h5BuilderLandscape.start();
        } else {
            JumpUtils.H5Inner h5Builder = JumpUtils.SubscriptH5Inner.create(PublicH5Urls.SUBSCRIPT_URL);
            h5Builder.setLiveId(this.liveId);
            h5Builder.setDialogMode(true);
            h5Builder.setHeightRatio(0.75f);
            h5Builder.start();
        }
    }

    public void selectRole(int roleMode) {
        switch (roleMode) {
            // Modes 0 and 2 post a LiveCmd only when back press is not intercepted, but always
            // update the flags and role mode. Only mode 2 sets isHostMuted, and any other roleMode
            // changes nothing.
            case 0:
                if (!isBackPressIntercepted()) {
                    LiveCmd cmd = new LiveCmd(0);
                    this.liveViewModule.getLiveCmd().setValue(cmd);
                }
                this.isHostMuted = false;
                this.isAudioLive = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect video ");
                updateRoleMode(false);
                break;
            case 1:
                // Audio mode sets its flags before the intercept check, so they stay set even when
                // loading the background and updating the role mode are skipped.
                this.isAudioLive = true;
                this.isHostMuted = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect audio ");
                if (isBackPressIntercepted()) {
                    return;
                }
                loadRoomBackground();
                updateRoleMode(true);
                break;
            case 2:
                if (!isBackPressIntercepted()) {
                    LiveCmd cmd = new LiveCmd(2);
                    this.liveViewModule.getLiveCmd().setValue(cmd);
                }
                this.isHostMuted = true;
                this.isAudioLive = false;
                LogManager.getInstance().i("LiveFragment", "onRoleSelect virtual ");
                updateRoleMode(true);
                break;
        }
    }

    @Override
    public void onSwitchLiveMode() {
        if (!this.isAudioLive) {
            // The audio preview dialog is built once and reused. Both confirm outcomes dismiss it
            // and null it, so the next switch creates a new one.
            if (this.previewAudioDialog == null) {
                this.previewAudioDialog = new PreviewAudioDialog();
                this.previewAudioDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LiveFragment.this.isLiveFeatureUnavailable()) {
                            ToastUtils.showToast(LiveFragment.this.getActivity(), "当前活动不支持切换至语音直播哦");
                            LiveFragment.this.previewAudioDialog.dismissAllowingStateLoss();
                            LiveFragment.this.previewAudioDialog = null;
                        } else {
                            LogManager.getInstance().i("LiveFragment", "linktovoice--- onCLickOk:" + LiveFragment.this.backgroundImage);
                            LiveFragment.this.switchLiveMode("audio");
                            LiveFragment.this.previewAudioDialog.dismissAllowingStateLoss();
                            LiveFragment.this.previewAudioDialog = null;
                        }
                    }
                });
            }
            this.previewAudioDialog.show(getActivity().getSupportFragmentManager(), "audio_mode");
        } else {
            if (this.previewLiveDialog == null) {
                this.previewLiveDialog = new PreviewLiveDialog();
            }
            if (this.previewLiveDialog != null) {
                Bundle bundle = new Bundle();
                PreviewLiveH5Bean previewLiveBean = new PreviewLiveH5Bean();
                previewLiveBean.setMode("video");
                ArrayList<String> modeList = new ArrayList<>();
                modeList.add("video");
                modeList.add("ar");
                previewLiveBean.setModeList(modeList);
                bundle.putParcelable("data", previewLiveBean);
                // This branch runs only when isAudioLive is true, so oldMode is always 1 here.
                if (this.isAudioLive) {
                    bundle.putInt("oldMode", 1);
                } else if (this.isHostMuted) {
                    bundle.putInt("oldMode", 2);
                } else {
                    bundle.putInt("oldMode", 0);
                }
                previewLiveBean.setLink(false);

                this.previewLiveDialog.setArguments(bundle);
                this.previewLiveDialog.setFromLiving(true);
                // Selecting a mode leaves audio state first, unless back press is intercepted, and
                // keeps the shared AudioLiveStateGetter in step before switching. An index outside
                // 0 to 2 passes an empty roleType.
                this.previewLiveDialog.setOnVirtualLiveSelectListener(new OnVirtualLiveSelectListener() {
                    @Override
                    public void onLiveSelected(int index) {
                        if (!LiveFragment.this.isBackPressIntercepted()) {
                            LiveFragment.this.isAudioLive = false;
                            LiveFragment.this.updateAudioLiveState(false, false, "", "", false);
                            AudioLiveStateGetter.getInstance().setAudioLive(LiveFragment.this.isAudioLive);
                        }
                        String roleType = "";
                        switch (index) {
                            case 0:
                                roleType = "video";
                                break;
                            case 1:
                                roleType = "audio";
                                break;
                            case 2:
                                roleType = "ar";
                                break;
                        }
                        LiveFragment.this.switchLiveMode(roleType);
                    }

                    @Override
                    public void onCancel() {
                        // Dropping the dialog on cancel makes the next switch build a new one.
                        // onLiveSelected does not drop it, so that instance is reused with fresh
                        // arguments.
                        LiveFragment.this.previewLiveDialog = null;
                        if (LiveFragment.this.controlListener != null) {
                            LiveFragment.this.controlListener.onModeDialogDismissed();
                        }
                    }
                });
                this.previewLiveDialog.setTitleText(AppEnvLite.getContext().getResources().getString(R.string.bck));
                this.previewLiveDialog.setConfirmText(AppEnvLite.getContext().getResources().getString(R.string.b7a));
                this.previewLiveDialog.show(getActivity().getSupportFragmentManager(), "video_mode");
            }
        }
    }

    @Override
    public void onUnexpectedCall() {
        LivingLog.e("LiveFragment", "this should not called!!!");
    }

    @Override
    public void setControlListener(LiveControlListener l) {
        this.controlListener = l;
        // Any orientation other than 1 marks the fragment horizontal. Nothing here sets it back to
        // false, so a later portrait listener leaves it true.
        if (this.controlListener != null && this.controlListener.getScreenOrientation() != 1) {
            this.isHorizontal = true;
        }
    }

    /**
     * Writes the same key as toggleMirror, but needs only a listener, not an active stream.
     */
    public void setMirror(boolean isMirror) {
        if (this.controlListener != null) {
            this.finishing = isMirror;
            PreferenceManagerLite.putBoolean("live_more_mirror_switch", isMirror);
            this.controlListener.setMicEnabled(this.finishing);
        }
    }

    @Override
    public void stopCurrentGift() {
        if (this.controlListener != null) {
            this.controlListener.stopCurrentGift();
        }
        // Stops both the stream's current gift and any running buff effect.
        if (this.buffGiftManager != null) {
            this.buffGiftManager.stopCurrentBuff();
        }
    }

    public void startLiveWithDefault(String name, String liveId, String beauty, AuchorBean bean) {
        // Starts with an empty fourth argument and the flag false.
        showUserProfile(name, liveId, beauty, "", bean, false);
    }

    public void hidePannel(boolean isVisible) {
        updatePanels(isVisible);
        if (this.stickerPannel != null) {
            this.stickerPannel.dismissPanel();
        }
    }

    public void stopGiftGroup() {
        if (this.giftGroup != null) {
            this.giftGroup.pauseBigGift();
        }
    }

    @Override
    public void dismissAllPopups() {
        // Dialogs are closed first, then the countdown timer is cancelled and the profile manager
        // destroyed. Each step checks for null, so this can run before any of these objects exist.
        dismissDialogs();
        if (this.countdownFragment != null) {
            this.countdownFragment.cancelTimer();
        }
        if (this.dialogUserProfileManager != null) {
            this.dialogUserProfileManager.onDestroy();
        }
        if (this.areaControllerDialog != null) {
            this.areaControllerDialog.close();
        }
        if (this.areaControllerSidebar != null) {
            this.areaControllerSidebar.dismiss();
        }
        if (this.audienceManager != null) {
            this.audienceManager.dismissAll();
        }
        if (this.liveMoreMenu != null && this.liveMoreMenu.isShowing()) {
            this.liveMoreMenu.dismiss();
        }
        if (this.bottomSheetLayout != null) {
            this.bottomSheetLayout.setVisibility(View.GONE);
        }
        if (this.containerLayout != null) {
            this.containerLayout.reset();
        }
    }
}
