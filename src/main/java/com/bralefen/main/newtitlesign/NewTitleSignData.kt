package com.bralefen.main.newtitlesign

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * A new title the user has been given (push 318): the title's name, its badge picture, the text
 * that tells how it was earned and the button's word. The live screens take it off the live bus
 * and show it in NewTitleSignDialogActivity.
 */
@Parcelize
data class NewTitleSignData(
    var title: String? = null,
    var icon: String? = null,
    var content: String? = null,
    var button: String? = null
) : Parcelable {

    companion object {
        @JvmStatic
        fun parse(json: JSONObject?): NewTitleSignData? {
            if (json == null) {
                return null
            }
            return NewTitleSignData(
                json.optString("title"),
                json.optString("icon"),
                json.optString("content"),
                json.optString("button")
            )
        }
    }
}
