package com.bralefen.staggeredfeed.sub.pk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Region
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.engine.glide.BitmapLoadListener
import com.engine.glide.GlideImageLoader

/**
 * One row of the PK feed, built in code: the seats' covers side by side as slanted segments
 * (PkSegmentView) with each broadcaster's name and score over its segment, and under them the
 * score bar of a two-seat PK. A tap on a segment reports that seat and its side.
 */
class PkFeedItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val segmentView = PkSegmentView(context)
    private val anchorInfosView = PkAnchorInfosView(context)
    private val progressBar = FeedPKProgressBar(context, null)

    private var item: PKFeedItem? = null
    private var seatClickListener: ((PKInfo, PkSeatPosition) -> Unit)? = null

    init {
        orientation = VERTICAL
        val segmentHeight = (SEGMENT_HEIGHT_DP * resources.displayMetrics.density).toInt()
        val covers = FrameLayout(context)
        covers.addView(segmentView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, segmentHeight))
        covers.addView(anchorInfosView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, segmentHeight))
        addView(covers, LayoutParams(LayoutParams.MATCH_PARENT, segmentHeight))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        segmentView.clickListener = object : PkSegmentView.OnPkSegmentClickListener {
            override fun onSegmentClick(index: Int) {
                val infos = item?.pk_info ?: return
                val info = infos.getOrNull(index) ?: return
                seatClickListener?.invoke(info, getSeatPosition(infos.size, index) ?: PkSeatPosition.LEFT)
            }
        }
        // The names follow the segments wherever a draw puts them.
        segmentView.positionChangedListener = object : PkSegmentView.OnPkSegmentsPositionChangedListener {
            override fun onPositionsChanged(positions: SparseArray<Region>) {
                anchorInfosView.layoutByRegions(positions)
            }
        }
    }

    fun setOnSeatClickListener(listener: (PKInfo, PkSeatPosition) -> Unit) {
        seatClickListener = listener
    }

    /**
     * Shows the PK's seats. The covers are drawn once all of them have loaded; a cover that fails
     * leaves the segments of the earlier bind on screen.
     */
    fun bind(item: PKFeedItem) {
        this.item = item
        val infos = item.pk_info ?: emptyList()
        anchorInfosView.bindInfos(infos)

        if (infos.size == 2) {
            progressBar.visibility = VISIBLE
            val left = infos[0].score
            val right = infos[1].score
            progressBar.setLeftValue(left)
            progressBar.setRightValue(right)
            val total = left + right
            progressBar.setProgressMax(100)
            progressBar.setProgress(if (total <= 0) 50 else (left * 100 / total).toInt())
        } else {
            progressBar.visibility = GONE
        }

        val urls = infos.map { it.cover ?: "" }.toTypedArray()
        segmentView.urls = urls
        val bitmaps = arrayOfNulls<Bitmap>(urls.size)
        var pending = urls.size
        urls.forEachIndexed { index, url ->
            GlideImageLoader.instance.loadBitmap(context, url, object : BitmapLoadListener {
                override fun onSuccess(bitmap: Bitmap) {
                    bitmaps[index] = bitmap
                    pending--
                    if (pending == 0) {
                        segmentView.setBitmaps(bitmaps.filterNotNull(), urls)
                    }
                }

                override fun onError() {
                }
            })
        }
    }

    companion object {
        private const val SEGMENT_HEIGHT_DP = 180

        /**
         * The first seat is on the left and the last on the right; seats between them belong to
         * neither side (null).
         */
        fun getSeatPosition(count: Int, index: Int): PkSeatPosition? = when {
            index == 0 -> PkSeatPosition.LEFT
            index == count - 1 -> PkSeatPosition.RIGHT
            else -> null
        }
    }
}
