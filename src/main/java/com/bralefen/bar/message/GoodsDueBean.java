package com.bralefen.bar.message;

import com.bralefen.push.bean.BasePushMessage;

/**
 * Push 248: goods the user owns are about to expire. The message carries nothing beyond the
 * common push fields; the live screen's listener shows the reminder.
 */
public class GoodsDueBean extends BasePushMessage {
}
