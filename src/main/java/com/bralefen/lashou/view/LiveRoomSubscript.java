/*
 * Wraps the activity badge view with an entry badge, a title and a timed tip, and decides when the
 * whole block is shown. Content updates go to the inner ActivitySubscriptView, followed by
 * showIfPossible or updateBadge so visibility follows the icons and page count. Tapping the badge
 * while the title is visible opens a dialog of activities fed by requestActiveIcons, whose result
 * also caches the list and turns on the title. A visibilityMode of 1, set by updateVisibility,
 * stops updateIcons from changing the outer visibility, and in Xpack mode the block always stays
 * GONE. WeakHandler message 0 hides the tip five seconds after showTip.
 */
package com.bralefen.lashou.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.XpackConfig;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActiveLiveIconBean;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.lashou.bean.LiveIcon;
import com.bralefen.lashou.dialog.ActiveLiveDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.view.IndicatorLayout;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;

import java.util.List;

/*
房间里活动角标
 */
public class LiveRoomSubscript extends ConstraintLayout implements WeakHandler.IHandler {

    public ActivitySubscriptView subscriptView;
    /**
     * Passed to showIfPossible after the chat, push, default-icon and icon updates; nothing here
     * changes it, so those updates show the inner view whenever it has icons.
     */
    private boolean showOnUpdate = true;
    private ImageView badgeView;
    private WeakHandler handler;
    private TextView titleText;
    private IndicatorLayout tipLayout;
    private TextView tipText;
    /**
     * Set by setHighlight; read as the dialog's colorful flag, which only matters when the dialog
     * is first built.
     */
    private boolean iconHighlight = false;
    private ActiveLiveDialog activeDialog;
    /**
     * Last non-empty list from requestActiveIcons; the dialog shows it at open, before the new
     * request returns.
     */
    private List<LiveIcon> liveIcons;
    /**
     * Updated on each requestActiveIcons call; the dialog receives it only when it is first
     * created.
     */
    private String relateId;
    private int visibilityMode = 0;// 0 visible,1  gone

    public LiveRoomSubscript(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WeakHandler(this);
    }

    private void onIconClick(View v) {
        // The badge click does nothing unless the title is showing, which happens only after an
        // author_set icon or a successful activity request. The pending tip hide is cancelled and
        // the tip is hidden at once.
        if (titleText.getVisibility() == View.VISIBLE) {
            handler.removeMessages(0);
            if (tipLayout != null) {
                tipLayout.setVisibility(View.GONE);
            }
            showActiveDialog(iconHighlight);
        }
    }

