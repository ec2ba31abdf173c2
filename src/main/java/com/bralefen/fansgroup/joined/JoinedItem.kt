package com.bralefen.fansgroup.joined

/**
 * A row of the list of joined fans groups (a JoinedFansGroup); the rows are told apart by type.
 */
sealed class JoinedItem
