package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event whose type alone is the message: the last member that could be removed is gone, so the remove page closes.
 */
public class RemoveLastMemberBean {
}
