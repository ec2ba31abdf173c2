package com.bralefen.bean.event;

/**
 * Asks the room to show its gifts from its H5 plug-in, closing the profile dialogs over it.
 * Carries no data; posting an instance is the whole signal.
 */
public class ShowGiftFromH5Event {
}
