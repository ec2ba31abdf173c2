/*
 * List item that wraps one AuchorBean as an audience entry.
 */
package com.bralefen.live.audience.adapter

import com.bralefen.bean.AuchorBean

data class Audience(val auchorBean: AuchorBean) : AudienceItem()
