package com.bralefen.knightgroup.activities;

/**
 * EventBus event: the user has just joined a knight group. Its type alone is the message: the
 * group screens then open the group the user now belongs to (or, in a live room, its knight-group
 * dialog) and close themselves.
 */
public class JoinSuccessGotoBelongActivity {
}
