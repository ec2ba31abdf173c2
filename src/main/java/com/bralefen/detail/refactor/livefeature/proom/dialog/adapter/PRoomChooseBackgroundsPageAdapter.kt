/*
 * Drives a RecyclerView list of room backgrounds, where items with a section title become header
 * rows and all others become clickable thumbnail tiles. Each tile binds a square rounded
 * thumbnail, title, end time, dynamic marker, progress spinner and two selection states taken from
 * the listener's selected and current backgrounds. Tapping a tile applies a dynamic background at
 * once, otherwise starts a DelayTask for downloaded items or a DownloadBackgroundTask for the
 * rest. Busy flags are set on the bean, the listener is told, and completion clears the flag,
 * redraws the list and applies the background only if it is still current.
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
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

import java.io.File

class PRoomChooseBackgroundsPageAdapter(backgroundClickListener: PRoomBackgroundListener) : BaseRVAdapter<PRoomBackgroundBean>() {

    /**
     * Supplies both the selected and current backgrounds read during binding and receives every
     * update and apply call from clicks.
     */
    private var backgroundListener: PRoomBackgroundListener

    private val itemSize: Int
    /**
     * Main-looper handler given to each DelayTask through postBackground.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Type 1 is a tile (no section title) and type 2 a header; a null item falls back to the base
     * type, which onCreateViewHolder inflates as a tile.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.let {
            if (it.sectionTitle.isNullOrEmpty()) {
                1
            } else {
                2
            }
        } ?: super.getItemViewType(position)
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                1 -> BackgroundViewHolder(LayoutInflater.from(container.context).inflate(R.layout.af5, container, false))
                2 -> SectionTitleViewHolder(LayoutInflater.from(container.context).inflate(R.layout.af6, container, false))
                else -> BackgroundViewHolder(LayoutInflater.from(container.context).inflate(R.layout.af5, container, false))
            }


    /**
     * Ids equal positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null selection from the listener matches nothing; this state drives the border and corner
     * icon only.
     */
    private fun isSelectedBackground(model: PRoomBackgroundBean): Boolean {
        val selected = backgroundListener.getSelectedBackground() ?: return false
        return ProomUtils.isSameBackground(selected, model)
    }

    /**
     * The current background drives the prominent overlay and decides whether a finished task
     * applies the background.
     */
    private fun isCurrentBackground(model: PRoomBackgroundBean): Boolean {
        val current = backgroundListener.getCurrentBackground() ?: return false
        return ProomUtils.isSameBackground(current, model)
    }

    /**
     * Header rows only show text and have no click handling.
     */
    inner class SectionTitleViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<PRoomBackgroundBean>(itemView) {

        private val titleView = findViewById(R.id.ei4) as TextView?

        override fun setModel(model: PRoomBackgroundBean, i: Int) {
            titleView?.text = model.sectionTitle
        }
    }


    inner class BackgroundViewHolder(itemView: View) : BaseRVAdapter.BaseViewHolder<PRoomBackgroundBean>(itemView), View.OnClickListener {
        private var model: PRoomBackgroundBean? = null
        private var titleView: TextView? = null
        private var timeView: TextView? = null
        private var selectedView: View? = null
        private var selectedBorder: View? = null
        private var selectedIcon: ImageView? = null
        private var thumbnail: ImageView? = null
        private var dynamicIcon: ImageView? = null
        private var progressBar: ProgressBar? = null
        private val imageSize: Int

        init {
            // Read once per holder and passed to every rounded-corner load together with itemSize.
            imageSize = itemView.context.resources.getDimensionPixelOffset(R.dimen.a4l)

            // The click reads the model field that setModel stores, so it acts on whatever item
            // was bound last.
            itemView.setOnClickListener(this)

            thumbnail = findViewById(R.id.b_i) as ImageView?
            titleView = findViewById(com.qihoo.qchatkit.R.id.tv_name) as TextView?
            timeView = findViewById(com.qihoo.qchatkit.R.id.tv_desc) as TextView?
            selectedView = findViewById(com.qihoo.qchatkit.R.id.view_selected)
            selectedBorder = findViewById(R.id.eti)
            selectedIcon = findViewById(R.id.ba1) as ImageView?
            dynamicIcon = findViewById(R.id.bbk) as ImageView?
            progressBar = findViewById(com.qihoo.qchatkit.R.id.probar_downloading) as ProgressBar?

            setSelectedView(false)

            // Forces the thumbnail to itemSize by itemSize so every tile is the same square
            // regardless of the layout file.
            val lp = thumbnail?.layoutParams
            lp?.width = itemSize
            lp?.height = itemSize
            thumbnail?.layoutParams = lp
        }

        private fun setSelectedState(selected: Boolean) {
            //选中边框
            selectedBorder?.visibility = if (selected) View.VISIBLE else View.GONE
            //右下角选中状态
            selectedIcon?.visibility = if (selected) View.VISIBLE else View.GONE
        }

        private fun setSelectedView(selected: Boolean) {
            //明显一点的选中状态
            selectedView?.visibility = if (selected) View.VISIBLE else View.GONE
        }

        /**
         * While a download or delay runs, the spinner shows and the overlay is hidden even for the
         * current background.
         */
        private fun updateProgress(model: PRoomBackgroundBean) {
            if (model.downloadIng || model.delayIng) {
                progressBar?.visibility = View.VISIBLE
                setSelectedView(false)
            } else {
                progressBar?.visibility = View.GONE
                setSelectedView(isCurrentBackground(model))
            }
        }

        override fun setModel(model: PRoomBackgroundBean, i: Int) {
            this.model = model

            // A positive resource id loads a bundled drawable; otherwise thumb_image is passed to
            // Glide as a string; thumbnail!! throws if the layout lacks that view.
            val resInt = FrescoImageLoader.getResourceId(model.thumb_image)
            LivingLog.debug("PRoomBackgrounds", "setModel,thumb_imgae:" + model.thumb_image + ",resInt:" + resInt)
            if (resInt > 0) {
                GlideImageLoader.getInstance().loadRoundedCorners(resInt, thumbnail!!, imageSize, overrideWidth = itemSize, overrideHeight = itemSize)
            } else {
                GlideImageLoader.getInstance().loadRoundedCorners(model.thumb_image, thumbnail!!, imageSize, overrideWidth = itemSize, overrideHeight = itemSize)
            }

            titleView?.text = model.title

            // The formatted end time is cached on the bean, so formatting reruns on a later bind
            // only while the cached value is null or empty.
            model.formattedEndTime = model.formattedEndTime.takeIf { !it.isNullOrEmpty() }
                    ?: ProomUtils.formatEndTime(model.end_at)
            // An empty end time hides the row, although the text is still set through the format
            // string.
            timeView?.visibility = if (TextUtils.isEmpty(model.formattedEndTime)) View.GONE else View.VISIBLE
            timeView?.text = StringUtils.getString(R.string.c6b, model.formattedEndTime)

            updateProgress(model)

            setSelectedState(isSelectedBackground(model))

            if (TextUtils.isEmpty(model.dynamic_background)) {
                dynamicIcon?.visibility = View.GONE
            } else {
                dynamicIcon?.visibility = View.VISIBLE
            }

        }


        /**
         * Dynamic backgrounds skip downloading entirely and are applied straight away.
         */
        override fun onClick(v: View?) {
            if (!TextUtils.isEmpty(model?.dynamic_background)) {
                backgroundListener.onBackgroundUpdated(model)
                model?.let {
                    backgroundListener.onBackgroundApplied(it)
                }
                return
            }
            // Each elvis return exits when model is null, and a busy flag makes repeated taps do
            // nothing.
            if (model?.downloadIng ?: return) return
            if (model?.delayIng ?: return) return
            if (model?.downloaded ?: return) {
                // Already downloaded: the DelayTask's callback clears delayIng and rebinds every
                // row before the apply check.
                DelayTask(object : DelayTask.DelayListener {
                    override fun onBackgroundReady(model: PRoomBackgroundBean) {
                        model.delayIng = false
                        notifyDataSetChanged()
                        // If the listener no longer reports this bean as current when the task
                        // ends, it is redrawn but not applied.
                        if (isCurrentBackground(model)) {
                            backgroundListener.onBackgroundApplied(model)
                        }
                    }
                }).apply {
                    // The flag is set before the listener call and before the task starts, so a
                    // tap arriving meanwhile hits the delayIng check above.
                    model?.delayIng = true
                    backgroundListener.onBackgroundUpdated(model)
                    postBackground(handler, model!!)
                }
            } else {
                DownloadBackgroundTask(object : DownloadBackgroundTask.DownloadListener {
                    // Resetting both flags lets the next tap retry the download.
                    override fun onDownloadFailed(model: PRoomBackgroundBean) {
                        model.downloaded = false
                        model.downloadIng = false
                        notifyDataSetChanged()
                    }

                    // Marking it downloaded sends later taps down the delay path instead.
                    override fun onDownloaded(file: File, model: PRoomBackgroundBean) {
                        model.downloaded = true
                        model.downloadIng = false
                        notifyDataSetChanged()
                        if (isCurrentBackground(model)) {
                            backgroundListener.onBackgroundApplied(model)
                        }
                    }
                }).apply {
                    model?.downloadIng = true
                    backgroundListener.onBackgroundUpdated(model)
                    download(model!!)
                }
            }
        }
    }

    /**
     * Tile width: e.g. a 1080 px screen, a4o of 24 and a4m of 8 gives (1080 − 48 − 48) / 4 = 246
     * px, with integer division dropping any remainder.
     */
    init {
        backgroundListener = backgroundClickListener
        // four thumbnails per row: screen width minus side padding and item margins
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.a4o) * 2 -
                DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.a4m) * 2 * 3) / 4
    }
}
