/*
 * Works out which operation codes the current user may apply to a member from their ids and admin
 * flags, returning them in display order.
 */
package com.bralefen.fansgroup.member

class MemberOperationManager {
    companion object {
        fun getAvailableOperations(anchorId: String, currentUserId: String?, memberId: String, leaderId: String?, canManageLeader: Boolean, isAnchorAdmin: Boolean, isMemberAdmin: Boolean): List<Int> {
            val isOperatorAnchor = currentUserId == anchorId
            val isMemberLeader = leaderId == memberId
            val isOperatorLeader = leaderId == currentUserId
            val isMemberAnchor = currentUserId == memberId
            val isMemberDx = anchorId == memberId
            val isOperatorHighRank = isOperatorLeader || isAnchorAdmin || isOperatorAnchor
            val isMemberHighRank = isMemberLeader || isMemberAdmin || isMemberDx

            // Acting on oneself, or on the anchor, offers nothing.
            if (isMemberAnchor || isMemberDx) return emptyList()
            return if (!isOperatorHighRank) {
                // 普通后援
                if (isOperatorLeader && !isMemberAnchor && canManageLeader) listOf(5)
                else emptyList()
            } else if (isOperatorAnchor) {
                // 管理员/主播/团长 operator->主播
                val operateList = if (isMemberLeader) listOf(3, 2) else listOf(
                        2, 1)
                if (canManageLeader) listOf(5).plus(operateList)
                else operateList
            } else if (!isMemberHighRank) {
                // 后援移出团
                mutableListOf(2).apply {
                    // Reached by a leader or anchor admin acting on an ordinary member: the list
                    // starts with 2, and a leader who can manage leaders also gets 5.
                    if (isOperatorLeader && canManageLeader) add(5)
                }
            } else {
                if (isOperatorLeader && canManageLeader) listOf(5)
                else emptyList()
            }
        }
    }
}
