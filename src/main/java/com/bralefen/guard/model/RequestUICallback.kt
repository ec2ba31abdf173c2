/*
 * Pairs an optional start hook with an optional end hook taking a Boolean and a nullable String.
 */
package com.bralefen.guard.model

class RequestUICallback(val startCallback: (() -> Unit)?, val endCallback: ((Boolean, String?) -> Unit)?)
