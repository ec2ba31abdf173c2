package com.bralefen.fansgroup.charge

import com.bralefen.fansgroup.bean.JoinClubBean

/**
 * A completed join reports through onJoinClubResult, where bean may be null. onFailed is a separate
 * failure path.
 */
interface JoinClubCallback {

    fun onJoinClubResult(bean:JoinClubBean?,success:Boolean)

    fun onFailed()
}
