/*
 * Vote failure that carries the server message; VoteServiceImpl returns it for errno 2602.
 */
package com.bralefen.main.feed.vote

class VoteDeletedFailure (val msg : String) : VoteFailure()
