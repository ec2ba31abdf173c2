/*
 * Holds the props of an image node: source, fallback source, scale mode and blur flag. The values
 * are read from JSON, and each change is recorded in an atomic flag that DyImageRenderView,
 * created here, can check. restoreProps sets values without raising flags, while applyProps and
 * applyStringProp update values and raise the matching flag. The integer scale mode is mapped in
 * the same way to a Glide transformation and to an ImageView scale type. Background color and
 * gradient are taken only when the parent is a background view.
 */
package com.bralefen.dylayout.virtual.views

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bralefen.dylayout.render.DyImageRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.utils.DyUtils
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.beans.DyColorBean
import com.bralefen.dylayout.virtual.beans.DyGradientBean
import com.bralefen.utils.NumberUtils

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

class DyImageView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    var src: String = ""
        private set
    /**
     * Integer code read from "mode". Both getTransformation and scaleType switch on it, so a new
     * code needs a branch in each.
     */
    private var scaleMode = 0
    var blur: Boolean = false
        private set
    var defaultSrc: String = ""
        private set

    /**
     * Each flag is only ever set to true in this class, and nothing here resets it.
     */
    val srcChanged = AtomicBoolean(false)
    val modeChanged = AtomicBoolean(false)
    val defaultSrcChanged = AtomicBoolean(false)
    val blurChanged = AtomicBoolean(false)
    val bgColorChanged = AtomicBoolean(false)
    val bgGradientChanged = AtomicBoolean(false)

    /**
     * Loads the initial values without touching any change flag. Missing keys give empty strings,
     * mode 0 and blur parsed from "0". Unlike the other views, this override does not call super.
     */
    override fun restoreProps(propJson: JSONObject) {
        src = propJson.optString("src", "")
        defaultSrc = propJson.optString("defaultSrc", "")
        scaleMode = propJson.optInt("mode", 0)
        blur = DyUtils.parseBoolean(propJson.optString("blur", "0"), false)
    }

    /**
     * Only keys present in the JSON are updated, and each raises its own flag, so a partial update
     * leaves the other fields alone. For example, {"mode":1} sets scaleMode to 1 and raises only
     * modeChanged.
     */
    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("src")) {
            src = propJson.optString("src", "")
            srcChanged.set(true)
        }
        if (propJson.has("blur")) {
            blur = DyUtils.parseBoolean(propJson.optString("blur", "0"), false)
            blurChanged.set(true)
        }
        if (propJson.has("mode")) {
            scaleMode = propJson.optInt("mode", 0)
            modeChanged.set(true)
        }

        if (propJson.has("defaultSrc")) {
            defaultSrc = propJson.optString("defaultSrc", "")
            defaultSrcChanged.set(true)
        }

        // With no parent, or a parent whose isBackground is false, the bgColor and bgGradient keys
        // are ignored.
        parentView?.let {
            if (it.isBackground) {
                if (propJson.has("bgColor")) {
                    val color = propJson.optJSONObject("bgColor")
                    if (DyColorBean.isValidJson(color)) {
                        backgroundColor = DyColorBean(color)
                    }
                    // Checked after the validity test, so an invalid bgColor still raises the flag
                    // if a color from an earlier update is held. The gradient check below works
                    // the same way.
                    if (backgroundColor != null) {
                        bgColorChanged.set(true)
                    }
                }

                if (propJson.has("bgGradient")) {
                    val gradientJson = propJson.optJSONObject("bgGradient")
                    if (gradientJson != null) {
                        val bean = DyGradientBean(gradientJson)
                        if (bean.isValid) {
                            gradient = bean
                        }
                        if (gradient != null) {
                            bgGradientChanged.set(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mode 0 gives center crop, 1 fit center, and 2 leaves the bitmap unchanged. Any other value
     * also falls back to center crop.
     */
    fun getTransformation(): Transformation<Bitmap> {
        when (scaleMode) {
            0 -> {
                return CenterCrop()
            }
            1 -> {
                return FitCenter()
            }
            2 -> {
                return UnitTransformation.get()
            }
            else -> return CenterCrop()
        }
    }

    /**
     * Mirrors getTransformation, so mode 2 pairs an untouched bitmap with FIT_XY stretching.
     */
    val scaleType: ImageView.ScaleType
        get() {
            when (scaleMode) {
                0 -> {
                    return ImageView.ScaleType.CENTER_CROP
                }
                1 -> {
                    return ImageView.ScaleType.FIT_CENTER
                }
                2 -> {
                    return ImageView.ScaleType.FIT_XY
                }
                else -> return ImageView.ScaleType.CENTER_CROP
            }
        }

    override fun createRenderView(): IRenderView? {
        return DyImageRenderView(dyContext, this, parentView)
    }

    /**
     * Handles src, mode and defaultSrc by name. A null value becomes an empty string, and mode
     * text parses with a default of 0. Flags are raised even when the value is unchanged. Blur is
     * not handled here.
     */
    @Throws(JSONException::class)
    override fun applyStringProp(prop: String, value: String?) {
        super.applyStringProp(prop, value)
        when (prop) {
            "src" -> {
                this.src = value ?: ""
                srcChanged.set(true)
            }
            "mode" -> {
                scaleMode = NumberUtils.parseInt(value, 0)
                modeChanged.set(true)
            }
            "defaultSrc" -> {
                this.defaultSrc = value ?: ""
                defaultSrcChanged.set(true)
            }
        }
    }

}
