package com.bralefen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralefen.base.InitService;
import com.bralefen.push.service.BusinessHJReceiver;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrace;

/** The app's start, run by AppStart: the launcher activity, its texts and a picture of its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRun {

    private static final String[] GRANTED = {
            "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /** Whether the last launch met the privacy consent dialog and agreed. */
    static boolean consentGiven;

    /** Starts the launcher as the user does (permissions granted but those refused, privacy consent given); returns the screen it opens. */
    public static Activity launch(String... refused) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(AppStart.LAUNCHER);
        // Android logs an async trace section that is begun again before its end (two hot lists load at once); Robolectric throws.
        ShadowTrace.doNotUseSetCrashOnIncorrectUsage(false);
        // The user grants what the first start asks for.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GRANTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(refused);
        Application app = RuntimeEnvironment.getApplication();
        // ARouter starts once in a JVM (its state is static; a later Application's start skips it) and starts
        // screens from the Application it started with: point it at this test's.
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, app);
        // As Android does, a bind to the app's start-up service connects to that service's binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InitService.class),
                Robolectric.setupService(InitService.class).onBind(null));
        // As Android does, the services that the long connection starts with its packets run: each reaches the
        // app's receiver service (Robolectric only records started services).
        android.app.Service receiver = Robolectric.setupService(BusinessHJReceiver.class);
        android.os.Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            if (RuntimeEnvironment.getApplication() != app) {
                return false;
            }
            for (android.content.Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && BusinessHJReceiver.class.getName().equals(i.getComponent().getClassName())) {
                    receiver.onStartCommand(i, 0, 0);
                }
            }
            return true;
        });
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        ShadowLooper.idleMainLooper();
        consentGiven = false;
        // On a first start the launcher asks for consent to the privacy policy: the user agrees.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            int agree = activity.getResources().getIdentifier("btn_agree", "id", activity.getPackageName());
            View button = agree != 0 ? dialog.findViewById(agree) : null;
            if (button != null) {
                System.out.println("The launcher asked for consent to the privacy policy: agreed");
                button.performClick();
                ShadowLooper.idleMainLooper();
                consentGiven = true;
            }
        }
        Activity shown = activity;
        android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("The launcher opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(c, next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        // The home asks the server for the user's teen mode; on a first start it shows its prompt once: the user taps OK.
        if (shown instanceof com.bralefen.main.MainActivity) {
            StandInServers.await(() -> !android.text.TextUtils.isEmpty(com.bralefen.manager.PreferenceManagerLite.getChildModeDisplay()));
            Dialog teen = ShadowDialog.getLatestDialog();
            if (teen instanceof com.bralefen.childmode.ChildModeDialog && teen.isShowing()) {
                teen.findViewById(com.bralefen.baseui.R.id.childmode_dialog_ok).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        return shown;
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
