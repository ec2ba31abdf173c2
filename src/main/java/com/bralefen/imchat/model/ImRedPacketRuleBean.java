package com.bralefen.imchat.model;

import com.lidroid.xutils.BaseBean;

/** The payment server's red-packet rule (WALLET.RED_PACKET_RULE, WALLET.IM_RED_PACKET_RULE), handed to the publish sheet. */
public class ImRedPacketRuleBean extends BaseBean {
}
