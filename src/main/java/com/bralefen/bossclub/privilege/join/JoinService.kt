/*
 * Declares the join endpoint, with the channel appended as the f query value. A successful
 * response maps to JoinSuccess, and errors pass through JoinFailureFun.
 */
package com.bralefen.bossclub.privilege.join

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService

object JoinService :
    BossClubService<JoinSuccess, JoinServiceParams>("/BossClub/Member/join?f=" + XpackConfig.channel,
        { JoinSuccess },
        JoinFailureFun.instance,
        false)
