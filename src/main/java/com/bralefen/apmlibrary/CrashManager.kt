package com.bralefen.apmlibrary

import android.content.Context
import android.util.Log

/**
 * Catches uncaught exceptions: the listener hears of the crash first, then the handler that was
 * there before takes over (so the app still dies). The crash-report service is not rebuilt: the
 * crash, with the app's version, channel and user, goes to the log under "crash".
 */
class CrashManager private constructor() {
    @Volatile
    private var installed = false
    private var info = ""

    fun init(
        context: Context?, versionCode: Int, versionName: String?, channel: String?, userId: String?,
        customData: Any?, dimension: Any?, listener: ICrashListener?
    ) {
        synchronized(this) {
            info = "version=$versionName($versionCode) channel=$channel uid=$userId"
            if (installed) {
                return
            }
            installed = true
        }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("crash", "uncaught in ${thread.name}, $info", e)
            try {
                listener?.onCrash(e.javaClass.name, e.message, thread)
            } catch (ignored: Throwable) {
            }
            previous?.uncaughtException(thread, e)
        }
    }

    /** Installs once; later calls only refresh the version, channel and user. */
    fun initIfNeeded(
        context: Context?, versionCode: Int, versionName: String?, channel: String?, userId: String?,
        customData: Any?, dimension: Any?, listener: ICrashListener?
    ) {
        init(context, versionCode, versionName, channel, userId, customData, dimension, listener)
    }

    fun isInstalled(): Boolean = installed

    companion object {
        private val INSTANCE by lazy { CrashManager() }

        fun getInstance(): CrashManager = INSTANCE
    }
}
