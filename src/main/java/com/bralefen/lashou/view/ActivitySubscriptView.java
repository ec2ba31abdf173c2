/*
 * Hosts the live room's activity badge pager and its page indicator. Each content update (icons,
 * red packets, tangram cards, chats, push messages) goes to the pager, and the indicator is then
 * resynced with the pager's page count. Several update methods first pick VISIBLE or INVISIBLE
 * from the room state reported by the LiveStateListener, so setStateListener must be called before
 * them. The pager and indicator are found in onFinishInflate; methods guarded by hasNoViews return
 * quietly before that, while the rest assume both exist. Horizontal page selections are tracked so
 * icon clicks can be reported with the selected index, and anchors get a one-time guide message on
 * click.
 */
package com.bralefen.lashou.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.advertmanager.AdReportManager;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatNewAnchorGuide;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.qihoo.qchatkit.view.SimpleOnPageChangeListener;

import java.util.List;
import java.util.Map;

/**
 * 直播间活动标签view
 */
public class ActivitySubscriptView extends RelativeLayout {
    private final String logTag = ActivitySubscriptView.class.getSimpleName();
    ActivitySubscriptViewPager viewPager;
    ActivitySubscriptIndicator indicator;
    /**
     * Stays -1 until the first horizontal page selection; ad clicks are reported only once it is 0
     * or more.
     */
    int horizontalSelectPosition = -1;//当前横向页签的index
    private LiveStateListener stateListener;
    /**
     * Kept here as well as on the pager so applyRoomConfig can push the manager's show list and
     * new tangram icons to it; null means no callbacks.
     */
    private ActivitySubscriptViewPager.OnGetNewShowIconListListener showIconListListener;

    public ActivitySubscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True until onFinishInflate has found both children, or if either id is absent from the
     * inflated layout.
     */
    private boolean hasNoViews() {
        return indicator == null || viewPager == null;
    }

    //新主播引导：对应key的引导消息只发送一次，发送后从保存的列表中移除
    private void showAnchorGuide(String icon_key) {
        if (!PreferenceManager.isNewAnchorGuideEnabled()) {
            return;
        }

        String json = PreferenceManager.getNewAnchorGuideJson();
        // The stored JSON maps an icon key to a string array whose second entry is used as the
        // guide text.
        Map<String, String[]> map = (Map<String, String[]>) JSONUtils.fromJson(json, new TypeToken<Map<String, String[]>>() {
        }.getType());
        if (map.isEmpty()) {
            return;
        }
        if (map.containsKey(icon_key)) {
            String[] strings = map.get(icon_key);
            String desc = strings[1];
            ChatNewAnchorGuide guide = new ChatNewAnchorGuide();
            guide.text = desc;
            guide.type = 196;
            EventBusManager.getInstance().getMainBus().post(guide);
            // Removing the key and saving the map back makes each guide fire once: a later click
            // on the same key finds no entry and posts nothing.
            map.remove(icon_key);
            PreferenceManager.setNewAnchorGuideJson(JSONUtils.toJson(map));
        }

    }

    /**
     * 活动按钮点击后上报
     *
     * @param icon_list 被点击的标签
     */
    private void reportIconClick(Icon_list icon_list) {
        // Only clicks inside a WatchesListActivity are reported, with that activity's room type
        // label and the icon url; a null icon or any other host is ignored.
        Activity activity = findActivity();
        if (icon_list != null && activity != null && activity instanceof WatchesListActivity) {
            FinderEventsManager.onActivityIconClick(((WatchesListActivity) activity).getRoomTypeLabel(), icon_list.url);
        }
    }

