/*
 * Binds the club task endpoint, with the app flavor in its f query parameter, to a parser. The
 * parser turns the string form of the response into a BossClubTaskEntity and is used by the
 * inherited request method.
 */
package com.bralefen.bossclub.task

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.task.entity.BossClubTaskEntity

object BossClubTaskService :
    BossClubService<BossClubTaskEntity, TaskServiceParams>(
        "/BossClub/getClubTask?f=" + XpackConfig.getAppFlavor(),
        {
            JSONUtils.fromJson(
                BossClubTaskEntity::class.java,
                it.toString()
            )
        }
    )
