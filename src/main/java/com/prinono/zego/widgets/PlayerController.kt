/*
 * Keeps no state; the LinkVideoView argument is not stored.
 */
package com.prinono.zego.widgets

class PlayerController(linkVideoView: LinkVideoView) {
}
