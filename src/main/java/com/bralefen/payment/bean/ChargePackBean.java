package com.bralefen.payment.bean;

import java.util.List;

/**
 * The recharge packs on offer, in display order.
 */
public class ChargePackBean {
    public List<ChargePackItem> pack_list;
}
