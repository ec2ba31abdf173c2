/*
 * Avatar entry of the wall, holding a WallDetail plus checked and select-all flags. Equality,
 * hashing, toString and copyWith use just those three, while position and size are mutable extras
 * kept outside them.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

class PicWallAvatar(
    private val detail: WallDetail,
    private var checked2: Boolean = false,
    private var checkAll2: Boolean = false
) : PicWallItem(checked2, checkAll2) {
    /**
     * Not part of equals, hashCode or copyWith, so a copy starts at 0, and two avatars that differ
     * only here compare equal.
     */
    private var size = 0
    private var position = 0
    override val isCheckAll: Boolean get() = checkAll2

    override val isChecked: Boolean get() = checked2

    fun getDetail() = detail

    fun getPosition() = position
    fun getSize() = size

    fun setPosition(value: Int) {
        position = value
    }

    fun setSize(value: Int) {
        size = value
    }

    /**
     * Each argument defaults to the current value. Example: copyWith(checked = true) keeps the
     * detail and the select-all flag but resets position and size to 0.
     */
    fun copyWith(
        avatar: WallDetail = detail,
        checked: Boolean = isChecked,
        checkAll: Boolean = isCheckAll
    ) = PicWallAvatar(avatar, checked, checkAll)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PicWallAvatar) return false
        if (detail != other.detail) return false
        if (isChecked != other.isChecked) return false
        return isCheckAll == other.isCheckAll
    }

    override fun hashCode(): Int {
        var hashCode = detail.hashCode()
        hashCode = 31 * hashCode + (if (isChecked) 1 else 0)
        hashCode = 31 * hashCode + (if (isCheckAll) 1 else 0)
        return hashCode
    }

    override fun toString(): String {
        return "PicWallAvatar(avatar=$detail, isChecked=${isChecked}, isCheckAll=${isCheckAll})"
    }
}
