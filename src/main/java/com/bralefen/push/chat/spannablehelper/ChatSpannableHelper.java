/*
 * Builds colored chat-line SpannableStringBuilders from parallel arrays of text pieces and colors:
 * each non-empty piece is appended in order and painted with the color at its own index. Some
 * builders then recolor highlight phrases taken from a chat bean and attach a first-line indent
 * span. The static block reads display density and dimension resources once to fix indent strings
 * and pixel widths, then calls updateLayoutMetrics, which can be called again to switch between
 * big-font and normal metrics. Every piece builder uses one static StringBuffer as scratch and
 * clears it at the start of each call. The nested compat class builds room-join lines, choosing
 * text from a grade name or the join source, and one variant adds clickable spans.
 */
package com.bralefen.push.chat.spannablehelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAtPeople;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.SpannableStringUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.vip.VipMemberManager;
import com.qihoo.qchat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatSpannableHelper {
	/**
	 * Its text size is set by updateLayoutMetrics from one of two dimension resources, depending
	 * on the font mode.
	 */
	private static TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Recomputed on every updateLayoutMetrics call, so readers see the prefix for whichever font
     * mode was chosen last.
     */
    public static String indentPrefix;
    public static int[] tempColors;
	/**
	 * Fixed once in the static block: at density up to 3 it gets three ideographic spaces plus an
	 * ASCII space, above 3 only the three ideographic spaces.
	 */
	public final static String indentSpace;
	/**
	 * Two spaces at density 3 or more, one below; at exactly 3 both the trailing indentSpace space
	 * and the double separator apply.
	 */
	public final static String separatorSpace;
	public final static int bigLeadingWidth; // 消息前缩进宽度
	/**
	 * Like the other widths here, this is a pixel value computed once in the static block by
	 * adding two dimension resources, each truncated to int first.
	 */
	public final static int midLeadingWidth;
	public final static int smallLeadingWidth;
	public final static int normalLeadingWidth; // 消息前缩进宽度
	public final static int singleWidth;
	public final static int cardMarginWidth;
	public final static int lineMarginWidth;
	public final static int titleCardWidth;
    public final static int tinyMargin;
    /**
     * Two slots that getNameColors overwrites in place and returns, so an array a caller got
     * earlier changes on the next call; the join builders use index 0 for the name and index 1 for
     * the rest of the line.
     */
    private final static int[] nameColors = new int[]{
            AppEnvLite.getContext().getResources().getColor(R.color.danmu_name_color),
            AppEnvLite.getContext().getResources().getColor(R.color.danmu_join_color)
    };

    /**
     * Color tables for the piece builders: entry i paints texts[i], so with whiteRedColors and two
     * texts the first piece is translucent white and the second red.
     */
    public static final int whiteRedColors[] = new int[]{
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white),
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_red),
    };
    public static final int noticeColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_notice_color)
    };
    public static final int yellowColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
    };
    public static final int blueYellowColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_blue),
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
    };
    public static final int msgYellowColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
    };
    public static final int whiteYellowColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white),
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
    };
	
	/**
	 * Three entries, so it suits three-piece lines where the middle piece differs from the outer
	 * two.
	 */
	public static final int yellowWhiteYellowColors[] = new int[]{
        AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
        AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white),
        AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
		};
	
	public static final int doubleYellowColors[] = new int[]{
			AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow),
			AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow)
    };
    public static final int giftNameColors[] = new int[]{
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white),
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_yellow),
            AppEnvLite.getContext().getResources().getColor(R.color.danmu_gift_name_color)
    };
    public static final int noticeColorsAlt[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_notice_color)
    };

    public static final int newNoticeColors[] = new int[] {
            AppEnvLite.getContext().getResources().getColor(R.color.danmu_new_notice_color)
    };
    /**
     * Same array object as newNoticeColors, not a copy; writing an entry through either name
     * changes both.
     */
    public static final int sharedNoticeColors[] = newNoticeColors;


    /**
     * Shared scratch for the piece builders; its content belongs to whichever builder ran last and
     * is replaced on the next call.
     */
    public static StringBuffer buf;
    static {
		if(DisplayUtils.getDensity() <= 3f) {
			indentSpace = "\u3000\u3000\u3000 ";
		} else {
			indentSpace = "\u3000\u3000\u3000";
		}

        if(DisplayUtils.getDensity() >= 3f) {
            separatorSpace = "  ";
        } else {
            separatorSpace = " ";
        }

	    // Each int cast drops the fraction before adding, e.g. 10.6 and 5.7 pixels give 10 + 5 =
	    // 15.
	    bigLeadingWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qz) + (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qy);
	    midLeadingWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qw) + (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qv);
	    smallLeadingWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qu) + (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qt);
	    normalLeadingWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.a19) + (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qy);
	    singleWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.qx);
		// Only the first value is truncated before the float add, but for non-negative values the
		// result still equals the sum of both truncated parts, e.g. 10.6 + 5.7 gives 15.
		cardMarginWidth = (int) ((int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.a15) + BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.a14));
		lineMarginWidth = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.a13);
        titleCardWidth = (int) BaseApplication.getContext().getResources().getDimension(com.qihoo.qchatkit.R.dimen.normal_chat_title_card_view_width) + (int) BaseApplication.getContext().getResources().getDimension(com.qihoo.qchatkit.R.dimen.normal_chat_title_card_margin);
        tinyMargin = (int) BaseApplication.getContext().getResources().getDimension(com.kailintv.xiaotuailiao.R.dimen.a1_);

	    // Must run after indentSpace, separatorSpace and both leading widths are assigned, because
	    // updateLayoutMetrics reads them; false makes normal-font metrics the starting state.
	    updateLayoutMetrics(false);
        tempColors = new int[4];
        buf = new StringBuffer();
	}

    /**
     * Core builder: leadingWidth is the first-line indent in pixels, defaultColor is used for
     * highlight phrases with no color of their own, and indexPos is the earliest offset the phrase
     * search may match, so text before it, such as a name prefix, is never recolored.
     */
    private static SpannableStringBuilder buildSpannable(BaseChatText chatText, boolean needSpecifyColourText, int leadingWidth, int defaultColor, int indexPos,int[] contentColors, String... texts) {
        int len = texts.length;
        // Clearing first is required because buf keeps the previous call's text.
        buf.delete(0, buf.length());
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                buf.append(texts[i]);
            }
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
        int index = 0;
        // Example: texts {"Tom", "", ": hi"} with colors {A, B, C} give "Tom: hi" with A on 0–3
        // and C on 3–7; B is skipped but its slot is still consumed.
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(texts[i])) continue;
            // Piece i takes contentColors[i], so the color array needs an entry at the position of
            // every non-empty text.
            spannable.setSpan(new ForegroundColorSpan(contentColors[i]), index, index + texts[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index += texts[i].length();
        }
        //获取指定富文本
        if (needSpecifyColourText) {
            try {
                List<ChatAtPeople> specifyColourList = getSpecifyColourList(chatText, defaultColor);
                // Maps each phrase to the end offset of its last match, so a phrase listed twice
                // colors successive occurrences; "ab" twice in "x ab ab" from indexPos 0 colors
                // 2–4, then searches from 4 and colors 5–7.
                Map<String, Integer> tracker = new HashMap<>();
                if (specifyColourList != null && specifyColourList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(buf);
                    // A String snapshot of the joined text, used for the indexOf searches below.
                    String sourceTxt = sb.toString();
                    for (ChatAtPeople chatAt : specifyColourList) {
                        String key = chatAt.text;
                        int from = tracker.containsKey(key) ? tracker.get(key) : indexPos;
                        int startPos = sourceTxt.indexOf(key, from);
                        // A missing phrase gives -1, which fails this test for any indexPos of 0
                        // or more, so no span is added for it.
                        if (startPos >= indexPos) {
                            int endPos = startPos + key.length();
                            tracker.put(key, endPos);
                            // Added after the piece colors, so inside the phrase this color is
                            // drawn over the piece color.
                            spannable.setSpan(new ForegroundColorSpan(chatAt.textColor), startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
                LogManager.getInstance2().logException("ChatSpannableHelper", e);
                LogManager.getInstance2().i("ChatSpannableHelper", buf.toString());
            }
        }
        // lineCount 1 indents only the first line by leadingWidth; a width of 0 still attaches the
        // span but adds no indent.
        spannable.setSpan(new ChatLeadingMargin(1, leadingWidth), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    //得到指定文字列表
    public static List<ChatAtPeople> getSpecifyColourList(BaseChatText chatText, int defaultColor) {
        // The list is always new and is left empty when chatText or its specifyColour is null;
        // each entry is copied rather than returned as the original object.
        List<ChatAtPeople> chatList = new ArrayList<>();
        if (chatText != null && chatText.specifyColour != null){
            for (ChatAtPeople chatAtPeople : chatText.specifyColour) {
                // A parsed value of 0, which as an ARGB int is fully transparent black, is treated
                // as no color and takes defaultColor.
                if (chatAtPeople.parseColor() == 0) {
                    chatList.add(new com.bralefen.bean.chat.ChatAtPeople(chatAtPeople.text , defaultColor));
                } else {
                    chatList.add(new com.bralefen.bean.chat.ChatAtPeople(chatAtPeople.text, chatAtPeople.parseColor()));
                }
            }
        }
        return chatList;
    }


    public static SpannableStringBuilder buildColoredText(BaseChatText chatText, int defaultColor, int indexPos, int[] colors, String... texts) {
        // Phrase recoloring is on with no indent; callers set indexPos to keep a leading prefix
        // out of the search.
        return buildSpannable(chatText, true, 0, defaultColor, indexPos, colors, texts);
    }

    /**
     * Both entries always get the same color: the mystery color when mysteryOnline is true,
     * otherwise the welcome color for vipType. The returned array is the shared static one.
     */
    public static int[] getNameColors(String vipType, boolean mysteryOnline) {
        if(mysteryOnline) {
            nameColors[0] = nameColors[1] = AppEnvLite.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.chat_msg_noble_mystery_color);
        } else {
            nameColors[0] = nameColors[1] = VipMemberManager.getInstance().getWelcomeColor(vipType);
        }
        return nameColors;
    }

    public static SpannableStringBuilder buildPlainSpannable(int[] colors, String... texts) {
        // With recoloring off, chatText may be null because the phrase pass never reads it.
        return buildSpannable(null, false, 0, 0, 0, colors, texts);
    }

    public static SpannableStringBuilder buildQuoteSpannable(BaseChatText chatText, boolean needSpecifyColourText, int[] colors, String... texts) {
        // The quote builders use the quote name color as the default phrase color and search from
        // offset 0, so a phrase may match anywhere in the line.
        return buildSpannable(chatText, needSpecifyColourText, 0, AppEnvLite.getContext().getResources().getColor(R.color.danmu_quote_name_color), 0, colors, texts);
    }

    public static SpannableStringBuilder buildQuoteAtSpannable(BaseChatText chatText, int[] colors, String... texts) {
        return buildSpannable(chatText, true, 0, AppEnvLite.getContext().getResources().getColor(R.color.danmu_quote_name_color), 0, colors, texts);
    }

    public static SpannableStringBuilder buildQuoteIndentSpannable(BaseChatText chatText, int leadingWidth, int[] colors, String... texts) {
        return buildSpannable(chatText, true, leadingWidth, AppEnvLite.getContext().getResources().getColor(R.color.danmu_quote_name_color), 0, colors, texts);
    }

    /**
     * Colors pieces like buildSpannable but with exclusive-start spans and no margin or phrase
     * pass, so text inserted at a piece's start does not take that piece's color.
     */
    public static SpannableStringBuilder buildFlagSpannable(boolean bLevel, String level, int[] colors, String... texts) {
        int len = texts.length;
        buf.delete(0, buf.length());
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                buf.append(texts[i]);
            }
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
        int index = 0;
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(texts[i])) continue;
            spannable.setSpan(new ForegroundColorSpan(colors[i]), index, index + texts[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            index += texts[i].length();
        }
        return spannable;
    }
    /**
     * Same result as buildSpannable with recoloring off: inclusive piece colors plus a first-line
     * margin of leadingWidth.
     */
    public static SpannableStringBuilder buildMarginSpannable(int leadingWidth, int[] colors, String... texts) {
        int len = texts.length;
        buf.delete(0, buf.length());
        for (int i = 0; i < len; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                buf.append(texts[i]);
            }
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
        int index = 0;
        for (int i = 0; i < len; i++) {
            if (TextUtils.isEmpty(texts[i])) continue;
            spannable.setSpan(new ForegroundColorSpan(colors[i]), index, index + texts[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index += texts[i].length();
        }
        spannable.setSpan(new ChatLeadingMargin(1, leadingWidth), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
	/**
	 * Produces the same spans as buildMarginSpannable for the same arguments.
	 */
	public static SpannableStringBuilder buildLeadingSpannable(int leadingWidth, int[] colors, String... texts) {
		int len = texts.length;
        buf.delete(0, buf.length());
		for (int i = 0; i < len; i++) {
			if (!TextUtils.isEmpty(texts[i])) {
                buf.append(texts[i]);
			}
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
		int index = 0;
		for (int i = 0; i < len; i++) {
			if (TextUtils.isEmpty(texts[i])) continue;
			spannable.setSpan(new ForegroundColorSpan(colors[i]), index, index + texts[i].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			index += texts[i].length();
		}
		spannable.setSpan(new ChatLeadingMargin(1, leadingWidth), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannable;
	}

    /**
     * Returns true for a null bean or a grade without nickname highlight; false only for a
     * non-null bean whose grade is highlighted.
     */
    public static boolean isNotVipBean(AuchorBean fromBean) {
        if (fromBean == null || !VipMemberManager.getInstance().isNicknameHighlight(fromBean.getGradeCode())) {
            return true;
        }
        return false;
    }

    public static void updateLayoutMetrics(boolean bigFonts) {
        // At density above 3 a trailing space is added; at exactly 3 it is not, unlike the
        // at-most-3 test used for indentSpace.
        indentPrefix = (bigFonts ? "   \u3000  " : "   \u3000\u3000  ") + (DisplayUtils.getDensity() > 3f ? " " : "");
        String join_suffix = (bigFonts ? "\u3000\u3000 " : indentSpace) + indentPrefix;
        String join_separator = (bigFonts ? "\u3000        " : "\u3000\u3000      ") + separatorSpace;
        // Public and mutable, so code reading leadingMargin gets the width for the last mode
        // passed here.
        leadingMargin = bigFonts ? bigLeadingWidth : normalLeadingWidth;
        if (bigFonts) {
            textPaint.setTextSize(BaseApplication.getContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.em));
        } else {
            textPaint.setTextSize(BaseApplication.getContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.ek));
        }
    }
    public static int leadingMargin;

    /**
     * A LeadingMarginSpan2 whose getLeadingMargin returns indentWidth for the first lineCount
     * lines of the paragraph and 0 after; drawLeadingMargin draws nothing, so the margin is blank
     * space.
     */
    static class ChatLeadingMargin implements LeadingMarginSpan.LeadingMarginSpan2 {
        private final int lineCount;
        private final int indentWidth;

        ChatLeadingMargin(int lineCount, int indentWidth) {
            this.lineCount = lineCount;
            this.indentWidth = indentWidth;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? indentWidth : 0;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

    }

    static class ChatTextSpannableCompat {
        /**
         * Below API 21 it builds with buildFlagSpannable and no margin span, returning an empty
         * builder for null texts; from API 21 it uses buildMarginSpannable with a zero-width
         * margin.
         */
        static SpannableStringBuilder buildCompatSpannable(AuchorBean bean, int[] colors, String... texts) {
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		        if (texts == null) {
			        return new SpannableStringBuilder();
		        }
		        if(texts.length > 0) {
			        // This writes back into the caller's varargs array, so a caller that passed
			        // its own array sees the first entry replaced.
			        texts[0] = "" + texts[0];
		        }
		        return buildFlagSpannable(false, "", colors, texts);
	        } else {
		        return buildMarginSpannable(0, colors, texts);
	        }
        }

        @Nullable
        static SpannableStringBuilder buildJoinMessage(ChatJoinQuit chat, AuchorBean bean, String name, int status, String seatLevel) {
            // After getNameColors both entries are equal, so in the shown code the name span and
            // the whole-line span paint the same color.
            int[] nameColors = getNameColors(bean.getGradeCode(),bean.isMysteryOnline());
            String spec_level = AuthorBeanHelper.getGradeName(bean);
            if(!TextUtils.isEmpty(spec_level)){
                // Each '#' in the grade name becomes a space before it is shown.
                spec_level = spec_level.replace("#", " ");
                List<String> list = new ArrayList<>();
                // The first piece is seatLevel, then name, then one space; the grade name follows
                // it directly.
                list.add(StringUtils.format("%s%s%s", seatLevel, name, ""+" "));
                list.add(spec_level);
                StringBuilder buf = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    buf.append(list.get(i));
                }
                SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
                spannable.setSpan(new ForegroundColorSpan(nameColors[1]), 0, buf.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int index = buf.indexOf(name);
                int len = name.length();
                spannable.setSpan(new ForegroundColorSpan(nameColors[0]), index, index + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ChatLeadingMargin(1, 0), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return spannable;
            }

            // The join-source text depends on the join fields, bean distance, status and the
            // relation between the chat's related id and the current user id.
            spec_level = PreferenceManager.getJoinFromText(chat.joinFrom, chat.NewJoinFrom, bean.distance, status, ChatJsonUtils.getRelateType(chat.mRelateId, UserUtilsLite.getUserId()));
            if(TextUtils.isEmpty(spec_level)){
                return null;
            }

            List<String> list = new ArrayList<>();
            // Matches in either joinFrom or NewJoinFrom. "squarechannel_" is 14 characters, so the
            // length test above 14 requires at least one character after the prefix.
            if ("discovery".equals(chat.joinFrom) || "discovery".equals(chat.NewJoinFrom)
                    || "trends".equals(chat.joinFrom) || "trends".equals(chat.NewJoinFrom)
                    || "newwelfare".equals(chat.joinFrom) || "newwelfare".equals(chat.NewJoinFrom)
                    || "smallvideo".equals(chat.joinFrom) || "smallvideo".equals(chat.NewJoinFrom)
                    || "is_flow_card".equals(chat.joinFrom) || "is_flow_card".equals(chat.NewJoinFrom)
                    || (!TextUtils.isEmpty(chat.joinFrom) && chat.joinFrom.startsWith("squarechannel_") && chat.joinFrom.length() > 14)
                    || (!TextUtils.isEmpty(chat.NewJoinFrom) && chat.NewJoinFrom.startsWith("squarechannel_") && chat.NewJoinFrom.length() > 14)) {
                list.add(seatLevel + name + ""+" ");
                list.add(spec_level);
            } else {
                // Only the branch chosen here differs: status of 30 or less builds the first piece
                // through StringUtils.format, the other branches by plain concatenation.
                if (status <= 30) {
                    list.add(StringUtils.format("%s%s%s", seatLevel, name, ""+" "));
                    list.add(spec_level);
                } else {
                    list.add(seatLevel + name + ""+" ");
                    list.add(spec_level);
                }
            }
            StringBuilder buf = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                buf.append(list.get(i));
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
            spannable.setSpan(new ForegroundColorSpan(nameColors[1]), 0, buf.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // indexOf finds the first occurrence, so if seatLevel itself contains name, the name
            // color lands on that earlier copy.
            int index = buf.indexOf(name);
            int len = name.length();
            spannable.setSpan(new ForegroundColorSpan(nameColors[0]), index, index + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ChatLeadingMargin(1, 0), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannable;
        }

        @Nullable
        static SpannableStringBuilder buildJoinClickMessage(final ChatJoinQuit chat, AuchorBean bean, String name, int status, final View.OnClickListener listener) {
            int[] nameColors = getNameColors(bean.getGradeCode(),bean.isMysteryOnline());
            String spec_level = AuthorBeanHelper.getGradeName(bean);
            if(!TextUtils.isEmpty(spec_level)){
                spec_level = spec_level.replace("#", " ");
                List<String> list = new ArrayList<>();
                list.add(StringUtils.format("%s%s",name, ""+" "));
                list.add(spec_level);
                StringBuilder buf = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    buf.append(list.get(i));
                }
                SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
                spannable.setSpan(new ForegroundColorSpan(nameColors[1]), 0, buf.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ChatLeadingMargin(1, 0), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return spannable;
            }

            try {
                JSONObject json = new JSONObject(chat.settings);
                json.optString("uid");
                // optString returns an empty string for a missing key, so a missing name still
                // builds the line, with a blank between the two fixed texts.
                String nick = json.optString("name");
                // tempChat is the same object as chat, so clickPosition is written on the caller's
                // bean; it is preset to 1 before any tap.
                final ChatJoinQuit tempChat = chat;
                tempChat.clickPosition = 1;
                SpannableStringUtils.Builder builder = SpannableStringUtils.getBuilder(name + " ");
                // Each handler records which span was tapped, 1 for the user name and 2 for the
                // settings name, before forwarding to listener; with a null listener taps do
                // nothing.
                builder.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            tempChat.clickPosition = 1;
                            listener.onClick(widget);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow));
                        ds.setUnderlineText(false);
                    }
                });
                builder.append("通过");
                builder.setForegroundColor(AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow));
                builder.append(" " + nick +" ");
                builder.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            tempChat.clickPosition = 2;
                            listener.onClick(widget);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow));
                        ds.setUnderlineText(false);
                    }
                });
                builder.append("发起的[战神远征]进入直播间");
                builder.setForegroundColor(AppEnvLite.getContext().getResources().getColor(R.color.chat_msg_yellow));
                return builder.create();
            } catch (Exception e){
                // Reached when parsing or building throws, for example when settings is not valid
                // JSON; from here it mirrors buildJoinMessage with seatLevel left out.
                String spec_level_temp = PreferenceManager.getJoinFromText(chat.joinFrom, chat.NewJoinFrom, bean.distance, status, ChatJsonUtils.getRelateType(chat.mRelateId, UserUtilsLite.getUserId()));
                if(TextUtils.isEmpty(spec_level_temp)){
                    return null;
                }

                List<String> list = new ArrayList<>();
                if ("discovery".equals(chat.joinFrom) || "discovery".equals(chat.NewJoinFrom)
                        || "trends".equals(chat.joinFrom) || "trends".equals(chat.NewJoinFrom)
                        || "newwelfare".equals(chat.joinFrom) || "newwelfare".equals(chat.NewJoinFrom)
                        || "smallvideo".equals(chat.joinFrom) || "smallvideo".equals(chat.NewJoinFrom)
                        || "is_flow_card".equals(chat.joinFrom) || "is_flow_card".equals(chat.NewJoinFrom)
                        || (!TextUtils.isEmpty(chat.joinFrom) && chat.joinFrom.startsWith("squarechannel_") && chat.joinFrom.length() > 14)
                        || (!TextUtils.isEmpty(chat.NewJoinFrom) && chat.NewJoinFrom.startsWith("squarechannel_") && chat.NewJoinFrom.length() > 14)) {
                    list.add(name + ""+" ");
                    list.add(spec_level_temp);
                } else {
                    if (status <= 30) {
                        // The empty first argument stands where seatLevel goes in
                        // buildJoinMessage, so the piece starts with name.
                        list.add(StringUtils.format("%s%s%s", "", name, ""+" "));
                        list.add(spec_level_temp);
                    } else {
                        list.add(name + ""+" ");
                        list.add(spec_level_temp);
                    }
                }
                StringBuilder buf = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    buf.append(list.get(i));
                }
                SpannableStringBuilder spannable = new SpannableStringBuilder(buf.toString());
                spannable.setSpan(new ForegroundColorSpan(nameColors[1]), 0, buf.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The name color goes on the first occurrence of name in the joined text.
                int index = buf.indexOf(name);
                int len = name.length();
                spannable.setSpan(new ForegroundColorSpan(nameColors[0]), index, index + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ChatLeadingMargin(1, 0), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                return spannable;
            }
        }
    }
}
