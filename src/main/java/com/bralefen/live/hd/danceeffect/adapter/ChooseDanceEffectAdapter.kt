/*
 * Binds dance effect entries into a RecyclerView list of fixed-width cells and sends selection and
 * download state questions to an outside DanceEffectCallback. The view holder looks up its child
 * views once when it is created, and setModel redraws them for each item it is given. The holder
 * keeps the last bound item so that a tap can pass that item back through onItemClick.
 */
package com.bralefen.live.hd.danceeffect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.baseui.R
import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo
import com.bralefen.utils.DisplayUtils

class ChooseDanceEffectAdapter: BaseRVAdapter<DanceEffectInfo>() {
    /**
     * In landscape each cell is 60dp wide. Otherwise the screen width minus twice the list padding
     * is split into five equal cells, for example (1080 - 2*40) / 5 = 200px. Integer division
     * drops any remainder.
     */
    private val itemWidth = if (DisplayUtils.isLandscape()) DisplayUtils.dip2px(60f) else (DisplayUtils.getScreenWidth() - DisplayUtils.getDimension(R.dimen.dance_effect_list_padding) * 2).toInt() / 5
    var callback: DanceEffectCallback? = null

    interface DanceEffectCallback {
        fun isSelected(info: DanceEffectInfo?): Boolean
        fun canDownload(info: DanceEffectInfo?): Boolean
        fun onItemClick(info: DanceEffectInfo?)
    }

    /**
     * The view is inflated against the parent without being attached, so it gets layout params
     * that the holder can widen.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanceEffectViewHolder {
        return DanceEffectViewHolder(LayoutInflater.from(parent.context).inflate(com.bralefen.baseui.R.layout.item_choose_dance_effect, parent, false))
    }

    inner class DanceEffectViewHolder(itemView: View?) : BaseViewHolder<DanceEffectInfo>(itemView), View.OnClickListener{
        private val iconView: ImageView
        private val nameView: TextView
        private val downloadView: ImageView
        private val progressView: ProgressBar
        private val selectView: View
        private var info: DanceEffectInfo? = null
        init {
            itemView?.setOnClickListener(this)
            // The params are assigned back to the view so that the new width takes effect; the
            // apply block is skipped if the view has no params.
            itemView?.layoutParams = itemView?.layoutParams?.apply {
                width = itemWidth
            }
            iconView = findViewById(R.id.img_effect_icon) as ImageView
            nameView = findViewById(R.id.tv_effect_name) as TextView
            downloadView = findViewById(R.id.img_download) as ImageView
            progressView = findViewById(R.id.probar_downloading) as ProgressBar
            selectView = findViewById(R.id.select_status)
        }

        override fun setModel(model: DanceEffectInfo?, position: Int) {
            // The model is stored before the null check, so a tap on a row bound to null passes
            // null to onItemClick, and the views keep whatever they last showed.
            this.info = model
            if (null == model) {
                return
            }
            GlideImageLoader.getInstance()
                    .loadImage(model.icon, iconView, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.dance_effect_icon_default)
            // When no callback is set the item counts as not selected, and the download icon
            // appears whenever no download is running. INVISIBLE keeps each indicator's space, so
            // the layout does not shift between states.
            selectView.visibility = if (callback?.isSelected(model) == true) View.VISIBLE else View.INVISIBLE
            progressView.visibility = if (model.isDownloading) View.VISIBLE else View.INVISIBLE
            // The download icon is hidden while downloading or when the callback reports true
            val showDownloadIcon = !model.isDownloading && callback?.canDownload(model) != true
            downloadView.visibility = if (showDownloadIcon) View.VISIBLE else View.INVISIBLE
            nameView.text = model.name
        }

        override fun onClick(v: View) {
            if (v == itemView) {
                callback?.onItemClick(info)
            }
        }

    }

}
