/*
 * Mutable holder pairing a method name with int, boolean and string values.
 */
package com.bralefen.detail.manager.ktvbean

class KtvToneBean {
    var method: String? = null
    var valueInt = 0
    var valueInt2 = 0
    var valueBoolean = false
    var valueString: String? = null
}
