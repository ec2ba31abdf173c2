package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A badge's countdown text. Its TimeFetcher says, for the server time of each tick
 * (LashouSubscriptManager ticks it every second), what the text is and when the countdown is over.
 */
public class ActivitySubscriptTimerTextView extends AppCompatTextView {

    public interface TimeFetcher {
        boolean isTimeOver(long currentTime);

        String getTimeText(long currentTime);

        void onTimeOver(long currentTime);
    }

    private TimeFetcher timeFetcher;

    public ActivitySubscriptTimerTextView(Context context) {
        super(context);
    }

    public ActivitySubscriptTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeFetcher(TimeFetcher timeFetcher) {
        this.timeFetcher = timeFetcher;
    }

    /**
     * One tick at the server time now (s): the text follows the countdown; once it is over the
     * fetcher hears of it and is dropped. False when the view needs no more ticks.
     */
    public boolean updateTime(long now) {
        TimeFetcher fetcher = timeFetcher;
        if (fetcher == null) {
            return false;
        }
        if (fetcher.isTimeOver(now)) {
            timeFetcher = null;
            fetcher.onTimeOver(now);
            return false;
        }
        setText(fetcher.getTimeText(now));
        return true;
    }
}
