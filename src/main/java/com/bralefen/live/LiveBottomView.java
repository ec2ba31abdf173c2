/*
 * Bottom control bar of the live screen: it inflates a tablet or phone layout, keeps references to
 * its buttons, and exposes setters that show, hide or enable them. One click listener serves the
 * tappable buttons. A synchronized pendingCount, raised and lowered by setTaskVisible and
 * setAnchorTaskActive on each real change, keeps the task badge shown while either of them is on.
 * setScreenMode stores the orientation read by applyScreenMode and several setters, which make
 * hidden views GONE in landscape and INVISIBLE otherwise. Stored preferences feed the coin count,
 * the task progress and the one-time link and task tips.
 */
package com.bralefen.live;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.main.newtitlesign.NewTitleSignTipView;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.task.view.AnchorTaskProgressBar;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.virtualimage.OnVirtualLiveListener;
import com.bralefen.virtualimage.VirtualLiveDialog;
import com.kailintv.xiaotuailiao.R;

public class LiveBottomView extends ConstraintLayout {
    public ImageView shareButton;
    public ImageView virtualLiveButton;
    public View moreView, liveSwitchView, taskView, moreMenuView;
    /** The tip anchors of this bar: the game entry is the PK/game button; gift and beauty have none here. */
    public View giftButton, gameButton, beautyButton;
    public AnchorTaskProgressBar taskProgressBar;
    private View hintView, linkView, bottomExtraView, taskBadgeView;
    private TextView subtitleText, coinCountText;
    private ImageView newBadgeView;
    private boolean taskVisible = false;
    private boolean virtualLiveEnabled = false;
    /**
     * null until setScreenMode is called; every check compares against Landscape, so null acts as
     * portrait.
     */
    private ScreenSwitchHelper.ScreenMode screenMode = null;
    private boolean screenSwitchEnabled = false;
    private ImageView closeTopButton;
    /**
     * True while a hint is shown and its 5-second hide is pending; it keeps setHintVisible from
     * stacking hides.
     */
    private boolean hintScheduled = false;
    private NewTitleSignTipView signTipView;
    private boolean panelEnabled = true;
    private OnVirtualLiveListener virtualLiveListener;
    private VirtualLiveDialog virtualLiveDialog;
    private boolean anchorTaskActive = false;
    /**
     * Counts the task sources that are on; updateTaskBadge shows the badge while it is above 0.
     */
    public int pendingCount = 0;
    /**
     * Set once a task tip is scheduled and reset only if the tip could not be shown, so a shown
     * tip blocks further ones for this view.
     */
    private volatile boolean tipShowing = false;

    /**
     * Picks the layout by DisplayUtils.isPadLayout and attaches it to this view. findViewById
     * gives null for ids a layout lacks, and the setters skip null views.
     */
    private void initViews(Context context) {

        View root ;
        if (DisplayUtils.isPadLayout()){
            root = inflate(context, R.layout.a6x, this);
        } else {
            root = inflate(context, R.layout.a6w, this);
        }

        shareButton = (ImageView) root.findViewById(R.id.bzs);
        taskView = root.findViewById(R.id.bzv);
        taskProgressBar = root.findViewById(R.id.fx);
        subtitleText = root.findViewById(R.id.ebf);
        virtualLiveButton = root.findViewById(R.id.bzr);
        moreMenuView = root.findViewById(R.id.bzq);
        // The game entry is the more-menu view itself, so setPkVisible and updateMoreMenu act on
        // it too.
        gameButton = moreMenuView;
        ImageView bottomIcon = (ImageView) root.findViewById(R.id.bzp);
        moreView = root.findViewById(R.id.bzn);
        liveSwitchView = root.findViewById(R.id.bzo);
        newBadgeView = (ImageView) root.findViewById(R.id.bzt);
        closeTopButton = root.findViewById(com.qihoo.qchatkit.R.id.btn_close_top);
        linkView = root.findViewById(R.id.cse);
        taskBadgeView = root.findViewById(R.id.ccj);
        bottomExtraView = root.findViewById(R.id.cd4);
        coinCountText = root.findViewById(R.id.dsj);
        hintView = root.findViewById(R.id.ex9);

        // Starts with the hint hidden; the link hint shows until the preference records that it
        // has been seen.
        hideHint();
        if (!PreferenceManager.isLinkTipShown()) {
            setLinkVisible(true);
        }

        refreshCoinCount();
    }

