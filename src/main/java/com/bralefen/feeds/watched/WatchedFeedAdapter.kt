/*
 * Fixes the generic linear feed adapter to WatchedFeedItem for the watched lists.
 */
package com.bralefen.feeds.watched

import android.content.Context
import com.bralefen.feeds.LinearFeedAdapter
import com.bralefen.main.feed.AdapterLoadingView

class WatchedFeedAdapter(loadingClickListener: AdapterLoadingView.Listener, context: Context) : LinearFeedAdapter<WatchedFeedItem>(loadingClickListener, context)
