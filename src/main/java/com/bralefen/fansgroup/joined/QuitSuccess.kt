/*
 * Quit-group outcome that carries the result of a completed quit.
 */
package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.joined.usecase.QuitFansGroupResult

data class QuitSuccess(val result: QuitFansGroupResult) : QuitGroupStatus()
