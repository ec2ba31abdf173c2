/*
 * Drives the live room's more-tools menu, a BaseSidebar shown from the bottom of the activity's
 * decor view. initViews binds the LiveToolView entries and routes every click to onClick. onClick
 * logs a stats event named for a speech room or a live room, usually dismisses the menu, then
 * forwards to the host's LiveMoreClickListener. The host shapes the entries beforehand through the
 * setters and updateToolStates, many of which touch entries without null checks and so need
 * initViews to have run. One-time new flags live in PreferenceManagerLite, and a WeakHandler
 * delivers delayed tip messages to handleMessage.
 */
package com.bralefen.live;

import android.app.Activity;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.base.WeakHandler;
import com.bralefen.bugreport.BugReportManager;
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.live.landsidebar.BaseSidebar;
import com.bralefen.live.livetools.LiveToolView;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.List;

public class LiveMoreMenu extends BaseSidebar implements View.OnClickListener, WeakHandler.IHandler {

    private static final int SHOW_NEW_AVATAR_TIPS = 1001;
    private static final int HIDE_NEW_AVATAR_TIPS = 1002;

    public static final String LIVE_MORE_MIRROR_SWITCH = "live_more_mirror_switch";

    private LiveToolView clearTool;
    private LiveToolView shareTool;

    private LiveToolView redPacketTool;

    private LiveToolView speakTool;

    private LiveToolView messageTool;
    private View speakSetView;// 发言设置
    public LiveToolView recordTool;

    public LiveToolView shieldTool;

    private LiveToolView figureTool;// 我的形象

    private LiveToolView faceTimeTool;

    private TextView uploadSpeedText;
    protected View bagView;//我的包裹

    /**
     * Chooses speechroom_ or liveroom_ event names; false until updateToolStates first sets it, so
     * clicks before that log live-room events.
     */
    private boolean isSpeechRoom;

    /**
     * Posts back to handleMessage through this IHandler; showAtLocation sends its delayed tip
     * message here.
     */
    private WeakHandler handler = new WeakHandler(this);

    protected LiveMoreClickListener clickListener;

    private View anchorView;
    private PopupWindow popupWindow;
    private boolean pluginEnabled;
    private String liveId;

