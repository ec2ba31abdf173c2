/*
 * Singleton that turns user ids into intimacy labels in two steps, uid to level and level to
 * label. Both maps are taken from UserIntimacyCache once, when the instance is built.
 * getIntimacyLabel and buildFishpondJson only read these maps, while updateIntimacy adds or
 * removes uid entries and the level-to-label map stays as loaded.
 */
package com.bralefen.utils.cache

import com.engine.utils.JSONUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.UserIntimacyCache
import com.bralefen.main.bean.UserIntimacyToH5
import com.bralefen.proom.bean.ProomUser
import com.bralefen.push.bean.UserIntimacyMerge

class UserPool private constructor() {

    companion object {
        private val lazyInstance: Lazy<UserPool> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserPool() }

        fun getInstanceLazy(): UserPool = lazyInstance.value
    }

    private var uidToLevel = HashMap<String, String>()
    private var levelToLabel = HashMap<String, String>()

    init {
        uidToLevel = UserIntimacyCache.getInstance().getIntimacyList()
        levelToLabel = UserIntimacyCache.getInstance().getLevelEnumMap()
    }

    fun getIntimacyLabel(bean: AuchorBean?): String {
        bean?.let {
            val uid: String? = bean.getUid()
            uid?.let {
                val level: String? = uidToLevel.get(uid)
                // An unknown uid, an empty level or a level without a label all end in the empty
                // string below, as does a null bean or uid.
                if (level != null && level.isNotEmpty()) {
                    var label: String? = levelToLabel.get(level)
                    if (label != null) {
                        return label
                    }
                }
            }
        }
        return ""
    }

    fun buildFishpondJson(pRoomUsers: List<ProomUser>): String {
        val intimacyToH5: UserIntimacyToH5 = UserIntimacyToH5()
        for (user: ProomUser in pRoomUsers) {
            user.getUserId()?.let {
                val level: String? = uidToLevel.get(it)
                if (level != null && level.isNotEmpty()) {
                    var label: String? = levelToLabel.get(level)
                    if (label != null) {
                        // Only users whose level maps to a label appear in the result; the others
                        // are left out rather than given an empty label.
                        intimacyToH5.fishpondRelationInfos.set(it, label)
                    }
                }
            }
        }

        intimacyToH5.from = "fishpond"
        return JSONUtils.toJson(intimacyToH5)
    }

    fun updateIntimacy(merge: UserIntimacyMerge?) {
        merge?.let {
            if (merge.uid == null) {
                return
            }
            // 1: 新增, 2: 删除
            if ("1" == merge.type) {
                // Type "1" stores or overwrites the uid's level and "2" removes it; any other
                // type, a null merge or a null uid changes nothing.
                uidToLevel.put(merge.uid, merge.level)
            } else if ("2" == merge.type) {
                uidToLevel.remove(merge.uid)
            }
        }
    }
}
