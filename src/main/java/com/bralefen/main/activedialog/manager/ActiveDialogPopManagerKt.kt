/*
 * Maps raw codes to pop types and text to message actions; unknown input falls back to UNLIVE_POP
 * or ACTION_DELETE. JvmName fixes the class name that Java callers see.
 */
@file:JvmName("ActiveDialogPopManagerKt")

package com.bralefen.main.activedialog.manager

fun Int.toActivePopType(): ActivePopType {
    return when (this) {
        1 -> ActivePopType.UNLIVE_POP
        2 -> ActivePopType.LIVE_POP
        else -> ActivePopType.UNLIVE_POP
    }
}

 fun toMessageAction(action: String): MessageAction {
    return when (action) {
        "add" -> MessageAction.ACTION_ADD
        "update" -> MessageAction.ACTION_UPDATE
        "delete" -> MessageAction.ACTION_DELETE
        else -> MessageAction.ACTION_DELETE
    }
}
