/*
 * List item that wraps one club info entry from the audience list.
 */
package com.bralefen.live.audience.adapter

import com.prinono.zego.bean.audience.AudienceList

data class ClubItem(val clubInfo: AudienceList.ClubInfo) : AudienceItem()
