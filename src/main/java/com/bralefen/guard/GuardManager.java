/*
 * Runs the guard feature of a live room. It takes in guard plugins and binds each one to the
 * pendant view. It then either posts the plugin's data to an H5 page over the event bus or shows
 * the native pendant. It also opens the guard, invade-list, expedition and PK-result dialogs.
 * onGuardReceived2 drops plugins that are expired or belong to another room, parks one while
 * animStatus is busy and otherwise starts it through startGuard2; a timeout message or
 * updateGuardStatus later sets the animation state again. setUid and setLiveId should run before
 * plugins arrive, because the room check and the dialog refresh depend on them, and release,
 * resetState and resetGuardState each clear a different part of the shared state.
 */
package com.bralefen.guard;

import android.app.Activity;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.guard.dialog.ExpeditionListDialog;
import com.bralefen.guard.dialog.ExpeditionListDialogListener;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.guard.dialog.VirtualPKResultDialog;
import com.bralefen.guard.dialog.VirtualResultListener;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.guard.model.GuardH5LoadCallbackBusBean;
import com.bralefen.guard.model.GuardH5SetFightStatusBusBean;
import com.bralefen.guard.model.GuardH5ShowFightDialogBusBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtualimage.view.VirtualImageTextureView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers as the guard dialog's gift-sent listener, so a successful gift can refresh the
 * seven-day consumer flag.
 */
public class GuardManager implements VirtualGuardDialog.OnSendGiftSuccessListener {

    private Activity activity;

    /**
     * Passed as isHideM when a parked plugin is started by the timeout or replayed after a gift;
     * onGuardReceived2 and setWatcherMode both write it, and whichever ran last decides.
     */
    private boolean isLive = false;

    volatile VirtualPKInfo.Plugin pendingPlugin = null;//动画忙时暂存，超时后再启动

    volatile VirtualPKInfo.Plugin activePlugin = null;//当前已启动的守护

    private GuardPendantView pendantView;
    private GuardPendantView.GuardOnClickListener guardClickListener;
    /**
     * Built from the most recently started plugin and null until one starts or after any reset;
     * the expedition, fight-status and userMystery checks all read it.
     */
    private GuardAdapterBean guardBean;
    private ExpeditionListDialog expeditionDialog;
    private PKActionItem.PKProgress pkProgress;
    private String guardTitle = "";
    private VirtualGuardDialog guardDialog;
    private VirtualGuardDialog invadeDialog;
    private VirtualPKResultDialog pkResultDialog;
    /**
     * Push flag of the active plugin, kept so the post-gift replay can pass it back; the timeout
     * path sets it to false.
     */
    private boolean fromPush = false;

