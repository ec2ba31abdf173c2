package com.bralefen.guard.model

/**
 * Where the arena of the virtual PK page stands: its scene made, a fight running, or gone again
 * (with a refresh of the page when it went during a fight).
 */
enum class ArenaState {
    ARENA_PK_CREATED,
    ARENA_PK_PKING,
    ARENA_PK_DESTORYED,
    ARENA_PK_DESTORYED_WITHREFRESH
}
