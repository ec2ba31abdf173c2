package com.bralefen.feeds.image

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.Image
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.feeds.R
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/**
 * The pictures of a feed card (an image feed's images, a vote's or a voice feed's pictures): one
 * wide picture, or rows of three, nine at most. A tap on a picture runs the callback that the
 * subclass set and tells the listener with the picture's view (tagged with its index). Subclasses
 * give their own layout, which holds the feeds_cover_images container.
 */
open class ImageCoverView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface Listener {
        fun onImageClick(feed: BaseFocusFeed?, view: View?)
    }

    lateinit var imageLayout: ViewGroup
        private set

    private var imageListener: Listener? = null
    private var callback: (() -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * The layout is inflated once the view itself is inflated, so a subclass's fields are set up
     * before its initViews runs.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this)
        initViews(getContext(), view)
    }

    open fun getLayoutId(): Int = R.layout.feeds_image_cover

    open fun initViews(context: Context?, view: View) {
        imageLayout = view.findViewById(R.id.feeds_cover_images)
    }

    fun setImageListener(listener: Listener?) {
        imageListener = listener
    }

    /** Runs before the listener on every picture tap. */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /** Shows the pictures of the feed's real feed (a forward shows its origin's). */
    open fun bindFeed(feed: BaseFocusFeed?) {
        val images = when (val real = feed?.getRealFeed()) {
            is ImageFeed -> real.images
            is VoteFeed -> real.vote_images
            is VoiceFeed -> real.imageList
            else -> null
        }
        bindImages(feed, images)
    }

    fun bindImages(feed: BaseFocusFeed?, images: List<Image>?) {
        imageLayout.removeAllViews()
        val shown = images.orEmpty().take(MAX_IMAGES)
        if (shown.isEmpty()) {
            return
        }
        val single = shown.size == 1
        val height = DisplayUtils.dip2px(getContext(), if (single) 200f else 110f)
        var row: LinearLayout? = null
        shown.forEachIndexed { index, image ->
            if (index % PER_ROW == 0) {
                row = LinearLayout(getContext()).apply {
                    orientation = HORIZONTAL
                    weightSum = if (single) 1f else PER_ROW.toFloat()
                }
                imageLayout.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, height))
            }
            val imageView = ImageView(getContext())
            imageView.tag = index
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { v ->
                callback?.invoke()
                imageListener?.onImageClick(feed, v)
            }
            row!!.addView(imageView, LayoutParams(0, height, 1f))
            GlideImageLoader.instance.loadDefault(image.image, imageView)
        }
    }

    companion object {
        private const val MAX_IMAGES = 9
        private const val PER_ROW = 3
    }
}
