package com.bralefen.me.picwall

/**
 * A private constructor means subclasses can only be declared inside this class body.
 */
sealed class PicWallItem private constructor(open val isChecked: Boolean, open val isCheckAll: Boolean) {
}
