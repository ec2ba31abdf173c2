/*
 * Defines an event object that carries one integer PK type.
 */
package com.bralefen.pk

class PKTypeEvent(val type: Int) {
    override fun toString(): String {
        return "PKTypeEvent{" +
               "type=" + type +
               '}'
    }
}
