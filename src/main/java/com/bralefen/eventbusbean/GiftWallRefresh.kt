/*
 * Event payload that carries one integer type for a gift-wall refresh.
 */
package com.bralefen.eventbusbean

class GiftWallRefresh(val type: Int)
