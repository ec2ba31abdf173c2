/*
 * Binds a HotFeedGrid in two places: the grid holder, which shows texts and images from a mapped
 * FeedGridViewModel, and the HotFeedGridView, which keeps the playback identifiers. When an item
 * has withTabGuide set, bind overlays a guide on the cell and turns LiveAutoPlayManager off. A
 * delayed task removes the guide after 9 seconds and turns the manager back on. Clicks on the cell
 * or on not-like first drop the guide, then call the constructor's lambdas with this holder as
 * receiver.
 */
package com.bralefen.home.channels.hot

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.NotLikeInterface
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.home.R
import com.bralefen.manager.ImageUrlManager
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import kotlin.random.Random

@SuppressLint("ClickableViewAccessibility")
class HotFeedGridViewHolder(
    val feedView:HotFeedGridView,
    onViewClick: HotFeedGridViewHolder.(View) -> Unit,
    onNotLikeClicked: HotFeedGridViewHolder.(View) -> Unit
) : HotViewHolder(feedView),NotLikeInterface {

    /**
     * Holds the overlay inflated by bind; it is cleared on click, on rebind or by the 9-second
     * task.
     */
    private var guideView: View? = null

    private fun removeGuideView() {
        if (guideView != null) {
            feedView.removeView(guideView)
            guideView = null
        }
    }

    /**
     * Each callback removes the guide before it delegates, so no overlay stays on a cell after the
     * user acts.
     */
    val gridHolder = createFeedGridViewHolder(feedView, true) {
        onClick { v ->
            removeGuideView()
            onViewClick(this@HotFeedGridViewHolder, v)
        }
        onNotLikeClicked { v ->
            removeGuideView()
            onNotLikeClicked(this@HotFeedGridViewHolder, v)
        }
    }.apply {
        // The default ShowConfig styling is applied once, when the holder is created.
        applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
        applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
    }

    /** A recycled cell stops its preview. */
    fun release() = feedView.stopPlay(false)

    override fun isNotLiked():Boolean = gridHolder.isNotLiked()
    override fun onNotLike() =gridHolder.onNotLike()

    /**
     * Arguments are positional, so their order must match the FeedGridViewModel constructor.
     */
    fun HotFeedGrid.toViewModel():FeedGridViewHolder.FeedGridViewModel{
        // That fixed text is shown as an empty line.
        val leftCornerTextAbove1 = if ("未知星球" == cornerText1) "" else cornerText1
        val cover = ImageUrlManager.getLiveCoverUrl(image, 2, false)
        val coverMask = cornerFull
        val rTopText = rtop
        // The raw heat count is turned into display text here.
        val rightCornerText = formatPopularityWithSizes(this.heatCount)
        val leftCornerText = nickName
        val leftCornerImage = cornerImage
        val leftCornerTextAbove = cornerText
        val isPublicRoom = this.isPublicRoom
        return FeedGridViewHolder.FeedGridViewModel(
            cover,
            coverMask,
            rTopText,
            rightCornerText,
            leftCornerText,
            leftCornerImage,
            leftCornerTextAbove,
            leftCornerTextAbove1,
            isPublicRoom,
        )
    }

    override fun bind(position: Int, item: HotItem) {
        // Items that are not HotFeedGrid are ignored and the holder keeps its previous contents.
        val isBindType=item is HotFeedGrid
        if(!isBindType){
            return
        }
        item as HotFeedGrid
        val model= item.toViewModel()
        gridHolder.bind(model,true)
        if(isBindType){
            val grid=item as HotFeedGrid
            // isPublicRoom is passed as the view's autoPlay flag, which isAutoPlay() returns.
            feedView.bind(grid.sn,grid.usign,grid.nickName,grid.forcePlayInList,grid.isPublicRoom)
        }
        // Clears a guide left from the item this holder showed before.
        removeGuideView()
        if (item.withTabGuide == true) {
            LivingLog.debug("PlayVideoInList", "--set withTabGuide:${item.withTabGuide}")
            // Auto play stays off while the guide is on screen.
            LiveAutoPlayManager.getInstance().disabled = true
            guideView = LayoutInflater.from(feedView.context)
                .inflate(R.layout.q, feedView, false).also {
                    it?.id = ViewCompat.generateViewId()
                }
            val tv = guideView?.findViewById<TextView>(R.id.n0)
            // nextInt excludes the upper bound, so the figure is 90 to 94.
            tv?.text = "${Random.nextInt(90, 95)}%新用户看过"
            feedView.addView(guideView)
            // Clearing the flag on the item means a later rebind of it shows no guide.
            item.withTabGuide=false
            onTabGuideShown()
            // Remove the guide again after 9 seconds
            val shownGuide = guideView
            ThreadUtils.postDelayed({
                // A guide from a newer bind is left alone. If the guide was already removed by a
                // click, guideView is null and auto play is still turned back on. If a newer guide
                // is showing, the manager stays disabled.
                if (guideView === shownGuide) removeGuideView()
                if (guideView == null) {
                    LivingLog.debug("PlayVideoInList", "--after 9s set withTabGuide=false")
                    LiveAutoPlayManager.getInstance().disabled = false
                }
            }, 9000)
        }
    }
}
