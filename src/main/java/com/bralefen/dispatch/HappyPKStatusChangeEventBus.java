package com.bralefen.dispatch;

/**
 * Posted when a happy-PK game between rooms starts or ends, so the watch screen resets its gift sequence. The
 * event's type alone is the message, so it has no fields.
 */
public class HappyPKStatusChangeEventBus {
}
