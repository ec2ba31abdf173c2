package com.bralefen.me.anchor

/** Moves the become-an-anchor flow along; the hosting activity implements it. */
interface AnchorRouter {
    fun back()
    fun close()
    fun goNext()
    /** personal: sign as a personal anchor; otherwise join a family. */
    fun selectIdentity(personal: Boolean)
    fun showJoinFamilyInfo()
}
