/*
 * Holds a parsed notice result: an action code that defaults to -1, styled text and a JSON object.
 */
package com.qihoo.qchatkit.bean

import android.text.SpannableStringBuilder
import org.json.JSONObject

class NoticeMsgParseResultBean @JvmOverloads constructor(
    var action: Int = -1,
    var msg: SpannableStringBuilder? = null,
    var json: JSONObject? = null
)
