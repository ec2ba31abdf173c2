package com.bralefen.me.anchor.family.entity

/** The answer of /Clientanchor/getJoinFamilyInfo: the families matching the search, each with its agents. */
class AnchorFamilyListEntity {
    var list: List<FamilyEntity>? = null

    class FamilyEntity {
        var family_id: String? = null
        var logo: String? = null
        var name: String? = null
        var boss_name: String? = null
        var agent_list: List<AgentEntity>? = null
    }

    class AgentEntity {
        var avatar: String? = null
        var name: String? = null
        var level: Int = 0
        var uid: String? = null
    }
}
