package com.bralefen.bossclub

import com.bralefen.network.HttpConstant

/**
 * Builds the rule page address once from the shared scheme and host.
 */
class BossClubConstant {
    companion object {
        private val ruleUrl = HttpConstant.SCHEME + HttpConstant.WEB_HOST + "/web/share/banner/ssr/2021/pBossTeamRule/"
        fun getRuleUrl(): String = ruleUrl
    }
}
