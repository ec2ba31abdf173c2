/*
 * Shows room backgrounds in a RecyclerView grid, mixing section-title rows with square background
 * tiles. Whether an item carries a section title decides its row type. Each tile shows a
 * thumbnail, title, optional end time, video icon, and either a progress bar or a selected marker
 * checked against the listener's selection. Clicking a tile applies a video background at once or
 * starts a download or delay task. Task callbacks change the bean's flags, redraw the list and
 * apply the background only if it is still selected, so those bean flags are the state shared by
 * clicks, binding and callbacks.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

import java.io.File

class PLiveChooseBackgroundsPageAdapter(backgroundClickListener: PLiveBackgroundListener) : BaseRVAdapter<PRoomBackgroundBean>() {
    private val backgroundListener: PLiveBackgroundListener = backgroundClickListener
    /**
     * Handler on the main looper, handed to every delay task started from onClick.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Three tiles per row: screen width minus two outer a4o margins and four a4m gaps, divided by
     * 3; e.g. 1080 - 2*30 - 4*10 = 980, and 980 / 3 = 326 px after integer division.
     */
    private val itemSize: Int = (DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.a4o) * 2 -
            DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.a4m) * 2 * 2) / 3

    /**
     * With no selection from the listener this is false; otherwise ProomUtils.isSameBackground
     * decides the match, not object identity.
     */
    private fun isCurrentBackground(background: PRoomBackgroundBean): Boolean {
        val currentBackground = backgroundListener.getSelectedBackground() ?: return false
        return ProomUtils.isSameBackground(currentBackground, background)
    }

    override fun getItemViewType(position: Int): Int {
        // Missing items fall back to the base view type; onCreateViewHolder turns any type other
        // than 2 into a background tile.
        val background = getItem(position) ?: return super.getItemViewType(position)
        // 1: background item, 2: section title
        return if (TextUtils.isEmpty(background.sectionTitle)) {
            1
        } else 2
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(container.context).inflate(
                        R.layout.adr,
                        container, false)
                SectionTitleViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(container.context).inflate(
                        R.layout.adq,
                        container, false)
                BackgroundViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(container.context).inflate(
                        R.layout.adq,
                        container, false)
                BackgroundViewHolder(view)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids follow positions, so an item that moves in the list gets a new id.
        return position.toLong()
    }

    inner class BackgroundViewHolder(itemView: View) : BaseViewHolder<PRoomBackgroundBean>(itemView), View.OnClickListener {
        private var thumbnailView: ImageView? = null
        private var nameView: TextView? = null
        private var descView: TextView? = null
        private var selectedView: View? = null
        private var maskView: View? = null
        private var videoIconView: ImageView? = null
        private var progressBar: ProgressBar? = null

        /**
         * Model from the latest setModel call; onClick acts on whatever item the holder is bound
         * to at that moment.
         */
        private var background: PRoomBackgroundBean? = null

        init {
            itemView.setOnClickListener(this)
            thumbnailView = itemView.findViewById(R.id.b_i)
            nameView = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_name)
            descView = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_desc)
            selectedView = itemView.findViewById(com.qihoo.qchatkit.R.id.view_selected)
            maskView = itemView.findViewById(R.id.eti)
            itemView.findViewById<ImageView>(R.id.ba1)
            videoIconView = itemView.findViewById(R.id.bbk)
            progressBar = itemView.findViewById(com.qihoo.qchatkit.R.id.probar_downloading)

            // Marker starts hidden until updateProgress decides it for the bound item.
            setSelectedVisible(false)

            // Forces the thumbnail to the square itemSize so the three tiles fill a row.
            val layoutParams = thumbnailView?.layoutParams
            layoutParams?.width = itemSize
            layoutParams?.height = itemSize
            thumbnailView?.layoutParams = layoutParams
        }

        private fun setSelectedVisible(isSelected: Boolean) {
            selectedView?.visibility = if (isSelected) View.VISIBLE else View.GONE
        }

        private fun updateProgress(background: PRoomBackgroundBean) {
            // Both flags must be non-null or the !! throws; a busy item shows progress and never
            // the selected marker.
            if (background.downloadIng!! || background.delayIng!!) {
                progressBar?.visibility = View.VISIBLE
                setSelectedVisible(false)
            } else {
                progressBar?.visibility = View.GONE
                setSelectedVisible(isCurrentBackground(background))
            }
        }

        override fun setModel(model: PRoomBackgroundBean, position: Int) {
            background = model

            thumbnailView?.let {
                GlideImageLoader.getInstance().loadRoundedCorners(model.thumb_image, it, Resource.dpToPx(10)
                        , R.drawable.cab, R.drawable.cab)
            }

            nameView?.text = model.title

            // Formats end_at once and caches the result on the bean, so later rebinds reuse it.
            model.formattedEndTime = if (TextUtils.isEmpty(model.formattedEndTime)) ProomUtils.formatEndTime(model.end_at) else model.formattedEndTime

            descView?.visibility = if (TextUtils.isEmpty(model.formattedEndTime)) View.GONE else View.VISIBLE
            // Text is set even when hidden, because visibility depends only on whether the
            // formatted time is empty.
            descView?.text = StringUtils.getString(R.string.c6b, model.formattedEndTime)

            updateProgress(model)

            if (TextUtils.isEmpty(model.video)) {
                videoIconView?.visibility = View.GONE
            } else {
                videoIconView?.visibility = View.VISIBLE
            }
        }

        override fun onClick(view: View?) {
            // Video backgrounds skip the download and delay steps and are reported as updated and
            // applied immediately.
            if (!TextUtils.isEmpty(background?.video)) {
                backgroundListener.onBackgroundUpdated(background)
                background?.let { backgroundListener.onBackgroundApplied(it) }
                return
            }

            // If either flag is null the click is ignored, which also covers an unbound holder.
            val isDownloading = background?.downloadIng ?: return
            val isDelaying = background?.delayIng ?: return

            // Clicks on an item with a running task are dropped, so one item never starts two
            // tasks.
            if (isDownloading || isDelaying) {
                return
            }
            val isDownloaded = background?.downloaded ?: return
            if (isDownloaded) {
                // Already-downloaded path: delayIng keeps the tile in its busy state until the
                // task calls back.
                val delayTask1: DelayTask1 = DelayTask1(object : DelayTask1.DelayListener {
                    override fun onBackgroundReady(background: PRoomBackgroundBean) {
                        // This parameter shadows the holder's field, so the callback changes the
                        // bean the task was given.
                        background.delayIng = false
                        // Rebinding the whole list hides the progress bar and re-evaluates the
                        // selected marker on every tile.
                        notifyDataSetChanged()
                        if (isCurrentBackground(background)) {
                            backgroundListener.onBackgroundApplied(background)
                        }
                    }
                })
                // Flag is set before onBackgroundUpdated so the listener already sees the item as
                // busy.
                background?.delayIng = true
                backgroundListener.onBackgroundUpdated(background)
                delayTask1.postBackground(handler, background!!)
            } else {
                val downloadBackgroundTask1 = DownloadBackgroundTask1(object : DownloadBackgroundTask1.DownloadListener {
                    override fun onDownloaded(file: File, background: PRoomBackgroundBean) {
                        // Marking downloaded sends the next click for this bean down the delay
                        // path instead of downloading again.
                        background.downloaded = true
                        background.downloadIng = false
                        notifyDataSetChanged()
                        if (isCurrentBackground(background)) {
                            backgroundListener.onBackgroundApplied(background)
                        }
                    }

                    override fun onDownloadFailed(background: PRoomBackgroundBean) {
                        // Clearing both flags after a failure lets the next click retry the
                        // download.
                        background.downloaded = false
                        background.downloadIng = false
                        notifyDataSetChanged()
                    }
                })
                background?.downloadIng = true
                backgroundListener.onBackgroundUpdated(background)
                downloadBackgroundTask1.download(background!!)
            }
        }
    }

    inner class SectionTitleViewHolder(itemView: View) : BaseViewHolder<PRoomBackgroundBean>(itemView) {
        private var titleView: TextView? = null

        init {
            titleView = itemView.findViewById(R.id.ei4)
        }

        override fun setModel(model: PRoomBackgroundBean, position: Int) {
            titleView?.text = model.sectionTitle
        }
    }
}
