/*
 * Parses a banner-page response into CardsWithSettings: each object in the cards array becomes a
 * CardInfo through JSONUtils, and an optional setting object becomes a HotFeedsSetting.
 */
package com.bralefen.main.hotfeedslist

import com.engine.utils.JSONUtils
import com.bralefen.bean.feed.IParser
import com.bralefen.main.home.bean.CardInfo
import org.json.JSONObject

object CardSettingParser : IParser<CardsWithSettings> {

    override fun parse(json: JSONObject?): CardsWithSettings? {
        json ?: return null
        return CardsWithSettings().apply {
            // A missing cards array yields an empty list rather than null, and non-object entries
            // are skipped.
            cards = json.optJSONArray("cards")?.let { it ->
                val cards = mutableListOf<CardInfo>()
                repeat(it.length()) { index ->
                    it.optJSONObject(index)?.let {
                        val card: CardInfo = JSONUtils.fromJson(CardInfo::class.java, it.toString())
                        cards.add(card)
                    }
                }
                cards
            } ?: emptyList()
            val setting = json.optJSONObject("setting")
            // Without a setting object, setting stays null while the parsed cards are still
            // returned.
            setting ?: return@apply
            this.setting = HotFeedsSetting().apply {
                // Missing keys fall back to empty strings, so no field of the setting is null.
                title = setting.optString("title", "")
                content = setting.optString("content", "")
                buttonText = setting.optString("button_text", "")
                buttonUrl = setting.optString("button_url", "")
            }
        }
    }
}
