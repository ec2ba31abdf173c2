/*
 * Holds the join_check code from an apply-to-join response, with the accept and reject values.
 */
package com.bralefen.imchat.group

class ApplyGroupChatResult(
        val joinCheck : Int
){
    companion object {
        val JOIN_CHECK_ACCEPT = 1
        val JOIN_CHECK_REJECT = 2
    }
}
