package com.bralefen.h5plugin.bean

import org.json.JSONObject

/**
 * One call from a web page through the JS bridge: the method it asks for, the page's callback to answer on and
 * its parameters; result is the answer last sent back.
 */
class JSBridgeBean(val method: String?, val callback: String?, val params: JSONObject?) {
    var result: JSONObject? = null
}
