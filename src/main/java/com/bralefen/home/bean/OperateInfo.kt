/*
 * Mutable holder for a single mode value, which starts at 1.
 */
package com.bralefen.home.bean

class OperateInfo {
    var mode = 1
}
