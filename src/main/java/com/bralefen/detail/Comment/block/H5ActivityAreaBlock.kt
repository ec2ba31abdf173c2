/*
 * One global switch, off by default, that Java code reads as a static field.
 */
package com.bralefen.detail.Comment.block

import kotlin.jvm.JvmField

object H5ActivityAreaBlock {
    @JvmField
    var enabled = false
}
