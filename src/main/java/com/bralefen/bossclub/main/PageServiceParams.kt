/*
 * Wraps a room's id, name, icon and optional group id as a payment parameter, copying them into
 * whatever the inherited params() returns as soon as the object is built. equals, hashCode and
 * toString use only the four stored fields, not the params content, so two instances with the same
 * room data compare equal.
 */
package com.bralefen.bossclub.main

import com.bralefen.network.PaymentParam

class PageServiceParams : PaymentParam {
    private val roomId: String
    private val roomName: String
    private val roomIcon: String
    private val groupId: Long?

    constructor(
        roomId: String,
        roomName: String,
        roomIcon: String,
        groupId: Long?
    ) {
        this.roomId = roomId
        this.roomName = roomName
        this.roomIcon = roomIcon
        this.groupId = groupId
        // groupId is put only when non-null, so a null group leaves that key out instead of
        // storing null.
        params().apply {
            put("roomId", roomId)
            put("roomName", roomName)
            put("roomIcon", roomIcon)
            groupId?.let {
                put("groupId", it)
            }
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageServiceParams) return false

        if (roomId != other.roomId) return false
        if (roomName != other.roomName) return false
        if (roomIcon != other.roomIcon) return false
        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + roomName.hashCode()
        result = 31 * result + roomIcon.hashCode()
        // A null groupId adds 0, so it hashes the same as any group whose hash is 0.
        result = 31 * result + (groupId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PageServiceParams(roomId=$roomId, roomName=$roomName, roomIcon=$roomIcon, groupId=$groupId)"
    }
}
