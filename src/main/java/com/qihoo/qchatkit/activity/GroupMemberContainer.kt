/*
 * Process-wide in-memory map of member lists by group id: putMembers replaces any earlier list,
 * getMembers returns null when absent, clearMembers removes and returns it.
 */
package com.qihoo.qchatkit.activity

import com.qihoo.qchat.model.QHGroupMember

object GroupMemberContainer {
    private val map: HashMap<Long, List<QHGroupMember>> =
        HashMap()

    fun putMembers(groupId: Long, members: List<QHGroupMember>) {
        map[groupId] = members
    }

    fun getMembers(groupId: Long): List<QHGroupMember>? {
        return map[groupId]
    }

    fun clearMembers(groupId: Long): List<QHGroupMember>? {
        return map.remove(groupId)
    }
}
