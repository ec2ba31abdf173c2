package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * Push 175: a guest was taken off a party-room seat. It carries the same fields as the other link
 * pushes (the link layout, the guest, the reason such as "admin_remove"), so the room handles it
 * as a link update; only its type tells it apart.
 */
public class PRRoomMicRemoveBean extends PRoomLinkBean {
}
