/*
 * Holds a replaceable list of tip strings and picks random, distinct subsets from it.
 */
package com.bralefen.main.message.aiexplaindream

import com.bralefen.network.HttpConstant

object AIExplainDreamTipsModel {
    private val tipsId = if (HttpConstant.isTestEnvironment) "45869713" else "82141503"
    private val tipsList = mutableListOf<String>()

    fun getTipsId() = tipsId

    /**
     * Null leaves the tips untouched and returns null; an empty list clears them.
     */
    fun replaceTips(list: List<String>?): Boolean? {
        if (list == null) {
            return null
        } else {
            tipsList.clear()
            return tipsList.addAll(list)
        }
    }

    fun randomTips(count: Int): List<String> {
        val result = mutableListOf<String>()
        if (tipsList.isEmpty()) {
            return result
        }

        // The count is capped by distinct tips: [a, a, b] with count 3 yields two, so the loop
        // ends.
        while (result.size < minOf(count, tipsList.toSet().size)) {
            val randomTips = tipsList[(0..tipsList.lastIndex).random()]
            if (randomTips !in result) {
                result.add(randomTips)
            }
        }

        return result
    }
}
