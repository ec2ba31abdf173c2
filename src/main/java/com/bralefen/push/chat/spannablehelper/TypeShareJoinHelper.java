/*
 * Builds a share-join message from 4 or 6 string pieces, joined in order into one text, and adds
 * spans to each piece by its position. Piece 0 and pieces 2 and 4 are clickable: a click sets the
 * join's ShareComeClick field and then calls the listener. The other pieces only get the base
 * colour. A piece that contains a name from the join's specifyColour list is drawn in
 * danmu_quote_name_color instead of the base colour.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bralefen.bean.chat.ChatAtPeople;
import com.bralefen.bean.chat.ChatShareJoin;
import com.bralefen.env.AppEnvLite;
import com.qihoo.qchat.R;

import java.util.List;

public class TypeShareJoinHelper {

    /**
     * Pieces are joined in argument order, which the span offsets in buildShareJoinSpanWithColors
     * depend on.
     */
    private String joinStrings(String... args) {
        StringBuffer buffer = new StringBuffer();
        for (String item : args) {
            buffer.append(item);
        }
        return buffer.toString();
    }

    /**
     * Matches by substring and returns true as soon as any listed name occurs in the piece; a null
     * or empty list gives false.
     */
    private boolean containsSpecifiedName(ChatShareJoin chatShareJoin, String text) {
        List<ChatAtPeople> specifyAtPeople = chatShareJoin.specifyColour;
        if (specifyAtPeople != null && specifyAtPeople.size() > 0) {
            for (ChatAtPeople people : specifyAtPeople) {
                if (text.indexOf(people.text) >= 0) return true;
            }
        }
        return false;
    }

    protected SpannableStringBuilder buildShareJoinSpan(final ChatShareJoin join, final View.OnClickListener view) {
        return buildShareJoinSpanWithColors(ChatSpannableHelper.msgYellowColors, join, view, join.mStringArray);
    }

    public SpannableStringBuilder buildShareJoinSpanWithColors(int[] colors, final ChatShareJoin join, final View.OnClickListener view, String... args) {
        // Any count other than 4 or 6 returns an empty builder; 5 pieces, for example, show
        // nothing.
        if (args.length != 4 && args.length != 6) {
            return new SpannableStringBuilder();
        }
        // colors must have at least one element; only slot 0 is read.
        int baseColor = colors[0];
        int length = args.length;
        String matchString = joinStrings(args);
        int specifyColor = AppEnvLite.getContext().getResources().getColor(R.color.danmu_quote_name_color);
        SpannableStringBuilder builder = new SpannableStringBuilder(matchString);
        // start is the offset of piece i in the joined text. For pieces "A", "joined via ", "B"
        // and "", piece 2 spans 12 to 13.
        int start = 0;

        for (int i = 0; i < length; i++) {
            if (i == 0) {
                final int textColor = containsSpecifiedName(join, args[i]) ? specifyColor : baseColor;
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Setting the colour after the super call replaces ClickableSpan's default
                        // link colour and underline.
                        ds.setColor(textColor);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view2) {
                        // With a null listener the click does nothing and ShareComeClick is left
                        // unchanged.
                        if (view != null) {
                            join.ShareComeClick = 2;
                            view.onClick(view2);
                        }
                    }
                };
                builder.setSpan(span, start, start + args[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (i == 2 || i == 4) {
                final int textColor = containsSpecifiedName(join, args[i]) ? specifyColor : baseColor;
                // The foreground span and the clickable span cover the same range with the same
                // colour.
                builder.setSpan(new ForegroundColorSpan(textColor), start, start + args[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(textColor);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view2) {
                        if (view != null) {
                            join.ShareComeClick = 1;
                            view.onClick(view2);
                        }
                    }
                };
                builder.setSpan(span, start, start + args[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(baseColor), start, start + args[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The offset advances after every piece, including the ones that get only a colour.
            start += args[i].length();
        }
        return builder;
    }
}
