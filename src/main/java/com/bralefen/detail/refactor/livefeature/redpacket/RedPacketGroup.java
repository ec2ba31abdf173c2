/*
 * Tracks the room's popularity ("Renqi") red packet and the world red packet for one live room,
 * and keeps the subscript widget, the falling chip rain and the popup dialogs in step with them.
 * Room packets arrive as chat messages or direct pushes, pass through updateLiveRenqiRedPacket
 * (which may first ask the server whether the packet was already drawn) and end in
 * applyRedPacketState, which drives the views by status 0, 1, 2 or 20. World packets arrive
 * through the live listener registered with WorldRedPackageManager and are drawn by
 * updateWorldRedPacket. bind must run before any update, because the views and the package manager
 * it stores are used directly; release undoes the room state and unregisters the live listener.
 */
package com.bralefen.detail.refactor.livefeature.redpacket;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketExtBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.chip.ChipGiftAnimationContainer;
import com.bralefen.detail.Comment.OpenShareRedPacketListener;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.lashou.view.ActivitySubscriptView;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.redpacket.ui.WorldRedPackageDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.WatchSubscriptViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RedPacketGroup implements WeakHandler.IHandler, OpenShareRedPacketListener {
    /**
     * Message id for the delayed auto-dismiss of the room packet popup, posted to the main-looper
     * handler and handled in handleMessage.
     */
    private static final int MSG_CANCEL = 256;
    /**
     * When true, a status 1 chat message still updates the widget but does not pop the packet
     * dialog.
     */
    private boolean isMuted;
    private boolean isSuppressPopup;
    private WatchSubscriptViewGroup subscriptViewGroup;
    private OnRedPacketListener redPacketListener;
    private ActivitySubscriptView subscriptView;
    private ChipGiftAnimationContainer chipContainer;
    private Activity activity;
    /**
     * The single room packet this group follows; a second direct push is ignored while it is set,
     * and only status 0 or a reset clears it.
     */
    private RenqiRedPacketInfo currentRedPacket;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private CustomDialogV2 confirmDialog;
    private WorldRedPackageDialog worldDialog;
    private PackageManager redPacketManager;
    private WorldRedPacketItemBean worldRedPacket;
    private GetPocketWorldRedPKGBean pocketBean;
    private AuchorBean anchorBean;
    private String relateId;
    /**
     * Bound to the main looper, so MSG_CANCEL dismissals run on the UI thread even when posted
     * elsewhere.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Remembers world packet ts_ids whose countdown already reached zero, so onRedPacketCatch
     * fires once per packet.
     */
    private HashMap<String, Boolean> openedTsIds = new HashMap<>();

    /**
     * Pops the room packet dialog with its own listener rather than this group, so the only
     * callback acted on is a receive, which cancels the pending auto-dismiss.
     */
    private void showRedPacketPackage(RenqiRedPacketInfo data) {
        if(redPacketManager != null) {
            redPacketManager.show(data, new OpenShareRedPacketListener() {
                @Override
                public void onPacketDismissed(String tsId) {
                }

                @Override
                public void onPacketReceived(String tsId) {
                    handler.removeMessages(MSG_CANCEL); // 领取后手动取消消失消息
                }
            });
        }
    }

    /**
     * Maps a room packet status to view changes; subscriptViewGroup and chipContainer are used
     * without null checks, so bind must have run. Status 1 starts the per-second countdown, 2
     * stops it and starts the chip rain for logged-in users, 20 stops it and only refreshes the
     * widget, and other values do nothing.
     */
    private void applyRedPacketState(int status, RenqiRedPacketInfo data) {
        LivingLog.debug("redpacket_dev", "redpacket--updateRenqiRedPacketCore  localState:" + status);
        switch (status) {
            case 0:
                cancelCountdown();
                // Status 0 tears everything down: countdown, subscript widget and falling chips.
                subscriptViewGroup.resetSubscript();
                chipContainer.clear();
                currentRedPacket = null;//这里只有status == 0时，才需要清空服务器返回的实体
                break;
            case 1:
                startCountdown();
                if (redPacketManager != null) {
                    redPacketManager.updateQueueNum(data.queueNum);
                }
                // The two flags differ from the status 2 and 20 branches, which pass true as the
                // third argument.
                subscriptViewGroup.updateRedPacket(data, false, false);
                break;
            case 2:
                cancelCountdown();
                // Checks the stored packet's old status, not the incoming one, to tell whether a
                // status 1 popup may still be on screen.
                if (currentRedPacket != null && currentRedPacket.status == 1) {
                    //这里表示弹窗已经弹出来了
                    if (redPacketManager != null) {
                        redPacketManager.dismiss();
                    }
                }
                subscriptViewGroup.updateRedPacket(data, false, true);
                if (UserUtilsLite.isLogin()) {
                    chipContainer.startRain(data);
                }
                break;
            case 20:
                cancelCountdown();
                if (redPacketManager != null) {
                    redPacketManager.updateQueueNum(data.queueNum);
                }
                subscriptViewGroup.updateRedPacket(data, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Ticks once per second starting immediately, each tick hopping to the main thread and
     * counting down the leftTime of whichever packet is current at that moment, not the one passed
     * to applyRedPacketState. Example: leftTime 3 gives 2, 1, then 0, where the dialog is
     * dismissed; the next tick sees 0 and cancels the timer.
     */
    private void startCountdown() {
        cancelCountdown();//如果有CountDown在计时，则需要cancel之前的计时线程，才能与下方的if判定形成闭环
        if (countdownTimer == null) {
            countdownTimer = new ShadowTimer("\u200bcom.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup");
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks while the current packet is missing or not at status 1 change
                            // nothing and leave the timer running.
                            if (currentRedPacket != null && currentRedPacket.status == 1) {
                                if (currentRedPacket.leftTime > 0) {
                                    currentRedPacket.leftTime--;
                                    if (subscriptView != null) {
                                        subscriptView.setLiveTime(currentRedPacket.leftTime);
                                    }
                                    if (redPacketManager != null) {
                                        redPacketManager.updateLeftTime(currentRedPacket.leftTime);
                                    }
                                    //这里代表在抢红包弹窗倒计时时,倒计时结束.需要主动隐藏弹窗.
                                    if (currentRedPacket.leftTime <= 0) {
                                        if (redPacketManager != null) {
                                            redPacketManager.dismiss();
                                        }
                                    }
                                } else {
                                    cancelCountdown();
                                }
                            }
                        }
                    });
                }
            };
        }
        // Because cancelCountdown always clears both fields first, a fresh Timer and TimerTask are
        // built on every call; a cancelled TimerTask cannot be scheduled again.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }


    /**
     * Cancels both the timer and its task and nulls them, so calling it twice or before any
     * countdown is harmless.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Chip clicks take the non-subscript path, where only status 2 or 20 opens the packet.
     */
    private void onChipRedPacketClick(Activity activity, RenqiRedPacketInfo data) {
        onRedPacketClick(activity, data, false);
    }

    /**
     * Logged-out users are sent to login and nothing else happens. From the subscript widget,
     * status 1 pops the grab dialog, 2 only shows a toast and 20 opens the packet; from a chip, 2
     * or 20 opens it. open passes this group as listener, so onPacketDismissed and
     * onPacketReceived below receive its outcome.
     */
    public void onRedPacketClick(Activity activity, RenqiRedPacketInfo data, boolean fromSubscriptGroup) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        if (data != null) {
            String clickTsId = data.tsId;
            LivingLog.debug("redpacket_dev", "redpacket---onClickRedPacket-fromSubscript:" + fromSubscriptGroup + ","
                    + "click-redpacket tsid:" + clickTsId + ",click-redpacket status:" + data.status + "," + "current-redpacket tsid:" + (currentRedPacket != null ? currentRedPacket.tsId : "") + ","
                    + "current-redpacket status:" + (currentRedPacket != null ? currentRedPacket.status : "")
            );
            if (fromSubscriptGroup) {
                if (data.status == 2) {
                    ToastUtils.showToast(BaseApplication.getContext(), "\u70b9\u51fb\u76f4\u64ad\u95f4\u98d8\u843d\u7684\u7ea2\u5305\u96e8\u62a2\u7ea2\u5305");//红包雨前端点击无效
                } else if (data.status == 1) {
                    showRedPacketPackage(data);
                } else if (data.status == 20) {
                    //红包已领取完
                    redPacketManager.open(data, anchorBean.getUid(), relateId, this);
                }
            } else {
                if (data.status == 2 || data.status == 20) {
                    redPacketManager.open(data, anchorBean.getUid(), relateId, this);
                }
            }
        }
    }

    /**
     * Returns at once until bind has stored an activity, and again after release has cleared it. A
     * positive open-time offset shows a wait prompt; otherwise the world dialog opens only if this
     * user has already caught the packet, else a different prompt is shown. Each prompt's OK
     * button hands the packet to the listener.
     */
    public void onWorldRedPacketClick(Activity activity, String from) {
        if (this.activity == null) {
            return;
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity);
            return;
        }
        if (worldRedPacket != null) {
            // Seconds left before the packet may be opened; it is formatted into the prompt text.
            long timeOffset = worldRedPacket.getOpenTimeOffset();
            EventAgentWrapper.yearbag_click(AppEnvLite.getContext());//点击进入红包
            if (timeOffset > 0) {
                //如果在规定时间内则提示
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new CustomDialogV2(activity);
                confirmDialog.setContent(StringUtils.getString(R.string.cbi, timeOffset + ""));
                confirmDialog.setOkText(StringUtils.getString(R.string.cbb));
                confirmDialog.setCancelText(StringUtils.getString(R.string.cbh));
                confirmDialog.setDismissListener(new CustomDialogV2.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        if (redPacketListener != null) {
                            redPacketListener.onRedPacketOpen(false, "", worldRedPacket, null, false);
                        }
                    }

                    @Override
                    public void Trigger(Object object) {
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                confirmDialog.show();

            } else {
                Receiver receiver = WorldRedPackageManager.getInstance().getReceiver(worldRedPacket.ts_id);
                // Since && binds tighter than ||, either a receiver with nonzero catchReceiver or
                // hasCaught for the current user is enough.
                if (receiver != null && receiver.catchReceiver != 0 || WorldRedPackageManager.hasCaught(UserUtilsLite.getUserId())) {
                    if (redPacketListener != null) {
                        // onBeforeOpen is called before the dialog is built, even if
                        // showWorldRedPacketDialog then returns because no pocket info has
                        // arrived.
                        redPacketListener.onBeforeOpen();
                    }
                    showWorldRedPacketDialog(from);
                } else {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = new CustomDialogV2(activity);
                    confirmDialog.setContent(StringUtils.getString(R.string.cax));
                    confirmDialog.setOkText(StringUtils.getString(R.string.cbc));
                    confirmDialog.setCancelText(StringUtils.getString(R.string.cbl));
                    confirmDialog.setDismissListener(new CustomDialogV2.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            if (redPacketListener != null) {
                                redPacketListener.onRedPacketOpen(false, "", worldRedPacket, null, false);
                            }
                        }

                        @Override
                        public void Trigger(Object object) {
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    confirmDialog.show();
                }
            }
        }
    }

    /**
     * Forwards to the package manager, doing nothing if bind has not supplied one.
     */
    public void resetPackage() {
        if (redPacketManager != null) {
            redPacketManager.reset();
        }
    }

    public void clearCurrentRedPacket() {
        this.currentRedPacket = null;
    }

    /**
     * Passes suppression to the package manager; unlike setSuppressPopup it does not touch this
     * group's own popup gate.
     */
    public void setPackageSuppressed(boolean suppress) {
        if (redPacketManager != null) {
            redPacketManager.setSuppressed(suppress);
        }
    }

    /**
     * 外部可调用该接口，reset 重置房间内与红包相关的bean，并 dismiss 相关dialog
     */
    public void reset() {
        currentRedPacket = null;
        worldRedPacket = null;
        pocketBean = null;
        // relateId becomes empty rather than null, so the feed comparisons in the live listener
        // keep working and match no packet.
        relateId = "";
        anchorBean = null;
        dismissAll();
    }

    /**
     * 关闭红包相关的弹窗
     */
    public void dismissAll() {
        //消失个人红包
        if (redPacketManager != null) {
            redPacketManager.dismiss();
        }
        //dismiss 世界红包
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Both dismissIfShowing and closeDetail are called, closing the detail view as well as the
        // dialog.
        if (worldDialog != null) {
            worldDialog.dismissIfShowing();
            worldDialog.closeDetail();
        }
    }

    /**
     * 设置主播信息
     */
    public void setAnchor(AuchorBean anchor) {
        anchorBean = anchor;
    }

    public void setSuppressPopup(boolean suppress) {
        this.isSuppressPopup = suppress;
    }

    public void setPocketBean(GetPocketWorldRedPKGBean rpb) {
        pocketBean = rpb;
    }

    /**
     * Only reaches the package manager if bind already ran; bind itself does not forward a
     * listener set earlier, so calling this after bind covers both.
     */
    public void setRedPacketListener(OnRedPacketListener listener) {
        this.redPacketListener = listener;
        if(this.redPacketManager != null) {
            this.redPacketManager.setRedPacketListener(listener);
        }
    }

    public void setRelateId(String id) {
        this.relateId = id;
    }


    public void setMuted(boolean muted) {
        this.isMuted = muted;
    }

    /**
     * Callbacks to the hosting screen for opening, receiving, catching and sharing packets and for
     * anchor info.
     */
    public interface OnRedPacketListener {
        void onRedPacketOpen(boolean isFullScreen, String from, WorldRedPacketItemBean data, RenqiRedPacketInfo data2, boolean isRenqiFromChat);

        void onRedPacketReceived(WorldRedPacketItemBean data);

        void onRedPacketCatch(WorldRedPacketItemBean data);

        void onAnchorInfo(AuchorBean auchorSimpleBean);

        void onBeforeOpen();

        void onRedPacketShared();
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Registers this group's live listener for the given room id; release unregisters it by
     * passing an empty id and null.
     */
    public void registerLiveListener(final String relateId) {
        WorldRedPackageManager.getInstance().setLiveListener(relateId, liveListener);
    }

    /**
     * The world packet takes precedence over the room packet; returns true only when a callback
     * was actually delivered, so false means no listener or nothing pending.
     */
    public boolean notifyPendingRedPacket() {
        if (redPacketListener != null) {
            if (worldRedPacket != null) {
                redPacketListener.onRedPacketOpen(false, "", worldRedPacket, null, false);
                return true;
            } else if (currentRedPacket != null) {
                // isRenqiFromChat is true only on this room packet path.
                redPacketListener.onRedPacketOpen(false, "", null, currentRedPacket, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Switches a visible world dialog to its get mode rather than closing it.
     */
    public void dismissWorldDialog() {
        if (worldDialog != null && worldDialog.isShowing()) {
            worldDialog.switchToGetMode();
        }
    }

    /**
     * Receives world packet events from WorldRedPackageManager, possibly off the UI thread, so
     * every view change is posted with ThreadHelper.runOnUiThread.
     */
    private WorldRedPackageManager.OnLiveWorldRedPacketListener liveListener = new WorldRedPackageManager.OnLiveWorldRedPacketListener() {
        @Override
        public void onFeedRedPacketUpdate(WorldRedPacketItemBean packet) {
            if (packet != null) {
                // Ignores updates for other feeds, and all updates while relateId is empty.
                if (!TextUtils.isEmpty(relateId) && relateId.equals(packet.feedid)) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateWorldRedPacket(packet);
                        }
                    });
                }
            }
        }

        @Override
        public void onReceived(final WorldRedPacketItemBean packet) {
            // The listener is told on the calling thread; only the widget change is moved to the
            // UI thread, and only for this room's feed.
            if (redPacketListener != null) {
                redPacketListener.onRedPacketReceived(packet);
            }
            if (TextUtils.equals(relateId, packet.feedid)) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subscriptView.addWorldRedPacket(packet);
                    }
                });
            }
        }

        @Override
        public void onUpdate(final WorldRedPacketItemBean packet) {
            // Unlike onFeedRedPacketUpdate, no feed id check is made here.
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWorldRedPacket(packet);
                }
            });

        }

        @Override
        public void onPocketInfo(GetPocketWorldRedPKGBean bean) {
            // Stored for showWorldRedPacketDialog, which does nothing until this bean is present.
            pocketBean = bean;
        }

        @Override
        public void onCountdown(final long leftSeconds, final WorldRedPacketItemBean packet) {
            ThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At zero the label switches to its open text and onRedPacketCatch fires only
                    // the first time for a ts_id. Example: repeated zero ticks for packet "x" fire
                    // the catch once and afterwards only refresh the label.
                    if (leftSeconds <= 0) {
                        Boolean isOpened = openedTsIds.get(packet.ts_id);
                        if (isOpened == null || !isOpened) {
                            if (redPacketListener != null) {
                                redPacketListener.onRedPacketCatch(packet);
                            }
                        }
                        openedTsIds.put(packet.ts_id, true);
                        subscriptView.setLabelUrl(StringUtils.getString(R.string.caz));
                    } else {
                        // Above zero the label shows the remaining time formatted by
                        // TimeUtils.formatCountdown.
                        subscriptView.setLabelUrl(StringUtils.getString(R.string.cb3, TimeUtils.formatCountdown(leftSeconds)));
                    }
                }
            });

        }

        @Override
        public void onCountdownWarning(boolean warning) {
            isCountdownWarning = warning;
            // The has5min flag on the packet makes the tip refresh once per packet, and only while
            // both the world dialog and a world packet exist.
            if (isCountdownWarning && worldDialog != null && worldRedPacket != null && !worldRedPacket.has5min) {
                worldRedPacket.has5min = true;
                worldDialog.refreshOpenTip(isCountdownWarning, worldRedPacket);
            }
        }
    };
    private boolean isCountdownWarning;

    /**
     * u播币红包消息
     *
     * @param data
     */
    public void onRenqiRedPacketReceived(RenqiRedPacketInfo data) {
        // Direct pushes never replace a held packet; they only fill an empty slot, then go through
        // the server check for status 2.
        if (this.currentRedPacket != null) return;//现在只需要保持一份person redpacket
        this.currentRedPacket = data;
        updateLiveRenqiRedPacket(data, false);
    }

    /**
     * 处理聊天消息中的人气红包
     */
    public void onChatMessage(BaseChat mChat) {
        // Chat messages drive the room packet even when one is held, so they can move it through
        // every status.
        if (mChat instanceof ChatRenqiRedPacket) {
            ChatRenqiRedPacket notice = ((ChatRenqiRedPacket) mChat);
            RenqiRedPacketInfo redPacketInfo = notice.renqiRedPacketInfo;
            if (redPacketInfo != null) {

                // Example: current tsId "a" is at 20 and a chat for "a" arrives with status 1; it
                // is rewritten to 20, so the already-received packet is not popped again. A status
                // 0 message is left alone so the teardown still happens.
                if(currentRedPacket != null && TextUtils.equals(currentRedPacket.tsId, redPacketInfo.tsId) && currentRedPacket.status == 20) {
                    LogManager.getInstance().log("redpacket","updateRenqiRedPacket-currentTsId:" + currentRedPacket.tsId + ",replace status from " + redPacketInfo.tsId + " to 20");
                    if(redPacketInfo.status != 0){
                        redPacketInfo.status = 20;
                    }
                }

                switch (redPacketInfo.status) {
                    case 0://用户领取完毕红包后，清空小封面
                        cancelCountdown();
                        if (subscriptViewGroup != null) {
                            subscriptViewGroup.resetSubscript();
                        }
                        if (chipContainer != null) {
                            chipContainer.clear();
                        }
                        currentRedPacket = null;//这里只有status == 0时，才需要清空服务器返回的实体
                        LogManager.getInstance().log("redpacket", "updateRenqiRedPacket-NOTHING");
                        break;
                    case 1:
                        if (UserUtilsLite.isLogin()) {
                            // currentRedPacket is still the previous packet here, because it is
                            // replaced only after updateLiveRenqiRedPacket below.
                            String mCurrentTsId = currentRedPacket != null ? currentRedPacket.tsId : "";
                            boolean isShowing = redPacketManager != null ? redPacketManager.isShowing() : false;

                            //本条消息和当前显示的红包不同，则弹窗
                            if (!TextUtils.equals(redPacketInfo.tsId, mCurrentTsId) && !isShowing && !isSuppressPopup && !isMuted) {
                                showRedPacketPackage(redPacketInfo);
                                handler.removeMessages(MSG_CANCEL);
                                // Auto-dismisses the popup after 10000 ms unless a receive removes
                                // the message first; any earlier pending dismissal is dropped
                                // before posting.
                                handler.sendEmptyMessageDelayed(MSG_CANCEL, 10000);

                            }
                        }
                        // New status 1 packets start from an empty chip area, clearing chips left
                        // by an earlier rain.
                        if (chipContainer != null) {
                            chipContainer.clear();
                        }
                        updateLiveRenqiRedPacket(redPacketInfo, true);//将创建页面数据和处理判定状态改动的操作剥离
                        currentRedPacket = redPacketInfo;
                        break;
                    case 2:
                    case 20:
                        updateLiveRenqiRedPacket(redPacketInfo, true);
                        currentRedPacket = redPacketInfo;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only a logged-in user with a status 2 packet from a direct push or refresh goes to the
     * server; every other case applies the status at once. The check asks whether the packet is
     * already drawn: not drawn applies status 2 (chip rain), drawn applies 20.
     */
    public void updateLiveRenqiRedPacket(final RenqiRedPacketInfo data, boolean isFromChat) {
        final int localState = data.status;
        LogManager.getInstance().log("redpacket", "updateLiveRenqiRedPacket-isFromChat:" + isFromChat + "," + data);
        LivingLog.debug("redpacket_dev", "redpacket--updateLiveRenqiRedPacket" + "  status:" + localState + ",isFromChat:" + isFromChat);
        if (UserUtilsLite.isLogin()) {
            if (localState == 2) {
                if (isFromChat) {
                    applyRedPacketState(localState, data);
                } else {
                    final String tsId = data.tsId;
                    JsonRequestListener requestListener = new JsonRequestListener() {
                        // Captured when the request is built, so a response that arrives after the
                        // room changed can be recognised and dropped.
                        final String requestRelateId = relateId;

                        @Override
                        public void onFailure(HttpError httperror, int errno, String msg, JSONObject jsObject) {
                            LogManager.getInstance().log("redpacket", "updateLiveRenqiRedPacket" + "  onFailure" + " errno:" + errno + ",msg:" + msg);
                            ToastUtils.showError(BaseApplication.getContext(), " errno: " + errno + " msg: " + msg);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // Drops the response if another packet has become current meanwhile;
                            // with no current packet the response is still applied.
                            if (currentRedPacket != null && !TextUtils.equals(tsId, currentRedPacket.tsId)) {
                                LogManager.getInstance().log("redpacket", "updateLiveRenqiRedPacket" + " onResponse" + " tsId:" + tsId + ",currentTsId:" + currentRedPacket.tsId);
                                return;
                            }

                            if (!TextUtils.equals(relateId, requestRelateId)) {
                                LogManager.getInstance().log("redpacket", "updateLiveRenqiRedPacket" + " onResponse" + " relateid:" + requestRelateId + ",currentRelateid:" + relateId);
                                return;
                            }

                            if (jsonObject == null) {
                                ToastUtils.showError(BaseApplication.getContext(), "\u68c0\u67e5\u7ea2\u5305\u51fa\u9519: jsonObject is null");
                                return;
                            }

                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject == null) {
                                ToastUtils.showError(BaseApplication.getContext(), "\u68c0\u67e5\u7ea2\u5305\u51fa\u9519: dataObject is null");
                                return;
                            }

                            // A missing key reads as false, which applies status 2.
                            boolean isDrawed = dataObject.optBoolean("redPacketIsDraw");
                            LogManager.getInstance().log("redpacket", "updateLiveRenqiRedPacket" + " onResponse" + " redPacketIsDraw:" + isDrawed);
                            if (!isDrawed) {
                                applyRedPacketState(localState, data);
                            } else {

                                // data may be the same object as currentRedPacket when called from
                                // refreshRenqiRedPacket; both are set to 20 only while a current
                                // packet exists, yet status 20 is applied in either case.
                                if(currentRedPacket != null) {
                                    data.status = 20;
                                    currentRedPacket.status = 20;
                                }

                                applyRedPacketState(20, data);
                            }
                        }
                    };
                    Map<String, String> mapParams = new HashMap<>();
                    // The channel goes in the URL query as "f"; the packet, feed and host ids go
                    // in the secured POST body.
                    mapParams.put("f", XpackConfig.getChannel());
                    String url = HttpUtils.appendParams(HttpConstant.NewRedPacket.CHECK_DRAW, mapParams);
                    HttpRequest<JSONObject> mGetUploadTokenRequest = new SecurityPostJsonRequest(url, requestListener);
                    mGetUploadTokenRequest.addSecurityPostParameter("tsId", tsId);
                    mGetUploadTokenRequest.addSecurityPostParameter("feedId", relateId);
                    // Needs anchorBean to be set through setAnchor before the check runs.
                    mGetUploadTokenRequest.addSecurityPostParameter("hostUid", anchorBean.getUid());
                    HttpClient.send(mGetUploadTokenRequest);
                }
            } else {
                applyRedPacketState(localState, data);
            }
        } else {
            applyRedPacketState(localState, data);
        }
    }

    /**
     * Shows the widget only for an unexpired packet at status 1; any other packet, or null, resets
     * the subscript widget and clears the stored packet.
     */
    protected void updateWorldRedPacket(WorldRedPacketItemBean packet) {
        this.worldRedPacket = packet;
        if (this.worldRedPacket != null && !this.worldRedPacket.isExpire()/*时效性*/ && this.worldRedPacket.status == 1/*状态=1*/) {
            subscriptViewGroup.showRedPacket(packet);
            // amount is divided by 10000 as a long, dropping the remainder: 25000 shows as 2.
            subscriptView.setLabelTitle(StringUtils.getString(com.qihoo.qchat.R.string.redpackage_get_bean, (this.worldRedPacket.amount / 10000) + ""));
            long timeOffset = this.worldRedPacket.getOpenTimeOffset();
            // A zero or negative offset means the packet can be opened now, so the open label
            // replaces the countdown.
            if (timeOffset <= 0) {
                subscriptView.setLabelUrl(StringUtils.getString(R.string.caz));
            } else {
                subscriptView.setLabelUrl(StringUtils.getString(R.string.cb3, TimeUtils.formatCountdown(timeOffset)));
            }

            //如果服务器返回的信息中包含了方案的id,则直接设置素材
            WorldRedPacketExtBean ext = worldRedPacket.ext;
            if (ext != null && ext.skinId > 0 && TextUtils.equals(relateId, packet.feedid)) {
                subscriptView.addWorldRedPacket(packet);
            }
        } else {
            subscriptViewGroup.resetSubscript();
            this.worldRedPacket = null;
        }
    }

    /**
     * Called back by the package manager through open; clears chips always, but resets the widget
     * content only for the current packet.
     */
    @Override
    public void onPacketDismissed(String tsId) {
        if (chipContainer != null) {
            chipContainer.clear();
        }
        if (currentRedPacket != null && TextUtils.equals(currentRedPacket.tsId, tsId)) {
            if (subscriptView != null) {
                subscriptView.resetContent();
            }
        }
    }

    @Override
    public void onPacketReceived(String tsId) {
        if (handler != null) {
            handler.removeMessages(MSG_CANCEL);
        }
        if (chipContainer != null) {
            chipContainer.clear();
        }
        if (currentRedPacket != null && TextUtils.equals(currentRedPacket.tsId, tsId)) {
            currentRedPacket.status = 20;
            //领取成功 直接展示一个已领完状态
            if (subscriptView != null) {
                subscriptView.setCurrentItem(20);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CANCEL:
                if (redPacketManager != null) {
                    redPacketManager.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until pocket info has arrived. A new dialog is built on each call and replaces
     * the field, so later dismiss and showing checks see only the newest one. Both the detail
     * dismiss and the dialog dismiss report a share only when the dialog is idle.
     */
    public void showWorldRedPacketDialog(String from){
        if(pocketBean == null){
            return;
        }
        worldDialog = new WorldRedPackageDialog(this.activity,false, from);
        worldDialog.setShareClickListener(new WorldRedPackageDialog.OnShareClickListener() {
            @Override
            public void onShareRequested(String from, WorldRedPacketItemBean packet) {
                if(redPacketListener != null) {
                    redPacketListener.onRedPacketOpen(false, from, packet, null, false);
                }
            }

            @Override
            public void onDetailDismissed() {
                if(worldDialog.isIdle() && redPacketListener != null){
                    redPacketListener.onRedPacketShared();
                }
            }
        });
        worldDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(worldDialog.isIdle() && redPacketListener != null){
                    redPacketListener.onRedPacketShared();
                }
            }
        });
        worldDialog.show();

        // bind runs after show, with the anchor's uid and follow state; anchorBean must be set by
        // then.
        worldDialog.bind(anchorBean.uid, anchorBean.followed, pocketBean, worldRedPacket);
    }


    /**
     * Cancels the countdown, clears room state and dialogs, then drops the activity and listener,
     * so later world clicks return at once.
     */
    public void release() {
        cancelCountdown();
        reset();
        activity = null;
        redPacketListener = null;
        WorldRedPackageManager.getInstance().setLiveListener("", null);
    }

    /**
     * Passes the request straight to WorldRedPackageManager; this group keeps nothing from the
     * call.
     */
    public void fetchWorldRedPacket(long uid, String relateId, String tsId){
            WorldRedPackageManager.getInstance().fetchRedPacket(uid, relateId, tsId);
    }


    /**
     * Stores the views and package manager that the update paths use without null checks, and
     * wires both click sources.
     */
    public void bind(Activity activity, ActivitySubscriptView subscriptView, WatchSubscriptViewGroup redPacketContainer, PackageManager redPacketManager, ChipGiftAnimationContainer chipContainer) {
        this.activity = activity;
        this.subscriptView = subscriptView;
        this.subscriptViewGroup = redPacketContainer;
        subscriptView.setRedPacketClickListener(new ActivitySubscriptViewPager.onRedPacketClickListener() {
            @Override
            public void onRenqiClick() {
                // Reads currentRedPacket at click time, so the widget always acts on the packet
                // held now, and marks the click as coming from the subscript group.
                onRedPacketClick(activity, currentRedPacket, true);
            }

            @Override
            public void onWorldClick() {
                // Reports how long until the packet opens, with "0" while waiting and "1" with
                // zero duration once it can be opened.
                if(worldRedPacket!=null) {
                    long timeOffset = worldRedPacket.getOpenTimeOffset();
                    if (timeOffset > 0) {
                        FinderEventsManager.reportWidgetDuration(worldRedPacket.hostuid, timeOffset, "0");
                    } else {
                        FinderEventsManager.reportWidgetDuration(worldRedPacket.hostuid, 0L, "1");
                    }
                }
                // Uses the activity field rather than the bind argument, so after release the
                // click returns early.
                onWorldRedPacketClick(RedPacketGroup.this.activity, "hb_widget");

            }
        });
        this.redPacketManager = redPacketManager;
        this.chipContainer = chipContainer;

        // Chip clicks use the activity passed to this bind call.
        chipContainer.setRedPacketClickListener(chipData -> onChipRedPacketClick(activity, chipData));
    }

    /**
     * True while an opened red packet, room or world, is still on screen.
     */
    public boolean isShowing() {
        // The world dialog counts as showing while it is not idle, not only while its window is
        // visible.
        return (redPacketManager != null && redPacketManager.isShowing()) || isWorldDialogShowing();
    }

    public boolean isWorldDialogShowing() {
        return worldDialog != null && !worldDialog.isIdle();
    }

    /**
     * Re-runs the current packet as a non-chat update, so a status 2 packet is checked against the
     * server again.
     */
    public void refreshRenqiRedPacket() {
        if (currentRedPacket == null) return;

        updateLiveRenqiRedPacket(currentRedPacket, false);
    }
}
