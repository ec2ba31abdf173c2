/*
 * Keeps the container's usedBy prop, taken from a single string or a full props JSON; either path
 * also raises usedByChanged, while restoreProps reloads only usedBy. isAgoraGame compares usedBy
 * to a fixed literal, and rendering goes to DyContainerRenderView.
 */
package com.bralefen.dylayout.virtual.views

import android.text.TextUtils
import com.bralefen.dylayout.render.DyContainerRenderView
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * 容器 DyView
 */
class DyContainerView(dyContext: DyContext, jsonObject: JSONObject) :
    DyBaseView(dyContext, jsonObject) {

    private var usedBy :String = ""

    private var usedByChanged = AtomicBoolean(false)

    @Throws(JSONException::class)
    override fun applyStringProp(key: String, value: String?) {
        super.applyStringProp(key, value)
        if (key == "usedBy") {
            // Null is stored as an empty string, which never matches the literal in isAgoraGame.
            usedBy = value ?: ""
            usedByChanged.set(true)
        }
    }

    override fun applyProps(propJson: JSONObject) {
        super.applyProps(propJson)
        if (propJson.has("usedBy")) {
            // Props without usedBy leave both the value and the flag untouched.
            usedBy = propJson.optString("usedBy", "")
            usedByChanged.set(true)
        }
    }

    fun isAgoraGame() : Boolean {
        return TextUtils.equals(usedBy, "agora_game")
    }

    override fun createRenderView(): IRenderView? {
        return DyContainerRenderView(dyContext, this, parentView)
    }

    /**
     * 只恢复 usedBy，不置位 usedByChanged
     */
    override fun restoreProps(propJson: JSONObject) {
        // A missing key resets usedBy to an empty string rather than keeping the old value.
        usedBy = propJson.optString("usedBy", "")
    }

}
