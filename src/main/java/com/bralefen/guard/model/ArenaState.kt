package com.bralefen.guard.model

/**
 * The state of the arena of the virtual PK page: created, fighting, or gone (WITHREFRESH when it
 * ended while a fight was on, so the page reloads).
 */
enum class ArenaState {
    ARENA_PK_CREATED,
    ARENA_PK_PKING,
    ARENA_PK_DESTORYED,
    ARENA_PK_DESTORYED_WITHREFRESH
}
