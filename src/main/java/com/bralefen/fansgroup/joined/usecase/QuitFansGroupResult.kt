/*
 * Holds the toast and offset returned after quitting a group.
 */
package com.bralefen.fansgroup.joined.usecase

class QuitFansGroupResult(val toast: String, val offset: Int)