    //0 表示动画忙，1 表示空闲
    private AtomicInteger animStatus = new AtomicInteger(1);
    /**
     * Starts from the stored preference so H5 params carry a value before the constructor's
     * request answers.
     */
    private boolean isLast7DaysConsumeUser = PreferenceManagerLite.isLast7DaysConsumeUser();
    /**
     * Both ids gate updateGuardViews, which shows nothing while either one is empty.
     */
    private volatile String uid;
    private volatile String liveId;
    /**
     * Message what 0 is the only message used here; every scheduling and cancelling call targets
     * it.
     */
    private WeakHandler timeoutHandler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The timeout forces the animation state back to idle and starts any parked plugin
            // with the last stored isLive flag and fromPush false. The parked plugin is cleared
            // and becomes the active one.
            animStatus.set(1);
            //超时后启动暂存的守护
            VirtualPKInfo.Plugin parked = pendingPlugin;
            if (parked != null) {
                pendingPlugin = null;
                activePlugin = parked;
                fromPush = false;
                startGuard2(isLive, parked, false);
            }
        }
    });

    /**
     * The request started here completes later; with isRetryAfterPay false, its success only
     * updates the flag and replays nothing.
     */
    public GuardManager(Activity activity, GuardPendantView pendantView) {
        this.activity = activity;
        this.pendantView = pendantView;
        loadLast7DaysConsumeUser(false);
    }

    public void setManagerListener(OnGuardManagerListener listener) {
        this.managerListener = listener;
    }

    public interface OnGuardManagerListener {
        void onAction();
    }

    private OnGuardManagerListener managerListener;

    public void setUid(String uid) {
        this.uid = uid;
        if (pendantView != null) {
            pendantView.setCurrentSessionId(uid);
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
        if (pendantView != null) {
            pendantView.setCurrentLiveId(liveId);
        }
    }

    /**
     * The dialog is created once and reused; its listener is replaced on every call, so onAction
     * goes to the current managerListener.
     */
    public void showExpeditionList(String currentAnchorId, String currentLiveId, String currentUid) {
        if (expeditionDialog == null) {
            expeditionDialog = new ExpeditionListDialog(activity);
        }
        expeditionDialog.setListener(new ExpeditionListDialogListener() {
            @Override
            public void onAction() {
                if (managerListener != null) {
                    managerListener.onAction();
                }
            }
        });
        // Example: a bean with fight status 2 whose uid is the signed-in user passes 0; any other
        // bean, or no bean at all, passes 1.
        int fightStatus = 1;
        if (guardBean != null && guardBean.getFightStatus() == 2
                && TextUtils.equals(guardBean.getUid(), UserUtilsLite.getUserId())) {
            fightStatus = 0;
        }
        expeditionDialog.showExpedition(currentAnchorId, currentLiveId, currentUid, fightStatus);
    }

    public void handleShowFightDialog(GuardH5ShowFightDialogBusBean busBean) {
        if (busBean.getFightStatus() != null) {
            try {
                JSONObject jsonObject = new JSONObject(busBean.getFightStatus());
                JSONObject jsonParams = jsonObject.optJSONObject("params");
                // Only the presence of the fightStatus key matters; its value is never read, and
                // the dialog opens with the pendant's cached frames, isLive as fromPlugin, no
                // behavior and trigger source 0.
                if (jsonParams.has("fightStatus")) {
                    showGuardDialog(isLive,
                            pendantView.getCachedPngArray(),
                            pendantView.getGuardEndTime(),
                            guardBean,
                            null, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shorthand that leaves gift id, gift price and event data null and uses guard id -1.
     */
    public void showGuardDialog(boolean fromPlugin,
                                VirtualImageTextureView.PngVirtualArray pngArray,
                                long guardEndTime, GuardAdapterBean guardAdapterBean, String behavior,
                                int triggerSource) {
        showGuardDialogFull(fromPlugin, pngArray, guardEndTime, guardAdapterBean, behavior,
                triggerSource, null, null, null, -1);
    }

    public void showGuardDialogFull(boolean fromPlugin,
                                    VirtualImageTextureView.PngVirtualArray pngArray,
                                    long guardEndTime, GuardAdapterBean guardAdapterBean, String behavior,
                                    int triggerSource,
                                    String giftId, String giftPrice, LiveRoomCommonEventData commonInfo,
                                    int guardId) {
        // One dialog instance is reused across openings, and all the setters below run before
        // openDialog on every call.
        if (guardDialog == null) {
            guardDialog = new VirtualGuardDialog(activity);
        }
        // onPlugin starts the plugin directly with fromPush false; it skips the busy check and
        // does not set activePlugin.
        guardDialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onCancel() {
                if (managerListener != null) {
                    managerListener.onAction();
                }
            }

            @Override
            public void onFight(boolean fromPlugin, String behavior) {
                handleGuardAction(fromPlugin, behavior);
            }

            @Override
            public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isHideM) {
                startGuard2(isHideM, plugin, false);
            }
        });
        guardDialog.setSendGiftSuccessListener(this);
        guardDialog.setAnimStatus(animStatus.get());
        guardDialog.setGuardBean(guardAdapterBean);
        guardDialog.setGiftInfo(triggerSource, giftId, giftPrice);
        guardDialog.updatePngArray(pngArray, guardEndTime, true);
        guardDialog.setGuardTitle(guardTitle);
        guardDialog.setPkProgress(pkProgress);
        guardDialog.setEventData(commonInfo);
        guardDialog.setGuardId(guardId);

        // The dialog opens for a monster's role key or for the guard user's uid. When that key is
        // null, openDialog is skipped but show() still runs, and a null bean opens with a null
        // target.
        if (guardAdapterBean != null) {
            if (guardAdapterBean.isMonstor()) {
                if (guardAdapterBean.getRoleKey() != null) {
                    guardDialog.openDialog(
                            fromPlugin,
                            false,
                            liveId,
                            uid,
                            guardAdapterBean.getRoleKey(),
                            false,
                            behavior);
                }
            } else {
                if (guardAdapterBean.getUid() != null) {
                    guardDialog.openDialog(
                            fromPlugin,
                            false,
                            liveId,
                            uid,
                            guardAdapterBean.getUid(),
                            false,
                            behavior);
                }
            }
        } else {
            guardDialog.openDialog(fromPlugin, false, liveId, uid, null, false, behavior);
        }
        guardDialog.show();
        // The click event is logged on every call, with isAuthor fixed to 0.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("isAuthor", "0");
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "onclick_guard_gift", extra);
    }

    /**
     * Takes the frames and end time from the pendant's cache and uses the current guardBean.
     */
    public void showGuardDialogDefault(boolean fromPlugin, String behavior, int triggerSource) {
        showGuardDialogFull(fromPlugin, pendantView.getCachedPngArray(), pendantView.getGuardEndTime(),
                guardBean, behavior, triggerSource, null, null, null, -1);
    }

    public void showGuardDialogWithParams(boolean fromPlugin, String behavior, int triggerSource,
                                            String giftId, String giftPrice, LiveRoomCommonEventData commonInfo,
                                            int guardId) {
        showGuardDialogFull(fromPlugin, pendantView.getCachedPngArray(), pendantView.getGuardEndTime(),
                guardBean, behavior, triggerSource, giftId, giftPrice, commonInfo, guardId);
    }

    /**
     * Uses a second dialog instance, unlike the main guard dialog: its target is the signed-in
     * user, the second openDialog argument is true, and the listener is set after openDialog.
     */
    public void showGuardListDialog(String extra, boolean isHideM, List<String> previewTitles) {
        if (invadeDialog == null) {
            invadeDialog = new VirtualGuardDialog(activity);
        }
        invadeDialog.setExtraTypes(previewTitles);
        invadeDialog.setGuardBean(null);
        invadeDialog.openDialog(isHideM, true, liveId, uid, UserUtilsLite.getUserId(), false, extra);
        invadeDialog.setListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFight(boolean fromPlugin, String behavior) {
                // Fight chosen from the list opens the main guard dialog with the chosen behavior
                // and trigger source 0.
                showGuardDialogDefault(false, behavior, 0);
            }

            @Override
            public void onPlugin(@NotNull VirtualPKInfo.Plugin plugin, boolean isHideM) {
                startGuard2(isHideM, plugin, false);
            }
        });
        invadeDialog.show();
    }

    /**
     * A key chosen in the result dialog opens the list dialog with that key as extra, isHideM
     * false and no preview titles.
     */
    public void showVirtualPkResult(VirtualPKInfo.Result virtualResult) {
        if (pkResultDialog == null) {
            pkResultDialog = new VirtualPKResultDialog(activity);
        }
        pkResultDialog.setListener(new VirtualResultListener() {
            @Override
            public void onAction(@NotNull String key) {
                showGuardListDialog(key, false, null);
            }
        });
        pkResultDialog.showResult(virtualResult);
        pkResultDialog.show();
    }

    /**
     * 启动超时倒计时，超时后恢复动画状态
     */
    public void startAnimAutoTimeout(long durationSeconds) {
        LivingLog.log("GuardManager", "startAnimAutoTimeout = " + durationSeconds);
        // Cancels any earlier timeout first, so only the latest call counts; a durationSeconds of
        // 5 posts the message after 5000 ms.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, durationSeconds * 1000);
    }

    /**
     * Leaves activePlugin, both ids and any scheduled timeout untouched, so a pending timeout
     * still fires but finds no parked plugin.
     */
    public void resetGuardState() {
        pendingPlugin = null;
        guardBean = null;
        animStatus.set(1);
        if (guardDialog != null) {
            guardDialog.reset();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissAll();
        }
    }

    public void setGuardTitle(String title) {
        this.guardTitle = title;
        if (guardDialog != null) {
            guardDialog.setGuardTitle(title);
        }
    }

    /**
     * The progress is stored even when null, for later dialog openings. A null value stops here
     * and leaves the dialog and pendant as they were. Otherwise the dialog gets it only when a
     * bound bean's uid passes the check, and the pendant gets it every time.
     */
    public void setPkProgress(PKActionItem.PKProgress pkProgress) {
        this.pkProgress = pkProgress;
        if (pkProgress == null) {
            return;
        }

        if (guardDialog != null && guardBean != null && TextUtils.equals(guardBean.getUid(), pkProgress.a)) {
            guardDialog.setPkProgress(pkProgress);
        }

        if (pendantView != null) {
            pendantView.updateProgress(pkProgress);
        }
    }

    public void updateAnimation(VirtualImageTextureView.PngVirtualArray pngArray, long endTime, boolean success) {
        if (guardDialog != null) {
            guardDialog.updatePngArray(pngArray, endTime, success);
        }
    }

    /**
     * A failed update is ignored and any scheduled timeout stays. A successful one cancels the
     * timeout, so a status of 0 set here stays busy until another update or startAnimAutoTimeout.
     */
    public void updateGuardStatus(int status, boolean success) {
        if (!success) {
            return;
        }
        timeoutHandler.removeMessages(0);
        animStatus.set(status);
        if (guardDialog != null) {
            guardDialog.setAnimStatus(status);
        }
    }

    @Override
    public void onSendGiftSuccess() {
        // Once the flag is true, gifts trigger no more requests; a successful refresh replays
        // activePlugin so the H5 page receives the new flag.
        if (!isLast7DaysConsumeUser) {
            loadLast7DaysConsumeUser(true);
        }
    }

    /**
     * Does the same dialog clean-up as resetGuardState but changes no state.
     */
    public void clearDialogs() {
        if (guardDialog != null) {
            guardDialog.reset();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissAll();
        }
    }

    /**
     * Dialogs are dismissed before the activity is nulled, because dismissAllDialogs returns early
     * once the activity is null.
     */
    public void release() {
        guardBean = null;
        timeoutHandler.removeMessages(0);
        dismissAllDialogs();
        activity = null;
    }

    /**
     * Does nothing once the activity is null or finishing.
     */
    public void dismissAllDialogs() {
        if (isActivityInvalid()) {
            return;
        }
        if (guardDialog != null) {
            guardDialog.dismiss();
        }
        if (invadeDialog != null) {
            invadeDialog.dismiss();
        }
        if (pkResultDialog != null) {
            pkResultDialog.dismiss();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissAll();
        }
    }

    /**
     * Works like dismissAllDialogs but leaves the PK result dialog open.
     */
    public void dismissGuardDialogs() {
        if (isActivityInvalid()) {
            return;
        }
        if (guardDialog != null) {
            guardDialog.dismiss();
        }
        if (invadeDialog != null) {
            invadeDialog.dismiss();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissAll();
        }
    }

    public void onGuardReceived2(boolean isHideM, VirtualPKInfo.Plugin plugin, String anchorId, boolean fromPush,
                                 GuardPendantView.GuardOnClickListener clickListener) {
        LivingLog.debug("scott",
                "GuardManager onGuardReceived() isLive: " + isHideM + " , fromPush: " + fromPush + " , h5Control: " + h5Control);
        this.isLive = isHideM;
        if (null == plugin) {
            return;
        }
        // For a push, a parked plugin takes the place of the incoming one and is unparked, so the
        // older parked plugin is the one processed.
        if (fromPush) {
            if (pendingPlugin != null) {
                plugin = pendingPlugin;
                pendingPlugin = null;
            }
        }
        // Plugins for another room are dropped. After resetState, liveId is empty, so every plugin
        // with a non-empty liveId is dropped until setLiveId runs.
        if (!TextUtils.equals(this.liveId, plugin.liveId)) {
            return;
        }
        this.guardClickListener = clickListener;
        this.anchorId = anchorId;

        // Example: time 100 and endTime 700 give a duration of 600. A guardEndTime of 50,000 with
        // elapsedRealtime at 52,000 leaves -2,000, so the pendant is hidden and nothing starts.
        // guardEndTime is measured on the SystemClock.elapsedRealtime millisecond clock.
        long guardDuration = plugin.endTime - plugin.time;
        long remainingTime = plugin.guardEndTime - SystemClock.elapsedRealtime();
        if (guardDuration <= 0 || remainingTime <= 0) {
            if (pendantView != null) {
                pendantView.hidePendant();
            }
            LogManager.getInstance().i("virtualpk", "virtualpk guard 守护时间结束了 " + remainingTime);
            return;
        }
        // While busy, the plugin is parked and replaces any earlier parked one; its fromPush is
        // not kept, so a later timeout starts it with fromPush false.
        if (animStatus.get() == 0) {
            pendingPlugin = plugin;//动画忙时暂存
        } else {
            activePlugin = plugin;
            this.fromPush = fromPush;
            startGuard2(isHideM, plugin, fromPush);
        }
    }

    /**
     * Stored only so the post-gift replay can pass it back into onGuardReceived2.
     */
    private String anchorId = "";
    /**
     * True by default: guard data goes to the H5 page and the native pendant is made invisible.
     */
    private boolean h5Control = true;

    /**
     * A viewer's room (true) or the anchor's own room (false, isLive).
     */
    public void setWatcherMode(boolean watcher) {
        // onGuardReceived2 also overwrites isLive from its isHideM argument, so the later of the
        // two calls decides.
        this.isLive = !watcher;
    }

    public void setH5Control(boolean h5Control) {
        this.h5Control = h5Control;
    }

    public void onLiveStatusChanged(boolean isHideM) {
        // Only false resets; true leaves all state as it is.
        if (!isHideM) {
            resetGuardState();
        }
    }

    public void handleGuardAction(boolean fromPlugin, String behavior) {
        // An invade where the guard is the signed-in user opens the expedition list for that
        // guard's uid and live id; every other case reopens the main dialog with no behavior.
        if (TextUtils.equals(behavior, "invade")) {
            if (guardBean != null && TextUtils.equals(guardBean.getUid(), UserUtilsLite.getUserId())) {
                showExpeditionList(guardBean.getUid(), guardBean.getLiveId(), uid);
            } else {
                showGuardDialogDefault(fromPlugin, null, 0);
            }
        } else {
            showGuardDialogDefault(fromPlugin, null, 0);
        }
    }

    public void onStatusUpdated(String status) {

    }

    /**
     * A gift buff began in the room: the guard dialog's gift prices follow the price buff.
     */
    public void onBuffGift() {
        if (guardDialog != null) {
            guardDialog.updateGiftPrices();
        }
    }

    /**
     * The room's gift buff ended: the guard dialog's gift prices drop it again.
     */
    public void onBuffClear() {
        if (guardDialog != null) {
            guardDialog.updateGiftPrices();
        }
    }

    /**
     * Rebuilds guardBean from the plugin each time. In H5 mode the params are posted before the
     * pendant is hidden, and the pendant is bound in both modes. updateGuardViews runs even when
     * no bean could be built.
     */
    private void startGuard2(boolean isHideM, VirtualPKInfo.Plugin plugin, boolean fromPush) {
        LivingLog.debug("scott", "GuardManager startGuard() nickname: " + plugin.nickname + "  liveId: " + plugin.liveId);
        if (plugin == null || pendantView == null) {
            return;
        }
        this.guardBean = GuardAdapterBean.toGuardAdapterBean(plugin, isHideM);
        if (guardBean != null) {
            LivingLog.info("scott", "GuardManager mGuardPendantView.showGuardGift() h5Control : " + h5Control);
            if (h5Control) {
                sendGuardParamsToH5(plugin);
                // INVISIBLE rather than GONE keeps the pendant's layout space while the H5 page
                // draws it.
                pendantView.setPendantVisibility(View.INVISIBLE);
            } else {
                pendantView.setPendantVisibility(View.VISIBLE);
            }
            pendantView.bindGuard(guardBean, guardClickListener);
        }
        updateGuardViews(isHideM, plugin, guardBean, fromPush);
    }

    /**
     * Status 0 hides both the pendant content and the view itself, and any other value shows both;
     * a null activePlugin makes this a no-op.
     */
    private void startGuardByStatus2(VirtualPKInfo.Plugin plugin, int status) {
        LivingLog.debug("scott", "GuardManager startGuardByStatus()");
        if (plugin == null || pendantView == null) {
            return;
        }
        LivingLog.info("scott", "GuardManager startGuardByStatus : " + status);
        if (status == 0) {
            pendantView.setPendantVisibility(View.INVISIBLE);
            pendantView.setVisibility(View.INVISIBLE);
        } else {
            pendantView.setPendantVisibility(View.VISIBLE);
            pendantView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the dialog only if it already exists, since it is first created in
     * showGuardDialogFull. A plugin with is_user_image 0 targets its role key and any other plugin
     * targets its uid; nothing is shown while the target, uid or liveId is empty.
     */
    private void updateGuardViews(boolean isHideM, VirtualPKInfo.Plugin plugin, GuardAdapterBean guardAdapterBean, boolean fromPush) {
        if (guardDialog != null) {
            if (plugin.is_user_image == 0) {
                if (!TextUtils.isEmpty(plugin.roleKey) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(liveId)) {
                    guardDialog.showGuardDialog(isHideM, false,
                            liveId,
                            uid,
                            plugin.roleKey,
                            guardAdapterBean,
                            fromPush);
                }
            } else {
                if (!TextUtils.isEmpty(plugin.uid) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(liveId)) {
                    guardDialog.showGuardDialog(isHideM, false,
                            liveId,
                            uid,
                            plugin.uid,
                            guardAdapterBean,
                            fromPush);
                }
            }
        }

        if (expeditionDialog != null && guardAdapterBean != null) {
            expeditionDialog.onGuardAdapterChanged(guardAdapterBean);
        }
    }

    /**
     * A failed request leaves both the flag and the stored preference unchanged.
     */
    private void loadLast7DaysConsumeUser(final boolean isRetryAfterPay) {
        LivingLog.debug("scott", "GuardManager getLast7DaysConsumeUser()");
        VirtualHallDataManager.getInstance().requestData(new VirtualHallDataManager.IVirtualHallDataListener() {
            @Override
            public void onSuccess(VirtualHallImageInfo info) {
                if (info != null) {
                    LivingLog.debug("scott", "GuardManager getLast7DaysConsumeUser() onSuccess : " + info.getLast7DaysConsumeUser());
                    isLast7DaysConsumeUser = info.getLast7DaysConsumeUser();
                    PreferenceManagerLite.setLast7DaysConsumeUser(info.getLast7DaysConsumeUser());
                    // Replays the active plugin with its stored room, push and click state, so
                    // startGuard2 posts the refreshed flag to H5.
                    if (isRetryAfterPay) {
                        if (activePlugin != null) {
                            onGuardReceived2(isLive, activePlugin, anchorId, fromPush, guardClickListener);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Activity 是否已失效（被置空或正在 finish）。
     */
    private boolean isActivityInvalid() {
        // Reads the field once, so the null check and isFinishing act on the same reference.
        Activity a = activity;
        return a == null || a.isFinishing();
    }

    /**
     * 重置所有状态并关闭弹窗。
     */
    public void resetState() {
        pendingPlugin = null;
        guardBean = null;
        this.liveId = "";
        activePlugin = null;
        this.uid = null;
        timeoutHandler.removeMessages(0);
        animStatus.set(1);
        dismissAllDialogs();
    }

    /**
     * Posts the JSON {errcode: 0, data: {...}} as a string in a GuardH5LoadCallbackBusBean; if a
     * JSONException occurs, nothing is posted.
     */
    public void sendGuardParamsToH5(VirtualPKInfo.Plugin plugin) {
        JSONObject result = new JSONObject();

        try {
            result.put("errcode", 0);
            JSONObject dataJson = new JSONObject();

            dataJson.put("registerTime", UserUtils.getAddTime());
            dataJson.put("isLast7DaysConsumeUser", isLast7DaysConsumeUser);//用户是否是最近7天内消费过的用户
            dataJson.put("nickname", plugin.nickname);
            dataJson.put("uid", plugin.uid);
            dataJson.put("level", plugin.levelStr);
            dataJson.put("conNow", plugin.conNow);
            dataJson.put("conTotal", plugin.conTotal);
            dataJson.put("endTime", plugin.endTime);
            dataJson.put("tagImg", plugin.tagImg);
            dataJson.put("tagImgDiscount", plugin.tagImgDiscount);
            dataJson.put("fightStatus", plugin.fightStatus);
            dataJson.put("conProgress", plugin.conProgress);

            // userMystery is true only for a non-monster bean whose user is marked as mystery;
            // when called from startGuard2, guardBean has just been rebuilt from this plugin.
            if (this.guardBean != null && !this.guardBean.isMonstor() && this.guardBean.getUserMystery()) {
                dataJson.put("userMystery", true);
            } else {
                dataJson.put("userMystery", false);
            }

            dataJson.put("conProgress", plugin.conProgress);
            dataJson.put("width", 76);
            result.put("data", dataJson);
            LivingLog.debug("scott", "GuardManager setAndSendParams: " + result.toString());
            GuardH5LoadCallbackBusBean busBean = new GuardH5LoadCallbackBusBean(result.toString());
            LogManager.getInstance().i("GuardManager", "setAndSendParams:" + busBean.getParams());
            EventBusManager.getInstance().getBus().post(busBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFightStatus(GuardH5SetFightStatusBusBean busBean) {
        // Expects a JSON string shaped {params: {status: n}}; a null string, a parse failure or a
        // missing status all give 0, which hides the pendant.
        int fightStatus = 0;
        if (busBean.getStatus() != null) {
            try {
                JSONObject jsonObject = new JSONObject(busBean.getStatus());
                JSONObject jsonParams = jsonObject.optJSONObject("params");
                LogManager.getInstance().i("GuardManager", "setFightStatus:" + jsonParams.optInt("status") + " , isLive: " + isLive + " , mAnchorId: " + anchorId);
                fightStatus = jsonParams.optInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startGuardByStatus2(activePlugin, fightStatus);
    }
}
