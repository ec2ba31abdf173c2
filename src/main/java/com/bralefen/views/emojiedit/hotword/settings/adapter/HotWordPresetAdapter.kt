/*
 * Shows hot-word presets in a RecyclerView with two kinds of row, chosen from each bean's isAdd
 * flag: an add row, and a common row that shows the preset's content with delete and edit icons.
 * Each holder keeps the bean it was last bound to. On a click it passes that bean to the adapter's
 * single callback field. Delete and add clicks log a statistics event before the callback is
 * called. If the callback is null, clicks do nothing beyond that logging.
 */
package com.bralefen.views.emojiedit.hotword.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseRVAdapter
import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.views.emojiedit.hotword.settings.bean.HotWordPresetBean
import com.kailintv.xiaotuailiao.R

class HotWordPresetAdapter : BaseRVAdapter<HotWordPresetBean>() {

    /**
     * A null item falls back to the common type, so only a bean with isAdd set to true is ever
     * drawn as the add row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return ITEM_VIEW_TYPE_COMMON
        if (item.isAdd) {
            return ITEM_VIEW_TYPE_ADD
        }
        return ITEM_VIEW_TYPE_COMMON
    }

    /**
     * The else branch also builds a common holder, so an unexpected view type still gets a usable
     * row instead of failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_ADD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.aby, parent, false)
                AddTextViewHolder(view)
            }
            ITEM_VIEW_TYPE_COMMON -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.abz, parent, false)
                CommonTextViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.abz, parent, false)
                CommonTextViewHolder(view)
            }
        }
    }

    /**
     * These values only need to differ from each other, because getItemViewType returns them and
     * onCreateViewHolder matches on them.
     */
    private companion object {
        private const val ITEM_VIEW_TYPE_ADD = 1
        private const val ITEM_VIEW_TYPE_COMMON = 2
    }

    inner class CommonTextViewHolder(itemView: View?) : BaseRVAdapter.BaseViewHolder<HotWordPresetBean>(itemView),
        View.OnClickListener {
        private var contentView: TextView? = null
        private var deleteView: ImageView? = null
        private var editView: ImageView? = null
        private var bean: HotWordPresetBean? = null

        init {
            val layoutParams = itemView?.layoutParams
            // Forces the row to the full screen width in pixels, overriding the width set at
            // inflation. If the item view has no layout params, the null-safe calls leave it
            // unchanged.
            layoutParams?.width = AppEnvLite.getContext().resources.displayMetrics.widthPixels
            itemView?.layoutParams = layoutParams
            contentView = findViewById(R.id.e_l) as TextView?
            deleteView = findViewById(R.id.baf) as ImageView?
            deleteView?.setOnClickListener(this)
            editView = findViewById(R.id.bak) as ImageView?
            editView?.setOnClickListener(this)
        }

        /**
         * The bean is stored because this holder is recycled, and onClick must report the item
         * bound most recently, not the first one.
         */
        override fun setModel(model: HotWordPresetBean?, position: Int) {
            bean = model
            contentView?.text = model?.preset?.content
        }

        /**
         * Both icons share this listener, so the clicked view's id decides which callback method
         * runs. Any other id is ignored.
         */
        override fun onClick(v: View?) {
            val id = v?.id ?: return
            when (id) {
                R.id.baf -> {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_adddelete")
                    callback?.onDelete(bean)
                }
                R.id.bak -> {
                    callback?.onEdit(bean)
                }
            }
        }
    }


    inner class AddTextViewHolder(itemView: View?) : BaseRVAdapter.BaseViewHolder<HotWordPresetBean>(itemView),
        View.OnClickListener {

        private var bean: HotWordPresetBean? = null

        init {
            val addView: View? = findViewById(R.id.epp)
            addView?.setOnClickListener(this)
        }

        /**
         * The add row shows nothing from the model; the bean is kept only so onAdd can receive it.
         */
        override fun setModel(model: HotWordPresetBean?, position: Int) {
            bean = model
        }

        override fun onClick(v: View?) {
            val id = v?.id ?: return
            when (id) {
                R.id.epp -> {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_addcopywriting")
                    callback?.onAdd(bean)
                }
            }
        }

    }

    /**
     * The callback is read at click time, so it can be set or replaced after the holders already
     * exist.
     */
    var callback: HotWordPresetsCallback? = null

    /**
     * Each method can receive a null bean if its holder was bound with a null model.
     */
    interface HotWordPresetsCallback {
        fun onAdd(bean: HotWordPresetBean?)

        fun onDelete(bean: HotWordPresetBean?)

        fun onEdit(bean: HotWordPresetBean?)
    }
}
