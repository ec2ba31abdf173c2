/*
 * Holds the toast text returned after removing VIP status.
 */
package com.bralefen.fansgroup.vips.search

class UnsetVipResult(val toast: String)
