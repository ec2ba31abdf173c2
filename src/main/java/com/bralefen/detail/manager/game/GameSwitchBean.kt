/*
 * Pairs a room id with an mgId to identify a game.
 */
package com.bralefen.detail.manager.game

data class GameSwitchBean(var appRoomId: String, var mgId: Long) {
    override fun toString(): String {
        return "GameSwitchBean(appRoomId='$appRoomId', mgId=$mgId)"
    }
}
