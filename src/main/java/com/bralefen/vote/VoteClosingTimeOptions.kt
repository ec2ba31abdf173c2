package com.bralefen.vote

/**
 * A closing-time choice of a vote: its label and how long after publishing the vote closes, in
 * milliseconds.
 */
class VoteClosingTimeOptions(val text: String, val duration: Long)
