package com.bralefen.knightgroup.fragment.anchor.search

import com.bralefen.bean.AuchorBean
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * The answer of /Knight/Club/searchLoveAuthor: the anchors (authorList) and the public rooms
 * (publicRoomList) found for the keyword, each entry a user as the other favourite-anchor answers
 * give them.
 */
class KnightLoveAnchorSearchInfo(
    val authorList: List<SealedAnchorSearch>,
    val publicRoomList: List<SealedAnchorSearch>
) {
    companion object {
        fun fromJSON(data: JSONObject) = KnightLoveAnchorSearchInfo(
            anchors(data, "authorList", AnchorSearchV2.TYPE_LOVE_AUCHOR_AUTHOR),
            anchors(data, "publicRoomList", AnchorSearchV2.TYPE_LOVE_AUCHOR_ROOM)
        )

        private fun anchors(data: JSONObject, key: String, type: String): List<SealedAnchorSearch> {
            val array = data.optJSONArray(key) ?: return emptyList()
            return JSONUtils.fromJsonArray(Array<AuchorBean>::class.java, array.toString()).map {
                AnchorSearchV2(type, it.live_id ?: "", it.avatar ?: "", it.getVerifiedName() ?: "", false, it.uid ?: "")
            }
        }
    }
}
