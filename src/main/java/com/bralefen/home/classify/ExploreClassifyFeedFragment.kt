package com.bralefen.home.classify

/**
 * The init block runs in full before register(), so the start-school callback must be set inside
 * it to reach InjectHelper.
 */
inline fun configureStaggeredFeed(
    contentViewMarginBottom : Int,
    init : StaggeredFeedConfiger.() ->  Unit
) {

    StaggeredFeedConfiger(
        contentViewMarginBottom
    ).also(init)
        .register()
}
