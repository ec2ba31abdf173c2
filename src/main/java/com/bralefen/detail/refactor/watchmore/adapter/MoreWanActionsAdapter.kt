/*
 * Binds WebAppWatchLiveItemBean entries to RecyclerView rows, each with an icon, title, red-point
 * count and optional bubble. Local entries take their icon from a URL or a drawable resource and
 * never show a bubble; other entries load icon_2 and show bubble text when it is present. A row
 * click only acts for logged-in users. It first passes the cloud-control block check, then the
 * privilege-key shortcut, and otherwise goes to onItemClickListener.
 */
package com.bralefen.detail.refactor.watchmore.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.mytaskredpoint.MyTaskRedPointManager
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R

class MoreWanActionsAdapter : BaseRVAdapter<WebAppWatchLiveItemBean?>() {
    interface OnItemClickListener {
        fun onItemClick(view: View?, item: WebAppWatchLiveItemBean?)
    }

    /**
     * Required for any click handling: while it is null, every row click does nothing, including
     * the block dialog and the privilege page.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoreActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.arf, parent, false))
    }

    private inner class MoreActionViewHolder(itemView: View?) : BaseRVAdapter.BaseViewHolder<WebAppWatchLiveItemBean?>(itemView), View.OnClickListener {
        private val iconView: ImageView?
        private val titleView: TextView?
        private val redPointView: TextView?
        private val bubbleView: TextView?

        private var item: WebAppWatchLiveItemBean? = null
        /**
         * The bound item is kept for onClick. If the item is null, the row's views keep their
         * previous content, but clicks are ignored.
         */
        override fun setModel(item: WebAppWatchLiveItemBean?, position: Int) {
            this.item = item
            if (item != null) {
                if (item.isLocal) {
                    if (!TextUtils.isEmpty(item.icon)) {
                        GlideImageLoader.instance.loadImage(item.icon, iconView!!, GlideImageLoader.ImageFitType.FitCenter, R.drawable.cte)
                    } else {
                        iconView?.setImageResource(item.iconRes)
                    }
                    bubbleView?.visibility = View.INVISIBLE
                } else {
                    GlideImageLoader.instance.loadImage(item.icon_2, iconView!!, GlideImageLoader.ImageFitType.FitCenter, R.drawable.cte)
                    if (!TextUtils.isEmpty(item.bubble)) {
                        bubbleView?.visibility = View.VISIBLE
                        bubbleView?.text = item.bubble
                    } else {
                        // INVISIBLE rather than GONE keeps the bubble's space, so rows with and
                        // without a bubble keep the same layout.
                        bubbleView?.visibility = View.INVISIBLE
                    }
                }
                titleView?.text = item.name
                // A disabled item still binds and shows, but its row and icon are disabled and its
                // title turns gray below.
                itemView.isEnabled = !item.isDisable
                iconView?.isEnabled = !item.isDisable
                // The red-point count goes to MyTaskRedPointManager, which decides how
                // redPointView displays it.
                MyTaskRedPointManager.showCount(item.redPoint, redPointView)
                if (!item.isDisable) {
                    titleView?.setTextColor(itemView.resources.getColor(com.qihoo.qchatkit.R.color.color_333333))
                } else {
                    titleView?.setTextColor(itemView.resources.getColor(com.qihoo.qchat.R.color.color_gray_CCCCCC))
                }
            }
        }

        override fun onClick(v: View?) {
            if (item != null && onItemClickListener != null && UserUtilsLite.isLogin()) {
                // The entry keyed "knight" is exempt from the high-risk block. It still reaches
                // the later branches while other entries show the block dialog instead.
                val isKnight = TextUtils.equals("knight", item?.key)
                if (CloudControlBlockManager.instance.isBlocked(CloudControlBlockManager.getHighRiskA()) && !isKnight) {
                    if (v != null) {
                        CloudControlBlockDialog(v.context).showForTab(CloudControlBlockManager.getHighRiskA())
                    }
                } else if (TextUtils.equals(WatchMoreWanView.privateKey, item?.key)) {
                    val bean = UserUtils.getHiddenPrivilege()
                    if (bean != null && !TextUtils.isEmpty(bean.url)) {
                        val inner = JumpUtils.H5Inner.create(bean.url)
                        inner.setShowTitle(false)
                        inner.start()
                    }
                } else {
                    onItemClickListener?.onItemClick(v, item)
                }
            }
        }

        init {

            iconView = findViewById(R.id.b9y) as ImageView?
            titleView = findViewById(R.id.e3e) as TextView?
            redPointView = findViewById(R.id.ccr) as TextView?
            bubbleView = findViewById(R.id.elr) as TextView?
            itemView?.setOnClickListener(this)
        }
    }
}
