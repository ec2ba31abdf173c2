/*
 * Sets up the service call to the member delete path and parses its JSON reply into a BaseBean.
 * The channel in the path is read once, when the object is first initialised.
 */
package com.bralefen.bossclub.joined.usercase

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.lidroid.xutils.BaseBean

object MyBossClubDel : BossClubService<BaseBean, MyBossClubDelParams>(
    path = "/BossClub/Member/delete?f=${XpackConfig.getChannel()}",
    parse = { jsonObject -> JSONUtils.fromJson(BaseBean::class.java, jsonObject.toString()) },
    checkData = false,
) {

}
