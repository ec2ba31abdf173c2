package com.bralefen.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.utils.JumpUtils;

/** Opens what a feed's text links to: a link or app scheme, or the page of a label (topic). */
public class JumpActivityUtils {
    static final String TOPIC_SCHEME = "bralefen://bralefen.com/goto/topic";

    public static void jump(Context context, String link) {
        JumpUtils.H5Inner.openUrl(context, link);
    }

    /** The topic page of label, through the app's dispatcher (scheme goto/topic). */
    public static void jumpToLabel(Context context, String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String scheme = Uri.parse(TOPIC_SCHEME).buildUpon()
                .appendQueryParameter("tagname", label)
                .appendQueryParameter("title", label)
                .build().toString();
        JumpUtils.H5Inner.openUrl(context, scheme);
    }
}
