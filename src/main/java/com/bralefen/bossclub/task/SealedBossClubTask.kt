/*
 * Task list items: either a today entry holding avatar image strings, or a club task with an icon,
 * texts and progress.
 */
package com.bralefen.bossclub.task

sealed class SealedBossClubTask {
    data class TaskToday(val avatars: List<String>) : SealedBossClubTask()

    data class TaskClub(
            val icon: String,
            val title: String,
            val desc: String,
            val progress: Progress
    ) : SealedBossClubTask() {
        data class Progress(val progress: Long, val max: Long)
    }
}
