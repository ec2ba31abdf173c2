package com.bralefen.fansgroup.target

/**
 * The kind of a fans-group target task, as the server's task types "follow", "fan", "gift" and
 * "user" name it.
 */
enum class TaskType {
    FOCUS, JOIN_CLUB, GIFT, GIFT_USER_COUNT
}