    /**
     * 活动弹框
     */
    private void showActiveDialog(boolean colorful) {
        // Captured at open; both the request and the dialog's initial data use this pager index.
        int oldActivityId = subscriptView != null ? subscriptView.getCurrentIndex() : 0;
        if (activeDialog == null) {
            // colorful and relateId are applied only on the first open; later opens reuse this
            // dialog.
            activeDialog = new ActiveLiveDialog(getContext(), colorful);
            activeDialog.setRelateId(relateId);
        }
        // The listener is replaced on each open so the refresh after a failed change uses this
        // open's oldActivityId.
        activeDialog.setListener(new ActiveLiveDialog.OnLiveActiveListener() {
            @Override
            public void onFail() {
                requestActiveIcons(relateId, 0, oldActivityId);
            }
        });

        // The dialog opens with the cached liveIcons (possibly null on the first open), and the
        // fresh request replaces them when it returns.
        requestActiveIcons(relateId, 0, oldActivityId);
        activeDialog.updateData(liveIcons, oldActivityId);
        activeDialog.show();
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "jiaobiaozhankai_click");
    }

    //有标签时显示入口图标
    private void updateBadge() {
        if (badgeView != null && subscriptView != null) {
            // getSelectedPosition yields the page count, so the badge is shown whenever at least
            // one page exists.
            badgeView.setVisibility(subscriptView.getSelectedPosition() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 请求活动列表
     *
     * @param topic_id
     * @param start
     * @param old_activity_id
     */
    public void requestActiveIcons(String topic_id, int start, int old_activity_id) {
        // Stored so the dialog's onFail retry and later opens query the same topic.
        relateId = topic_id;
        ModelRequestListener listener = new ModelRequestListener<ActiveLiveIconBean>() {
            @Override
            public void onFailure(HttpError e, int errCode, String errMsg, ActiveLiveIconBean response) {
                if (activeDialog != null) {
                    activeDialog.updateData(null, 0);
                }
            }

            @Override
            public void onResponse(ActiveLiveIconBean response) {
                // Only a non-empty list is cached. A null, empty or failed response clears the
                // dialog with updateData(null, 0) but keeps the previous liveIcons and title
                // state.
                if (response != null && response.getList() != null && response.getList().size() > 0) {
                    liveIcons = response.getList();
                    if (activeDialog != null) {
                        activeDialog.updateData(liveIcons, old_activity_id);
                    }
                    titleText.setVisibility(View.VISIBLE);
                    subscriptView.setIndicatorSelected(true);
                } else {
                    if (activeDialog != null) {
                        activeDialog.updateData(null, 0);
                    }
                }
            }

            @Override
            public void onAsyncResponse(ActiveLiveIconBean response) {

            }
        };

        HttpRequest request = new ModelRequest<ActiveLiveIconBean>(HttpConstant.ACTIVITY.ACTIVITY_LIST, listener);
        request.addGetParameter("relateid", topic_id);
        request.addGetParameter("start", String.valueOf(start));
        request.addGetParameter("old_activity_id", String.valueOf(old_activity_id));
        HttpClient.addRequest(request);
    }

    public boolean isIconVisible() {
        return subscriptView.hasVisibleIcons();
    }

    public void refreshSubscript() {
        if (subscriptView != null) {
            subscriptView.refreshPager();
            updateBadge();
        }
    }

    /**
     * 添加跑马灯标签
     *
     * @param msg
     */
    public void addChatMessage(BaseChat msg) {
        subscriptView.addChat(msg);
        // Each add is followed by showIfPossible so the inner view appears as soon as it has a
        // visible icon.
        subscriptView.showIfPossible(showOnUpdate);
    }

    public void addPushMessage(BasePushMessage msg) {
        subscriptView.addPushMessage(msg);
        subscriptView.showIfPossible(showOnUpdate);
    }

    public void setDefaultIcons(List<? extends LashouSubscriptDefaultBean> defaultBeans, ActivityIconBean iconBean) {
        subscriptView.setDefaultIcons(defaultBeans, iconBean);
        subscriptView.showIfPossible(showOnUpdate);
    }

    public void setCustomLabel(String icon_key) {
        subscriptView.setIconKey(icon_key);
    }

    public void updateCustomActivity(LiveCustomActivityBean bean) {
        subscriptView.updateCustomActivity(bean);
    }

    /**
     * @param config
     */
    public void applyRoomConfig(LiveRoomConfigBean config) {
        if (config == null) {
            return;
        }
        LashouSubscriptManager.getInstance().setServerTime(config.time);
        // A null or empty icon_list goes through updateIcons' hide path; user_icon entries below
        // are still added.
        updateIcons(config.icon_list);

        if (config.icon_list != null) {
            for (Icon_list bean : config.icon_list) {
                if (bean.is_tangram) {
                    LashouSubscriptTangramBean user = LiveRoomConfigBean.convertIconList2UserIcon(bean);
                    subscriptView.addTangramBean(user);
                }
            }
        }
        List<Icon_list> pkIconList = config.user_icon;
        if (pkIconList != null) {
            // Every user_icon entry becomes a tangram card, without the is_tangram check applied
            // above.
            for (Icon_list bean : pkIconList) {
                LashouSubscriptTangramBean user = LiveRoomConfigBean.convertIconList2UserIcon(bean);
                subscriptView.addTangramBean(user);
            }
        }
    }

    public void updateIcons(List<? extends Icon_list> iconBeanList) {
        if (iconBeanList != null && iconBeanList.size() > 0) {
            // In mode 1 the outer visibility is left as updateVisibility set it.
            if (visibilityMode == 0) {
                setVisibility(View.VISIBLE);
            }
            subscriptView.updateIcons(iconBeanList);
            subscriptView.showIfPossible(showOnUpdate);

            boolean activeIcon = false;
            // The title and indicator highlight follow whether any icon has author_set. For
            // example, three icons with only the second one set turn both on.
            for (Icon_list bean : iconBeanList) {
                if (bean.author_set) {
                    activeIcon = true;
                    break;
                }
            }
            if (activeIcon) {
                titleText.setVisibility(View.VISIBLE);
                subscriptView.setIndicatorSelected(true);
                updateBadge();
            } else {
                titleText.setVisibility(View.GONE);
                subscriptView.setIndicatorSelected(false);
                updateBadge();
            }
        } else {
            if (visibilityMode == 0) {
                // With pending icons the block stays visible: the pager is cleared and refreshed,
                // and only the title and highlight are turned off.
                if (subscriptView.hasPendingIcons()) {
                    subscriptView.clearAndRefresh();
                    titleText.setVisibility(View.GONE);
                    subscriptView.setIndicatorSelected(false);
                    return;
                }
                setVisibility(View.GONE);
            }
        }
    }

    public void removeLabel(String key) {
        subscriptView.removeLabelByKey(key);
    }

    public void updateRenqiRedPacket(RenqiRedPacketInfo red_packet, boolean hasAnchorPermission, boolean of) {
        subscriptView.updateRenqiRedPacket(red_packet, hasAnchorPermission, of);
        updateBadge();
    }

    public void updateTangramBean(LashouSubscriptTangramBean bean) {
        subscriptView.updateTangramBean(bean);
        // After the update the outer block follows the inner view: shown only if the inner view is
        // VISIBLE and has a visible icon, otherwise GONE. This path ignores visibilityMode.
        if (subscriptView.getVisibility() == View.VISIBLE && isIconVisible()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void resetSubscript() {
        subscriptView.resetContent();
        updateBadge();
    }

    public void setHighlight(boolean colorful) {
        iconHighlight = colorful;
        if (colorful) {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bv8, 0);
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bv7, 0);
        }
    }

    public void setVisibilityMode(int mode) {
        visibilityMode = mode;
    }

    /**
     * @param show 模式下是否显示
     */
    public boolean updateVisibility(boolean show) {
        // Shown only if show is true and an icon is visible, and mode becomes 1 in every other
        // case. For example, show=true with no icons gives GONE and mode 1, so later updateIcons
        // calls leave it hidden. The method always returns true.
        setVisibility(show && isIconVisible() ? View.VISIBLE : View.GONE);
        setVisibilityMode(!show || !isIconVisible() ? 1 : 0);
        return true;
    }

    public void showTip(LiveCustomActivityTipBean tipBean) {
        // isShown also requires every ancestor to be visible. A new tip restarts the five-second
        // timer: a second tip at 3 s keeps the tip up until 8 s.
        if (tipBean != null && titleText.isShown()) {
            tipText.setText(tipBean.msg);
            tipLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /** The room and anchor the badges' pages are opened for. */
    public void setLiveId(String liveId) {
        subscriptView.setLiveId(liveId);
    }

    public void setAuthorId(String authorId) {
        subscriptView.setAuthorId(authorId);
    }

    /** The red packet pages are left out while hidden (a link or PK, a hidden UI). */
    public void setRedPacketVisible(boolean visible) {
        subscriptView.setRedPacketVisible(visible);
    }

    public void updateWorldRedPacket(WorldRedPacketItemBean bean) {
        if (subscriptView != null) {
            subscriptView.updateWorldRedPacket(bean);
            updateBadge();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            tipLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tip hide so no message stays queued once the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        subscriptView = findViewById(R.id.ds);
        badgeView = findViewById(R.id.bdy);
        titleText = findViewById(R.id.dot);
        badgeView.setOnClickListener(this::onIconClick);
        tipLayout = findViewById(R.id.dou);
        tipText = findViewById(R.id.dov);
        tipText.setText("自定义1个活动，让粉丝帮你冲榜吧~");
        // Hides the inner view only if it already has visible icons; with none, showIfPossible
        // changes nothing.
        subscriptView.showIfPossible(false);
    }

    @Override
    public void setVisibility(int visibility) {
        // Xpack mode turns any requested value into GONE, including calls made from within this
        // class.
        if(XpackConfig.isXpackMode()) {
            super.setVisibility(GONE);
        }else {
            super.setVisibility(visibility);
        }
    }
}
