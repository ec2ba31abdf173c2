package com.bralefen.fansgroup.vips

/** Whose fans group's VIP seats to load. */
data class GetFansGroupVipParams(val anchorId: String)
