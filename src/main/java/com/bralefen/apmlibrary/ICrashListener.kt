package com.bralefen.apmlibrary

/** Told of an uncaught crash before the app dies: the exception's type, its message, the thread. */
interface ICrashListener {
    fun onCrash(type: String?, message: String?, thread: Thread?)
}
