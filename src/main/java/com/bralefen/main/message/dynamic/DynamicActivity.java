package com.bralefen.main.message.dynamic;

import com.bralefen.main.message.MessageNotificationActivity;

/**
 * The interactions of the message list (comments, likes and mentions on the user's feeds): the
 * notification messages, listed and marked read as MessageNotificationActivity does. The page
 * shows them all in one list, so the tab the message list asks for (dynamicTypePosition) opens
 * the same list.
 */
public class DynamicActivity extends MessageNotificationActivity {
}
