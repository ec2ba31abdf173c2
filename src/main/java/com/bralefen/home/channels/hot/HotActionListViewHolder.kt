/*
 * Binds a HotActionList row by wrapping the root view in an ActionListViewHolder. Each action icon
 * becomes an ActionItem (image, target, name), and the mapped list goes to bindItems together with
 * the list's style.
 */
package com.bralefen.home.channels.hot

import android.view.View
import com.bralefen.home.R
import com.bralefen.home.channels.hot.actionlist.ActionListViewHolder
import com.bralefen.home.channels.hot.actionlist.actionListViewHolder

class HotActionListViewHolder(actionView: View) : HotViewHolder(actionView) {
    companion object {
        fun getLayoutId(): Int {
            return R.layout.hot_action_list
        }
    }

    val actionListViewHolder: ActionListViewHolder = actionListViewHolder(actionView)

    override fun bind(position: Int, item: HotItem) {
        // Any other HotItem type is ignored and nothing is rebound.
        if(item !is HotActionList)
            return
        actionListViewHolder.bindItems(item.actionIcons.map {
            ActionListViewHolder.ActionItem(it.image, it.target, it.name)
        }, item.style)
    }
}
