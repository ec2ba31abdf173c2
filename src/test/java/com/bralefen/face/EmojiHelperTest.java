/*
 * Checks EmojiHelper once init() has loaded its tables with the app context set. Known bracketed
 * codes in a string become image spans over the same text, and unknown codes stay plain text. The
 * emoji panel's pages end with the delete key.
 */
package com.bralefen.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.model.EmojiTypeListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Emojis in chat and comment texts: a known code is drawn as its image, an unknown one stays
 * text; the panel's pages end with the delete key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiHelperTest {

    @Test
    public void knownCodesBecomeImagesAndUnknownOnesStayText() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        EmojiHelper.getInstance().init();

        String text = "hi [smile] and [nope][love]";
        SpannableString s = EmojiHelper.getInstance().parseEmoji(text);
        // Three bracketed codes give two spans: [nope] is unknown and gets none, yet [love] right
        // after it still matches.
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[smile]", text.substring(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])));
        assertEquals("[love]", text.substring(s.getSpanStart(spans[1]), s.getSpanEnd(spans[1])));
        // Spans decorate the text without replacing it, so the span offsets index straight into
        // the input string.
        assertEquals(text, s.toString());

        assertTrue(EmojiHelper.containsEmoji("a[cry]"));
        assertFalse(EmojiHelper.containsEmoji("a[nope]"));
        assertNull(EmojiHelper.getInstance().createEmojiSpan("[nope]", null));
        assertNull(EmojiHelper.getInstance().parseEmoji(null));

        EmojiTypeListModel page = EmojiHelper.typeLists.get(0);
        // Each page holds pageSize emojis plus one; the extra entry, at index pageSize, is the
        // delete key.
        assertEquals(page.pageSize + 1, page.pages.get(0).emojis.size());
        assertEquals(com.kailintv.xiaotuailiao.R.drawable.ic_del_emoji,
                page.pages.get(0).emojis.get(page.pageSize).resId);
    }
}
