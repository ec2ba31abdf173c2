/*
 * Single callback receiving an object name, an integer code, an offset and message text.
 */
package com.lorriro.base;

public interface SLObjectNotify {
    void objectNotify(String objectName, int code, int offset, String message);
}
