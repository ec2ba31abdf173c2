/*
 * Keeps track of which share-channel view is selected, with at most one selected at a time.
 * initViews finds the channel views under a root view and tags each one with its
 * ShareManager.ShareChannel. onItemClick toggles the selection and moves a PopupTipsShare tip to
 * the chosen view. getSelectedChannel reports the channel that is currently selected. selectedView
 * and selectedChannel are always set and cleared together.
 */
package com.bralefen.dynamicpublish

import android.app.Activity
import android.view.View
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.XpackConfig

class PublishShare {
    private var weixinCircleView: View? = null
    private var weixinView: View? = null
    private var qqView: View? = null
    private var qzoneView: View? = null
    private var weiboView: View? = null

    private var selectedView: View? = null
    private var selectedChannel: ShareManager.ShareChannel? = null
    private val popupTips = PopupTipsShare()

    /**
     * Maps selectedChannel to the tip label. WEIXIN_CIRCLE and a null channel both fall through to
     * the else label.
     */
    private fun getChannelName(): String {
        return when (selectedChannel) {
            ShareManager.ShareChannel.WEIXIN -> "微信好友"
            ShareManager.ShareChannel.QQ -> "QQ好友"
            ShareManager.ShareChannel.QZONE -> "QQ空间"
            ShareManager.ShareChannel.WEIBO -> "微博"
            ShareManager.ShareChannel.WEIBO_STORY -> "微博故事"
            else -> "朋友圈"
        }
    }

    /**
     * Clears the selection only when the given view is the one selected, so it never drops another
     * channel's selection.
     */
    private fun deselectView(view: View?) {
        if (view != null && view == selectedView) {
            view.isSelected = false
            selectedView = null
            selectedChannel = null
        }
    }

    fun setQzoneVisible(visible: Boolean) {
        if (visible) {
            qzoneView?.visibility = View.VISIBLE
        } else {
            // Deselecting before hiding stops getSelectedChannel from returning a channel whose
            // view is gone.
            deselectView(qzoneView)
            qzoneView?.visibility = View.GONE
        }
    }

    fun setTipsEnabled(enabled: Boolean) {

    }

    fun dismissTips() {
        popupTips.dismiss()
    }

    private fun bindChannel(view: View?, channel: ShareManager.ShareChannel) {
        // onItemClick reads the channel back from this tag. A null view turns both calls into
        // no-ops.
        view?.setTag(R.id.share_channel, channel)
        view?.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        val isSelected = view.isSelected
        // Tapping the selected view unselects it and dismisses its tip.
        if (isSelected) {
            popupTips.onClickDismiss(view)
            view.isSelected = false
            selectedView = null
            selectedChannel = null
        } else {
            // Tapping a different view dismisses the previous tip and unselects the previous view
            // before selecting this one.
            popupTips.onClickDismiss(selectedView)
            selectedView?.isSelected = false
            view.isSelected = true
            selectedView = view
            selectedChannel = view.getTag(R.id.share_channel) as ShareManager.ShareChannel?
            val triangleTop = selectedChannel == ShareManager.ShareChannel.WEIXIN_CIRCLE
            popupTips.show(view.context as Activity, view, "分享到${getChannelName()}", triangleTop)
        }
    }

    fun getSelectedChannel(): ShareManager.ShareChannel? = selectedChannel

    fun initViews(view: View?) {
        weixinCircleView = view?.findViewById(R.id.share_weixin_circle)
        weixinView = view?.findViewById(R.id.share_weixin)
        qqView = view?.findViewById(R.id.share_qq)
        qzoneView = view?.findViewById(R.id.share_qzone)
        weiboView = view?.findViewById(R.id.share_weibo)
        // The weibo view is hidden here but is still bound below.
        if (XpackConfig.isEnabled()) {
            weiboView?.visibility = View.GONE
        }

        bindChannel(weixinCircleView, ShareManager.ShareChannel.WEIXIN_CIRCLE)
        bindChannel(weixinView, ShareManager.ShareChannel.WEIXIN)
        bindChannel(qqView, ShareManager.ShareChannel.QQ)
        bindChannel(qzoneView, ShareManager.ShareChannel.QZONE)
        bindChannel(weiboView, ShareManager.ShareChannel.WEIBO)
    }
}
