/*
 * Holds one shared block notice plus the channel names it covers.
 */
package com.bralefen.cloudcontrolblock.info

class CloudControlBlockChannelInfo {
    val info = CloudControlBlockInfo()
    val names = HashSet<String>()
}
