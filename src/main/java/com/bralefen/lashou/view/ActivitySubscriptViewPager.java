/*
 * Keeps one page list that refreshPager always rebuilds from the same source: the manager's shown
 * icons, followed by the room and world red-packet pages when there are any and redPacketVisible
 * is on. The adapter reads that list. Because it reports every item as changed, each rebuild
 * recreates all page views. Red-packet pages are placeholder Icon_list objects, told apart from
 * activity pages only by reference identity. Badge beans are saved in the manager first and then
 * pushed to any inner pager already attached for their activity_id; a page created later reads its
 * bean back from the manager.
 */
package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.ActivityIconBean;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.redpacket.ShareRedPacketHelper;
import com.bralefen.lashou.redpacket.WorldRedPacketHelper;
import com.bralefen.push.bean.BasePushMessage;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.Icon_list;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's badge pager: one page per activity icon shown (each a vertical pager of its badge
 * layouts), then the room's red packet and the world red packet while they are out. Badge contents
 * that come by sync, chat or push are kept by LashouSubscriptManager and shown on their activity's
 * page.
 */
public class ActivitySubscriptViewPager extends ViewPager {

    /**
     * Hears of the icons shown (a new list from the room, or the pages built again), of the badge
     * contents that came, and of a badge label put up or taken down by its key.
     */
    public interface OnGetNewShowIconListListener {
        void onNewShowIconList(List<Icon_list> list);

        void onIconListChanged(List<Icon_list> list);

        void onNewDefaultBean(LashouSubscriptDefaultBean bean);

        void onNewTangramIcon(LashouSubscriptTangramBean bean);

        void onIconUpdated(String key);

        void onIconRemoved(String key);
    }

    /** Taps on the red packet pages. */
    public interface onRedPacketClickListener {
        void onRenqiClick();

        default void onWorldClick() {
        }

        default void onRedPacketTip() {
        }
    }

    /**
     * Shown icons, badge beans and the last-click tag live in this manager. The pager itself keeps
     * only the derived page list and the two red-packet placeholders.
     */
    private final LashouSubscriptManager manager = LashouSubscriptManager.getInstance();
    /**
     * Derived state that refreshPager clears and refills. The adapter and every index lookup read
     * it, so a page index is only valid until the next refresh.
     */
    private final List<Icon_list> pages = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * renqiPage and worldPage are compared with == everywhere, never by content. Null means that
     * red packet has no page.
     */
    private Icon_list renqiPage;
    private Icon_list worldPage;
    /**
     * Kept so the world page can be skinned again each time it is re-instantiated.
     */
    private WorldRedPacketItemBean worldBean;
    private OnGetNewShowIconListListener showIconListListener;
    private onRedPacketClickListener redPacketClickListener;
    private ActivitySubscriptInnerViewpager.InnerViewPagerClickListener innerClickListener;
    private OnPageChangeListener innerPageListener;
    private String liveId;
    private String authorId;
    /**
     * Hides the red-packet pages without dropping them, so turning it back on restores them with
     * their last state.
     */
    private boolean redPacketVisible = true;

    public ActivitySubscriptViewPager(Context context) {
        this(context, null);
    }

    public ActivitySubscriptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setHorizontalPageListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setInnerPageListener(OnPageChangeListener listener) {
        innerPageListener = listener;
    }

    public void setInnerClickListener(ActivitySubscriptInnerViewpager.InnerViewPagerClickListener listener) {
        innerClickListener = listener;
    }

    public void setOnGetNewShowIconListListener(OnGetNewShowIconListListener listener) {
        showIconListListener = listener;
    }

