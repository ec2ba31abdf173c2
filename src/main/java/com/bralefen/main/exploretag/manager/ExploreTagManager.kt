package com.bralefen.main.exploretag.manager

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/**
 * The category tabs of the square. They are read from the configuration saved under
 * TitleCategoryBean.EXPLORE_CATEGORY, else from the bundled default (asset
 * explore_category_v2.json): {"categories": [{"category": {...}, "sub": [...], "card": {...}}]}.
 * Hidden categories (display 0) are left out.
 */
object ExploreTagManager {

    private const val TAG = "ExploreTagManager"
    private const val DEFAULT_ASSET = "explore_category_v2.json"

    private var categories: List<TitleCategoryBean>? = null

    @JvmStatic
    fun getInstance(): ExploreTagManager = this

    @JvmStatic
    fun init() {
        getTitleCategories()
    }

    @JvmStatic
    @Synchronized
    fun getTitleCategories(): List<TitleCategoryBean> {
        categories?.let { return it }
        val saved = PreferenceManagerLite.getStringValue(TitleCategoryBean.EXPLORE_CATEGORY)
        val list = parse(saved).ifEmpty { parse(readDefault()) }
        categories = list
        return list
    }

    @JvmStatic
    fun getCategoryBeans(): List<TitleCategoryBean> = getTitleCategories()

    /**
     * Forgets the loaded tabs, so the next read takes the saved configuration again (on a change
     * of account).
     */
    @JvmStatic
    @Synchronized
    fun clearTagCache() {
        categories = null
    }

    /**
     * The name of the category with this rank_name, else the rank_name itself.
     */
    fun getTagText(tag: String?): String {
        if (tag.isNullOrEmpty()) return ""
        return getTitleCategories().firstOrNull { it.rank_name == tag }?.name ?: tag
    }

    /**
     * The type of the category with this rank_name, else "".
     */
    fun getShowType(rankName: String?): String {
        if (rankName.isNullOrEmpty()) return ""
        return getTitleCategories().firstOrNull { it.rank_name == rankName }?.type ?: ""
    }

    private fun parse(json: String?): List<TitleCategoryBean> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            val array = JSONObject(json).optJSONArray(TitleCategoryBean.CATEGORIES) ?: return emptyList()
            (0 until array.length()).mapNotNull { TitleCategoryBean.fromJSON(array.optJSONObject(it)) }
                .filter { it.display != TitleCategoryBean.NOT_DISPLAY }
        } catch (e: Exception) {
            LivingLog.e(TAG, "bad category configuration: $e")
            emptyList()
        }
    }

    private fun readDefault(): String? {
        return try {
            AppEnvLite.getContext().assets.open(DEFAULT_ASSET).use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: Exception) {
            null
        }
    }
}
