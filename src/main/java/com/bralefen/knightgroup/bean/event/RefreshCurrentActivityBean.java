package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event whose type alone is the message: the group's members changed, so the member pages reload their list.
 */
public class RefreshCurrentActivityBean {
}