    public void setRedPacketClickListener(onRedPacketClickListener listener) {
        redPacketClickListener = listener;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setRedPacketVisible(boolean visible) {
        // Rebuilds only on an actual change, since a refresh recreates every page view.
        if (redPacketVisible != visible) {
            redPacketVisible = visible;
            refreshPager();
        }
    }

    public String getLiveId() {
        return liveId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentIndex() {
        return getCurrentItem();
    }

    public int getHorizontalPosition(int position) {
        // Wraps any position into range, e.g. position 7 with 3 pages gives 1. An empty list
        // returns 0 instead of dividing by zero.
        return pages.isEmpty() ? 0 : position % pages.size();
    }

    /** The indicator lights for an activity's page, not for a red packet's. */
    public boolean shouldSelectIndicator(int position) {
        // Out-of-range positions, including -1, give no page and so return false.
        Icon_list page = position >= 0 && position < pages.size() ? pages.get(position) : null;
        return page != null && page != renqiPage && page != worldPage;
    }

    /** Selects a page; past the last one selects the last. */
    public void selectPage(int index) {
        if (!pages.isEmpty()) {
            // Clamps at both ends: with 4 pages, an index of -1 (an indexOf miss) selects 0 and an
            // index of 9 selects 3. With no pages nothing is selected.
            setCurrentItem(Math.min(Math.max(index, 0), pages.size() - 1));
        }
    }

    public boolean hasVisibleIcons() {
        return !pages.isEmpty();
    }

    /** Pages that stay when the icons go: the red packets. */
    public boolean hasPendingIcons() {
        return renqiPage != null || worldPage != null;
    }

    /** The server time the room's badges count down on (s). */
    public void setLiveTime(long time) {
        manager.setServerTime(time);
    }

    /** Shows the icons (replacing each activity's earlier one) after those shown. */
    public void updateIcons(List<? extends Icon_list> icons) {
        for (Icon_list icon : icons) {
            // All icons go to the manager before a single rebuild, so the pages are recreated
            // once, not once per icon.
            manager.addSubscript(icon);
        }
        refreshPager();
    }

    public void updateCustomActivity(LiveCustomActivityBean bean) {
        if (bean == null || bean.mScriptBean == null) {
            return;
        }
        manager.addSubscript(bean.mScriptBean);
        // The rebuild must come before the lookup below, because indexOf searches the freshly
        // built pages.
        refreshPager();
        if (showIconListListener != null) {
            showIconListListener.onNewShowIconList(manager.getShowIconList());
        }
        selectPage(indexOf(bean.mScriptBean.activity_id));
    }

    /** A tangram badge whose icon is shown too. */
    public void updateTangramBean(LashouSubscriptTangramBean bean) {
        if (bean == null || bean.mScriptBean == null) {
            return;
        }
        // The icon is added and pages rebuilt only when this activity has no page yet. The bean is
        // saved in either case.
        if (indexOf(bean.activity_id) < 0) {
            manager.addSubscript(bean.mScriptBean);
            refreshPager();
        }
        addTangramBean(bean);
    }

    public void addTangramBean(LashouSubscriptTangramBean bean) {
        if (bean == null || !manager.isValidSubscript(bean)) {
            return;
        }
        // Saved before showSubscript, so a page instantiated later still finds the bean through
        // getSubscriptBean. showSubscript reaches only views that already exist.
        manager.saveSubscriptBean(bean);
        if (showIconListListener != null) {
            showIconListListener.onNewTangramIcon(bean);
        }
        showSubscript(bean);
    }

    /** Badge contents from the "activity_icon" syncs (tangram ones when the value is the new kind). */
    public void setDefaultIcons(List<? extends LashouSubscriptDefaultBean> list, ActivityIconBean iconBean) {
        if (list == null) {
            return;
        }
        for (LashouSubscriptDefaultBean bean : list) {
            // The tangram path needs iconBean to be present and marked new. Otherwise a tangram
            // bean also goes through addDefaultBean and fires onNewDefaultBean.
            if (iconBean != null && iconBean.isNew && bean instanceof LashouSubscriptTangramBean) {
                addTangramBean((LashouSubscriptTangramBean) bean);
            } else {
                addDefaultBean(bean);
            }
        }
    }

    /** A badge message of the room's chat (269). */
    public void addChat(BaseChat chat) {
        if (chat instanceof LashouActivityBean) {
            addDefaultBean(((LashouActivityBean) chat).mScriptBean);
        }
    }

    /** A badge push (269, 270). */
    public void addPushMessage(BasePushMessage msg) {
        if (msg instanceof LashouPushActivityBean) {
            addDefaultBean(((LashouPushActivityBean) msg).mScriptBean);
        }
    }

    private void addDefaultBean(LashouSubscriptDefaultBean bean) {
        // Beans the manager rejects are neither saved nor shown, and no listener hears of them.
        if (bean == null || !manager.isValidSubscript(bean)) {
            return;
        }
        manager.saveSubscriptBean(bean);
        if (showIconListListener != null) {
            showIconListListener.onNewDefaultBean(bean);
        }
        showSubscript(bean);
    }

    /** The activity's page turns to the badge's layout. */
    private void showSubscript(LashouSubscriptDefaultBean bean) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ActivitySubscriptInnerViewpager
                    && ((ActivitySubscriptInnerViewpager) child).icon.activity_id == bean.activity_id) {
                ((ActivitySubscriptInnerViewpager) child).setDefaultBean(bean);
            }
        }
    }

    /** The label to draw attention to. */
    public void setIconKey(String key) {
        manager.setLastClickTag(key);
    }

    public void removeLabelByKey(String key) {
        // Clears only when the key matches the stored tag. A null key is ignored, and clearing
        // stores an empty string rather than null.
        if (key != null && key.equals(manager.getLastClickTag())) {
            manager.setLastClickTag("");
        }
    }

    /**
     * The room's red packet: its page shows while there is one, with its state; one that is not
     * over (of false) is brought to view.
     */
    public void updateRenqiRedPacket(RenqiRedPacketInfo info, boolean hasAnchorPermission, boolean of) {
        // No info means no room red packet, so its page is dropped.
        if (info == null) {
            renqiPage = null;
            refreshPager();
            return;
        }
        // The placeholder object is reused so its identity stays the same. Its info and host flag
        // are replaced on every call.
        if (renqiPage == null) {
            renqiPage = new Icon_list();
        }
        renqiPage.renqiRedPacketInfo = info;
        renqiPage.isHost = hasAnchorPermission;
        refreshPager();
        // Selection runs after the rebuild because the index comes from the new page list.
        if (!of) {
            selectPage(pages.indexOf(renqiPage));
        }
    }

    public RenqiRedPacketInfo getRenqiRedPacketInfo() {
        return renqiPage != null ? renqiPage.renqiRedPacketInfo : null;
    }

    /** The room's red packet's time left, and its state, as its page shows them. */
    public void updateRenqiState(long leftTime, int status) {
        // Changes the held info object in place. Without a room red packet the call does nothing.
        if (renqiPage != null && renqiPage.renqiRedPacketInfo != null) {
            renqiPage.renqiRedPacketInfo.leftTime = leftTime;
            renqiPage.renqiRedPacketInfo.status = status;
            refreshPager();
        }
    }

    public void addWorldRedPacket(WorldRedPacketItemBean bean) {
        updateWorldRedPacket(bean);
    }

    /** The world red packet: its page until it is gone. */
    public void updateWorldRedPacket(WorldRedPacketItemBean bean) {
        // worldBean is stored even when it is null or expired. In those cases the page is dropped.
        worldBean = bean;
        if (bean == null || bean.isExpire()) {
            worldPage = null;
        } else {
            if (worldPage == null) {
                worldPage = new Icon_list();
            }
        }
        refreshPager();
    }

    public void setLabelTitle(String title) {
        // Text arriving before a world page exists is discarded, not kept for later.
        if (worldPage != null) {
            worldPage.worldRedPacketText = title;
            refreshPager();
        }
    }

    public void setLabelUrl(String timeText) {
        // The value becomes the world page's time text. Like the title, it is dropped when there
        // is no world page.
        if (worldPage != null) {
            worldPage.worldRedPacketTimeText = timeText;
            refreshPager();
        }
    }

    /** Builds the pages again: the icons shown, then the red packets. */
    public void refreshPager() {
        // Order is fixed: activity pages first, then the room red packet, then the world red
        // packet. The red packets therefore always sit at the end.
        pages.clear();
        pages.addAll(manager.getShowIconList());
        if (renqiPage != null && redPacketVisible) {
            pages.add(renqiPage);
        }
        if (worldPage != null && redPacketVisible) {
            pages.add(worldPage);
        }
        // Because getItemPosition returns POSITION_NONE, this call destroys and re-instantiates
        // every page.
        adapter.notifyDataSetChanged();
        if (showIconListListener != null) {
            // The listener receives only the activity icons, never the red-packet placeholders.
            showIconListListener.onIconListChanged(manager.getShowIconList());
        }
    }

    /** The icons go; the red packets stay. */
    public void clearAndRefresh() {
        // Only the manager's icons and beans go. The red-packet placeholders survive, so their
        // pages come back on the rebuild.
        manager.release();
        refreshPager();
    }

    public void resetContent() {
        refreshPager();
        // Jumps to the first page without animation.
        setCurrentItem(0, false);
    }

    public void clearAll() {
        manager.release();
        renqiPage = null;
        worldPage = null;
        worldBean = null;
        refreshPager();
    }

    private int indexOf(int activityId) {
        for (int i = 0; i < pages.size(); i++) {
            Icon_list page = pages.get(i);
            // Red-packet placeholders are skipped by identity. The first activity match wins, and
            // -1 is returned when none is found.
            if (page != renqiPage && page != worldPage && page.activity_id == activityId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With zero or one page the pager never intercepts touches, so no horizontal swipe starts
        // and touches reach the page's own views, such as its inner vertical pager.
        return pages.size() > 1 && super.onInterceptTouchEvent(ev);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Icon_list page = pages.get(position);
            View view;
            // The page kind is chosen by reference identity against the two placeholders.
            if (page == renqiPage) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.lashou_subscript_renqi, container, false);
                // A new helper is made for every instantiation, so the red packet's state is
                // injected fresh each time the page is rebuilt.
                new ShareRedPacketHelper(view).injectState(page, redPacketClickListener);
            } else if (page == worldPage) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.lashou_subscript_world, container, false);
                WorldRedPacketHelper helper = new WorldRedPacketHelper(view);
                helper.bindData(page, redPacketClickListener);
                // worldBean is non-null whenever worldPage exists, because updateWorldRedPacket
                // only creates the page for a non-null, unexpired bean and clearAll nulls both
                // together.
                helper.applySkin(worldBean);
            } else {
                // The inner pager is given this pager as a back-reference alongside its icon.
                ActivitySubscriptInnerViewpager inner = new ActivitySubscriptInnerViewpager(getContext(), page, ActivitySubscriptViewPager.this);
                inner.setClickListener(innerClickListener);
                if (innerPageListener != null) {
                    inner.addOnPageChangeListener(innerPageListener);
                }
                // Reads the saved badge bean by activity_id, so a bean that arrived before its
                // page existed shows as soon as the page is created.
                inner.setDefaultBean(manager.getSubscriptBean(page.activity_id));
                view = inner;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every item as gone makes each notifyDataSetChanged rebuild all views. This
            // keeps red-packet pages and badges in step with the latest state.
            return POSITION_NONE;
        }
    }
}
