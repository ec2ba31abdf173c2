/*
 * The bottom tab bar: it inflates four MainTabItemView tabs plus a center view, sends clicks to a
 * listener by index, and keeps one selected tab whose animation plays. Index 0 is home, 1
 * discover, 3 messages and 4 profile. The center is 5 when it is a MainTabItemView and 2
 * otherwise. switchIndex updates currentIndex only when the listener accepts the switch or no
 * listener is set. The setters give tabs icons or animations, and feed the badges from the message
 * count plus a per-user award count kept in preferences.
 */
package com.bralefen.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.engine.logfile.LogManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.io.InputStream;

public class MainTabView extends FrameLayout implements View.OnClickListener {
    /**
     * Optional; when it is null, every switch counts as accepted.
     */
    private MainTabClickedListener clickListener;

    /**
     * The index last accepted or set by selectIndex, passed to the listener as the old index.
     */
    private int currentIndex;
    public View centerView;
    private MainTabItemView selectedTab;

    private MainTabItemView homeTab;
    public MainTabItemView  discoverTab;
    public MainTabItemView  profileTab;
    public MainTabItemView  msgTab;
    public LinearLayout     tabContainer;
    private Animation       clickAnimation;
    /**
     * Kept so that refreshAwardCount can rebuild the profile badge sum without a new message
     * count.
     */
    public int              unreadCount    = 0;
    public boolean          awardVisible   = false;

    public interface MainTabClickedListener {
        boolean onTabSwitch(int currentIndex, int newIndex);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean dotVisible = false;

    /**
     * Does nothing when the tab is already selected, so its animation does not restart. The old
     * tab is rewound before the new one is selected and played. tab must be non-null.
     */
    private void selectTab(MainTabItemView tab) {
        if (this.selectedTab == tab) return;

        if (this.selectedTab != null) {
            this.selectedTab.resetAnimation();
            this.selectedTab.setSelected(false);
        }
        this.selectedTab = tab;
        this.selectedTab.setSelected(true);
        this.selectedTab.playAnimation();
    }

    /**
     * Asks the listener first; a false return leaves currentIndex unchanged. Only the index
     * changes here, and no tab view is selected.
     */
    private void switchIndex(int index) {
        boolean handled = clickListener != null
                ? clickListener.onTabSwitch(currentIndex, index)
                : true;
        if (handled) {
            currentIndex = index;
        }
    }

    public void resumeSelectedTab() {
        if (selectedTab != null) {
            selectedTab.playAnimation();
        }
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * Removes existing children first so that a second init call does not stack a second layout.
     * The inflate call attaches the layout to this view, so root is this view itself.
     */
    public void init() {
        setClickable(true);
        removeAllViews();

        View root = inflate(getContext(), R.layout.a96, this);

        homeTab = (MainTabItemView) root.findViewById(R.id.p1);
        discoverTab = (MainTabItemView) root.findViewById(R.id.p3);
        centerView = root.findViewById(R.id.p4);
        msgTab = (MainTabItemView) root.findViewById(R.id.p7);
        profileTab = (MainTabItemView) root.findViewById(R.id.p6);
        tabContainer = (LinearLayout) root.findViewById(R.id.c3u);

        homeTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        centerView.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);

        clickAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clickAnimation.setInterpolator(new CycleInterpolator(1.0f));
        clickAnimation.setDuration(260);
    }

    /**
     * Applies the indicator margins again on every tab, and on the center when it is a tab item.
     */
    public void layoutAllTabs() {
        if (homeTab != null) homeTab.layoutIndicators();
        if (discoverTab != null) discoverTab.layoutIndicators();
        if (msgTab != null) msgTab.layoutIndicators();
        if (profileTab != null) profileTab.layoutIndicators();
        if (selectedTab != null) selectedTab.layoutIndicators();
        if (centerView != null && centerView instanceof MainTabItemView) {
            ((MainTabItemView) centerView).layoutIndicators();
        }
    }

    public void enableCenter() {
        centerView.setEnabled(true);
    }

    /**
     * Sets currentIndex directly without asking the listener. Index 2, or 5 when the center is not
     * a MainTabItemView, changes nothing on screen.
     */
    public void selectIndex(int index) {
        currentIndex = index;
        if (index == 1) {
            selectTab(discoverTab);
        } else if (index == 0) {
            selectTab(homeTab);
        } else if (index == 3) {
            selectTab(msgTab);
        } else if (index == 4) {
            selectTab(profileTab);
        } else if (index == 5 && centerView instanceof MainTabItemView) {
            selectTab((MainTabItemView) centerView);
        }
    }

    public void setMsgCount(int count) {
        if (msgTab == null) return;
        msgTab.setBadgeCount(count);
    }

    public void setCenterIcon(Drawable drawable) {
        if (drawable != null && centerView != null) {
            if (centerView instanceof ImageView) {
                ((ImageView)centerView).setImageDrawable(drawable);
            } else if (centerView instanceof MainTabItemView) {

            }
        }
    }

