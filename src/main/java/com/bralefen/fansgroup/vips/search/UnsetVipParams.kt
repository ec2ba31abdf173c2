/*
 * Request to remove VIP status, keeping the list position.
 */
package com.bralefen.fansgroup.vips.search

class UnsetVipParams(val anchorId: String, val position: Int)
