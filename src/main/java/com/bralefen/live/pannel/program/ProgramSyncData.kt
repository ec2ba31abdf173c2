package com.bralefen.live.pannel.program

/**
 * The anchor's program list as the room's sync ("anchor_program_list") carries it, with the least
 * amount that starts a performance.
 */
class ProgramSyncData {
    var startAmount: Int? = null
    var list: List<ProgramItem>? = null
}
