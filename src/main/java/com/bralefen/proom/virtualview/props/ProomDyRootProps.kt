/*
 * Root layout props that can carry a background layout tree and a setting bean in addition to the
 * normal children.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.virtualview.bean.ProomDySettingBean
import org.json.JSONObject

/**
 * 根布局属性
 */
class ProomDyRootProps private constructor(widgetJson: JSONObject) : ProomDyViewGroupProps(widgetJson) {
    /** 背景布局属性 */
    var bgLayout: ProomDyViewGroupProps? = null
        private set

    /** 设置属性 */
    var setting: ProomDySettingBean? = null
        private set
    override fun parseChildren(jsonObj: JSONObject) {
        // Both extra objects are parsed before the base children. A missing key leaves its field
        // untouched, so the field stays null unless it was set earlier.
        jsonObj.optJSONObject("bgLayout")?.let {
            bgLayout = ProomDyViewGroupProps.create(it)
        }
        jsonObj.optJSONObject("setting")?.let {
            setting = ProomDySettingBean(it)
        }
        super.parseChildren(jsonObj)
    }

    companion object {
        fun create(jsonObj: JSONObject): ProomDyRootProps {
            val props = ProomDyRootProps(jsonObj)
            props.parseJson(jsonObj)
            return props
        }
    }
}
