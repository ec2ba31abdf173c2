/*
 * Props for a contributors widget with three fan sizes. parseProps reads each size as a design
 * value and converts it to pixels, and writeProp converts it back with pixelsToDesign, writing
 * each key only when that key's own check passes. create runs parseJson after construction, so the
 * field initializers cannot reset the parsed values.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

class ProomDyContributorsProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {
    var fansWidth: Float = 0f
    var fansMargin: Float = 0f
    var fansBorderWidth: Float = 0f


    override fun writeProp(prop: String, jsonObj: JSONObject) {
        super.writeProp(prop, jsonObj)
        when (prop) {
            "fansWidth" -> {
                // A width of zero or less is left out of the output.
                if (fansWidth > 0f) {
                    jsonObj.put(
                        "fansWidth", ProomLayoutUtils.pixelsToDesign(
                            fansWidth
                        )
                    )
                }
            }
            "fansBorderWidth" -> if (fansBorderWidth > -1f) {
                // Unlike fansWidth, a border of 0 is still written; only values at or below -1 are
                // dropped.
                jsonObj.put(
                    "fansBorderWidth", ProomLayoutUtils.pixelsToDesign(
                        fansBorderWidth
                    )
                )
            }
            "fansMargin" -> {
                // The margin is skipped only when it equals the invalid marker from
                // ProomLayoutUtils, so zero and negative margins are still written.
                if (fansMargin != ProomLayoutUtils.getInvalidFloat()) {
                    jsonObj.put(
                        "fansMargin", ProomLayoutUtils.pixelsToDesign(
                            fansMargin
                        )
                    )
                }
            }
            else -> {
            }
        }
    }

    override fun parseProps(propJson: JSONObject) {
        super.parseProps(propJson)
        fansWidth = ProomLayoutUtils.designToPixelsDouble(propJson.optDouble("fansWidth", Double.NaN))
        fansMargin = ProomLayoutUtils.designToPixelsDouble(propJson.optDouble("fansMargin", Double.NaN))
        fansBorderWidth =
            ProomLayoutUtils.designToPixelsDouble(propJson.optDouble("fansBorderWidth", Double.NaN))
    }

    companion object {
        fun create(widgetJson: JSONObject): ProomDyContributorsProps {
            val props = ProomDyContributorsProps(widgetJson)
            props.parseJson(widgetJson)
            return props
        }
    }
}
