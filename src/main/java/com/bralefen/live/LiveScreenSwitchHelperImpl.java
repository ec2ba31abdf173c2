/*
 * Moves LiveFragment's views when the screen mode changes. Landscape refreshes the backpack, sets
 * gradualLayout's bottom margin to 6 dp, resets the vote surface into landscape and pins four
 * notice views 40 dp below the top. Any other mode only gives contentView a 228 dp bottom margin.
 * It edits the fragment's public view fields directly, so those views must exist before a mode
 * change arrives.
 */
package com.bralefen.live;

import android.widget.RelativeLayout;

import com.bralefen.kmusic.KMusicManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtilsLite;

public class LiveScreenSwitchHelperImpl extends ScreenSwitchHelper {
    public LiveFragment fragment = null;

    public LiveScreenSwitchHelperImpl(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenModeChanged(ScreenMode nextMode) {
        if (nextMode == ScreenMode.Landscape) {
            fragment.refreshBackpack();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.gradualLayout.getLayoutParams();
            // Only the bottom margin changes; setLayoutParams is called again so the edited params
            // take effect.
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DisplayUtils.dip2px(6.0f));
            fragment.gradualLayout.setLayoutParams(params);
            fragment.voteSurface.reset();
            fragment.voteSurface.setLandscape(true);
            RelativeLayout.LayoutParams hotTipNoticeViewParams = (RelativeLayout.LayoutParams) fragment.hotTipNoticeView.getLayoutParams();
            // The notice views get their whole margin replaced, so any left, right or bottom
            // margin becomes 0.
            hotTipNoticeViewParams.setMargins(0, KMusicManager.dpToPx(40), 0, 0);
            fragment.hotTipNoticeView.setLayoutParams(hotTipNoticeViewParams);
            RelativeLayout.LayoutParams authorRankChangeViewParams = (RelativeLayout.LayoutParams) fragment.authorRankChangeView.getLayoutParams();
            authorRankChangeViewParams.setMargins(0, KMusicManager.dpToPx(40), 0, 0);
            fragment.authorRankChangeView.setLayoutParams(authorRankChangeViewParams);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.activeNoticeView.getLayoutParams();
            layoutParams.setMargins(0, KMusicManager.dpToPx(40), 0, 0);
            fragment.activeNoticeView.setLayoutParams(layoutParams);
            ViewUtilsLite.setMarginsDp(fragment.exceedRankNoticeView, 0, 40, 0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.contentView.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DisplayUtils.dip2px(228.0f));
            fragment.contentView.setLayoutParams(params);
        }
    }
}
