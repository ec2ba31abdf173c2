package com.bralefen.mytask

/**
 * The state of the user's task entry on the Me page: "fist_vist_my_task", "rewards_can_receive",
 * "unSignined", "unopenGift" or "Signined"; empty until the task state is known.
 */
class MyTaskState {
    var type: String = ""
}
