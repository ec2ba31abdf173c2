/*
 * Data holder for a titled batch of recommended feeds, with an offset and a more-available flag.
 */
package com.bralefen.main.feed.recommand

import com.bralefen.bean.feed.BaseFeed
import com.lidroid.xutils.BaseBean

class ExchangeRecommendBean : BaseBean() {
    var title: String? = ""
    var feeds: List<BaseFeed>? = null
    var offset: Int? = 0
    var more: Boolean? = false
}
