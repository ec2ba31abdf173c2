package com.bralefen.detail.refactor.gamefeature;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.views.H5PluginWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 72, games in a room: a game live opened from the home's hot list gets the game room's layer
 * (GameBase); its play page, loaded from the room's sync data, asks the app through the room's H5
 * bridge for an Agora game and for the SUD disco game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoomTest {

    @Test
    public void aGameRoomsPageStartsItsGames() throws Exception {
        StandInServers.start();
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object anchor = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, "game anchor 72");
        Object room = state.getClass().getMethod("openRoom", anchor.getClass(), String.class).invoke(state, anchor, "game room 72");
        room.getClass().getField("watches").set(room, System.currentTimeMillis() * 10);
        room.getClass().getField("game").set(room, true);
        room.getClass().getField("playPage").set(room, "/web/game/72.html");
        Activity home = AppStartRun.launch();
        View[] cell = new View[1];
        await(() -> (cell[0] = cellOf(home.getWindow().getDecorView(), "game anchor 72")) != null);
        StandInServers.signIn("player 72");
        cell[0].performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        await(() -> {
            for (Intent i; opened[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && WatchesListActivity.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });
        WatchesListActivity screen = Robolectric.buildActivity(WatchesListActivity.class, opened[0]).setup().get();
        H5PluginWebView[] page = new H5PluginWebView[1];
        await(() -> tick() && (page[0] = RoomActivityBadgeTest.find(screen.getWindow().getDecorView(), H5PluginWebView.class)) != null
                && String.valueOf(shadowOf(page[0]).getLastLoadedUrl()).contains("/web/game/72.html"));
        String liveId = (String) room.getClass().getField("id").get(room);

        // the page starts the Agora game engine, asks the game service for its games and loads one into the room
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"init\",\"data\":{\"appId\":\"app72\",\"uid\":\"u72\",\"rtmToken\":\"t72\"}}");
        await(() -> tick() && answered(page[0], "agora72", "\"code\":0"));
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"getOption\",\"data\":{\"operationId\":1,\"page\":1}}");
        await(() -> tick() && answered(page[0], "agora72", "Pet race"));
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"loadGame\",\"data\":{\"gameId\":\"1002\",\"roomId\":\"" + liveId
                + "\",\"userId\":\"u72\",\"role\":\"player\",\"language\":\"en\",\"options\":\"{}\"}}");
        ViewGroup container = screen.findViewById(com.kailintv.xiaotuailiao.R.id.aui);
        WebView[] game = new WebView[1];
        await(() -> tick() && (game[0] = RoomActivityBadgeTest.find(container, WebView.class)) != null
                && String.valueOf(shadowOf(game[0]).getLastLoadedUrl()).contains("/web/agoragame/1002.html?roomId=" + liveId));

        // the disco game: the page listens to its states; a game id that is no number starts nothing, a real one starts
        say(page[0], "gameMethods", "", "{\"methods\":[{\"method\":\"registerGameCallback\",\"callback\":\"sud72\"},"
                + "{\"method\":\"switchGame\",\"args\":{\"appRoomId\":\"" + liveId + "\",\"mgId\":\"disco\"}}]}");
        for (int i = 0; i < 20; i++) {
            tick();
        }
        assertTrue(!answered(page[0], "sud72", "onGameStarted"));
        say(page[0], "gameMethods", "", "{\"methods\":[{\"method\":\"switchGame\",\"args\":{\"appRoomId\":\"" + liveId + "\",\"mgId\":\"7201\"}}]}");
        await(() -> tick() && answered(page[0], "sud72", "onGameStarted"));
    }

    /** The page's last answer went to its callback and holds text. */
    private static boolean answered(WebView page, String callback, String text) {
        String js = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        return js.startsWith(callback + "(") && js.contains(text);
    }

    /** The page calls the app's bridge (its messages reach the app through the console). */
    private static void say(WebView page, String method, String callback, String params) {
        String message = "{\"method\":\"" + method + "\",\"callback\":\"" + callback + "\",\"params\":" + params + "}";
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, "page", 1, ConsoleMessage.MessageLevel.LOG));
    }

    private static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** The hot list's cell that shows text. */
    private static View cellOf(View v, String text) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            View found = v instanceof RecyclerView && shows(child, text) ? child : cellOf(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        boolean shown = v instanceof TextView && text.contentEquals(((TextView) v).getText());
        for (int i = 0; !shown && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown = shows(((ViewGroup) v).getChildAt(i), text);
        }
        return shown;
    }
}
