package com.bralefen.bossclub

import android.content.Context
import com.bralefen.statistics.EventAgentWrapper

/** The club group chat's apply button: shown, and tapped, with the page it was on. */
fun trackGroupChatApplyShow(context: Context?, source: String?) =
    EventAgentWrapper.onEvent(context, "BossClub_GroupChatApply_Show", "source", source)

fun trackEvent(context: Context?, source: String?) =
    EventAgentWrapper.onEvent(context, "BossClub_GroupChatApply_Click", "source", source)
