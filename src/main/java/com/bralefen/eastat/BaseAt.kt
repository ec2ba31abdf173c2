package com.bralefen.eastat

/** A mention or topic found in a text: where it starts and how long it is there. */
open class BaseAt {
    var start = 0
    var length = 0
}
