/*
 * Holds one joined fan group as a list item and derives a status code from its expiry date, which
 * then drives the operation codes, the expired flag and chat visibility. Each lazy value is
 * computed once per instance, against the clock at first read.
 */
package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.chat.GroupChat
import com.bralefen.fansgroup.viewv2.FansGroupLevelLabelV2
import java.util.Date

data class JoinedFansGroup(
    val live_id: String,
    val groupId: String,
    val anchorId: String,
    val avatar: String,
    val stageConfig: ClubInfo.StageConfig,
    val accompanyDays: Long,
    val anchorName: String,
    val qinminzhi: Long,
    val expireDate: Date,
    val groupChat: GroupChat?,
    val labelData: FansGroupLevelLabelV2.LabelData
): JoinedItem() {
    // 1: active, 2: expires within 7 days, 3: expired
    val groupStatus: Int by lazy {
        val diff = expireDate.time - System.currentTimeMillis()
        // Division truncates, so 6.9 days left gives 6 and status 2, while exactly 7 days gives
        // status 1.
        val day = (diff / 1000 / 3600 / 24).toInt()
        when {
            // Checked before the day test so that past dates, whose negative day count is also
            // below 7, yield 3.
            diff <= 0 -> 3
            day < 7 -> 2
            else -> 1
        }
    }

    val operations: List<Int> by lazy {
        when (groupStatus) {
            1, 2 -> listOf(1)
            3 -> listOf(2)
            else -> emptyList()
        }
    }

    val isExpired: Boolean by lazy {
        groupStatus == 3
    }

    val hasOperations: Boolean
        get() {
            return operations.isNotEmpty()
        }

    val canShowChat: Boolean by lazy {
        groupChat != null && groupStatus != 3
    }

    fun withChatStatus(chatStatus: Int): JoinedFansGroup {
        // Without a chat the same instance is returned; otherwise the copy recomputes its lazy
        // values.
        groupChat ?: return this
        return copy(groupChat = groupChat.copy(status = chatStatus))
    }
}
