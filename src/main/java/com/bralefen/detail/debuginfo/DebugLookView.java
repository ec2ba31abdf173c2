package com.bralefen.detail.debuginfo;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.bean.feed.LiveFeed;

/**
 * The room's debug overlay, shown while the debug monitor is on (DebugInfoManager.isEnabled): the
 * live id, stream and anchor, the video size, the network figures and whatever the room adds
 * through its info callback (the party room's seat layout), as white labels with yellow values.
 */
public class DebugLookView extends AppCompatTextView {

    /** Adds room-specific lines (already wrapped in the overlay's colours). */
    public interface OnInfoCallBack {
        String buildDebugInfo();
    }

    private OnInfoCallBack infoCallBack;
    private LiveFeed liveFeed;
    private int videoWidth;
    private int videoHeight;
    private String netInfo = "";

    public DebugLookView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setBackgroundColor(0x66000000);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(false);
    }

    public void setInfoCallBack(OnInfoCallBack callBack) {
        infoCallBack = callBack;
        refresh();
    }

    public void setLiveFeed(LiveFeed feed) {
        liveFeed = feed;
        refresh();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        refresh();
    }

    /** delay in ms, traffic in KB/s, bitrate in kbps. */
    public void updateNetInfo(long delay, long trafficKb, long bitrateKbps) {
        netInfo = line("delay:", delay + "ms") + line("traffic:", trafficKb + "KB/s") + line("bitrate:", bitrateKbps + "kbps");
        refresh();
    }

    private static String line(String label, String value) {
        return DebugInfoManager.wrapWhiteFont(label) + DebugInfoManager.wrapYellowFont(value) + "<br/>";
    }

    private void refresh() {
        StringBuilder b = new StringBuilder();
        if (liveFeed != null) {
            b.append(line("liveid:", String.valueOf(liveFeed.relateid)));
            b.append(line("sn:", String.valueOf(liveFeed.sn)));
            if (liveFeed.author != null) {
                b.append(line("uid:", String.valueOf(liveFeed.author.uid)));
            }
        }
        b.append(line("video:", videoWidth + "x" + videoHeight));
        b.append(netInfo);
        if (infoCallBack != null) {
            String extra = infoCallBack.buildDebugInfo();
            if (extra != null && !extra.isEmpty()) {
                b.append(extra.replace("\n", "<br/>"));
            }
        }
        setText(Html.fromHtml(b.toString(), Html.FROM_HTML_MODE_LEGACY));
    }
}
