package com.bralefen.live.pannel.program

/**
 * A preset price of the program form (from the server's config); selected 1 marks the default.
 */
class ProgramPrice {
    var amount: Int = 0
    var selected: Int = 0
}
