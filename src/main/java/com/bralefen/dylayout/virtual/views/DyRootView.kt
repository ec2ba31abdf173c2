/*
 * Root of a layout tree. Besides the normal children, it builds a separate background view from
 * "bgLayout" and reads settings from "setting". It then exposes the background's render view and
 * values derived from the settings.
 */
package com.bralefen.dylayout.virtual.views

import android.content.Context
import com.bralefen.dylayout.render.IRenderView
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.beans.DySettingBean
import org.json.JSONObject

class DyRootView(dyContext: DyContext, jsonObject: JSONObject) : DyView(dyContext, jsonObject) {

    private var setting: DySettingBean? = null
    private var bgView: DyView? = null

    override fun parseChildren(jsonObj: JSONObject) {
        val bgJson = jsonObj.optJSONObject("bgLayout")
        if (bgJson != null) {
            // Kept outside children and has no parent. It is flagged as background before its JSON
            // is applied. A JSON without bgLayout keeps any earlier background view.
            bgView = DyView(dyContext, bgJson).apply {
                setBackground(true)
                applyJson(bgJson, null)
            }
        }
        val settingJson = jsonObj.optJSONObject("setting")
        if (settingJson != null) {
            setting = DySettingBean(settingJson)
        }
        super.parseChildren(jsonObj)
    }

    fun createBackgroundRenderView(context: Context): IRenderView? {
        // Null when no bgLayout was parsed.
        return bgView?.createRenderView(context)
    }

    //    将root的边框高度改为由setting的contentHeight决定，显示在屏幕中
    fun getViewHeight(): Int {
        val height = layoutBean?.height ?: 0
        // Example: contentHeight 0 with layout height 640 returns 640; with no layout it returns
        // 0.
        return if (setting != null && setting!!.contentHeight > 0) {
            setting!!.contentHeight
        } else height
    }

    fun getMinGradualLayoutHeight(): Int {
        return setting?.minGradualLayoutHeight ?: 0
    }

    fun isShowRotate(): Boolean {
        return setting?.showRotate ?: false
    }

}
