/*
 * Mutable record of pop batch settings; equality and copy use all five fields.
 */
package com.bralefen.main.activedialog.manager

data class DialogPopData(
    var flushSecond: Int,
    var batch: String,
    var curIndex: Int,
    var count: Int,
    var scene: Int
)
