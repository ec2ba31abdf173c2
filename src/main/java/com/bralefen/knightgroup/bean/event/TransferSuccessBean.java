package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event whose type alone is the message: the group was handed to another member, so the transfer page closes.
 */
public class TransferSuccessBean {
}
