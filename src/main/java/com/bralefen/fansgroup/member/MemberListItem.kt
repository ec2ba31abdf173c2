package com.bralefen.fansgroup.member

/**
 * A row of the member list: a Member, or one of the placeholders that the first page puts
 * around them.
 */
sealed class MemberListItem

/** The title row above the colonel. */
object LeaderPlaceHolder : MemberListItem()

/** The title row above the other members. */
object MembersTitlePlaceHolder : MemberListItem()

/** The row shown when nobody but the colonel is a member. */
object NoMemberPlaceHolder : MemberListItem()
