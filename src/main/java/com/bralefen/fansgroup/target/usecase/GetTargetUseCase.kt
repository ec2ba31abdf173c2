/*
 * Loads an anchor's fan-group target data from GetTargetService and turns it into a flat list of
 * display items. execute sends only anchorId and uid to the service, then maps the service's reply
 * into a Result and hands it to the caller's callback. The list always starts with a title item
 * and ends with a description item. Between them sits one task item for each task entry.
 */
package com.bralefen.fansgroup.target.usecase

import com.bralefen.fansgroup.target.FansGroupTargetDesc
import com.bralefen.fansgroup.target.FansGroupTargetItem
import com.bralefen.fansgroup.target.FansGroupTargetTitle
import com.bralefen.fansgroup.target.FansGroupTask
import com.bralefen.fansgroup.target.TaskProgress
import com.bralefen.fansgroup.target.TaskType
import com.bralefen.fansgroup.target.service.GetTargetService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetTargetUseCase(
    private val service: GetTargetService
) : UseCase<GetTargetUseCase.Result, GetTargetUseCase.Param>() {

    data class Param(
        val anchorId: String,
        val uid: String,
        val showGiftBtn: Boolean,
        val showTaskBtn: Boolean
    )

    data class Result(
        val targets: List<FansGroupTargetItem>
    )

    override fun execute(params: Param, onResult: (Either<Failure, Result>) -> Unit) {
        service.request(params.toServiceParam()) {
            onResult.invoke(it.map { entity -> entity.toResult(params) })
        }
    }

    private fun Param.toServiceParam(): GetTargetService.Param = GetTargetService.Param(anchorId, uid)

    /**
     * A missing warning or detail text becomes an empty string, and missing lists become empty. So
     * an entity with every field null still yields two items: the title, then the description.
     */
    private fun GetTargetService.TargetEntity.toResult(param: Param): Result {
        //取头部
        val title = FansGroupTargetTitle(taskwarn ?: "", top?.map { it.pic } ?: emptyList())
        //取目标
        val taskItems = tasks?.map { it.toTask(param) } ?: emptyList()
        //取尾部
        val desc = FansGroupTargetDesc(taskDetail ?: "")
        val list = mutableListOf<FansGroupTargetItem>()
        list.add(title)
        list.addAll(taskItems)
        list.add(desc)
        return Result(list)
    }

    private fun GetTargetService.TargetTaskEntity.toTask(param: Param): FansGroupTask {
        // The two button flags come from the caller's Param and are the same for every task. The
        // enabled flag is the inverse of the entity's disable field.
        return FansGroupTask(picurl, title ?: "", TaskProgress(total, cnum), param.showGiftBtn,
            param.showTaskBtn, button, toTaskType(), disable.not())
    }

    private fun GetTargetService.TargetTaskEntity.toTaskType(): TaskType {
        // Any type string not listed, including null, falls back to FOCUS, the same as "follow".
        return when(type) {
            "follow" -> TaskType.FOCUS
            "fan" -> TaskType.JOIN_CLUB
            "gift" -> TaskType.GIFT
            "user" -> TaskType.GIFT_USER_COUNT
            else -> TaskType.FOCUS
        }
    }
}
