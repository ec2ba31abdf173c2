/*
 * Describes one expedition: display texts and images, amount, invade count and its list of
 * rewards.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionConfig(
    val topImage: String,
    val amount: Int,
    val buttonMessage: String,
    val icon: String,
    val invadeNum: Int,
    val name: String,
    val id: String,
    val message: String,
    val awardInfo: List<RandomExpeditionRewardInfo>
)
