/*
 * Flattens a task entity into list items. One TaskToday always comes first, followed by one
 * TaskClub per process entry, so two entries give three items.
 */
package com.bralefen.bossclub.task

import com.bralefen.bossclub.task.entity.BossClubTaskEntity

fun BossClubTaskEntity.toSealedTasks() = listOf(
    SealedBossClubTask.TaskToday(top3?.rankInfo?.map {
        // A null avatar becomes an empty string, so each rank entry still yields one avatar. A
        // missing top3 or rankInfo gives an empty avatar list.
        it?.userInfo?.avatar ?: ""
    } ?: emptyList())
) + (bossRoomTaskProcessList?.map {
    SealedBossClubTask.TaskClub(
        icon = it.taskIcon ?: "",
        title = it.content ?: "",
        desc = it.addScoreContent ?: "",
        progress = SealedBossClubTask.TaskClub.Progress(it.nowNum, it.num)
    )
} ?: emptyList())
