/*
 * Quits a fans group: the extension below converts QuitFansGroupParams to service Params, the
 * service runs, and its reply is mapped into QuitFansGroupResult for the callback.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.joined.service.QuitGroupService
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class QuitFansGroupUseCase(private val quitService: GetServiceE<QuitGroupService.Params, QuitGroupService.Result>) : UseCase<QuitFansGroupResult, QuitFansGroupParams>() {
    override fun execute(params: QuitFansGroupParams, onResult: (Either<Failure, QuitFansGroupResult>) -> Unit) {
        quitService.request(params.toQuitGroupParams()) {
            onResult(it.map {
                QuitFansGroupResult(it.toast, it.offset)
            })
        }
    }
}

/**
 * Copies anchorId and offset, including the -1 default, into the service's Params.
 */
fun QuitFansGroupParams.toQuitGroupParams() : QuitGroupService.Params {
    return QuitGroupService.Params(this.anchorId, this.offset)
}
