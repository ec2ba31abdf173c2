package com.bralefen.giftnew.event;

/**
 * Event-bus event posted when the gift wall entrance is tapped: its type alone tells the room's
 * message pop-up to close, so it carries no fields.
 */
public class CloseMessagePopEvent {
}
