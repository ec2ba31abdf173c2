/*
 * Turns an EditText into a row of password cells, hiding the real text and cursor and painting one
 * dot for each entered character. Layout attributes set the cell count, colours and style, and
 * onSizeChanged derives the cell geometry that onDraw uses. When the text reaches the cell count,
 * onTextChanged compares it with the expected password held by the view and reports an entered,
 * matched or mismatched result to the listener. Callers drive multi-step flows by swapping that
 * expected value and listener between entries.
 */
package com.bralefen.childmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bralefen.baseui.R;

public class PayPsdInputView extends EditText {
    /**
     * Filled in by onSizeChanged; drawBoxes overwrites cellX for each box it draws.
     */
    private float cellHalfWidth, cellX, centerY;
    private int cellWidth;
    private int viewHeight;
    private int viewWidth;
    private Context context;
    /**
     * Current text length, which is also the number of dots drawn.
     */
    private int inputLength;
    private int cellPitch;
    private int dotRadius = 10;
    private int maxLength;
    private int dotColor = Color.BLACK;
    private int boxColor = Color.GRAY;

    private int borderColor = Color.GRAY;
    private int dividerWidth = 2;
    private int dividerColor = Color.GRAY;
    private Paint dotPaint;
    private Paint boxPaint;
    private Paint borderPaint;
    private Paint dividerPaint;
    private RectF boundsRect = new RectF();
    private int focusColor = Color.BLUE;
    private RectF cellRect = new RectF();
    private int boxStyle = 0;
    private int cornerRadius = 0;

    /**
     * A null or empty value makes a full entry count as a first entry rather than a comparison.
     */
    private String password = null;
    private int cursorPosition = 0;

    private onPasswordListener listener;

    public PayPsdInputView(Context context, AttributeSet s) {
        super(context, s);
        this.inputLength = 0;
        this.maxLength = 6;
        this.context = context;
        this.readAttributes(s);
        this.initPaints();
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setCursorVisible(false);
        // The filter is built after the attributes are read, so the text can never hold more
        // characters than there are cells.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    private void drawBoxes(Canvas canvas) {
        for(int i = 0; i < this.maxLength; ++i) {
            // Cell i is centred at (2i+1) half-widths; with width 600 and 6 cells, the half width
            // is 50, giving centres 50, 150 and so on up to 550.
            this.cellX = this.cellHalfWidth + (float)(2 * i) * this.cellHalfWidth;
            // Each box is a bar 15 px tall on the bottom edge and w/(maxLength+2) wide, so with
            // width 600 it is 75 px, narrower than the 100 px cell.
            canvas.drawRoundRect(new RectF(this.cellX - this.cellWidth / 2, this.viewHeight - 15, this.cellX + this.cellWidth / 2, this.viewHeight), 15.0F, 15.0F, this.boxPaint);
        }
    }

    private void drawFocusedCell(Canvas canvas, int currentCell) {
        // Once all cells are filled, cursorPosition equals maxLength and no focus frame is drawn.
        if(currentCell > this.maxLength - 1) {
            return;
        }
        // The frame spans one pitch; with a pitch of 100, cell 2 runs from x 200 to 300.
        this.cellRect.set((float)(currentCell * this.cellPitch), 0.0F, (float)((currentCell + 1) * this.cellPitch), (float)this.viewHeight);
        canvas.drawRoundRect(this.cellRect, (float)this.cornerRadius, (float)this.cornerRadius, this.createPaint(3, Paint.Style.STROKE, this.focusColor));
    }

    private void drawDots(Canvas canvas) {
        for(int i = 0; i < this.inputLength; ++i) {
            float cx = this.cellHalfWidth + (float)(2 * i) * this.cellHalfWidth;
            canvas.drawCircle(cx, this.centerY, (float)this.dotRadius, this.dotPaint);
        }
    }

