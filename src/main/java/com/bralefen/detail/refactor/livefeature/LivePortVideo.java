/*
 * Adapts the LivePKBase room view to a portrait video live. It keeps the play view's layout type
 * at PORTAL_DIFFERENT_SIZE, resets overlays and side views for portrait, and ties the game entry,
 * the buff gift display and the H5 pause to buffEnabled and the screen-clear flag. initData runs
 * the base setup and then onPrepareLive, and setRootLayout binds listeners only after the base has
 * taken the root view. Hiding the UI or clearing the screen hides the buff gift, while showing the
 * UI or un-clearing the screen restores the screen views.
 */
package com.bralefen.detail.refactor.livefeature;

import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.prinono.zego.PlayView;

public class LivePortVideo extends LivePKBase {
    @Override
    public void initData(LiveStateBean state) {
        super.initData(state);
        // the live's bar, in place of the one the room had (a party room's mic bar after its panel's pick)
        onPrepareLive();
    }

    @Override
    public void setRootLayout(View root) {
        super.setRootLayout(root);
        bindAllListeners();
    }

    /**
     * After the base prepare, the game entry follows buffEnabled and the play view closes its
     * bottom popups.
     */
    @Override
    protected void onPrepareLive() {
        super.onPrepareLive();
        LivingLog.log("wangxiaoming", "LivePortVideo handleHideBottomUI()");
        if (this.bottomActionManager != null) {
            this.bottomActionManager.updateGameEntry(this.buffEnabled);
        }
        PlayView playView1 = this.playView;
        if (playView1 != null) {
            playView1.dismissBottomPopups();
        }
    }

    @Override
    public void applyPortraitLayout() {
        // The layout type is set before the base portrait layout runs; revertState does the same
        // before its base call, so both paths set PORTAL_DIFFERENT_SIZE ahead of the base logic.
        this.playView.getLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        super.applyPortraitLayout();
        if (this.gradualLayout != null) {
            this.gradualLayout.resetLayout();
        }
        if (this.imageView != null) {
            this.imageView.setVisibility(View.GONE);
        }
        if (this.h5WatchGroup != null) {
            this.h5WatchGroup.onOrientationChanged(false, false);
        }
        if (this.chipGiftContainer != null) {
            this.chipGiftContainer.resetLayout();
        }
        if (this.giftGroup != null) {
            this.giftGroup.setBigGiftEnabled(false);
            this.giftGroup.onStateChangedSimple(false, false, false, false);
        }
        if (this.noticeGroup != null) {
            this.noticeGroup.setActiveNoticeEnabled(false);
        }
        if (this.lazySimuViewHolder != null) {
            this.lazySimuViewHolder.setCompact(false);
        }
        if (this.editInputView != null) {
            this.editInputView.setHotwordEnabled(true);
        }
        if (this.recorderGroup != null) {
            this.recorderGroup.onClearScreen(false);
        }
        if (this.voteSurface != null) {
            this.voteSurface.setLandscape(false);
        }
        if (this.giftView != null) {
            this.giftView.onLayoutChanged();
        }
        // The play view leaves audience mode, so its chat and gift area show; no null check.
        this.playView.setAudienceMode(false, false);
        if (this.snaper != null) {
            this.snaper.onClearScreen(false);
        }
        if (this.profileGroup != null) {
            this.profileGroup.setDialogFlag(false);
        }
        if (this.redPacketGroup != null) {
            this.redPacketGroup.setPackageSuppressed(false);
        }
        if (this.tuhaoEnterView != null) {
            this.tuhaoEnterView.onMountEnd();
        }
        if (this.flyManager != null) {
            this.flyManager.clear();
        }
        if (this.guardPendantView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.guardPendantView.getLayoutParams();
            // Pins the guard pendant to the parent's top (rule 10 is
            // RelativeLayout.ALIGN_PARENT_TOP) and clears rule 12, ALIGN_PARENT_BOTTOM, so the two
            // rules don't both hold. The top margin is 76 dp plus the status bar height, the right
            // margin is 5 dp, the bottom margin is 0 and the left margin is kept.
            params.addRule(10);
            params.addRule(12, 0);
            int topMargin = DisplayUtils.dpToPx(76.0f) + MarginWindowInsetsKt.getStatusBarHeight();
            params.setMargins(params.leftMargin, topMargin, DisplayUtils.dpToPx(5.0f), 0);
            this.guardPendantView.setLayoutParams(params);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        // The mute value is not used; either way only imageView is hidden, as in
        // applyPortraitLayout.
        if (this.imageView != null) {
            this.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUiHidden(boolean hideUi) {
        super.setUiHidden(hideUi);
        if (hideUi) {
            if (this.buffGiftManager != null) {
                this.buffGiftManager.setBuffVisible(false);
            }
            return;
        }
        // Showing the UI restores the screen views only when buffEnabled is false. The subscript
        // views then show unless playUiHideControl reports hidden; for example, a hidden control
        // gives updateVisibility(false).
        if (!this.buffEnabled) {
            restoreScreenViews();
            if (this.subscriptViewGroup != null) {
                boolean flag = this.playUiHideControl != null && this.playUiHideControl.isHidden();
                this.subscriptViewGroup.updateVisibility(!flag);
            }
        }
    }

    @Override
    public void setScreenCleared(boolean flag) {
        super.setScreenCleared(flag);
        LivingLog.log("wangxiaoming", "LivePortVideo clearScreen: " + flag);
        if (this.bottomActionManager != null) {
            // Here the game entry follows the clear flag, whereas onPrepareLive feeds it
            // buffEnabled.
            this.bottomActionManager.updateGameEntry(flag);
        }
        if (flag) {
            if (this.buffGiftManager != null) {
                this.buffGiftManager.setBuffVisible(false);
            }
        } else {
            restoreScreenViews();
        }
        if (this.h5WatchGroup != null) {
            // The H5 pause follows buffEnabled, not the clear flag.
            this.h5WatchGroup.setH5Paused(this.buffEnabled);
        }
    }

    @Override
    public void revertState() {
        this.playView.getLayoutManager().setLayoutType(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        super.revertState();
    }

    @Override
    public void updateLiveData(LiveStateBean state) {
        super.updateLiveData(state);
    }
}
