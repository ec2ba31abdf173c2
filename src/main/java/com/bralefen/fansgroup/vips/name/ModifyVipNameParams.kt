/*
 * Holds the arguments for changing a VIP name and checks them locally. The result of validate is
 * kept as a status code that checkResult exposes, and the first read of checkResult runs validate
 * if it has not run yet.
 */
package com.bralefen.fansgroup.vips.name

import java.util.regex.Pattern

data class ModifyVipNameParams(val name: String,
                               val position: Int,
                               val anchorId: String) {

    /**
     * -1 means not yet validated. The property is declared outside the constructor, so equals and
     * hashCode ignore it and a copy starts again at -1.
     */
    var checkResult: Int = -1
        get() {
            if (field == -1) {
                validate()
            }
            return field
        }
        private set

    private val chineseNamePattern = Pattern.compile("[\u4e00-\u9fa5]{1,5}")

    fun validate(): Boolean {
        // The checks run in this order, and the first one that fails sets the code. Position 9
        // with a six-character name gives INVALID_POSITION. An empty name passes the length check
        // but fails the pattern's {1,5}, so it gives NOT_CHINESE_NAME.
        checkResult = when {
            !(position in 0..8) -> {
                INVALID_POSITION
            }
            name.length > 5 -> {
                OVER_LENGTH
            }
            !chineseNamePattern.matcher(name).matches() -> {
                NOT_CHINESE_NAME
            }
            else -> CHECK_PASS
        }
        return checkResult == CHECK_PASS
    }

    companion object {
        const val CHECK_PASS = 0
        const val OVER_LENGTH = 1
        const val INVALID_POSITION = 2
        const val NOT_CHINESE_NAME = 3
    }
}
