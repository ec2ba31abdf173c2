/*
 * Follows topic and feed deep links to their list screens and checks which lives each one shows.
 * The test first seeds the server's state by reflection, reached through
 * StandInServers.call("get"): two lives, each with its own label, and a banner card with a button
 * URL for one tag. For each link, open passes it through ActivityH5Dispatch, waits for the
 * dispatcher to start the expected screen, builds that screen while holding the state's lock, and
 * then waits until the expected live's nickname appears. texts and collect gather the screen's
 * visible, non-empty texts in depth-first order.
 */
package com.bralefen.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.ActivityH5Dispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topic lists and two-column lists: a topic link and a feeds link open their pages, which list the
 * lives started with the topic's tag (or the list's name) and not the others; the topic's banner header's
 * button opens its card's button page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicListsTest {

    /**
     * Both lives and the card are added before any link is followed, so the lists the screens
     * request already hold them.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void topicAndFeedsLinksListTheirLives() throws Exception {
        AppStartRun.launch();
        StandInServers.signIn("topic viewer");
        // The two labels differ, so each list can be checked both for its own live and for the
        // other one's absence.
        live("hiker18", "户外18");
        live("singer18", "唱歌18");
        // The card is keyed "banner_tag_" plus the tag, and add is given four strings in this
        // order: key, title, image path and link.
        Object standIns = StandInServers.call("get");
        Object cards = standIns.getClass().getField("cards").get(standIns);
        cards.getClass().getMethod("add", String.class, String.class, String.class, String.class)
                .invoke(cards, "banner_tag_户外18", "card 18", "/img/card18.png", "https://example.org/card18");
        // The card list is reached through its private "cards" map, and the first card under the
        // key is taken.
        Field put = cards.getClass().getDeclaredField("cards");
        put.setAccessible(true);
        Object card = ((Map<?, List<?>>) put.get(cards)).get("banner_tag_户外18").get(0);
        // This button_url is what the assertion below expects in the "URL" extra after the
        // header's button is clicked.
        card.getClass().getMethod("addProperty", String.class, String.class).invoke(card, "button_url", "https://example.org/button18");

        // The tag is URI-encoded because it holds non-ASCII characters; "hiker18" is the nickname
        // that open waits for.
        Activity topicPage = open("goto/topic?tagname=" + Uri.encode("户外18"), "com.bralefen.topic.ui.TopicListCategoryActivity", "hiker18");
        List<String> topic = texts(topicPage);
        assertTrue(topic.toString(), topic.contains("hiker18") && !topic.contains("singer18"));
        topicPage.findViewById(com.kailintv.xiaotuailiao.R.id.bo4).performClick();
        // open has already drained the started-activity queue, so the next started activity here
        // is the one the click started.
        assertEquals("https://example.org/button18", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URL"));
        // The feed's title "Songs" must also appear among the screen's texts.
        List<String> feeds = texts(open("goto/feeds?feedName=" + Uri.encode("唱歌18") + "&feedTitle=Songs", "com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "singer18"));
        assertTrue(feeds.toString(), feeds.contains("singer18") && !feeds.contains("hiker18") && feeds.contains("Songs"));
    }

    /**
     * Creates a user with this nickname, opens a room titled nickname plus " live", and adds the
     * label to the room's label set; the cast is unchecked because the set is read as an Object.
     */
    @SuppressWarnings("unchecked")
    private static void live(String nickname, String label) throws Exception {
        Object state = state();
        Object user = state.getClass().getMethod("user", String.class).invoke(state, StandInServers.createUser(nickname));
        Object room = state.getClass().getMethod("openRoom", user.getClass(), String.class).invoke(state, user, nickname + " live");
        ((Set<String>) room.getClass().getField("labels").get(room)).add(label);
    }

    /** Follows the link through the dispatcher as Android does, and opens the screen it starts once its list shows a live. */
    private static Activity open(String link, String screen, String live) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps resolveActivity to this app's own handlers, and the component it finds
        // is set on the intent, the way Android would pick the receiver.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bralefen://bralefen.com/" + link)).setPackage(app.getPackageName());
        Robolectric.buildActivity(ActivityH5Dispatch.class, new Intent(view).setComponent(view.resolveActivity(app.getPackageManager()))).setup();
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] next = new Intent[1];
        StandInServers.await(() -> {
            // Each poll drains every started intent and keeps the last one whose class matches;
            // intents for other screens are discarded.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.equals(i.getComponent().getClassName())) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        Activity page;
        // the stand-in answers once the screen is up: its list drops an answer that comes before it is attached
        synchronized (state()) {
            // visible() attaches the window, which collect needs, because isShown is false for a
            // view that is not attached.
            page = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next[0]).setup().visible().get();
        }
        StandInServers.await(() -> texts(page).contains(live));
        return page;
    }

    private static Object state() throws Exception {
        Object standIns = StandInServers.call("get");
        return standIns.getClass().getField("state").get(standIns);
    }

    private static List<String> texts(Activity page) {
        List<String> out = new ArrayList<>();
        collect(page.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also requires every ancestor to be visible, so texts inside hidden containers
        // are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
