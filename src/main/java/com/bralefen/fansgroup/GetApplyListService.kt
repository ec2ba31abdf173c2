package com.bralefen.fansgroup

import com.bralefen.kotlin.GetServiceE

/**
 * Fetches the user's application list and tells whether the application was approved.
 */
interface GetApplyListService : GetServiceE<GetApplyListService.Param, GetApplyListService.ApplyList> {
    class Param

    class ApplyList(private val approved: Boolean) {
        fun isApproved(): Boolean = approved
    }
}
