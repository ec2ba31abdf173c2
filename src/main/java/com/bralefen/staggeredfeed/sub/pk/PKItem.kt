package com.bralefen.staggeredfeed.sub.pk

/**
 * A row of the PK feed: the banner card (PKCard) or one PK (PKFeedItem).
 */
abstract class PKItem
