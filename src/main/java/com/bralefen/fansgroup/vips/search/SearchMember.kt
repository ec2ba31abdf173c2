/*
 * Pairs a member and its anchor data with a selection flag.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.bean.AuchorBean
import com.bralefen.fansgroup.member.Member

data class SearchMember(val isSelected: Boolean, val member: Member, val auchorBean: AuchorBean)
