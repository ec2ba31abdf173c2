/*
 * After a permission request succeeds, opens NobleInvisibleHelper's invisible dialog. Confirm and
 * skip both start a link to target "-1": outside party mode through applyLinkWithoutInterface,
 * inside party mode through group.releaseLinkInternal. Only confirm also calls the group
 * listener's onLinkConfirmed. Cancel and a failed permission request do nothing.
 */
package com.bralefen.proom.link

import com.bralefen.base.permission.PermissionManager
import com.prinono.zego.NobleInvisibleHelper

class UnClickLianmaiPermissionCallback(private val group: ProomLinkGroup) : PermissionManager.PermissionRequstCallBack() {
    override fun onSuccess() {
        NobleInvisibleHelper.getInstance().showInvisibleDialog(group.activity, object : NobleInvisibleHelper.InvisibleDialogCallBack {
            override fun onCancel() {

            }

            override fun onConfirm() {
                if (!group.isPartyMode()) {
                    group.getLinkStateManager().applyLinkWithoutInterface("-1", false, true, "")
                    group.groupListener?.onLinkConfirmed()
                } else {
                    // Party mode goes through releaseLinkInternal with no tip, automatic and
                    // immediate handling, and a dialog, rather than applying directly.
                    group.releaseLinkInternal(targetId = "-1", needTip = false, auto = true, immediately = true, showDialog = true, mode = "")
                    group.groupListener?.onLinkConfirmed()
                }
            }

            override fun onSkip() {
                if (!group.isPartyMode()) {
                    group.getLinkStateManager().applyLinkWithoutInterface("-1", false, true, "")
                } else {
                    group.releaseLinkInternal(targetId = "-1", needTip = false, auto = true, immediately = true, showDialog = true, mode = "")
                }
            }

        })
    }

    override fun onFail() {

    }
}
