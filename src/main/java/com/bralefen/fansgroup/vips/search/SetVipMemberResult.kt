/*
 * Holds the toast text returned after marking a member VIP.
 */
package com.bralefen.fansgroup.vips.search

class SetVipMemberResult(val toast: String)
