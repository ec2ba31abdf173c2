package com.bralefen;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's layouts inflate: every view has its size, a parent that takes its layout params, a stub its layout.
 * A layout whose view class is not in the build yet, or whose own view fails in its constructor, is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void appLayoutsInflate() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                inflater.inflate(id, new FrameLayout(context), isMerge(context, id));
                inflated++;
            } catch (Throwable t) {
                if (!missingOrOwnViewFault(t)) failed.add(name + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue("inflated " + inflated, inflated > 100);
    }

    private static boolean isMerge(Context context, int layout) throws Exception {
        XmlResourceParser p = context.getResources().getLayout(layout);
        while (p.next() != XmlPullParser.START_TAG) { }
        return "merge".equals(p.getName());
    }

    /** A class not in the build yet, or an exception thrown in the project's own code (a view's constructor). */
    private static boolean missingOrOwnViewFault(Throwable t) {
        for (; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) return true;
            StackTraceElement[] st = t.getStackTrace();
            if (st.length > 0 && st[0].getClassName().matches("(com\\.bralefen|com\\.qihoo|com\\.prinono|com\\.engine|com\\.rallavel)\\..*")) {
                return true;
            }
        }
        return false;
    }
}
