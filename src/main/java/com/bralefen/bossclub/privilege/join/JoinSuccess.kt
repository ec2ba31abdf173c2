package com.bralefen.bossclub.privilege.join

/**
 * A join that the server accepted; the answer carries nothing the page reads, so the type alone is
 * the result.
 */
object JoinSuccess
