/*
 * Singleton service that requests the club page info endpoint, with the channel value as a query
 * parameter, and decodes responses through bossClubEntityParser.
 */
package com.bralefen.bossclub.main

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.main.entity.page.BossClubPageEntity

object BossClubPageService : BossClubService<BossClubPageEntity, PageServiceParams>(
    path = "/BossClub/getPageClubInfo?f=${XpackConfig.channel}",
    parse = ::bossClubEntityParser
)
