package com.bralefen.nearby.square

import com.bralefen.bean.PreMesData
import com.bralefen.bean.VerifiedBean

/**
 * A page of the nearby square: the people near the user (list, offset, more), the random greeting
 * to send them (accost, with tip_text for its help icon) and the greeting assistant's tip.
 */
class NearbySquareEntity {
    var list: List<Item> = emptyList()
    var offset: String = ""
    var more: Boolean = false
    var accost: AccostInfo? = null
    var tip_text: String? = null
    var tip: AccostTip? = null

    /** One person near the user. */
    class Item {
        var uid: String? = null
        var avatar: String? = null
        var nickname: String? = null
        var verifiedinfo: VerifiedBean? = null
        var verified: String? = null
        var gender: String? = null
        var birthday: String? = null
        var signature: String? = null
        var location: String? = null
        var distance: String? = null
        var socialTags: List<String>? = null
        var online: Int = 0
    }

    /**
     * The greeting to send to the people nearby: its text and id, the preset texts to pick from,
     * how many people it goes to (push_num, one of push_conf), how many sends are left today.
     */
    data class AccostInfo(
        var msg_id: Int = 0,
        var msg_content: String? = null,
        var sys_list: List<PreMesData>? = null,
        var push_num: Int = 0,
        var push_conf: IntArray? = null,
        var surplus_num: Int = 0,
        var tips: String? = null
    ) {
        /** Takes every field of info into this object. */
        fun copy(info: AccostInfo) {
            msg_id = info.msg_id
            msg_content = info.msg_content
            sys_list = info.sys_list
            push_num = info.push_num
            push_conf = info.push_conf
            surplus_num = info.surplus_num
            tips = info.tips
        }
    }

    /** The greeting assistant's tip; shown when tip_show is 1. */
    data class AccostTip(var tip_show: Int = 0)
}
