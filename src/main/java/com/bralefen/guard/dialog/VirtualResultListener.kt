package com.bralefen.guard.dialog

/** Told by the PK result views when the user picks a fail hint's action. */
interface VirtualResultListener {
    /** actionType is the hint's action key; the guard list shows it as its extra parameter. */
    fun onAction(actionType: String)
}
