/*
 * Shows each shortcut bean as a row with an avatar image and a formatted room-id label, and passes
 * row taps to an optional listener. The adapter inflates one layout per row. Each holder keeps the
 * bean and a one-based position from its latest bind, so a later tap hands that bean to the
 * listener and logs that position in a quick-entrance event.
 */
package com.bralefen.main.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.main.view.bean.MainFloatProomShortcutBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

class MainFloatProomShortcutAdapter : BaseRVAdapter<MainFloatProomShortcutBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.a98, parent, false)
        return ProomShortcutViewHolder(view)
    }

    /**
     * This is read when a row is tapped, so setting it after rows are bound still takes effect;
     * when it is null, taps only log the event.
     */
    var listener: ProomShortcutListener? = null

    inner class ProomShortcutViewHolder(itemView: View) :
        BaseViewHolder<MainFloatProomShortcutBean>(itemView), View.OnClickListener {
        private var avatarView: ImageView? = null
        private var roomIdView: TextView? = null

        private var model: MainFloatProomShortcutBean? = null
        private var position: Int = 0

        init {
            itemView.setOnClickListener(this)
            avatarView = findViewById(R.id.bcu) as ImageView?
            roomIdView = findViewById(R.id.egg) as TextView?
        }

        override fun setModel(bean: MainFloatProomShortcutBean?, pos: Int) {
            model = bean
            // The position is stored one-based, so tapping the first row logs "1" as the event's
            // from value.
            position = pos + 1

            val loader = GlideImageLoader.getInstance()
            loader.loadImage(bean?.avatar, avatarView!!, placeholder = com.bralefen.byteeffect.R.drawable.head_default)

            roomIdView?.text = StringUtils.getString(R.string.c7w, bean?.room_id)
        }

        override fun onClick(v: View?) {
            listener?.onShortcutClicked(model)
            EventAgentWrapper.onEvent(
                v?.context, "public_room_quickentrance",
                "from", "$position"
            )
        }
    }

    interface ProomShortcutListener {
        fun onShortcutClicked(bean: MainFloatProomShortcutBean?)
    }

}