    private void drawBorderAndDividers(Canvas canvas) {
        canvas.drawRoundRect(this.boundsRect, (float)this.cornerRadius, (float)this.cornerRadius, this.borderPaint);
        // Draws maxLength-1 dividers, one at each inner cell boundary.
        for(int i = 0; i < this.maxLength - 1; ++i) {
            canvas.drawLine((float)(this.cellPitch * (i + 1)), 0.0F, (float)(this.cellPitch * (i + 1)), this.viewHeight, this.dividerPaint);
        }
    }

    private void readAttributes(AttributeSet s) {
        TypedArray a = this.context.obtainStyledAttributes(s, R.styleable.M1);
        this.maxLength = a.getInt(R.styleable.S1, this.maxLength);
        this.dotColor = a.getColor(R.styleable.O1, this.dotColor);
        this.boxColor = a.getColor(R.styleable.N1, this.boxColor);
        this.dotRadius = a.getDimensionPixelOffset(R.styleable.U1, this.dotRadius);
        this.dividerWidth = a.getDimensionPixelSize(R.styleable.Q1, this.dividerWidth);
        this.dividerColor = a.getColor(R.styleable.P1, this.dividerColor);
        this.boxStyle = a.getInt(R.styleable.T1, this.boxStyle);
        this.cornerRadius = a.getDimensionPixelOffset(R.styleable.V1, this.cornerRadius);
        this.focusColor = a.getColor(R.styleable.R1, this.focusColor);
        a.recycle();
    }

    private Paint createPaint(int width, Paint.Style style, int color) {
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setStrokeWidth((float)width);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    private void initPaints() {
        this.dotPaint = this.createPaint(5, Paint.Style.FILL, this.dotColor);
        this.boxPaint = this.createPaint(15, Paint.Style.FILL, this.boxColor);
        this.borderPaint = this.createPaint(3, Paint.Style.STROKE, this.borderColor);
        this.dividerPaint = this.createPaint(this.dividerWidth, Paint.Style.FILL, this.dividerColor);
    }

    protected void onDraw(Canvas canvas) {
        // Style 0 draws a framed row with dividers and a focus frame, style 1 draws bottom bars,
        // and any other value draws only the dots.
        switch(this.boxStyle) {
            case 0:
                this.drawBorderAndDividers(canvas);
                this.drawFocusedCell(canvas, this.cursorPosition);
                break;
            case 1:
                this.drawBoxes(canvas);
        }
        this.drawDots(canvas);
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(selStart == selEnd) {
            // A collapsed selection is moved to the end of the text, so characters are added or
            // removed only at the end.
            this.setSelection(this.getText().length());
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
        // These use integer division; with width 605 and 6 cells the pitch is 100, leaving 5 px to
        // the right of the last cell.
        cellPitch = w/maxLength;
        cellHalfWidth = w / maxLength / 2;
        centerY = h / 2;
        cellWidth = w / (maxLength + 2);
        boundsRect.set(0.0F, 0.0F, viewWidth, viewHeight);
    }

    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The cursor lands just after the inserted text: typing the third digit gives start 2 and
        // count 1, so cell 3 gets the focus frame.
        cursorPosition = start + count;
        inputLength = s.toString().length();
        // Fires only when the length equals maxLength exactly; clearing the field runs this method
        // with length 0, which calls no listener.
        if (inputLength == maxLength) {
            if (listener != null) {
                if (TextUtils.isEmpty(password)) {
                    listener.onPasswordEntered(getTrimmedText());
                } else if (TextUtils.equals(password, getTrimmedText())) {
                    listener.onPasswordMatched(getTrimmedText());
                } else {
                    listener.onPasswordMismatch(password, getTrimmedText());
                }
            }
        }
        invalidate();
    }

    public String getTrimmedText() {
        return getText().toString().trim();
    }

    public void clearText() {
        setText("");
    }

    public void setListener(onPasswordListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Setting both together makes a change of flow take effect from the next full entry.
     */
    public void setPasswordWithListener(String password, onPasswordListener listener) {
        this.password = password;
        this.listener = listener;
    }

    public interface onPasswordListener {
        void onPasswordEntered(String password);
        void onPasswordMatched(String matched);
        /**
         * Receives the expected value first and the typed text second.
         */
        void onPasswordMismatch(String old, String called);
    }
}
