/*
 * Groups a main follow candidate, a candidate list and room context; watchTime sits outside the
 * constructor and starts at zero.
 */
package com.bralefen.main.activedialog.bean

import com.lidroid.xutils.BaseBean

class ProomFollowGuideBean(
    var follow: ProomFollowBean?,
    var followList: MutableList<ProomFollowBean>?,
    var roomId: String?,
    var userType: String?,
    var triggerType: String?,
    var from: String?
) : BaseBean() {

    // 进入直播间时长
    var watchTime: Long = 0
}
