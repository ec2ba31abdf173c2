package com.bralefen.search

import android.content.Context

/**
 * Provides the hint text shown in the search box.
 */
interface SearchHintService {
    /**
     * The Context lets an implementation fall back to a string resource.
     */
    fun getHint(context: Context): String
}
