/*
 * Shows fly-screen items as image rows with lock overlays and keeps a single selection through
 * each FlyBean's isCheck flag. Clicking a locked item only shows a toast. Clicking an unlocked
 * item shows a price toast, moves the selection to it, stores the choice in FlyCommentManager's
 * shared check bean, and then notifies the listener.
 */
package com.bralefen.views.emojiedit.liveflyscreenview

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

class LiveFlyScreenAdapter : RecyclerView.Adapter<LiveFlyScreenAdapter.ViewHolder>() {

    /**
     * setDatas swaps this reference for the caller's list, so the adapter then reads the caller's
     * list directly.
     */
    private var datas: ArrayList<FlyBean> = arrayListOf()

    interface Listener {
        fun onFlyItemClicked()
    }

    var listener: Listener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Lock state drives both overlays and the background: locked rows get no background
         * resource (0), unlocked rows get lt, and the selected state follows isCheck.
         */
        fun bind(data: FlyBean) {
            val imageView = itemView.findViewById<ImageView>(R.id.dei)
            val imageLockView = itemView.findViewById<ImageView>(R.id.b8d)
            val imageLockBadgeView = itemView.findViewById<ImageView>(R.id.b8c)
            imageLockView.visibility = if (data.isLockState)
                View.VISIBLE
            else
                View.INVISIBLE
            imageLockBadgeView.visibility = if (data.isLockState)
                View.VISIBLE
            else
                View.INVISIBLE
            // A null or empty pic loads the arc drawable directly instead of an image URL.
            if (data.pic != null && data.pic.isNotEmpty()) {
                GlideImageLoader.getInstance().loadImage(data.pic, imageView, null, R.drawable.arc)
            } else {
                GlideImageLoader.getInstance().loadResource(R.drawable.arc, imageView)
            }
            itemView.setBackgroundResource(if (data.isLockState) 0 else R.drawable.lt)
            itemView.isSelected = data.isCheck
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val position = holder.adapterPosition
        val data = datas[position]
        holder.bind(data)
        // The click handler captures the item and position at bind time, so a rebind is needed to
        // refresh them.
        holder.itemView.setOnClickListener {
            onItemClick(data, this, position, it)
        }
    }

    private fun onItemClick(data: FlyBean, adapter: LiveFlyScreenAdapter, position: Int, view: View) {
        // A locked item shows click_toast, or a level-limit message when click_toast is empty. It
        // then returns without changing the selection or calling the listener.
        if (data.isLockState) {
            val tips = if (TextUtils.isEmpty(data.click_toast)) {
                StringUtils.getString(R.string.ad3, data.limituserlevel)
            } else {
                data.click_toast
            }
            ToastUtils.showToast(view.context, tips)
            return
        }
        ToastUtils.showToast(view.context, StringUtils.getString(com.qihoo.qchat.R.string.fly_screen_click_tip, data.card_amount, data.amount))
        // Example: item 1 is checked and item 3 is clicked. Item 1 is unchecked and refreshed,
        // while item 3 is marked and its view is selected directly, without a notify. Clicking an
        // item that is already checked skips this block but still reaches the listener.
        if (!data.isCheck) {
            adapter.clearCheckedItem()
            data.isCheck = true
            view.isSelected = true
            // The shared check bean is created on first use, then overwritten with this item and
            // position and saved.
            if (FlyCommentManager.getInstance().flyScreenCheckBean == null) {
                FlyCommentManager.getInstance().flyScreenCheckBean = FlyScreenCheckBean()
            }
            FlyCommentManager.getInstance().flyScreenCheckBean.apply {
                mFlyBean = data
                this.position = position
            }
            FlyCommentManager.getInstance().saveFlyScreenCheckBean(FlyCommentManager.getInstance().flyScreenCheckBean)
        }
        listener?.onFlyItemClicked()
    }

    /**
     * It stops at the first checked item it finds, because a click only ever leaves one item
     * checked.
     */
    private fun clearCheckedItem() {
        if (datas.isNotEmpty()) {
            datas.forEachIndexed { index, flyBean ->
                if (flyBean.isCheck) {
                    flyBean.isCheck = false
                    notifyItemChanged(index)
                    return
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.zn, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * A null or empty list is ignored, so the old items stay on screen. The old list is cleared
     * only when it is a different object, so passing the same list back does not erase it before
     * the full refresh.
     */
    fun setDatas(newDatas: ArrayList<FlyBean>?) {
        if (newDatas == null) {
            return
        }
        if (newDatas.isEmpty()) {
            return
        }
        if (datas !== newDatas) {
            datas.clear()
        }
        datas = newDatas
        notifyDataSetChanged()
    }
}
