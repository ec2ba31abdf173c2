package com.bralefen.push.bean;

/**
 * Push 158: a mission of the user's was finished (its "mission_id" and "scene" are read where the push is handled).
 * It adds no fields of its own.
 */
public class PushMissionFinishedBean extends BasePushMessage {
}
