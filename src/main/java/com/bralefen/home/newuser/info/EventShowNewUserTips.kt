/*
 * Event object carrying a mutable isShown flag that starts false.
 */
package com.bralefen.home.newuser.info

class EventShowNewUserTips {
    var isShown: Boolean = false
}
