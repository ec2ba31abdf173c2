/*
 * Shows a remote image in an ImageView and keeps it in step with properties that arrive from JSON
 * updates or single prop changes. Every load goes through loadImageAsync, which posts drawImage to
 * the UI thread with the current blur flag and placeholder. currentUrl, placeholderRes and
 * imageProps persist between calls, so a change to the rounding, blur or scale settings reaches
 * the screen on the next load. Every method that touches the view does nothing until createView
 * has set imageView.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bralefen.proom.DyImageProps
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.loadImage
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import okhttp3.internal.toHexString
import org.json.JSONObject

class ProomImageView private constructor(layoutManager: ProomLayoutManager) :
    ProomBaseView<ProomDyImageProps>(layoutManager) {

    private var imageView: ImageView? = null
    /**
     * URL of the last requested load, and null after the source is cleared; reDisplayImage reloads
     * it.
     */
    private var currentUrl: String? = null
    /**
     * Resource used while loading and on error; -1 until a defaultSrc resolves to a non-zero
     * resource.
     */
    private var placeholderRes: Int = -1
    /**
     * One options object shared by blur, rounding and scale updates; each update changes only its
     * own fields.
     */
    private val imageProps: DyImageProps = DyImageProps()

    override fun createView(context: Context): View? {
        imageView = ImageView(context)
        return imageView
    }

    private fun loadImageAsync(view: ImageView, url: String) {
        ThreadUtils.runOnUiThread {
                // The old image is cleared only when the URL changes, so a reload of the same URL
                // keeps the current picture on screen until the new result arrives.
                if (!TextUtils.equals(currentUrl, url)) {
                    view.setImageResource(0)
                }
                currentUrl = url
                drawImage(view, url, layoutProps.blur, placeholderRes)
        }
    }
    private fun applyPlaceholder(view: ImageView, defaultSrc: String?) {
        // A null defaultSrc, or one the lookup maps to 0, leaves any earlier placeholder in place.
        // The value is only stored here, and the next load uses it.
        val res = defaultSrc?.let { ProomLayoutUtils.getDefaultImageRes(it) } ?: 0
        if (res != 0) {
            placeholderRes = res
        }
    }

    /**
     * Used after imageProps changes so the new rounding applies; without a view or a URL there is
     * nothing to redraw.
     */
    private fun reDisplayImage() {
        LivingLog.d("proom-view", "reDisplayImage" )
        val view = imageView ?: return
        val url = currentUrl ?: return
        loadImageAsync(view, url)
    }

    private fun drawImage(view : ImageView,imageSrc: String,isBlur: Boolean,placeResId: Int){
        // only the blur flag is changed, the other settings keep their defaults
        imageProps.update(blur = isBlur)
        view.loadImage(imageSrc, imageProps, placeResId,placeResId)
    }


    /**
     * A corner radius and a border width are both required, or nothing changes; a missing border
     * color becomes 0. For example, radius 8.6 is truncated to 8 by toInt.
     */
    override fun applyRoundStyle(props: ProomDyImageProps) {
        if (getViewOrNull() == null) return
        val roundCorner = props.round ?: return
        val corner = roundCorner.cornerRadius ?: return
        val borderWidth = roundCorner.borderWidth ?: return
        val borderColor = roundCorner.borderColor
        LivingLog.d("proom-view", "corner:${corner},borderWidth:${borderWidth},borderColor:${borderColor?.color?.toHexString()}")
        imageProps.update(corner.toInt(), borderWidth.toInt(), borderColor?.color ?: 0x0)
        reDisplayImage()
    }

    /**
     * Sets the view's scaleType right away, but the transformation in imageProps only takes effect
     * on the next load.
     */
    private fun updateScaleType(props: ProomDyImageProps) {
        LivingLog.d("proom-view", "updateScaleType:${props.transformation}")
        imageView?.scaleType = props.scaleType
        imageProps.update(scaleType = props.transformation)
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // src and blur share one flag, so a JSON object that holds both triggers only one reload.
        var updateSrc = false
        if (pObj.has("src")) {
            layoutProps.src = pObj.optString("src", "")
            updateSrc = true
        }
        if (pObj.has("blur")) {
            val blur = pObj.optString("blur", "0")
            // "blur" is read as a string, and anything parseBooleanOrDefault cannot read counts as
            // false.
            layoutProps.blur = ProomLayoutUtils.parseBooleanOrDefault(blur, false)
            updateSrc = true
        }
        if (updateSrc) {
            imageView?.let {
                if (!TextUtils.isEmpty(layoutProps.src)) {
                    loadImageAsync(it, layoutProps.src)
                } else {
                    currentUrl = null
                    it.setImageResource(0)
                }
            }
        }
        if (pObj.has("mode")) {
            layoutProps.mode = pObj.optInt("mode", 0)

            if (imageView != null) {
                updateScaleType(layoutProps)
            }
        }
        if (pObj.has("defaultSrc")) {
            layoutProps.defaultSrc = pObj.optString("defaultSrc", "")
            imageView?.let {
                applyPlaceholder(it, layoutProps.defaultSrc)
            }
        }
    }

    /**
     * Unlike updateFromJson, this returns before storing anything in layoutProps when there is no
     * view yet.
     */
    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        val view = imageView ?: return

        if (TextUtils.equals(prop, "src")) {
            layoutProps.src = value ?: ""
            if (value.isNullOrEmpty()) {
                currentUrl = null
                view.setImageResource(0)
            } else {
                loadImageAsync(view, value)
            }
        }
        if (TextUtils.equals(prop, "mode")) {
            layoutProps.mode = NumberUtils.parseInt(value, 0)
            updateScaleType(layoutProps)
        }
        if (TextUtils.equals(prop, "defaultSrc")) {
            layoutProps.defaultSrc = value ?: ""
            applyPlaceholder(view, layoutProps.defaultSrc)
        }
    }

    override fun initContent(context: Context, props: ProomDyImageProps, group: ProomViewGroup<*>?) {
        val view = imageView ?: return
        // Scale settings go first so the first load already uses the transformation. The
        // placeholder is set after the load is posted, so it is read when drawImage runs.
        updateScaleType(props)
        if (!TextUtils.isEmpty(props.src)) {
            loadImageAsync(view, props.src)
        }
        applyPlaceholder(view, props.defaultSrc)
    }

    companion object {
        /**
         * Builds the view and then binds props.expressions, the same order
         * ProomKeyFrameView.create uses.
         */
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyImageProps,
            group: ProomCommonViewGroup<out ProomDyViewGroupProps>?,
        ): ProomImageView {
            val view = ProomImageView(layoutManager)
            view.initView(context, props, group)
            view.bindExpressions(props.expressions)
            return view
        }
    }
}
