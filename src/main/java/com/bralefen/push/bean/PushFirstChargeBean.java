package com.bralefen.push.bean;

/**
 * Pushes 263 and 363: the first-recharge offer changed; posted on the push bus so the screens showing it load it
 * again. The push's type alone is the message, so it adds no fields.
 */
public class PushFirstChargeBean extends BasePushMessage {
}
