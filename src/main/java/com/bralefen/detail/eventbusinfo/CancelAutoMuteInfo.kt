/*
 * Declares an empty class with no fields or behavior, usable only as a type.
 */
package com.bralefen.detail.eventbusinfo

class CancelAutoMuteInfo {
}
