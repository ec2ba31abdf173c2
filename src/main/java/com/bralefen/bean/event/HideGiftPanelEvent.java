package com.bralefen.bean.event;

/**
 * Asks the room to close its gift panel (an H5 page does, before it opens its own). Carries no
 * data; posting an instance is the whole signal.
 */
public class HideGiftPanelEvent {
}
