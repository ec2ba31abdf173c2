/*
 * Holds gift entrance state for one chat partner: the partner uid, the sender uid, and how many
 * times and when the entrance was last shown. createForUid builds an instance with the sender
 * taken from UserUtilsLite.getUserId(). transferMsgBean reduces a chat message to its direction
 * and a timestamp.
 */
package com.bralefen.newimchat.giftentrance.bean

import com.bralefen.imchat.bean.MessageBean
import com.bralefen.user.UserUtilsLite

class ImChatGiftEntranceTriggerInfo : ImChatGiftEntranceBaseBean() {

    var id = 0
    var uid: String? = ""
    /**
     * 发送者uid
     */
    var fromUid: String? = ""

    var entrance_show_count = 0
    var entrance_show_last_time = 0L


    override fun toString(): String {
        return "ImChatGiftEntranceTriggerInfo(id=$id, uid=$uid, entrance_show_count=$entrance_show_count, entrance_show_last_time=$entrance_show_last_time)"
    }

    companion object {
        /**
         * Only fromUid and uid are set; id and both show counters keep their zero defaults.
         */
        fun createForUid(uid: String): ImChatGiftEntranceTriggerInfo {
            val info = ImChatGiftEntranceTriggerInfo()
            info.fromUid = UserUtilsLite.getUserId()
            info.uid = uid
            return info
        }

        // 消息条数上限
        const val MAX_MSG_COUNT = 5
    }

    fun reset() {
    }

    class ChatMsgBean : ImChatGiftEntranceBaseBean() {
        /***是不是自己发送的消息*/
        var outgoing = false
        /***消息的发送时间*/
        var msgTime = 0L
    }

    fun transferMsgBean(msgBean: MessageBean): ChatMsgBean {
        val msg = ChatMsgBean()
        // The stored time is the moment of conversion from the device clock, not a value read from
        // msgBean.
        msg.msgTime = System.currentTimeMillis()
        msg.outgoing = msgBean.isOutgoing
        return msg
    }
}
