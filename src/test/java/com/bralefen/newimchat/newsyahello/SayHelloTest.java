package com.bralefen.newimchat.newsyahello;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.feeds.LikedFeedListTest;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.utils.FileUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Say hello: 打招呼 under a dynamic in the nearby tab opens the greeting dialog with the user's preset greetings;
 * an empty greeting is refused; a voice held on "hold to talk" too briefly is refused, a longer one
 * joins the greeting; a preset tapped and sent reaches the other user over the long connection,
 * marked sent, and the voice follows it as a voice message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SayHelloTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPresetGreetingReachesTheOtherUser() throws Exception {
        String ann = StandInServers.createUser("Ann");
        String me = StandInServers.signIn("Bo");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            // LinkedHashMap keeps the presets in insertion order, p1 before p2.
            Map<String, String> presets = new LinkedHashMap<>();
            presets.put("p1", "Nice to meet you");
            presets.put("p2", "Hi from Bo");
            ((Map<String, Map<String, String>>) state.getClass().getField("presets").get(state)).put(me + "/3", presets);
        }
        nearby(ann, "Suzhou91", "F");
        nearby(me, "Suzhou91", "M");
        LikedFeedListTest.post(ann, "by the canal", List.of());
        Activity main = AppStartRun.launch();
        await(() -> (Boolean) StandInServers.link("connected", me));

        Application app = RuntimeEnvironment.getApplication();
        Dialog dialog = greetFromNearby(main, "by the canal");
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        // The presets have loaded once a non-button text view shows the second one.
        await(() -> row(root, "Hi from Bo") != null);

        // The first Button under the dialog is its send. The same reference is reused for both
        // sends below.
        Button send = RoomActivityBadgeTest.find(root, Button.class);
        // With no preset picked and no voice, send shows the im_say_hello_empty toast and leaves
        // the dialog open.
        send.performClick();
        assertEquals(app.getString(R.string.im_say_hello_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // row finds the hold-to-talk label by its string resource text and skips buttons.
        TextView hold = (TextView) row(root, app.getString(R.string.im_record_hold_to_talk));
        // The recording has started once record_time shows any text.
        hold.performLongClick();
        TextView time = root.findViewById(R.id.record_time);
        await(() -> time.getText().length() > 0);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Releasing
        // right after the timer appears makes the take too short, which the next wait checks
        // through the toast.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()));
        // The second take is held while the main looper advances 100 ms per poll. The string
        // comparison works only if record_time is zero-padded as "00:02", so for example "00:03"
        // sorts after it and ends the wait.
        hold.performLongClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return time.getText().toString().compareTo("00:02") >= 0;
        });
        // The microphone: Robolectric's recorder writes no sound into the take, a phone's does.
        for (File take : new File(FileUtilsLite.getTempDirPath()).listFiles((d, name) -> name.startsWith("tempim_"))) {
            Files.write(take.toPath(), new byte[]{1, 2, 3, 4});
        }
        // Releasing now ends the longer take, and a time_text view is added to the dialog for it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> root.findViewById(R.id.time_text) != null);
        // time_text shows the seconds followed by a double quote. Removing the quote leaves the
        // number, kept to match the voice message's url2.
        String seconds = ((TextView) root.findViewById(R.id.time_text)).getText().toString().replace("\"", "");
        assertTrue(Integer.parseInt(seconds) >= 2);
        // Tapping the preset row picks it as the greeting text.
        row(root, "Hi from Bo").performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        com.bralefen.Screens.picture(root, "/tmp/say_hello.png");
        // With a preset and a voice, send closes the dialog at once.
        send.performClick();
        assertTrue(!dialog.isShowing());
        ImApi api = ImApi.getInstance();
        // Two messages to Ann must exist in ImApi, both with status 1.
        await(() -> api.getMessages(ann, 10).size() == 2 && api.getMessages(ann, 10).stream().allMatch(m -> m.getStatus() == 1));
        // The voice message is type 2. Its url2 equals the seconds shown, and its url1 starts with
        // http.
        assertTrue(api.getMessages(ann, 10).stream().anyMatch(m -> m.getType() == 2 && seconds.equals(m.getUrl2()) && m.getUrl1().startsWith("http")));
        boolean greeted = false;
        synchronized (state) {
            for (Object m : (List<Object>) state.getClass().getField("messages").get(state)) {
                // greeted is OR-ed over every relayed message, so the greeting's position does not
                // matter. optString gives an empty string for bodies with no text field, and those
                // never match.
                greeted |= ann.equals(m.getClass().getField("to").get(m))
                        && "Hi from Bo".equals(new org.json.JSONObject((String) m.getClass().getField("content").get(m)).optString("text"));
            }
        }
        assertTrue(greeted);
    }

    /** The greeting dialog as the user opens it: the nearby tab's dynamics, 打招呼 under another user's dynamic. */
    static Dialog greetFromNearby(Activity main, String dynamic) {
        // Taps the p3 tab, then the "动态" tab inside it.
        main.findViewById(R.id.p3).performClick();
        Screens.tap(main, "动态");
        // The nearby container is found by its fragment tag main_tab_1.
        NearbyContainerFragment nearby = (NearbyContainerFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("main_tab_1");
        ViewPager pager = nearby.requireView().findViewById(R.id.aa3);
        View[] page = new View[1];
        Screens.currentPage(pager); // the pager's scroll settled
        // page is a one-element array so the lambda can store the current page's view. The wait
        // repeats until the fragment at the pager's current item has a view that contains the
        // dynamic's text.
        await(() -> (page[0] = nearby.getFragments().get(pager.getCurrentItem()).getView()) != null
                && Screens.texts(page[0]).contains(dynamic));
        // Taps the feeds_say_hello text on that page, and the 300 ms idle lets the dialog show
        // before it is read as the latest dialog.
        Screens.text(page[0], main.getString(R.string.feeds_say_hello)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SayHelloDialog && dialog.isShowing());
        return dialog;
    }

    /** Puts the user, of the gender, in the city (the nearby tab shows the dynamics of the viewer's city; a man's first filter, women's). */
    static void nearby(String uid, String city, String gender) throws Exception {
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
            user.getClass().getField("location").set(user, city);
            user.getClass().getField("gender").set(user, gender);
        }
    }

    private static View row(View v, String text) {
        // Button extends TextView, so buttons are excluded explicitly. contentEquals compares the
        // CharSequence text directly.
        if (v instanceof TextView && !(v instanceof Button) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The search is depth-first in child order and returns the first match. It returns null if
        // no view matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
