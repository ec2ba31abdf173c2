package com.bralefen.main.feed.stagged;

import com.bralefen.main.feed.stagged.component.FeedGridView;

/** One listener for every cell of a staggered feed grid (feeds, origin-deleted forwards, activities, games). */
public interface StaggeredViewListener extends FeedGridView.Listener, StaggeredActivityFeedView.Listener {
}
