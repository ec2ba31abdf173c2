/*
 * Single hook called after a club qiandao succeeds, carrying no data.
 */
package com.bralefen.fansgroup.accompany

interface OnClubQiandaoCallback {
    // 圈子签到的回调
    fun onQiandaoSuccess()
}
