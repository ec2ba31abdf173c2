package com.bralefen.fansgroup.member

import com.bralefen.kotlin.Failure

/**
 * The member list was asked for a page before it knew whose group it shows (no anchor or club
 * id yet): nothing was requested. The type alone is the message.
 */
class InternalFailure : Failure.FeatureFailure()
