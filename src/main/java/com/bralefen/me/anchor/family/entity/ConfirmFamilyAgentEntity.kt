package com.bralefen.me.anchor.family.entity

/** The answer of /Clientanchor/confirmFamilyAgent: the agent the anchor signed with. */
class ConfirmFamilyAgentEntity {
    var uid: String = ""
}