    private synchronized boolean hasActiveTasks() {
        return pendingCount > 0;
    }

    private void bindClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void refreshLayout() {
        // Reapplies the mode stored by setScreenMode; it does nothing unless screen switching is
        // enabled.
        applyScreenMode(screenMode);
    }

    public synchronized void decrementPending() {
        pendingCount--;
    }

    public void hideHint() {
        hintScheduled = false;
        hintView.setVisibility(INVISIBLE);
    }

    public synchronized void incrementPending() {
        pendingCount++;
    }

    /**
     * Only records the mode; refreshLayout or applyScreenMode must follow for the width to change.
     */
    public void setScreenMode(boolean fill_horizontal, boolean screenswitchEnabled) {
        this.screenSwitchEnabled = screenswitchEnabled;
        screenMode = fill_horizontal ? ScreenSwitchHelper.ScreenMode.Landscape
                : ScreenSwitchHelper.ScreenMode.Portrait;
    }

    public boolean isMoreMenuVisible() {
        return moreMenuView != null && moreMenuView.getVisibility() == VISIBLE;
    }

    public boolean isVirtualLiveEnabled() {
        return virtualLiveEnabled;
    }

    public LiveBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Binds one listener to nine views; the listener tells them apart by the view it receives.
     * linkView and taskBadgeView are not bound here.
     */
    public void setClickListener(final View.OnClickListener listener) {
        bindClick(closeTopButton, listener);
        bindClick(shareButton, listener);
        bindClick(subtitleText, listener);
        bindClick(virtualLiveButton, listener);
        bindClick(newBadgeView, listener);
        bindClick(moreMenuView, listener);
        bindClick(taskView, listener);
        bindClick(liveSwitchView, listener);
        bindClick(moreView,listener);
    }

    public void setVirtualLiveListener(OnVirtualLiveListener listener) {
        virtualLiveListener = listener;
    }