    public void updateRenqiRedPacket(RenqiRedPacketInfo info, boolean hasAnchorPermission, boolean of) {
        // && binds tighter than ||, so the view is hidden for a non-anchor in a multi room, or
        // whenever the live has ended, a link or PK is running, or the screen is cleared or in
        // hide mode. Otherwise it is shown, and the pager gets the data either way.
        if (stateListener.isLiveEnd() || !stateListener.isAnchor() && stateListener.isMultiRoom() || stateListener.isLinking() || stateListener.isPking() || stateListener.isClearScreen() || stateListener.isHideMode()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        viewPager.updateRenqiRedPacket(info, hasAnchorPermission, of);
        // Resynced after the update so the indicator matches the pager's page count once the red
        // packet page has been set.
        indicator.refresh(viewPager.getPageCount(), 0);
    }


    /** The room's red packet counts down: its page shows the time left. */
    public void updateLeftTime(long leftTime) {
        // A no-op until the pager holds a red packet info; the held status is kept and only the
        // time changes.
        RenqiRedPacketInfo info = viewPager.getRenqiRedPacketInfo();
        if (info != null) {
            viewPager.updateRenqiState(leftTime, info.status);
        }
    }

    /** The room's red packet changed state (opened: 20): its page shows the new state. */
    public void updateRedPacketStatus(int status) {
        // Keeps the held leftTime and replaces only the status; a no-op without a held info.
        RenqiRedPacketInfo info = viewPager.getRenqiRedPacketInfo();
        if (info != null) {
            viewPager.updateRenqiState(info.leftTime, status);
        }
    }

    /** The room's red packet is gone: its page goes. */
    public void removeRedPacket() {
        // The indicator is resynced because dropping the page lowers the pager's page count.
        viewPager.updateRenqiRedPacket(null, false, true);
        indicator.refresh(viewPager.getPageCount(), 0);
    }

    public void updateTangramBean(LashouSubscriptTangramBean tangramBean) {
        // Differs from the red packet rule: linking does not hide here, but the room-wide PK mode
        // from ProomStateGetter does, on top of the listener's own PK flag.
        if (stateListener.isLiveEnd() || !stateListener.isAnchor() && stateListener.isMultiRoom() || stateListener.isPking() || ProomStateGetter.getInstance().isPkMode()
                || stateListener.isClearScreen() || stateListener.isHideMode()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        viewPager.updateTangramBean(tangramBean);
        indicator.setCount(viewPager.getPageCount());
    }

    public void resetContent() {
        viewPager.resetContent();
        indicator.refresh(viewPager.getPageCount(), 0);
    }

    public void clearAll(String id) {
        viewPager.clearAll();
        indicator.refresh(0, 0);
        MultiSyncPull.Companion.getInstance().updateActivityIconKeys(id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so every forwarder below depends on inflation having
        // completed.
        viewPager = findViewById(R.id.dt);
        indicator = findViewById(R.id.dq);
        viewPager.setHorizontalPageListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The pager maps the raw page position to a horizontal index. The indicator count
                // is set before the selection, so the indicator already has the page being
                // selected.
                horizontalSelectPosition = viewPager.getHorizontalPosition(position);
                indicator.setCount(viewPager.getPageCount());
                indicator.onPageSelected(horizontalSelectPosition);
                onSelectionChanged(viewPager.shouldSelectIndicator(position));
            }
        });
        viewPager.setInnerClickListener(new ActivitySubscriptInnerViewpager.InnerViewPagerClickListener() {
            @Override
            public void onIconClick(Icon_list cur) {
                LivingLog.debug(logTag, "**InnerViewPagerClickListener.onClick**currentHorizontalSelectPotion=" + horizontalSelectPosition + ",Icon_list=" + cur);
                // An ad click is reported only for icons carrying both a url and an ad_param, and
                // only after a horizontal page was selected; the user id is sent when logged in,
                // null otherwise. The click report and the anchor guide below run for every icon.
                if (!TextUtils.isEmpty(cur.url) && !TextUtils.isEmpty(cur.ad_param) && horizontalSelectPosition >= 0) {
                    AdReportManager.getInstance().reportAdClick(AdReportManager.PAGE_CARD, horizontalSelectPosition, UserUtilsLite.isLogin() ? UserUtilsLite.getUserId() : null, cur.ad_param);
                }
                reportIconClick(cur);
                if (stateListener != null && stateListener.isAnchor()) {
                    // Only anchors get the guide, and it is the activityLogo key's guide, sent
                    // once.
                    showAnchorGuide("activityLogo");
                }
            }
        });
        viewPager.setInnerPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelectionChanged(viewPager.shouldSelectIndicator(position));
            }
        });
    }

    public void setIndicatorSelected(boolean b) {
        // Null-checked so it can be called before inflation.
        if (indicator != null) {
            indicator.setHighlight(b);
        }
    }

    // 目前不做处理
    private void onSelectionChanged(boolean isNeedSelectIndicator) {
    }


    public void setStateListener(LiveStateListener mStateListener) {
        stateListener = mStateListener;
    }

    public void setOnGetNewShowIconListListener(ActivitySubscriptViewPager.OnGetNewShowIconListListener showIconListListener) {
        this.showIconListListener = showIconListListener;
        viewPager.setOnGetNewShowIconListListener(showIconListListener);
    }

    public void setRedPacketClickListener(ActivitySubscriptViewPager.onRedPacketClickListener listener) {
        viewPager.setRedPacketClickListener(listener);
    }

    public void setLiveId(String liveId) {
        viewPager.setLiveId(liveId);
    }

    public void setAuthorId(String authorId) {
        viewPager.setAuthorId(authorId);
    }

    public void setRedPacketVisible(boolean visible) {
        viewPager.setRedPacketVisible(visible);
        indicator.refresh(viewPager.getPageCount(), 0);
    }

    public void setLiveTime(long time) {
        viewPager.setLiveTime(time);
    }

    public boolean showIfPossible(boolean show) {
        // Returns false and leaves visibility untouched when the views are missing or no icon is
        // visible. With icons, show=false hides the view as GONE rather than INVISIBLE.
        if (!hasNoViews() && hasVisibleIcons()) {
            setVisibility(show ? VISIBLE : GONE);
            return true;
        }
        return false;
    }

    public void setLabelTitle(String labelTitle) {
        viewPager.setLabelTitle(labelTitle);
    }

    public void setLabelUrl(String labelUrl) {
        viewPager.setLabelUrl(labelUrl);
    }

    public void updateWorldRedPacket(WorldRedPacketItemBean bean) {
        // Same visibility rule as updateRenqiRedPacket.
        if (stateListener.isLiveEnd() || !stateListener.isAnchor() && stateListener.isMultiRoom() || stateListener.isLinking() || stateListener.isPking() || stateListener.isClearScreen() || stateListener.isHideMode()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        viewPager.updateWorldRedPacket(bean);
        indicator.refresh(viewPager.getPageCount(), 0);
    }

    public void setCurrentItem(int item) {
        viewPager.selectPage(item);
    }

    public void clearAndRefresh() {
        viewPager.clearAndRefresh();
        // getSelectedPosition returns the pager's page count, so the indicator is sized to the
        // count left after clearAndRefresh.
        indicator.refresh(getSelectedPosition(), 0);
    }

    public void addWorldRedPacket(WorldRedPacketItemBean bean) {
        viewPager.addWorldRedPacket(bean);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity; returns
     * null if none is found or an exception is thrown.
     */
    public Activity findActivity() {
        Activity activity = null;
        try {
            if (getContext() != null) {
                Context context = getContext();
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
            }
        } catch (Exception ex) {
        }
        return activity;
    }

    /**
     * 获取当前外层viewpager的index
     */
    public int getCurrentIndex() {
        // Returns 0 when the pager is not yet inflated.
        return viewPager != null ? viewPager.getCurrentIndex() : 0;
    }

    public int getSelectedPosition() {
        // Returns the pager's page count, or 0 before inflation; LiveRoomSubscript shows its badge
        // when this is above 0.
        return viewPager == null ? 0 : viewPager.getPageCount();
    }


    public boolean hasVisibleIcons() {
        if (hasNoViews()) {
            return false;
        }
        return viewPager.hasVisibleIcons();
    }


    public boolean hasPendingIcons() {
        return viewPager.hasPendingIcons();
    }

    public void refreshPager() {
        viewPager.refreshPager();
        indicator.refresh(viewPager.getPageCount(), 0);
    }

    public void addChat(BaseChat chat) {
        if (hasNoViews()) {
            return;
        }
        viewPager.addChat(chat);
    }

    public void addTangramBean(LashouSubscriptTangramBean bean) {
        if (hasNoViews()) {
            return;
        }
        viewPager.addTangramBean(bean);
    }

    @Override
    public void setVisibility(int visibility) {
        LivingLog.verbose("zhangsan", "ActivitySubscriptView----visibility:" + visibility);
        // Every call with VISIBLE logs the show event, even when the view is already visible, so
        // each update that re-shows it counts once.
        if (visibility == VISIBLE) {
            EventAgentWrapper.onEvent(getContext(), "activity_label_view_show");
        }
        super.setVisibility(visibility);
    }

    public void addPushMessage(BasePushMessage msg) {
        if (hasNoViews()) {
            return;
        }
        viewPager.addPushMessage(msg);
    }

    public void setDefaultIcons(List<? extends LashouSubscriptDefaultBean> list, ActivityIconBean bean) {
        if (hasNoViews()) {
            return;
        }
        viewPager.setDefaultIcons(list, bean);
    }

    public void setIconKey(String icon_key) {
        viewPager.setIconKey(icon_key);
    }

    public void updateCustomActivity(LiveCustomActivityBean bean) {
        // Same visibility rule as updateRenqiRedPacket.
        if (stateListener.isLiveEnd() || !stateListener.isAnchor() && stateListener.isMultiRoom() || stateListener.isLinking() || stateListener.isPking() || stateListener.isClearScreen() || stateListener.isHideMode()) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        viewPager.updateCustomActivity(bean);
        indicator.setCount(viewPager.getPageCount());
    }

    public void updateIcons(List<? extends Icon_list> userIcons) {
        if (hasNoViews()) {
            return;
        }
        // A null or empty list leaves the current icons in place rather than clearing them.
        if (userIcons == null || userIcons.size() <= 0) {
            return;
        }
        viewPager.updateIcons(userIcons);
        indicator.setCount(viewPager.getPageCount());
    }

    /**
     * 根据房间配置更新标签，icon_list为空时返回false
     */
    public boolean applyRoomConfig(LiveRoomConfigBean config, boolean shouldShow) {
        // With no icons in the config, the view is hidden only if the pager shows nothing, so
        // icons the pager still shows keep it on screen; the method then returns false.
        if (config == null || config.icon_list == null || config.icon_list.isEmpty()) {
            if (viewPager == null || !viewPager.hasVisibleIcons()) {
                setVisibility(GONE);
            }
            return false;
        }
        List<Icon_list> iconList = config.icon_list;
        LashouSubscriptManager.getInstance().setServerTime(config.time);
        updateIcons(iconList);
        showIfPossible(shouldShow);
        if (showIconListListener != null) {
            // Read after updateIcons, so the listener receives the manager's show list as it
            // stands after this config.
            List<Icon_list> newIconList = LashouSubscriptManager.getInstance().getShowIconList();
            showIconListListener.onNewShowIconList(newIconList);
        }

        // Tangram cards are added from three sources in order: the config's icons flagged
        // is_tangram, the manager's show list (each also announced to the listener), and every
        // user_icon entry with no flag check.
        for (Icon_list bean : iconList) {
            if (bean.is_tangram) {
                LashouSubscriptTangramBean user = LiveRoomConfigBean.convertIconList2UserIcon(bean);
                viewPager.addTangramBean(user);
            }
        }
        List<Icon_list> simpleIconList = LashouSubscriptManager.getInstance().getShowIconList();
        if (simpleIconList != null) {
            for (Icon_list bean : simpleIconList) {
                if (bean.is_tangram) {
                    LashouSubscriptTangramBean user = LiveRoomConfigBean.convertIconList2UserIcon(bean);
                    viewPager.addTangramBean(user);
                    if (showIconListListener != null) {
                        showIconListListener.onNewTangramIcon(user);
                    }
                }
            }
        }
        List<Icon_list> pkIconList = config.user_icon;
        if (pkIconList != null) {
            for (Icon_list bean : pkIconList) {
                LashouSubscriptTangramBean user = LiveRoomConfigBean.convertIconList2UserIcon(bean);
                viewPager.addTangramBean(user);
            }
        }
        return true;
    }

    public void removeLabelByKey(String key) {
        viewPager.removeLabelByKey(key);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so every touch goes on to the pager and its pages.
        return false;
    }

}
