package com.bralefen.imchat.bean;

/**
 * Posted by a chat card that starts playing a voice: every other card that plays stops. The
 * event's type alone is the message, so it has no fields.
 */
public class VoicePauseBean {
}
