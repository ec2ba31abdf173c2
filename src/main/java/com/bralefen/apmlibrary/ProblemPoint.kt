package com.bralefen.apmlibrary

import android.util.Log

/**
 * Reports a problem of a kind (1 = a party-room link that could not be ended) to the APM service.
 * Not rebuilt: the report goes to the log.
 */
class ProblemPoint private constructor() {
    fun reportProblem(type: Int, detail: String?) {
        Log.w("apm", "problem $type: $detail")
    }

    companion object {
        private val INSTANCE by lazy { ProblemPoint() }

        fun getInstance(): ProblemPoint = INSTANCE
    }
}
