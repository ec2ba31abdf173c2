package com.bralefen.dispatch;

/**
 * Posted when the happy-PK page moves its view over the room. The event's type alone is the message, so it has
 * no fields.
 */
public class H5HappyPkPositionEventBus {
}
