package com.bralefen.bossclub;

import com.bralefen.bossclub.wish.my.modify.entity.WishItemEntity;

import java.util.List;

/**
 * The cloud control value that lists the gifts an anchor can wish for.
 */
public class WishListEntity {
    public List<WishItemEntity> list;
}
