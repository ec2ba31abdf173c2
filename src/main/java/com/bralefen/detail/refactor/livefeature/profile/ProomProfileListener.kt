/*
 * Lets a profile view ask for follow, block and report permissions and report its dismissal.
 */
package com.bralefen.detail.refactor.livefeature.profile

interface ProomProfileListener {
    fun isFollowable(): Boolean
    fun isBlockable(): Boolean
    fun isReportable(): Boolean
    fun onProfileDismissed()
}
