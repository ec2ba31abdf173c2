package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event whose type alone is the message: a knight-group page that the live room opened over itself closed, so the room may show its own dialogs again.
 */
public class CloseCurrentActivityBean {
}
