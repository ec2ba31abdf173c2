/*
 * A page-load failure, tagged with whether refresh caused it.
 */
package com.bralefen.main.nearby.people

import com.bralefen.kotlin.Failure

data class PageFailure(val isRefresh: Boolean, val failure: Failure)
