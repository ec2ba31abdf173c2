/*
 * Helpers for the guard dialog: a duration formatter and two factories that build a tab's view
 * from its tabType.
 */
package com.bralefen.guard.dialog.holder

import android.content.Context
import android.view.View
import com.bralefen.guard.dialog.bean.TabItem

class VirtualBaseHolder {
    companion object {
        // Formats a number of seconds as hh:mm:ss
        fun formatDuration(duration: Long): String {
            // Example: 3725 gives h=1, m=(3725-3600)/60=2, s=5, so "01:02:05"; 100 hours or more
            // show as 99.
            val h = duration / 3600
            val m = (duration - h * 3600) / 60
            val s = duration % 60
            return padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s)
        }

        /**
         * A null or unknown tabType falls back to the H5 view; index is passed on only to the
         * random view.
         */
        fun createTabViewWithIndex(item: TabItem, context: Context, authorId: String?, startTimeISO8601: String?, index: Int): View {
            val tabType = item.tabType ?: return VirtualH5View(context)
            return when (tabType) {
                "h5" -> VirtualH5View(context)
                "invade" -> ExpeditionView(context, authorId)
                "invadeHistory" -> OccupiedView(context, authorId, startTimeISO8601)
                "random" -> RandomExpeditionView(context, authorId, startTimeISO8601, index)
                else -> VirtualH5View(context)
            }
        }

        /**
         * Unlike createTabViewWithIndex, a null or unknown tabType gives an empty plain View, and
         * the invade and random types are not handled here.
         */
        fun createTabView(item: TabItem, context: Context, authorId: String?, startTimeISO8601: String?): View {
            val tabType = item.tabType ?: return View(context)
            return when (tabType) {
                "mine" -> VirtualHallMixView(context)
                "image" -> VirtualHallView(context)
                "invadeHistory" -> OccupiedView(context, authorId, startTimeISO8601)
                "h5" -> VirtualH5View(context)
                "fight" -> VirtualPKView(context)
                else -> View(context)
            }
        }

        // Two digits, clamped to 00..99
        private fun padTwoDigits(value: Long): String {
            // Negative values, such as the seconds part of a negative duration, become 00.
            return if (value <= 0) "00" else if (value < 10) "0$value" else if (value > 99) "99" else value.toString()
        }
    }
}
