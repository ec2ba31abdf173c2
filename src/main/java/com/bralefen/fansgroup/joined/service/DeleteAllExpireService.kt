/*
 * Service contract that takes no parameters and yields a Result holding only a toast string.
 */
package com.bralefen.fansgroup.joined.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.ParamsAny

interface DeleteAllExpireService : GetServiceE<DeleteAllExpireService.Params, DeleteAllExpireService.Result> {

    // 空参数
    class Params() : ParamsAny()

    data class Result(val toast: String)
}
