/*
 * Holds the animation URL and loop setting of a Lottie node for DyLottieRenderView. restoreProps
 * reads both, with loop defaulting to true. Later updates change only the URL and raise
 * urlChanged.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils

import com.bralefen.dylayout.render.DyLottieRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

open class DyLottieView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    var url: String = ""
        private set
    /**
     * Read only in restoreProps, so applyProps and applyStringProp cannot change it.
     */
    private var loop: Boolean = true

    val urlChanged = AtomicBoolean(false)

    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)
        loop = propJson.optBoolean("loop", true)
        url = propJson.optString("url", "")
    }

    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("url")) {
            url = propJson.optString("url", "")
            urlChanged.set(true)
        }
    }

    @Throws(JSONException::class)
    override fun applyStringProp(prop: String, value: String?) {
        super.applyStringProp(prop, value)
        if (TextUtils.equals(prop, "url")) {
            // Skips null and equal URLs, so urlChanged is raised only when the URL actually
            // differs. applyProps instead flags any present "url" key.
            if (value != null && !TextUtils.equals(url, value)) {
                url = value
                urlChanged.set(true)
            }
        }
    }


    fun isLoop(): Boolean {
        return loop
    }

    override fun createRenderView(): IRenderView? {
        return DyLottieRenderView(dyContext, this, parentView)
    }

}
