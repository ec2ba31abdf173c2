package com.bralefen.vote

import com.bralefen.kotlin.Failure

/**
 * A vote refused because its closing time is not acceptable; msg is the server's reason, shown to
 * the user.
 */
class ClosingTimeError(val msg: String?) : Failure.FeatureFailure()
