/*
 * Holds an avatar frame's resource string and a ready flag. Both the single-string path and the
 * full-JSON path set res and raise the flag, while restoreProps sets res only. getResReady returns
 * the flag object itself, so a caller can both read it and reset it.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyAvatarFrameRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 头像挂饰 View
 *
 */
class DyAvatarFrameView(dyContext: DyContext, jsonObject: JSONObject) :
    DyBaseView(dyContext, jsonObject) {

    private var res :String = ""

    private var resReady = AtomicBoolean(false)

    @Throws(JSONException::class)
    override fun applyStringProp(key: String, value: String?) {
        super.applyStringProp(key, value)
        if (TextUtils.equals(key, "res")) {
            // A null value is stored as an empty string but still marks the resource as ready.
            res = value ?: ""
            resReady.set(true)
        }
    }

    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("res")) {
            // The has() check gates the update, so props without res leave both res and the flag
            // unchanged.
            res = propJson.optString("res", "")
            resReady.set(true)
        }
    }

    fun getRes(): String {
        return res
    }

    fun getResReady(): AtomicBoolean {
        return resReady
    }

    override fun createRenderView(): IRenderView? {
        return DyAvatarFrameRenderView(dyContext, this, parentView)
    }

    /**
     * 从属性 JSON 恢复 res，不置位 resReady
     */
    override fun restoreProps(propJson: JSONObject) {
        super.restoreProps(propJson)
        // A missing key clears res to an empty string.
        res = propJson.optString("res", "")
    }

}
