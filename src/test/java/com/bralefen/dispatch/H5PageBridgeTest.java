package com.bralefen.dispatch;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * In-app web pages: a page of the web host opens in the app's web screen, and what the page asks of the
 * app through its JS bridge ("android") is answered back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5PageBridgeTest {

    @Test
    public void aWebPageLoadsAndItsBridgeCallsAreAnswered() throws Exception {
        Activity home = AppStartRun.launch();
        String page = StandInServers.start() + "/act/117.html";
        // Robolectric records started activities without creating them, so the intent is taken
        // from the queue and the screen is built from it.
        JumpUtils.H5Inner.create(page).start(home);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && ActivityH5Inner.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        ActivityH5Inner screen = Robolectric.buildActivity(ActivityH5Inner.class, opened[0]).setup().get();
        WebView web = RoomActivityBadgeTest.find(screen.getWindow().getDecorView(), WebView.class);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // startsWith allows the screen to append parameters to the page URL.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));

        // the page keeps a value with the app and reads it back through its callback
        HJJavaScriptInterface bridge = (HJJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.setValue("{\"params\":{\"key\":\"visits\",\"value\":\"117\"}}");
        bridge.getValue("{\"callback\":\"onVisits\",\"params\":{\"key\":\"visits\"}}");
        // The reply is read from the last JavaScript the WebView evaluated, and it must be a call
        // to the callback named in the request.
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("onVisits("));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"value\":\"117\"") && answer.contains("\"errno\":0"));
    }
}
