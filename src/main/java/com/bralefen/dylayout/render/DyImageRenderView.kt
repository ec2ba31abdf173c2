/*
 * Renders a DyImageView in one of two ways: into its own ImageView, or, when the parent DyView is
 * a background, by forwarding the image URL, solid color or gradient to the DyContext instead of
 * drawing locally. onViewCreated applies the initial scale type, placeholder and source.
 * updateVisibility later consumes the DyImageView's change flags and re-applies only what changed.
 * Loads go through displayImage, which posts applyImage via ThreadUtils. Every load uses the
 * shared imageProps, so corner, border, scale and blur settings made earlier carry into later
 * loads, and currentUrl keeps the last URL for redisplayImage.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyImageView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.DyImageProps
import com.bralefen.proom.loadImage
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import okhttp3.internal.toHexString

class DyImageRenderView(dyContext: DyContext, dyView: DyImageView, parentView: DyView?) :
    DyBaseRenderView<DyImageView>(dyContext, dyView, parentView) {
    private var imageView: ImageView? = null
    private var currentUrl: String? = null
    private val imageProps = DyImageProps()
    /**
     * Resource id passed to loadImage. It stays -1 until applyPlaceholder finds a non-zero default
     * resource.
     */
    private var imageResId = -1

    private fun displayImage(view: ImageView, url: String) {
        LivingLog.debug("dy-image", "displayImage:$imageProps")
        // A background image never touches the ImageView: the context gets the URL and nothing is
        // posted.
        parentView?.let {
            // 背景图层交给上下文显示
            if (it.isBackground) {
                dyContext.notifySrcChanged(url)
                return
            }
        }
        ThreadUtils.post { applyImage(this, url, view) }
    }

    private fun applyImage(renderView: DyImageRenderView, url: String, imageView: ImageView) {
        // The old picture is cleared only when the URL differs. Reloading the same URL, as
        // redisplayImage does, keeps it visible until the new load replaces it.
        if (!TextUtils.equals(renderView.currentUrl, url)) {
            imageView.setImageResource(0)
        }
        renderView.currentUrl = url
        imageView.scaleType = renderView.dyView.scaleType
        renderView.imageProps.update(scaleType = renderView.dyView.getTransformation())
        renderView.loadImageWithProps(imageView, url, renderView.dyView.blur)
    }

    private fun applySolidColor() {
        // A missing color falls back to 0. The same color at stops 0 and 1 gives the context's
        // two-stop gradient path a flat fill.
        val color = dyView.backgroundColor?.color ?: 0
        val colors = intArrayOf(color, color)
        dyContext.notifyColorsChanged(colors, floatArrayOf(0.0f, 1.0f))
    }

    private fun applyGradient() {
        val colors = dyView.gradient?.colors ?: return
        val count = colors.size
        if (count <= 0) return
        // Every color but the last gets position index/count, and the last is pinned to 1.0. With
        // 3 colors the step is 0.333 and the stops are 0, 0.333, 1.0.
        if (count > 1) {
            val positions = mutableListOf<Float>()
            val step = 1.0f / count.toFloat()
            repeat(count - 1) { index ->
                positions.add(index * step)
            }
            positions.add(1.0f)
            dyContext.notifyColorsChanged(colors.toIntArray(), positions.toFloatArray())
        } else {
            // 纯色
            val color = colors[0]
            dyContext.notifyColorsChanged(intArrayOf(color, color), floatArrayOf(0.0f, 1.0f))
        }
    }

    private fun applyPlaceholder(view: ImageView, url: String?) {
        if (url != null) {
            val resId = DyUtils.getDefaultImageRes(url)
            // 0 means no default resource was found, so the previous imageResId stays.
            if (resId != 0)
                setImageResId(resId)
        }
    }

    private fun loadImageWithProps(view: ImageView, url: String, blur: Boolean) {
        // Blur is written into the shared props right before each load. imageResId is passed for
        // both resource arguments.
        imageProps.update(blur = blur)
        view.loadImage(url, imageProps, imageResId, imageResId)
    }

    fun setImageResId(resId: Int) {
        imageResId = resId
    }

    fun redisplayImage() {
        LivingLog.debug("dy-image", "reDisplayImage")
        // Does nothing until a view exists and a URL has been displayed. currentUrl is reset to
        // null when a non-background image loses its source.
        val view = imageView ?: return
        val url = currentUrl ?: return
        displayImage(view, url)
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        imageView?.let { view ->
            if (dyView.modeChanged.get()) {
                view.scaleType = dyView.scaleType
                dyView.modeChanged.set(false)
            }
            if (dyView.defaultSrcChanged.get()) {
                applyPlaceholder(view, dyView.defaultSrc)
                dyView.defaultSrcChanged.set(false)
            }
            // The src and blur flags are cleared as soon as they are seen. The color and gradient
            // flags are only cleared in the background branch below, when they are applied.
            var sbChanged = false
            if (dyView.srcChanged.get()) {
                dyView.srcChanged.set(false)
                sbChanged = true
            }
            if (dyView.blurChanged.get()) {
                dyView.blurChanged.set(false)
                sbChanged = true
            }
            val bkgChanged =
                dyView.bgColorChanged.get() || sbChanged || dyView.bgGradientChanged.get()
            if (!bkgChanged) return
            // A non-empty src wins over colors: the image is shown and the color flags stay set.
            if (!TextUtils.isEmpty(dyView.src)) {
                displayImage(view, dyView.src)
                return
            }
            val isBackground = parentView?.isBackground ?: false
            if (isBackground) {
                // Solid color is tried before gradient. If neither changed with a value present,
                // the context is told to dismiss the background.
                if (dyView.bgColorChanged.get() && dyView.backgroundColor != null) {
                    applySolidColor()
                    dyView.bgColorChanged.set(false)
                } else if (dyView.bgGradientChanged.get() && dyView.gradient != null) {
                    applyGradient()
                    dyView.bgGradientChanged.set(false)
                } else {
                    dyContext.notifyDismiss()
                }
            } else {
                // Without a source, a normal image is blanked and currentUrl cleared, so
                // redisplayImage becomes a no-op.
                view.setImageResource(0)
                currentUrl = null
            }
        }
    }

    override fun applyBackground(view: View) {
        if (parentView?.isBackground == true)
            return
        imageView ?: return
        // round, cornerRadius and borderWidth must all be present, otherwise the props stay
        // unchanged. toInt truncates, so a 4.7 corner becomes 4.
        val backgroundBean = dyView.round ?: return
        val corner = backgroundBean.cornerRadius ?: return
        val borderWidth = backgroundBean.borderWidth ?: return
        val borderColor = backgroundBean.borderColor
        LivingLog.debug(
            "dy-image",
            "corner:$corner,borderWidth:$borderWidth,borderColor:${borderColor?.color?.toHexString()}"
        )
        imageProps.update(
            corner.toInt(),
            borderWidth.toInt(),
            borderColor?.color ?: Color.TRANSPARENT
        )
        // Reloads the current URL so the new corner and border take effect.
        redisplayImage()
    }

    override fun onViewCreated(context: Context) {
        parentView?.let {
            // For a background parent the ImageView is left unused. An empty src dismisses the
            // background; otherwise the URL goes straight to the context.
            if (it.isBackground) {
                if (TextUtils.isEmpty(dyView.src)) {
                    dyContext.notifyDismiss()
                } else {
                    dyContext.notifySrcChanged(dyView.src)
                }
                return
            }
        }
        imageView?.let {
            it.scaleType = dyView.scaleType
            imageProps.update(scaleType = dyView.getTransformation())
            applyPlaceholder(it, dyView.defaultSrc)
            if (!TextUtils.isEmpty(dyView.src)) {
                displayImage(it, dyView.src)
            }
        }
    }

    override fun createView(context: Context): View? {
        imageView = ImageView(context)
        return imageView
    }

}
