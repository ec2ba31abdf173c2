package com.bralefen.push.bean;

/**
 * Posted on the global bus when the noble level-up screen closes, so what waited for it may show. The event's
 * type alone is the message, so it has no fields.
 */
public class VipClubCloseEvent {
}
