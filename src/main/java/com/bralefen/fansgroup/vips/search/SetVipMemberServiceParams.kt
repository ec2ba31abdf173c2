/*
 * Request values: list position, member uid and anchor uid.
 */
package com.bralefen.fansgroup.vips.search

data class SetVipMemberServiceParams(val position: Int, val uid: String, val anchorUid: String)
