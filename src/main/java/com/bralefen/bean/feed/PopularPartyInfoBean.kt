package com.bralefen.bean.feed

/** A popular-party row's header (title, background, rank) has the fields and JSON of a pal-room row's. */
typealias PopularPartyInfoBean = PalRoomInfoBean
