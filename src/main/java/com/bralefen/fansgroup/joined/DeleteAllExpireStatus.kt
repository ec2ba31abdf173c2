package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.joined.usecase.DeleteResult
import com.bralefen.kotlin.Failure

/**
 * The outcome of deleting all ended fans groups: DeleteAllExpireSuccess or DeleteAllExpireFailed.
 */
sealed class DeleteAllExpireStatus

data class DeleteAllExpireSuccess(val result: DeleteResult) : DeleteAllExpireStatus()

data class DeleteAllExpireFailed(val failure: Failure) : DeleteAllExpireStatus()
