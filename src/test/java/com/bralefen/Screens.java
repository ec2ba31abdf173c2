package com.bralefen;

import static com.bralefen.StandInServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What a user sees and taps on the screens the app opens: shown texts, a shown text's view, the next screen. */
public final class Screens {
    private Screens() {
    }

    /** The texts of the shown text views under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> into = new ArrayList<>();
        texts(v, into);
        return into;
    }

    private static void texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The first shown view under v with a size whose text is the given one; null when there is none. */
    public static View text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getWidth() > 0) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view with the text, waiting for it to show. */
    public static void tap(Activity screen, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = text(screen.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    /** The page a pager shows, once its scroll to the page has settled (a second of the user's time). */
    public static View currentPage(ViewPager pager) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && !(page.getLayoutParams() instanceof ViewPager.LayoutParams
                    && ((ViewPager.LayoutParams) page.getLayoutParams()).isDecor)) return page;
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** Waits for the app to start a screen of the class, and opens it (created, shown) as Android does. */
    public static <T extends Activity> T next(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        return open(screen, started[0]);
    }

    /** Opens the screen of an intent the app built (created, shown), as Android does. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // the stand-ins answer once the screen is up: a list drops an answer that comes before it is attached
        synchronized (StandInServers.state()) {
            return Robolectric.buildActivity(screen, intent).setup().visible().get();
        }
    }

    /** A picture of what the view shows (drawn as in a test with GraphicsMode NATIVE), written to path as a PNG. */
    public static void picture(View root, String path) throws java.io.IOException {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
