package com.bralefen.topic.model.category

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.IParser
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * A page of a channel (category) feed: its sections, the tiles row shown above them, and the
 * paging state.
 */
class CategoryBean {
    var more: Boolean = false
    var offset: String = ""
    var sections: MutableList<Feeds> = ArrayList()
    var tileWrapperBean: TileWrapperBean = TileWrapperBean()

    /**
     * The feeds of every section, in section order.
     */
    val allFeeds: List<BaseFeed>
        get() = sections.flatMap { it.feeds }

    /**
     * Washes every section by its own setting.
     */
    fun washData() {
        sections.forEach { it.washData() }
    }

    class CategoryBeanParser : IParser<CategoryBean> {
        override fun parse(jsonObject: JSONObject?): CategoryBean {
            val bean = CategoryBean()
            jsonObject ?: return bean
            bean.more = jsonObject.optBoolean("more")
            bean.offset = jsonObject.optString("offset")
            jsonObject.optJSONArray("sections")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optJSONObject(i)?.let { bean.sections.add(Feeds.fromJSON(it)) }
                }
            }
            jsonObject.optJSONObject("tiles")?.let {
                JSONUtils.fromJson(TileWrapperBean::class.java, it.toString())?.let { tiles ->
                    bean.tileWrapperBean = tiles
                }
            }
            return bean
        }
    }
}
