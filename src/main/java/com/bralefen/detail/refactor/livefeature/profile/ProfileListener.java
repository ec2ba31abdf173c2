/*
 * Callbacks through which the profile dialogs report kicks with a reason, virtual guard actions
 * and nickname taps.
 */
package com.bralefen.detail.refactor.livefeature.profile;

public interface ProfileListener {
    void onKickUser(String uid, String nickName, String content);

    void onVirtualGuardAction(String uid);

    void onNickClick(String nickName);
}
