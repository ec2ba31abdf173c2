/*
 * Result of publishing: the vote id as a string.
 */
package com.bralefen.vote

class VotePublishResult (val voteid: String)
