package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event whose type alone is the message: the server pushed a change of the user's knight-group progress, so the pages that show it reload.
 */
public class RefreshKnightGroupProccesBean {
}
