package com.bralefen.mytask

/**
 * The state of the user's task entry on the Me page: "fist_vist_my_task", "rewards_can_receive",
 * "unSignined", "unopenGift" or "Signined"; empty until the task state is known.
 */
class MyTaskState {
    var type: String = ""

    /** The entry shows its red dot while something waits for the user: a first visit, rewards, a sign-in or a gift. */
    val isShowRedDot: Boolean
        get() = type == "fist_vist_my_task" || type == "rewards_can_receive" || type == "unSignined" || type == "unopenGift"
}
