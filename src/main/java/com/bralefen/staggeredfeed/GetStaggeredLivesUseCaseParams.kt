/*
 * Request for one page: the service params, the rows already shown for de-duplication, and the
 * previous page's setting, both optional.
 */
package com.bralefen.staggeredfeed

import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.topic.model.category.FeedsSetting

data class GetStaggeredLivesUseCaseParams(val getLiveParams: GetLiveParams,
                                          val currentData: List<StaggeredFeedItem>? = null,
                                          val lastSetting: FeedsSetting? = null)
