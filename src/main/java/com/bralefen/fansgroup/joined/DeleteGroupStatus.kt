package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.joined.usecase.DeleteSingleExpireGroupUseCase
import com.bralefen.kotlin.Failure

/**
 * The outcome of deleting one ended fans group from the list: DeleteSuccess or DeleteFailed.
 */
sealed class DeleteGroupStatus

data class DeleteSuccess(val result: DeleteSingleExpireGroupUseCase.Result) : DeleteGroupStatus()

data class DeleteFailed(val failure: Failure) : DeleteGroupStatus()
