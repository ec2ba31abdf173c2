/*
 * Handles the server's answer to a link-prepare request, with all shared state read from
 * ProomLinkGroup. A failure or a missing bean shows a toast. An applied bean goes straight to
 * group.showPrepareDialog. Otherwise, after several guards, it opens the group's camera preview
 * dialog. The user's choice in that dialog then applies for a link through the link state manager,
 * using the constructor's peerId, videoOn and cameraOn.
 */
package com.bralefen.proom.link

import android.content.DialogInterface
import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.refactor.livefeature.proom.dialog.PartyRoomCameraPreviewDialog
import com.bralefen.main.CameraPreviewCallback
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.utils.VideoUtil
import com.kailintv.xiaotuailiao.R

/**
 * These constructor values describe the original request; its peerId and mode are the ones sent to
 * the link calls, not the manager's current peer.
 */
class LinkPrepareRequestListener(
    private val group: ProomLinkGroup, private val videoOn: Boolean, private val micOn: Boolean, private val cameraOn: Boolean,
    private val autoAgree: Boolean, private val peerId: String, private val mode: String, private val expectedRoomId: String, private val fromInvite: Boolean
) : ModelRequestListener<LinkPrepareBean> {

    override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: LinkPrepareBean?) {
        // A null or empty server message falls back to the link_prepare_failed string resource.
        val message = if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.link_prepare_failed) else msg
        ToastUtils.showToast(BaseApplication.getContext(), message)
    }

    override fun onAsyncResponse(response: LinkPrepareBean?) {}

    override fun onResponse(bean: LinkPrepareBean?) {
        // A null bean or a missing activity is reported as a failure with a null message, so the
        // default toast is shown.
        if (bean == null || group.activity == null) {
            onFailure(null, -1, null as String?, null)
            return
        }
        // Returns silently, with no toast, while WatchesLiveFloatWindowHelper reports the floating
        // window as showing.
        if (WatchesLiveFloatWindowHelper.isShowing()) {
            return
        }
        if (!bean.applied) {
            // Each of these guards returns silently: a link in progress or pending in party mode,
            // a current room that differs from expectedRoomId (checked only when one was given), a
            // locked link, an already open preview dialog, or preview files not yet loaded.
            if (group.isPartyMode() && (group.isLinking() || group.isLinkPending)) {
                return
            }
            if (TextUtils.isEmpty(expectedRoomId).not()) {
                val roomId = group.getLinkStateManager().getRoomId()
                if (TextUtils.equals(roomId, expectedRoomId).not()) {
                    return
                }
            }
            if (group.linkLocked) {
                return
            }
            if (group.getCameraPreviewDialog() != null) {
                return
            }
            if (PartyRoomCameraPreviewDialog.checkFilesLoaded().not()) {
                return
            }
            // Because && binds tighter than ||, 1 is chosen when the constructor mode is "audio",
            // or when the player link is active, the request is not from an invite and peerId is
            // not "-1". For example, peerId "-1" with mode "video" gives 2.
            val mode: Int = if (group.roomInfoListener?.isPlayerLinkActive() == true && fromInvite.not()
                && TextUtils.equals("-1", peerId).not() || TextUtils.equals("audio", this.mode)) {
                1
            } else {
                2
            }
            val dialog = group.createCameraPreviewDialog(group.activity!!, mode)
            // Clearing the group's stored dialog on dismiss lets the getCameraPreviewDialog guard
            // above admit a later prepare response.
            dialog.setOnDismissListener(DialogInterface.OnDismissListener { di -> group.setCameraPreviewDialog(null) })
            dialog.setPreviewCallback(object : CameraPreviewCallback {
                override fun onLinkModeSelected(mode: String) {
                    // Each callback returns early once the group's activity is gone, and dismisses
                    // the dialog before any link call.
                    if (group.activity == null) {
                        return
                    }
                    dialog.dismiss()
                    // Non-hosts with invite permission need a non-empty current peer and
                    // isLinkAllowed; outside party mode, a busy video stops the call with a tip.
                    // The mode chosen in the dialog is passed on.
                    if (PRoomPermission.hasLinkInvite(group.getPermission()) && PRoomPermission.hasAsHost(group.getPermission()).not()) {
                        val peerId = group.getLinkStateManager().getPeerId()
                        if (TextUtils.isEmpty(peerId)) {
                            return
                        }
                        if (group.isLinkAllowed().not()) {
                            return
                        }
                        if (group.isPartyMode().not() && VideoUtil.isVideoBusy()) {
                            VideoUtil.showVideoBusyTip(group.activity)
                            return
                        }
                        group.getLinkStateManager().applyLinkWithoutInterface(this@LinkPrepareRequestListener.peerId, videoOn, cameraOn, mode)
                    }else if (PRoomPermission.hasAsHost(group.getPermission()).not()) {
                        if (group.isPartyMode().not() && VideoUtil.isVideoBusy()) {
                            VideoUtil.showVideoBusyTip(group.activity!!)
                            return
                        }
                        group.getLinkStateManager().applyLinkWithoutInterface(this@LinkPrepareRequestListener.peerId, false, cameraOn, mode, true)
                    } else {
                        // Hosts get the prepare dialog with the mode chosen in the dialog instead
                        // of the constructor's mode.
                        group.showPrepareDialog(videoOn, micOn, cameraOn, autoAgree, peerId, mode)
                    }
                }

                override fun onVideoClicked() {
                    if (group.activity == null) {
                        return
                    }
                    dialog.dismiss()
                    // This value is only checked for emptiness; the call below still sends the
                    // constructor's peerId.
                    val peerId = group.getLinkStateManager().getPeerId()
                    if (TextUtils.isEmpty(peerId)) {
                        return
                    }
                    if (group.isLinkAllowed().not()) {
                        return
                    }
                    // The mode ("video", "ar" or "audio") tells the server which link is applied for.
                    group.getLinkStateManager().applyLinkWithoutInterface(this@LinkPrepareRequestListener.peerId, videoOn, cameraOn, "video")
                }

                override fun onArClicked() {
                    if (group.activity == null) {
                        return
                    }
                    dialog.dismiss()
                    val peerId = group.getLinkStateManager().getPeerId()
                    if (TextUtils.isEmpty(peerId)) {
                        return
                    }
                    if (group.isLinkAllowed().not()) {
                        return
                    }
                    group.getLinkStateManager().applyLinkWithoutInterface(this@LinkPrepareRequestListener.peerId, videoOn, cameraOn, "ar")
                }

                override fun onAudioClicked() {
                    if (group.activity == null) {
                        return
                    }
                    dialog.dismiss()
                    val peerId = group.getLinkStateManager().getPeerId()
                    if (TextUtils.isEmpty(peerId)) {
                        return
                    }
                    if (group.isLinkAllowed().not()) {
                        return
                    }
                    group.getLinkStateManager().applyLinkWithoutInterface(this@LinkPrepareRequestListener.peerId, videoOn, cameraOn, "audio")
                }
            })
            dialog.show()
        } else {
            // When the bean is already applied, the prepare dialog opens with the constructor's
            // mode, bypassing every guard above.
            group.showPrepareDialog(videoOn, micOn, cameraOn, autoAgree, peerId, mode)
        }
    }
}
