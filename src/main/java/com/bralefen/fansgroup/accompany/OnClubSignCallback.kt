/*
 * Reports a club sign attempt through two flags: done and successful.
 */
package com.bralefen.fansgroup.accompany

interface OnClubSignCallback {
    /**
     * 签到结果的回调
     */
    fun onClubSignResult(isDone: Boolean, isSuccess: Boolean)
}