    public void setSubtitleVisible(boolean visible) {
        if (subtitleText != null) {
            subtitleText.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Moves pendingCount only when the state flips, so repeated true calls count once; for
     * example, true, true, false leaves the count where it started.
     */
    public void setAnchorTaskActive(boolean active) {
        if (active != anchorTaskActive) {
            if (active) {
                incrementPending();
            } else {
                decrementPending();
            }
        }
        anchorTaskActive = active;
        updateTaskBadge(active);
    }

    public void setTaskProgressVisible(boolean visible) {
        if (taskProgressBar != null) {
            taskProgressBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setPanelEnabled(boolean enabled) {
        panelEnabled = enabled;
    }

    public void setTaskProgress(int progressInPercent) {
        if (taskProgressBar != null) {
            taskProgressBar.setProgress(progressInPercent);
        }
    }

    public void setCloseTopVisible(boolean visible) {
        if (closeTopButton != null) {
            if (visible) {
                closeTopButton.setVisibility(VISIBLE);
            } else {
                closeTopButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Shows the badge if asked or while pendingCount is above 0, so a false argument cannot hide
     * it while another source is on. For example, with the anchor task active (count 1),
     * setTaskVisible(false) keeps the badge visible.
     */
    public void updateTaskBadge(boolean show) {
        if (taskBadgeView != null) {
            taskBadgeView.setVisibility(show || hasActiveTasks() ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Same flip-only counting as setAnchorTaskActive.
     */
    public void setTaskVisible(boolean visible) {
        if (visible != taskVisible) {
            if (visible) {
                incrementPending();
            } else {
                decrementPending();
            }
        }
        taskVisible = visible;
        updateTaskBadge(visible);
    }

    public void setBottomVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the bar is out, not folded away by a clear screen or a panel. */
    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void setMoreSelected(boolean selected) {
        if (moreView != null) {
            moreView.setSelected(selected);
        }
    }

    /** The PK/game entry; animate fades it in instead of showing it at once. */
    public void setPkVisible(boolean visible, boolean animate) {
        if (moreMenuView == null) {
            return;
        }
        if (!visible) {
            // In landscape, GONE frees the space; otherwise INVISIBLE keeps the layout in place.
            moreMenuView.setVisibility(screenMode == ScreenSwitchHelper.ScreenMode.Landscape ? GONE : INVISIBLE);
            return;
        }
        moreMenuView.setVisibility(VISIBLE);
        if (animate) {
            // Starts transparent so the 300 ms fade runs from 0 to 1.
            moreMenuView.setAlpha(0f);
            moreMenuView.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void setMoreVisible(boolean visible) {
        if (moreView != null) {
            moreView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setBottomExtraVisible(boolean visible) {
        if (bottomExtraView != null) {
            if (visible) {
                bottomExtraView.setVisibility(VISIBLE);
            } else {
                bottomExtraView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setLiveSwitchVisible(boolean visible) {
        if (liveSwitchView != null) {
           liveSwitchView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setLinkVisible(boolean visible) {
        if (linkView != null) {
            linkView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /** The link button takes taps only while enabled. */
    public void setLinkEnabled(boolean enabled) {
        if (linkView != null) {
            linkView.setEnabled(enabled);
        }
    }

    /**
     * Visible only when the panel is enabled and force is true. Every other case hides it: GONE in
     * landscape, INVISIBLE otherwise, including a null mode.
     */
    public void updateMoreMenu(boolean force, boolean show) {
        if (moreMenuView != null) {
            if (panelEnabled) {
                if (force) {
                    moreMenuView.setVisibility(VISIBLE);
                } else {
                    if (screenMode == ScreenSwitchHelper.ScreenMode.Landscape) {
                        moreMenuView.setVisibility(GONE);
                    } else {
                        moreMenuView.setVisibility(INVISIBLE);
                    }
                }
            } else {
                if (screenMode == ScreenSwitchHelper.ScreenMode.Landscape) {
                    moreMenuView.setVisibility(GONE);
                } else {
                    moreMenuView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Also stores virtualLiveEnabled. Showing starts one 5-second hide and sets hintScheduled, so
     * later calls add none until hideHint clears it. Passing false does not hide a hint already
     * shown.
     */
    public void setHintVisible(boolean visible) {
        virtualLiveEnabled = visible;
        if (visible && !hintScheduled) {
            hintView.setVisibility(VISIBLE);
            hintView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideHint();
                }
            }, 5000);
            hintScheduled = true;
        }
    }

    public void setVirtualLiveButtonVisible(boolean visible) {
        if (virtualLiveButton != null) {
            if (visible) {
                virtualLiveButton.setVisibility(VISIBLE);
            } else {
                virtualLiveButton.setVisibility(INVISIBLE);
            }
        }
    }

    public void setShareVisible(boolean visible) {
        if (shareButton != null) {
            shareButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setNewBadgeVisible(boolean visible) {
        if (newBadgeView != null) {
            if (visible) {
                newBadgeView.setVisibility(VISIBLE);
            } else {
                if (screenMode == ScreenSwitchHelper.ScreenMode.Landscape) {
                    newBadgeView.setVisibility(GONE);
                } else {
                    newBadgeView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Shows the task tip at most once. It is skipped if the preference marks it shown, if a tip is
     * already pending, or if the task view is not visible. After 5 s, it checks that the view is
     * still attached before showing the tip and marking it shown.
     */
    public void showTaskTip() {
        if (PreferenceManager.isTaskTipShown()) {
            return;
        }

        if (tipShowing) {
            return;
        }

        if (taskView != null && taskView.getVisibility() == VISIBLE) {
            tipShowing = true;

            taskView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A view with no window token is not attached and cannot anchor the tip;
                        // the flag is reset so a later call may retry.
                        if (taskView == null || taskView.getWindowToken() == null) {
                            tipShowing = false;
                            return;
                        }

                        if (signTipView == null) {
                            signTipView = new NewTitleSignTipView(taskView.getContext());
                        }

                        signTipView.show(taskView, "主播任务更新啦～", 3);
                        PreferenceManager.markTaskTipShown();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipShowing = false;
                    }
                }
            }, 5000);
        }
    }

    public void setTaskViewVisible(boolean visible) {
        if (taskView != null) {
            // In landscape the task view is GONE whatever visible asks.
            if (screenMode == ScreenSwitchHelper.ScreenMode.Landscape) {
                taskView.setVisibility(GONE);
            } else {
                taskView.setVisibility(visible ? VISIBLE : INVISIBLE);
                if (visible) {
                    showTaskTip();
                }
            }
        }
    }

    /**
     * Reuses an open dialog; the dismiss listener drops it so the next call builds a new one.
     * virtualLiveEnabled is passed to the dialog before setHintVisible(false) clears it.
     */
    public void showVirtualLiveDialog(Context context, boolean force) {
        if (virtualLiveDialog == null) {
            virtualLiveDialog = new VirtualLiveDialog(context);
        }

        virtualLiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                virtualLiveDialog = null;
            }
        });

        virtualLiveDialog.setVirtualLiveListener(virtualLiveListener);
        virtualLiveDialog.showDialog(force, virtualLiveEnabled);

        setHintVisible(false);
    }

    public void refreshCoinCount() {
        if (coinCountText != null) {
            // Coins are stored per signed-in user; zero or less hides the count.
            int coin = PreferenceManager.getCoinCount(UserUtilsLite.getUserId());
            if (coin > 0) {
                coinCountText.setText(String.valueOf(coin));
                coinCountText.setVisibility(VISIBLE);
            } else {
                coinCountText.setVisibility(GONE);
            }
        }

        try {
            String progress = PreferenceManager.getTaskProgressText(UserUtilsLite.getUserId());
            boolean showProgress = false;
            if (!TextUtils.isEmpty(progress)) {
                // The stored text is a fraction: "0.5" gives 50 percent. Empty text or a value of
                // 0 or less hides the bar. Text that fails to parse throws NumberFormatException,
                // which is caught below, and leaves the bar's visibility as it was.
                float value = Float.parseFloat(progress);
                if (value > 0) {
                    setTaskProgress((int)(value * 100));
                    showProgress = true;
                }
            }
            setTaskProgressVisible(showProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless setScreenMode enabled switching. Landscape narrows the bar to the
     * shorter screen side, e.g. 1080 on a 1080x2340 screen, hides the more menu and passes false
     * to the badge. Portrait restores full width, shows the badge if LiveMoreMenu.hasNew(), and
     * shows the more menu if the panel is enabled.
     */
    public void applyScreenMode(ScreenSwitchHelper.ScreenMode mode) {
        if (!screenSwitchEnabled) {
            return;
        }

        ViewGroup.LayoutParams lp;
        if (mode == ScreenSwitchHelper.ScreenMode.Landscape) {
            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = DisplayUtils.getScreenHeight();

            int finalWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

            lp = getLayoutParams();
            lp.width = finalWidth;
            setLayoutParams(lp);
            updateTaskBadge(false);
            updateMoreMenu(false, true);
        } else {
            lp = getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            if (LiveMoreMenu.hasNew()) {
                updateTaskBadge(true);
            }
            if (panelEnabled) {
                updateMoreMenu(true, true);
            }
        }
    }

}
