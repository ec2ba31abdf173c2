/*
 * Shows a block of text with a toggle button under it: long text folds to four lines or opens to
 * thirty, and short text is shown with the button hidden. Callers set the text and the line width,
 * then call updateText, which uses computeCutIndex to decide whether the text counts as long. The
 * expanded flag picks expand or collapse, the button's click listener flips it, and it lasts
 * across later updateText calls, so a rebind keeps what the user chose.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kailintv.xiaotuailiao.R;

public class ChatCollapsibleView extends LinearLayout {
    private TextView contentText;
    private int cutoffLength;
    private TextView expandButton;
    private boolean expanded;
    /**
     * Available width in pixels; zero or less makes computeCutIndex return the full length, so the
     * text is treated as short.
     */
    private int lineWidth;
    private CharSequence text;

    /**
     * This is the only constructor, the one LayoutInflater uses when the view is declared in XML.
     */
    public ChatCollapsibleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    //折叠时的截断位置：第一个换行处，否则约为四行宽度的文字长度
    private int computeCutIndex(CharSequence content, int width) {
        String str = content.toString();
        // A newline anywhere wins even in short text, so "ab\ncd" returns 2 and updateText then
        // shows the button.
        if (str.indexOf("\n") >= 0) {
            return str.indexOf("\n");
        }
        int i = content.length();
        if (width <= 0)
            return i;
        TextPaint paint = this.contentText.getPaint();
        float f = paint.measureText(content, 0, i);
        float widthF = width;
        // Rounds the line count up: 1000 px of text in a 300 px width gives 3 full lines plus a
        // remainder, so 4.
        int lineCount = (int)(f / widthF);
        if (f % widthF != 0.0F)
            lineCount++;
        // Three lines or fewer keeps the full length, so updateText hides the button.
        if (lineCount > 3) {
            // The first guess is five lines' worth of characters: 200 characters over 8 lines
            // gives 125.
            i = Math.min(i, (int)(i * 5.0F / lineCount));
            float measured;
            // Each pass measures the prefix and then steps back one, so if the 125-character
            // prefix already fits in four widths the result is 124.
            do {
                measured = paint.measureText(content, 0, i);
                i--;
            } while (measured > 4.0F * widthF);
        }
        return i;
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ju, this);
        this.contentText = (TextView)findViewById(R.id.a86);
        // A transparent highlight color means selected or pressed text gets no colored background.
        this.contentText.setHighlightColor(context.getResources().getColor(com.qihoo.qchat.R.color.color_transparent));
        this.expandButton = (TextView)findViewById(R.id.a85);
        this.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatCollapsibleView.this.expanded) {
                    ChatCollapsibleView.this.collapse();
                } else {
                    ChatCollapsibleView.this.expand();
                }
            }
        });
    }

    private void collapse() {
        this.expanded = false;
        // The whole text is set; the fold comes only from the four-line cap, and cutoffLength
        // decides only whether the button appears.
        this.contentText.setText(this.text);
        this.contentText.setMaxLines(4);
        this.expandButton.setText("查看全部");
        this.expandButton.setVisibility(View.VISIBLE);
        Drawable drawable = this.getResources().getDrawable(R.drawable.b09);
        this.expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void expand() {
        this.expanded = true;
        this.contentText.setText(this.text);
        this.contentText.setMaxLines(30);
        this.expandButton.setText("点击收起");
        this.expandButton.setVisibility(View.VISIBLE);
        Drawable drawable = this.getResources().getDrawable(R.drawable.b0_);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * setText must run first: a null text throws a NullPointerException in computeCutIndex.
     */
    public void updateText() {
        this.cutoffLength = computeCutIndex(this.text, this.lineWidth);
        if (this.text.length() > this.cutoffLength) {
            if (this.expanded) {
                expand();
                return;
            }
            collapse();
            return;
        }
        this.contentText.setText(this.text);
        // Text that fits gets up to five lines, one more than the collapsed cap.
        this.contentText.setMaxLines(5);
        this.expandButton.setVisibility(View.GONE);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
