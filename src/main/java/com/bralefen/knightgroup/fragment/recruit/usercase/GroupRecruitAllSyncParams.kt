/*
 * Holds one private string and puts nothing into params() itself.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.kotlin.ParamsAny

data class GroupRecruitAllSyncParams(
    private val empty: String
) : ParamsAny()
