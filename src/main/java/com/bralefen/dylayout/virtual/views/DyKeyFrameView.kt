/*
 * Holds the URL of a key-frame animation for DyKeyFrameRenderView. restoreProps sets it without
 * raising keyFrameChanged, and the update paths set the URL and raise that flag.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils

import com.bralefen.dylayout.render.DyKeyFrameRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

class DyKeyFrameView(dyContext: DyContext, jsonObject: JSONObject) : DyBaseView(dyContext, jsonObject) {
    var keyFrameUrl: String = ""
    val keyFrameChanged = AtomicBoolean(false)

    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)
        keyFrameUrl = propJson.optString("url", "")
    }

    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("url")) {
            keyFrameUrl = propJson.optString("url", "")
            keyFrameChanged.set(true)
        }
    }

    @Throws(JSONException::class)
    override fun applyStringProp(prop: String, value: String?) {
        super.applyStringProp(prop, value)
        // Unlike applyProps, this path ignores null and unchanged values, so the flag goes up only
        // on a real change.
        if (prop == "url"){
            if (value != null && !TextUtils.equals(keyFrameUrl, value)) {
                keyFrameUrl = value
                keyFrameChanged.set(true)
            }
        }
    }

    override fun createRenderView(): IRenderView? {
        return DyKeyFrameRenderView(dyContext, this, parentView)
    }

}
