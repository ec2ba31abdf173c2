/*
 * Holds the toast text returned after deleting expired groups.
 */
package com.bralefen.fansgroup.joined.usecase

data class DeleteResult(val toast: String)
