/*
 * Bundles the request parameters with the rows already shown, which buildMemberPage filters out,
 * and the viewer's id.
 */
package com.bralefen.fansgroup.member

class GetMemberParams(
    val serviceParams: GetMemberServiceParams,
    val currentData: List<MemberListItem>,
    val myId: String
)
