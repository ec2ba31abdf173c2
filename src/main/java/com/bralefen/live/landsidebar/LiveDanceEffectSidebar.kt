/*
 * Side panel that inflates the dance effect layout, finds its LiveDanceEffectSidebarView in
 * initView, and passes callbacks and reset calls on to it. setCallback and reset do nothing until
 * initView has found the view. The bottom padding depends on whether the panel is shown full
 * screen.
 */
package com.bralefen.live.landsidebar

import android.app.Activity

import com.bralefen.baseui.R
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectLayout
import com.bralefen.live.hd.danceeffect.LiveDanceEffectSidebarView
import com.bralefen.utils.DisplayUtils

class LiveDanceEffectSidebar(context: Activity?): BaseSidebar(context) {

    private var sidebarView: LiveDanceEffectSidebarView? = null

    override fun getLayoutId(): Int {
        return R.layout.sidebar_live_dance_effect
    }

    override fun initView() {
        // The nullable cast leaves sidebarView null if the view is not in the layout, and every
        // later call then does nothing.
        sidebarView = findView(R.id.live_dance_effect_sidebar_view) as LiveDanceEffectSidebarView?
        sidebarView?.initData()
    }

    override fun updateLayout(fullScreen: Boolean) {
        if (fullScreen) {
            sidebarView?.setPadding(0, 0, 0, 0)
        } else {
            // Outside full screen a 20dp bottom padding is added; in full screen all padding is
            // removed.
            sidebarView?.setPadding(0, 0, 0, DisplayUtils.dip2px(20f))
        }
       super.updateLayout(fullScreen)
    }

    fun setCallback(callback: ChooseDanceEffectCallback?) {
        val layout: ChooseDanceEffectLayout? = sidebarView
        layout?.setCallback(callback)
    }

    fun reset() {
        val layout: ChooseDanceEffectLayout? = sidebarView
        layout?.reset();
    }
}
