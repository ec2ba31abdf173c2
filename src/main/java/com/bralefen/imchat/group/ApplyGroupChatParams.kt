/*
 * Request inputs for applying to join a group; anchorId and gid may be null.
 */
package com.bralefen.imchat.group

class ApplyGroupChatParams(
        val anchorId : String?,
        val traceid : String,
        val gid : Long? = null
){
}
