/*
 * One block notice: whether it is on, its two texts and a url.
 */
package com.bralefen.cloudcontrolblock.info

class CloudControlBlockInfo {
    var isOpen = false
    var title = ""
    var msg = ""
    var url: String = ""
}
