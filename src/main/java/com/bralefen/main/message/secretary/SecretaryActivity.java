package com.bralefen.main.message.secretary;

import com.bralefen.main.message.MessageNewFansActivity;

/**
 * The secretary's page of the message list: the notices of the user's new followers, the ones of
 * the secretary's messages the app keeps (PushFollowerBean), listed and marked read as
 * MessageNewFansActivity does.
 */
public class SecretaryActivity extends MessageNewFansActivity {
}