    /**
     * However the menu closes, the host hears onMoreMenuDismiss and any tip popup is closed with
     * it.
     */
    public LiveMoreMenu(Activity context, LiveMoreClickListener listener) {
        super(context);
        this.clickListener = listener;
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (clickListener != null) {
                    clickListener.onMoreMenuDismiss();
                }
                dismissPopup();
            }
        });
    }

    /**
     * Reads true until setNoNew has stored false, so the new state shows on a fresh install.
     */
    public static boolean hasNew() {
        return PreferenceManagerLite.getBoolean("live_more_has_new", true);
    }

    /**
     * Same default-true rule for the world red packet flag, which showAtLocation clears the first
     * time it is seen.
     */
    private static boolean hasRedPackNew() {
        return PreferenceManagerLite.getBoolean("live_world_red_pack_has_new", true);
    }

    private static void clearRedPackNew() {
        PreferenceManagerLite.setBoolean("live_world_red_pack_has_new", false);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static void setNoNew() {
        PreferenceManagerLite.setBoolean("live_more_has_new", false);
    }

    public void onDisplayModeChanged(boolean isCortainMode) {
    }

    public void onAnchorModeChanged(boolean isRehearsalMode) {
    }

    public void onLiveStateChanged(boolean onLiving) {
    }

    public void setWatchItems(List<WebAppWatchLiveItemBean> tools, View.OnClickListener listener) {}

    //外部传入标题;
    public void onTitleChanged(String title) {}

    /**
     * isCordon true deactivates both the clear and red packet entries, false reactivates them;
     * either entry may still be unbound.
     */
    public void setClearAndRedPacketHidden(boolean isCordon) {
        if (clearTool != null) {
            clearTool.setActive(!isCordon);
        }
        if (redPacketTool != null) {
            redPacketTool.setActive(!isCordon);
        }
    }

    /**
     * Logs status "on" when isNormal is false and shows the record badge then; e.g.
     * setRecordChecked(false) sends "on" and makes the badge visible, setRecordChecked(true) sends
     * "off" and hides it.
     */
    public void setRecordChecked(boolean isNormal) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", isNormal ? "off" : "on");
        EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_userrecord" : "liveroom_moretool_userrecord", map);
        if (recordTool != null) {
            recordTool.setBadgeVisible(!isNormal);
        }
    }

    /**
     * faceTimeTool is used without a null check, so this and the two methods below need initViews
     * to have run.
     */
    public void setFaceTimeVisible(boolean visible) {
        faceTimeTool.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFaceTimeActive(boolean active) {
        faceTimeTool.setCheckVisible(active);
    }

    public boolean hasFaceTimeActive() {
        return faceTimeTool.isCheckVisible();
    }

    /**
     * Only swaps the label between the shown and hidden texts; nothing here changes whether the
     * speed is displayed.
     */
    public void setUploadSpeedText(boolean show) {
        if (show) {
            if (uploadSpeedText != null) {
                uploadSpeedText.setText(StringUtils.getString(R.string.upload_speed_shown));
            }
        } else {
            if (uploadSpeedText != null) {
                uploadSpeedText.setText(StringUtils.getString(R.string.upload_speed_hidden));
            }
        }
    }

    /**
     * The figure entry shows only when both the figure switch and figure availability are on;
     * figureTool must already be bound.
     */
    public void updateFigureToolVisibility() {
        if (PreferenceManager.isFigureSwitchOn() && PreferenceManager.isFigureAvailable()) {
            figureTool.setVisibility(View.VISIBLE);
        } else {
            figureTool.setVisibility(View.GONE);
        }
    }

    public void setFigureActive(boolean isActive) {
        if (figureTool != null) {
            figureTool.setCheckVisible(isActive);
        }
    }

    public void setRecordEnabled(boolean enable) {
        recordTool.setEnabled(enable);
    }

    /** The menu follows the more button: hiding it closes an open menu. */
    public void setShown(boolean shown) {
        if (!shown && isShowing()) {
            dismiss();
        }
    }

    /** Plugin entries are listed only in the portrait menu. */
    public void setPluginEnabled(boolean enabled) {
        pluginEnabled = enabled;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The figure entry needs virtual live; without it the entry is hidden whatever the switch says. */
    public void setVirtualLiveEnabled(boolean enabled) {
        if (enabled) {
            updateFigureToolVisibility();
        } else if (figureTool != null) {
            figureTool.setVisibility(View.GONE);
        }
    }

    /** A secret live is not shared: the share entry is off while it lasts. */
    public void setSecretLive(boolean secret) {
        if (shareTool != null) {
            shareTool.setEnabled(!secret);
        }
    }

    /** While Back is taken by the live screen (a closing live), the red packet entry is off. */
    public void setBackPressIntercepted(boolean intercepted) {
        if (redPacketTool != null) {
            redPacketTool.setEnabled(!intercepted);
        }
    }

    /** The tool items: field control and speak settings. */
    public void setToolItemEnabled(boolean enabled) {
        if (speakTool != null) {
            speakTool.setEnabled(enabled);
        }
        if (speakSetView != null) {
            speakSetView.setEnabled(enabled);
        }
    }

    /** The effect items: figure and face time. */
    public void setEffectItemEnabled(boolean enabled) {
        if (figureTool != null) {
            figureTool.setEnabled(enabled);
        }
        if (faceTimeTool != null) {
            faceTimeTool.setEnabled(enabled);
        }
    }

    /** The extra items: the bag and the record entry. */
    public void setExtraItemEnabled(boolean enabled) {
        if (bagView != null) {
            bagView.setEnabled(enabled);
        }
        if (recordTool != null) {
            recordTool.setEnabled(enabled);
        }
    }

    /** The portrait menu spans the screen width; the landscape sidebar keeps its own size. */
    public void setPortraitStyle(boolean portrait) {
        // Only widens; false leaves the current width, which initWindow already set to match
        // parent.
        if (portrait) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void onSpeechModeChanged(boolean isSpeechRoom) {

    }

    /**
     * Needs initViews to have run, as none of these entries are null-checked. speakSetEnabled sets
     * the speak entry active, showRecorder shows the speak-set view and recorderEnabled shows the
     * record entry.
     */
    public void updateToolStates(boolean showClear, boolean clearEnabled, boolean speakSetEnabled, boolean recordEnabled, boolean showShield, boolean showShieldBadge, boolean showRecorder, boolean recorderEnabled, boolean isSpeechRoom) {
        this.isSpeechRoom = isSpeechRoom;
        speakTool.setActive(speakSetEnabled);
        speakSetView.setVisibility(showRecorder ? View.VISIBLE : View.GONE);
        recordTool.setVisibility(recorderEnabled ? View.VISIBLE : View.GONE);
        //显示屏蔽弹幕
        int level = UserUtils.getCharmLevel();
        // The shield entry shows only from charm level 10: level 9 hides it, level 10 shows it.
        boolean canShow = level >= 10;
        shieldTool.setVisibility(canShow ? View.VISIBLE : View.GONE);
        //屏蔽弹幕小红点
        shieldTool.setBadgeVisible(LiveCommentAreaBlockManager.getInstance().hasBlockedItem());

        onSpeechModeChanged(isSpeechRoom);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the hide message is acted on; it closes the tip popup.
        if (msg.what == HIDE_NEW_AVATAR_TIPS) {
            dismissPopup();
        }
    }

    @Override
    protected void initWindow() {
        // The base window is set up first, then sized to the full width and its content's height.
        super.initWindow();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initViews() {
        clearTool = (LiveToolView) findView(R.id.live_more_clear);
        shareTool = (LiveToolView) findView(R.id.live_more_bug_report);
        redPacketTool = (LiveToolView) findView(R.id.live_more_red_packet);
        speakTool = (LiveToolView) findView(R.id.live_more_field_control);
        messageTool = (LiveToolView) findView(R.id.live_more_message);
        speakSetView = findView(R.id.live_more_speak_set);

        recordTool = (LiveToolView) findView(R.id.live_more_record);
        // The record badge starts visible; setRecordChecked later sets it from the record state.
        recordTool.setBadgeVisible(true);

        shieldTool = (LiveToolView) findView(R.id.live_more_shield);
        figureTool = (LiveToolView) findView(R.id.live_more_figure);
        updateFigureToolVisibility();

        uploadSpeedText = (TextView) findView(R.id.live_more_upload_speed);
        // The upload speed label starts from the stored choice, and reads as hidden when nothing
        // is stored.
        setUploadSpeedText(PreferenceManagerLite.getBoolean("live_show_upload_speed", false));

        // Every entry shares this menu as its click listener, so onClick has to branch on each id.
        figureTool.setOnClickListener(this);
        clearTool.setOnClickListener(this);
        shareTool.setOnClickListener(this);
        redPacketTool.setOnClickListener(this);
        speakTool.setOnClickListener(this);
        messageTool.setOnClickListener(this);
        speakSetView.setOnClickListener(this);
        recordTool.setOnClickListener(this);
        shieldTool.setOnClickListener(this);
        getLayoutId();

        bagView = findView(R.id.live_more_bag);
        bagView.setOnClickListener(this);

        // faceTimeTool is bound last; the face time setters above depend on it.
        faceTimeTool = (LiveToolView) findView(R.id.live_more_face_time);
        faceTimeTool.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_more_menu;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.live_more_menu_anim;
    }

    @Override
    public void showMenu() {
        // Goes through the overridden showAtLocation below, so showing the menu also checks the
        // red packet new flag.
        showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Most branches log their event, dismiss, then call the listener; the clear, red packet
        // and message branches can return first and leave the menu open, and the record and bug
        // report branches never dismiss.
        switch (v.getId()) {
            case R.id.live_more_shield/*shield_tool*/: {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "anchor");
                EventAgentWrapper.onEvent(getActivity(), "LivePage_ShieldingMessage", map);
                // A shield click logs two events: one with from set to anchor, and one named for
                // the room kind.
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_shieldmessage" : "liveroom_moretool_shieldmessage");
                dismiss();
                if (clickListener != null) {
                    clickListener.onShieldMessageClick();
                }
            }
            break;
            case R.id.live_more_clear: {
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_clear" : "liveroom_moretool_clear");
                // The event is already logged when the host blocks clearing; the user gets a toast
                // and the menu stays open.
                if (clickListener!=null&&clickListener.isClearBlocked()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.live_clear_blocked_tip);
                    return;
                }
                dismiss();
                if (clickListener != null) {
                    clickListener.onClearClick();
                }
            }
            break;
            case R.id.live_more_bug_report: { // 提交日志
                if (getActivity() != null) {
                    // Starts a bug report from the current activity without closing the menu or
                    // logging an event.
                    BugReportManager.Companion.getInstance().startReport(getActivity());
                }
            }
            break;
            case R.id.live_more_red_packet:{
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_redpacket" : "liveroom_moretool_redpacket");
                // When the host intercepts, the click ends after the stats event, with the menu
                // still open.
                if(clickListener != null && clickListener.interceptRedPacket()){
                    return;
                }
                dismiss();
                if (clickListener != null) {
                    clickListener.onRedPacketClick();
                }
            }
            break;
            case R.id.live_more_field_control: {
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_myfieldcontrol" : "liveroom_moretool_myfieldcontrol");
                dismiss();
                if (clickListener != null) {
                    clickListener.onMyFieldControlClick();
                }
            }
            break;
            case R.id.live_more_record:{
                // Record only notifies the host; it neither logs nor closes the menu.
                if (clickListener != null) {
                    clickListener.onRecordClick();
                }
            }
            break;
            case R.id.live_more_bag:{
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_mybag" : "liveroom_moretool_mybag");
                dismiss();
                if (clickListener != null) {
                    // The bag opens on tab 0.
                    clickListener.onMyBagClick(0L);
                }
            }
            break;
            case R.id.live_more_figure:
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_myfigure" : "liveroom_moretool_myfigure");
                // The host is told first, then the figure check mark is cleared and the menu
                // closes.
                if (clickListener != null) {
                    clickListener.onFigureClick();
                }
                setFigureActive(false);
                dismiss();
                break;
            case R.id.live_more_face_time:
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_facetime" : "liveroom_moretool_facetime");
                if (clickListener != null) {
                    clickListener.onFaceTimeClick();
                }
                dismiss();
                break;
            case R.id.live_more_message:{
                CloudControlBlockManager.Companion companion = CloudControlBlockManager.Companion;
                // A cloud-control block on the high-risk tab shows the block dialog instead and
                // ends the click before any event is logged.
                if (companion.getInstance().isBlocked(companion.getHighRiskF())){
                    if (v.getContext() != null) {
                        new CloudControlBlockDialog(v.getContext()).showForTab(companion.getHighRiskF());
                    }
                    return;
                }
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_message" : "liveroom_moretool_message");
                dismiss();
                if (clickListener != null) {
                    clickListener.onMessageClick();
                }
            }
            break;
            case R.id.live_more_speak_set: {
                EventAgentWrapper.onEvent(getActivity(), isSpeechRoom ? "speechroom_moretool_speakset" : "liveroom_moretool_speakset");
                dismiss();
                if (clickListener != null) {
                    clickListener.onSpeakSetClick();
                }
            }
            break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // anchorView keeps the parent passed in. With the world red packet switch on and its new
        // flag still set, the tip is scheduled 500 ms later and the flag cleared at once, so it
        // comes on one show only.
        anchorView = parent;
        if (PreferenceManagerIM.isWorldRedPacketSwitchOn()) {
            if (hasRedPackNew()) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(SHOW_NEW_AVATAR_TIPS, 500);
                }
                clearRedPackNew();
            }
        }
    }

    /**
     * Implemented by the host: interceptRedPacket and isClearBlocked are asked before acting,
     * while the other callbacks receive entry clicks and the dismissal.
     */
    public interface LiveMoreClickListener {
        void onRefreshClick();

        void onFigureClick();

        void onShareClick();

        void onClearClick();

        void onBackClick();

        void onCloseClick();

        void onStartClick();

        void onReportClick();

        void onPauseClick();

        void onMoreMenuDismiss();

        void onMyFieldControlClick();

        void onMessageClick();

        void onSpeakSetClick();

        void onShieldMessageClick();

        void onSettingsClick();

        void onFaceTimeClick();
        boolean interceptRedPacket();
        void onRedPacketClick();
        boolean isMuted();

        void onExitClick();

        boolean isRecording();
        boolean isPlaying();

        void onMyBagClick(long tab);

        boolean isClearBlocked();

        void onRecordClick();
    }

    /**
     * These three setters use their entries without null checks and need initViews to have run.
     */
    public void setClearToolEnabled(boolean enable) {
        clearTool.setActive(enable);
    }

    public void setShieldToolEnabled(boolean enable) {
        shieldTool.setActive(enable);
    }

    public void setMessageToolEnabled(boolean enable) {
        messageTool.setActive(enable);
    }
}
