/*
 * Builds the footer listener for linear feed items from footer parameters. It passes the fragment
 * manager, list, statistics and praise callback through unchanged, and maps the delete popup's
 * three callbacks onto plain functions from the same parameters.
 */
@file:JvmName("LinearFooterImplKt")

package com.bralefen.main.feed.linear.impl

import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.mvvm.FooterParams
import com.bralefen.main.home.view.VideoDeletePopupMenu

fun createFooterListener(params: FooterParams): LinearFooterView.Listener {
    val fragmentManager = params.fragmentManager
    val recyclerView = params.recyclerView
    val statisticInfo = params.statisticInfo
    val dismissAction = params.onDismiss
    val deleteSuccessAction = params.onDeleteSuccess
    val deleteErrorAction = params.onDeleteError
    return LinearFooterListenerImpl(
        fragmentManager,
        recyclerView,
        statisticInfo,
        object : VideoDeletePopupMenu.DeleteVideoListener {
            // The start of a deletion is reported as a dismiss, with no separate start event.
            override fun onDeleteStart() {
                dismissAction.invoke()
            }

            // The deleted feed goes to the success function as received, which may be null.
            override fun onDeleteSuccess(feed: Any?) {
                deleteSuccessAction.invoke(feed)
            }

            // The error code and message pass through unchanged, and the message may be null.
            override fun onDeleteFailed(code: Int, msg: String?) {
                deleteErrorAction.invoke(code, msg)
            }

        },
        onPraiseClick = params.onPraiseClick
    )
}
