package com.bralefen.knightgroup.activities;

/**
 * EventBus event: an application to a knight group was sent from a group's own page, so the
 * recruit list reloads to show its new state. Its type alone is the message.
 */
public class NeedRefreshRecruitList {
}
