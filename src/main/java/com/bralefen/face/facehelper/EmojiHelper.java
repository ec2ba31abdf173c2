package com.bralefen.face.facehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.model.EmojiAttributeModel;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.face.model.EmojiPageModel;
import com.bralefen.face.model.EmojiTypeListModel;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emojis: the bundled set, laid out in pages for the emoji panel (the phone and the
 * tablet layout), and the spans that draw an emoji code such as "[smile]" in a text as its image.
 * The tables are built by init (at start) or reload; loaded tells whether they are there.
 */
public class EmojiHelper {
    /** The bundled emojis: code, name, image. */
    private static final Object[][] BUNDLED = {
            {"[smile]", "smile", R.drawable.emoji_smile},
            {"[laugh]", "laugh", R.drawable.emoji_laugh},
            {"[love]", "love", R.drawable.emoji_love},
            {"[cry]", "cry", R.drawable.emoji_cry},
            {"[angry]", "angry", R.drawable.emoji_angry},
            {"[surprise]", "surprise", R.drawable.emoji_surprise},
            {"[cool]", "cool", R.drawable.emoji_cool},
            {"[like]", "like", R.drawable.emoji_like},
    };
    /** Small emojis on one page; the delete key comes after them. */
    private static final int PAGE_SIZE = 20;
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static int emojiSize;
    public static int emojiFrameSize;
    public static int bigEmojiWidth;
    public static int bigEmojiHeight;
    public static int bigEmojiFrameWidth;
    public static int bigEmojiFrameHeight;

    public static volatile boolean loaded;
    public static final Map<String, EmojiModel> emojiMap = new HashMap<>();
    public static final LinkedHashMap<Integer, EmojiAttributeModel> attributeMap = new LinkedHashMap<>();
    public static final List<EmojiTypeListModel> typeLists = new ArrayList<>();
    public static final LinkedHashMap<Integer, EmojiAttributeModel> tabletAttributeMap = new LinkedHashMap<>();
    public static final List<EmojiTypeListModel> tabletTypeLists = new ArrayList<>();

    private static final EmojiHelper instance = new EmojiHelper();

    public static EmojiHelper getInstance() {
        return instance;
    }

    /**
     * Builds the tables once.
     */
    public synchronized void init() {
        if (!loaded) {
            reload();
        }
    }

    /**
     * Builds the sizes and the tables anew.
     */
    public synchronized void reload() {
        emojiSize = DisplayUtils.dip2px(30);
        emojiFrameSize = DisplayUtils.dip2px(44);
        bigEmojiWidth = DisplayUtils.dip2px(60);
        bigEmojiHeight = DisplayUtils.dip2px(60);
        bigEmojiFrameWidth = DisplayUtils.dip2px(72);
        bigEmojiFrameHeight = DisplayUtils.dip2px(72);

        Map<String, EmojiModel> emojis = new HashMap<>();
        List<EmojiModel> list = new ArrayList<>();
        for (Object[] row : BUNDLED) {
            EmojiModel model = new EmojiModel();
            model.key = (String) row[0];
            model.value = model.key;
            model.text = (String) row[1];
            model.resId = (Integer) row[2];
            emojis.put(model.key, model);
            list.add(model);
        }
        EmojiTypeListModel typeList = pagesOf(0, list);
        EmojiAttributeModel attribute = new EmojiAttributeModel();
        attribute.type = typeList.type;
        attribute.iconResId = list.isEmpty() ? 0 : list.get(0).resId;
        attribute.pageCount = typeList.pages.size();
        attribute.minIndex = 0;
        attribute.maxIndex = attribute.pageCount - 1;

        loaded = false;
        emojiMap.clear();
        emojiMap.putAll(emojis);
        // The tablet panel shows the same pages with more columns.
        attributeMap.clear();
        attributeMap.put(attribute.type, attribute);
        tabletAttributeMap.clear();
        tabletAttributeMap.put(attribute.type, attribute);
        typeLists.clear();
        typeLists.add(typeList);
        tabletTypeLists.clear();
        tabletTypeLists.add(typeList);
        loaded = true;
    }

    /**
     * Pages of PAGE_SIZE small emojis, the last filled with blank slots, each ending with the
     * delete key.
     */
    private static EmojiTypeListModel pagesOf(int type, List<EmojiModel> emojis) {
        EmojiTypeListModel typeList = new EmojiTypeListModel();
        typeList.type = type;
        typeList.displayType = 0;
        typeList.pageSize = PAGE_SIZE;
        for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
            EmojiPageModel page = new EmojiPageModel();
            for (int i = start; i < start + PAGE_SIZE; i++) {
                EmojiModel model;
                if (i < emojis.size()) {
                    model = emojis.get(i);
                } else {
                    model = new EmojiModel();
                    model.text = "";
                }
                model.type = type;
                page.emojis.add(model);
            }
            EmojiModel delete = new EmojiModel();
            delete.resId = R.drawable.ic_del_emoji;
            delete.type = type;
            page.emojis.add(delete);
            typeList.pages.add(page);
        }
        return typeList;
    }

    /**
     * True when the text holds the code of a known emoji.
     */
    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            if (emojiMap.containsKey(m.group())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text with each known emoji code drawn as its image; null for null text.
     */
    public SpannableString parseEmoji(CharSequence text) {
        return parseEmoji(text, false);
    }

    /**
     * As parseEmoji(text), with the images at two thirds of their size for small text.
     */
    public SpannableString parseEmoji(CharSequence text, boolean small) {
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            EmojiModel model = emojiMap.get(m.group());
            ImageSpan span = model != null ? spanOf(model.resId, small) : null;
            if (span != null) {
                result.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * The span that a picked emoji puts in an input: value (the code when value is empty) drawn
     * as the image of key; null when key is no known emoji.
     */
    public SpannableString createEmojiSpan(String key, String value) {
        EmojiModel model = key != null ? emojiMap.get(key) : null;
        if (model == null) {
            return null;
        }
        String shown = TextUtils.isEmpty(value) ? key : value;
        ImageSpan span = spanOf(model.resId, false);
        if (span == null) {
            return null;
        }
        SpannableString result = new SpannableString(shown);
        result.setSpan(span, 0, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private static ImageSpan spanOf(int resId, boolean small) {
        Context context = AppEnvLite.getContext();
        if (context == null || resId == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(resId, null);
        if (drawable == null) {
            return null;
        }
        int size = emojiSize > 0 ? emojiSize : DisplayUtils.dip2px(30);
        if (small) {
            size = size * 2 / 3;
        }
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
