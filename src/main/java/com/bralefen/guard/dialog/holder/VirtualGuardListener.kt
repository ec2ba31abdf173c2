/*
 * Callback set for dismissing, H5 routing, refreshing and tab changes, extending the dialog's
 * gift-success listener.
 */
package com.bralefen.guard.dialog.holder

import com.bralefen.guard.dialog.VirtualGuardDialog
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.model.H5RouteBean

interface VirtualGuardListener : VirtualGuardDialog.OnSendGiftSuccessListener {
    fun onDismiss()

    fun onRouteH5(route: H5RouteBean?)

    fun onRefresh()

    fun onTabChanged(index: Int, tab: TabItem?)
}
