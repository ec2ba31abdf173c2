/*
 * Props for a gender widget. parseProps reads a gender code that defaults to "N" and an optional
 * genderUrl object whose F, M and N keys fill the three url fields. writeProp writes gender every
 * time, but it writes genderUrl only when such an object was parsed. It reuses that same
 * JSONObject rather than rebuilding it, so later changes to femaleUrl, maleUrl or unknownUrl do
 * not reach the output.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDyGenderProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    var gender: String = "N"
    var femaleUrl = ""
    var maleUrl = ""
    var unknownUrl = ""
    private var genderUrlObject: JSONObject? = null

    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "gender" -> {
                jsonObj.put("gender", gender)
            }
            "genderUrl" -> {
                if (genderUrlObject != null) {
                    jsonObj.put("genderUrl", genderUrlObject)
                }
            }
            else -> {
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        gender = propJson.optString("gender", "N")
        // A missing url object keeps the previously parsed urls
        val urlObj = propJson.optJSONObject("genderUrl")
        if (urlObj != null) {
            // optString with no default gives an empty string for a missing key.
            femaleUrl = urlObj.optString("F")
            maleUrl = urlObj.optString("M")
            unknownUrl = urlObj.optString("N")
            genderUrlObject = urlObj
        }
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyGenderProps {
            val props = ProomDyGenderProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