    public void setTabBackground(Drawable drawable) {
        if (drawable != null && tabContainer != null) {
            tabContainer.setBackground(drawable);
        }
    }

    public void setTabClickListener(MainTabClickedListener listener) {
        clickListener = listener;
    }

    /**
     * Setting an icon puts the tab in mode 1 so the animation is hidden. The animation setters put
     * the tab back in mode 0.
     */
    public void setMsgIcon(StateListDrawable drawable) {
        if (drawable != null && msgTab != null) {
            msgTab.setIconDrawable(drawable);
            msgTab.setMode(1);
        }
    }

    public void setMsgAnimation(InputStream inputStream, String content) {
        if (inputStream != null && !TextUtils.isEmpty(content) && msgTab != null) {
            msgTab.setAnimation(inputStream, content);
            msgTab.setMode(0);
        }
    }

    public void setHomeIcon(StateListDrawable drawable) {
        if (drawable != null && homeTab != null) {
            homeTab.setIconDrawable(drawable);
            homeTab.setMode(1);
        }
    }

    /**
     * Maps view ids to indexes. Only the home case calls selectTab here; the other cases only
     * request the index switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.p1:
                selectTab(homeTab);
                switchIndex(0);
                break;
            case R.id.p3:
                switchIndex(1);
                break;
            // The center's index depends on its type: 5 for a MainTabItemView, 2 otherwise.
            case R.id.p4:
                if (centerView != null && centerView instanceof MainTabItemView) {
                    switchIndex(5);
                    break;
                } else {
                    switchIndex(2);
                    break;
                }
            case R.id.p6:
                switchIndex(4);
                break;
            case R.id.p7:
                switchIndex(3);
                break;
            default:
                break;
        }
    }

    public void setHomeAnimation(InputStream inputStream, String content) {
        if (inputStream != null && !TextUtils.isEmpty(content) && homeTab != null) {
            homeTab.setAnimation(inputStream, content);
            homeTab.setMode(0);
        }
    }

    public void setProfileIcon(StateListDrawable drawable) {
        if (drawable != null && profileTab != null) {
            profileTab.setIconDrawable(drawable);
            profileTab.setMode(1);
        }
    }

    public void setProfileAnimation(InputStream inputStream, String content) {
        if (inputStream != null && !TextUtils.isEmpty(content) && profileTab != null) {
            profileTab.setAnimation(inputStream, content);
            profileTab.setMode(0);
        }
    }

    public void setDiscoverIcon(StateListDrawable drawable) {
        if (drawable != null && discoverTab != null) {
            discoverTab.setIconDrawable(drawable);
            discoverTab.setMode(1);
        }
    }

    public void setDiscoverAnimation(InputStream inputStream, String content) {
        if (inputStream != null && !TextUtils.isEmpty(content) && discoverTab != null) {
            discoverTab.setAnimation(inputStream, content);
            discoverTab.setMode(0);
        }
    }

    public void setTitleColor(int color) {
        if (msgTab != null) msgTab.setTitleColor(color);
        if (discoverTab != null) discoverTab.setTitleColor(color);
        if (profileTab != null) profileTab.setTitleColor(color);
        if (homeTab != null) homeTab.setTitleColor(color);
    }

    /**
     * Stores the message count, shows it on a tab-item center, and sets the profile badge to that
     * count plus the current user's stored award count. For example, 3 unread and 2 awards shows
     * 5.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
        if (centerView != null && centerView instanceof MainTabItemView) {
            ((MainTabItemView) centerView).setBadgeCount(count);
        }
        if (profileTab == null) return;
        int awardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId());
        profileTab.setBadgeCount(unreadCount + awardCount);
        LogManager.getInstance2().i("TaskNumber", "---Tab我的-Unrea设置数量getTaskNumber----mMsgUnreadCount=" + unreadCount+ "awardCount" + awardCount);
    }

    /**
     * Works out the same sum from the saved unreadCount after the award count changes.
     */
    public void refreshAwardCount() {
        if (profileTab == null) return;
        int awardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId());
        profileTab.setBadgeCount(unreadCount + awardCount);
        LogManager.getInstance2().i("TaskNumber", "---Tab我的-Award设置数量getTaskNumber----mMsgUnreadCount=" + unreadCount+ "awardCount" + awardCount);
    }

    /**
     * The dot shows only when both the argument and the preference flag are true. awardVisible
     * stores the requested value, not the combined one.
     */
    public void setAwardVisible(boolean isVisible) {
        if (profileTab == null) return;
        profileTab.setAwardDotVisible(isVisible && PreferenceManager.isAwardDotEnabled());
        awardVisible = isVisible;
    }

    /**
     * The center dot is updated first. dotVisible is recorded only when profileTab exists.
     */
    public void setDotVisible(boolean isVisible) {
        if (centerView != null && centerView instanceof MainTabItemView) {
            ((MainTabItemView) centerView).setMsgDotVisible(isVisible);
        }
        if (profileTab == null) return;
        profileTab.setMsgDotVisible(isVisible);
        dotVisible = isVisible;
    }

}
