/*
 * Works out whether the system notification style is dark. It builds a sample notification,
 * inflates its content layout and reads the text color of the title view. It then measures that
 * color's RGB distance from black. findTextColor is the fallback scan for layouts without the
 * standard title view. If no layout is available, getNotificationTextColor returns opaque white
 * (0xffffffff), and if inflation or lookup throws, it returns opaque black (0xFF000000).
 */
package com.bralefen.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.LinkedList;

public class NotificationUtil {

    /**
     * Breadth-first walk over nested ViewGroups; each non-white TextView overwrites the result, so
     * the last one visited wins, and 0 is returned when every TextView is pure opaque white or
     * none exists.
     */
    private static int findTextColor(ViewGroup rootGroup) {
        int textColor = 0;
        LinkedList<ViewGroup> viewGroups = new LinkedList();
        viewGroups.add(rootGroup);
        while (viewGroups.size() > 0) {
            // The head is read here and removed only after all its children are queued;
            // remove(Object) drops the first equal element, which is this head.
            ViewGroup current = viewGroups.getFirst();
            int i = 0;
            while (i < current.getChildCount()) {
                if ((current.getChildAt(i) instanceof ViewGroup)) {
                    viewGroups.add((ViewGroup) current.getChildAt(i));
                } else if ((current.getChildAt(i) instanceof TextView)) {
                    // Pure opaque white is skipped; any other color, including transparent or
                    // near-white, is accepted.
                    if (((TextView) current.getChildAt(i)).getCurrentTextColor() != 0xffffffff) {
                        textColor = ((TextView) current.getChildAt(i)).getCurrentTextColor();
                    }
                }
                i += 1;
            }
            viewGroups.remove(current);
        }
        return textColor;
    }

    @SuppressLint("RestrictedApi")
    public static int getNotificationTextColor(Context context) {
        // Fills a title and content text so the built notification uses the same content layout as
        // a real one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(false);
        builder.setPriority(0);
        builder.setSmallIcon(R.drawable.apj);
        builder.setContentTitle(StringUtils.getString(com.qihoo.qchat.R.string.push_default_title));
        builder.setContentText(StringUtils.getString(com.qihoo.qchat.R.string.push_default_content));
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        try {
            int layoutId;
            // contentView can be null on the built notification, so the builder's own content
            // view, a restricted API (hence the SuppressLint), is tried next.
            if (notification.contentView != null) {
                layoutId = notification.contentView.getLayoutId();
            } else if (builder.getContentView() != null) {
                layoutId = builder.getContentView().getLayoutId();
            } else {
                return 0xffffffff;
            }
            ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (group == null) {
                return 0xffffffff;
            }
            // The standard title view is preferred; the tree scan is used only when the layout
            // lacks it.
            if (group.findViewById(android.R.id.title) != null) {
                return ((TextView) group.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                return findTextColor(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return 0xFF000000;
    }

    public static boolean isDarkNotification(Context context) {
        // Dark means the text color is far from black. Opaque white text gives sqrt(3 × 255²) ≈
        // 441.7, not similar, so dark is true; the black fallback gives distance 0, so dark is
        // false.
        return !isSimilarColor(Color.BLACK, getNotificationTextColor(context));
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        // Setting full alpha leaves the red, green and blue channels unchanged, and only those
        // three enter the distance.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor);
        int baseGreen = Color.green(simpleBaseColor);
        int baseBlue = Color.blue(simpleBaseColor);
        int red = Color.red(simpleColor);
        int green = Color.green(simpleColor);
        int blue = Color.blue(simpleColor);

        double distance = Math.sqrt((baseRed - red) * (baseRed - red) + (baseGreen - green) * (baseGreen - green) + (baseBlue - blue) * (baseBlue - blue));
        // Example against black: 0x606060 gives sqrt(3 × 96²) ≈ 166.3 < 180, so similar; 0x808080
        // gives sqrt(3 × 128²) ≈ 221.7, so not similar.
        if (distance < 180) {
            return true;
        }
        return false;
    }
}
