/*
 * Identifies the group to quit; offset defaults to -1.
 */
package com.bralefen.fansgroup.joined.usecase

data class QuitFansGroupParams(val anchorId: String, val offset: Int = -1)
