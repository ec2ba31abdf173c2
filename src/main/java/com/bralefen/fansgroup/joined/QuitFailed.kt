/*
 * Quit-group outcome that carries the Failure from an unsuccessful quit.
 */
package com.bralefen.fansgroup.joined

import com.bralefen.kotlin.Failure

data class QuitFailed(val failure: Failure) : QuitGroupStatus()
