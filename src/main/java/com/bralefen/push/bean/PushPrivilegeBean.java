package com.bralefen.push.bean;

/**
 * Push 60: a privilege was opened for the user. Its text (mText) is all the message centre shows, so it has no
 * fields of its own.
 */
public class PushPrivilegeBean extends BasePushMessage {
}
