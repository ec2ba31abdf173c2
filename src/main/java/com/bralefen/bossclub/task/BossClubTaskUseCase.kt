/*
 * Runs the club task request and hands the caller an Either whose success value has already been
 * converted by toSealedTasks. The Failure side passes through with its type unchanged.
 */
package com.bralefen.bossclub.task

import com.bralefen.bossclub.task.entity.BossClubTaskEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class BossClubTaskUseCase :
    UseCase<List<SealedBossClubTask>, TaskServiceParams>() {
    override fun execute(
        params: TaskServiceParams,
        onResult: (Either<Failure, List<SealedBossClubTask>>) -> Unit
    ) {
        BossClubTaskService.request(params) {
            onResult(it.map(BossClubTaskEntity::toSealedTasks))
        }
    }
}
