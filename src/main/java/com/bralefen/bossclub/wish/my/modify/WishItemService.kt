package com.bralefen.bossclub.wish.my.modify

import com.bralefen.bossclub.wish.my.modify.entity.WishItemEntity
import com.bralefen.kotlin.GetServiceE

/**
 * The gifts an anchor can wish for; the param true asks the server again, false answers from what
 * was last fetched.
 */
interface WishItemService : GetServiceE<Boolean, List<WishItemEntity>>
