/*
 * Holds a visible flag whose true default is always overwritten by the constructor argument.
 */
package com.bralefen.bean.event;

public class OpenHalfKnightEvent {
    public boolean visible = true;

    public OpenHalfKnightEvent(boolean visible) {
        this.visible = visible;
    }
}
