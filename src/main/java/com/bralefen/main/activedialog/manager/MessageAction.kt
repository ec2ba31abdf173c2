/*
 * Closed set of message actions; toMessageAction maps text onto these singletons.
 */
package com.bralefen.main.activedialog.manager

sealed class MessageAction {
    object ACTION_UPDATE : MessageAction()
    object ACTION_DELETE : MessageAction()
    object ACTION_ADD : MessageAction()
}
