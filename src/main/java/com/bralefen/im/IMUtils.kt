/*
 * Process-wide mutable holder for IM labels and maxExposedContactNum.
 */
package com.bralefen.im

import com.bralefen.bean.ImLabelBean

object IMUtils {

    var imLabels: ArrayList<ImLabelBean>? = null

    var maxExposedContactNum = 10
}
