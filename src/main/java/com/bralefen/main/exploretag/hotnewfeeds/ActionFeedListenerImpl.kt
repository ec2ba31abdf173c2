/*
 * Handles taps on action bar icons by logging an action_bar_click event with the position and URL,
 * then opening that URL as an in-app H5 page.
 */
package com.bralefen.main.exploretag.hotnewfeeds

import android.view.View

import com.bralefen.bean.ActionIcon
import com.bralefen.main.feed.stagged.grid.ActionFeedView
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils

import java.util.HashMap

object ActionFeedListenerImpl: ActionFeedView.Listener {
    override fun onActionIconsChanged(data: MutableList<ActionIcon>?) {

    }

    override fun onActionIconClick(item: ActionIcon?, position: Int, view: View?) {
        // The view supplies the context for both the event and the jump, so a tap without it, or
        // without an icon, does nothing.
        if (item == null || view == null) {
            return
        }
        HashMap<String, String>().apply {
            put("position", position.toString())
            put("URL", item.url)
            EventAgentWrapper.onEvent(view.context, "action_bar_click", this)
        }
        JumpUtils.H5Inner.create(item.url).start(view.context)
    }
}
