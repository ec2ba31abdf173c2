package com.bralefen.vote

/**
 * Joins the vote publish screen to the service that publishes a vote.
 */
object InjectHelper {
    fun inject(fragment: VotePublishFragment) {
        fragment.setUseCase(VotePublishUseCase(VotePublishServiceImpl()))
    }
}
