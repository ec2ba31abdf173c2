package com.bralefen.eastat

/**
 * What a KeyCodeDeleteEditText asks of its helper: whether a delete press removed a whole
 * tag or mention span (true: the press is used up), and what pasted text becomes.
 */
interface DeleteKeyEventListener {
    fun onDeleteKey(v: KeyCodeDeleteEditText): Boolean

    fun filterText(text: CharSequence): CharSequence
}
