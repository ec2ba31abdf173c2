/*
 * Holds one global, mutable event source string that starts empty.
 */
package com.bralefen.finder.event

object MiniCardEvent {
    var eventSource: String = ""

}
