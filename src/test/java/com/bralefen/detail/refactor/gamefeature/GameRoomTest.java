package com.bralefen.detail.refactor.gamefeature;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.views.H5PluginWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Games in a room: a game live opened from the home's hot list gets the game room's layer
 * (GameBase); its play page, loaded from the room's sync data, asks the app through the room's H5
 * bridge for an Agora game (its list, then one loaded into the room) and for the SUD disco game
 * (once with a game id that is no number), then leaves the Agora game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRoomTest {

    @Test
    public void aGameRoomsPageStartsItsGames() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("game anchor 72");
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        Object room = null;
        for (Object r : ((java.util.Map<?, ?>) state.getClass().getField("rooms").get(state)).values()) {
            room = "game anchor 72 live".equals(r.getClass().getField("title").get(r)) ? r : room;
        }
        room.getClass().getField("game").set(room, true);
        room.getClass().getField("playPage").set(room, "/web/game/72.html");
        StandInServers.signIn("player 72");
        Activity home = AppStartRun.launch();
        WatchesListActivity screen = WatchRoomRun.openFirstRoom(home);
        H5PluginWebView[] page = new H5PluginWebView[1];
        await(() -> WatchRoomRun.tick() && (page[0] = pageOf(screen.getWindow().getDecorView(), "/web/game/72.html")) != null);
        String liveId = (String) room.getClass().getField("id").get(room);
        // the game layer shows the room's chat lines: the room's notice
        await(() -> WatchRoomRun.tick() && com.bralefen.Screens.text(screen.getWindow().getDecorView(), "直播间禁止发布违规内容，违者将被处理") != null);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/game-room.png");

        // the page starts the Agora game engine, asks the game service for its games and loads one into the room
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"init\",\"data\":{\"appId\":\"app72\",\"uid\":\"u72\",\"rtmToken\":\"t72\"}}");
        await(() -> WatchRoomRun.tick() && answered(page[0], "agora72", "\"code\":0"));
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"getOption\",\"data\":{\"operationId\":1,\"page\":1}}");
        await(() -> WatchRoomRun.tick() && answered(page[0], "agora72", "Pet race"));
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"loadGame\",\"data\":{\"gameId\":\"1002\",\"roomId\":\"" + liveId
                + "\",\"userId\":\"u72\",\"role\":\"player\",\"language\":\"en\",\"options\":\"{}\"}}");
        ViewGroup container = screen.findViewById(com.kailintv.xiaotuailiao.R.id.aui);
        WebView[] game = new WebView[1];
        await(() -> WatchRoomRun.tick() && (game[0] = RoomActivityBadgeTest.find(container, WebView.class)) != null
                && String.valueOf(shadowOf(game[0]).getLastLoadedUrl()).contains("/web/agoragame/1002.html?roomId=" + liveId));
        // the room's game container, where the game's view is put to fill it, fills the screen
        assertTrue(container.getHeight() == screen.getWindow().getDecorView().getHeight() && container.getHeight() > 0);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/game-agora.png");

        // the disco game: the page listens to its states; a game id that is no number starts nothing, a real one starts and reports itself idle
        say(page[0], "gameMethods", "", "{\"methods\":[{\"method\":\"registerGameCallback\",\"callback\":\"sud72\"},"
                + "{\"method\":\"switchGame\",\"args\":{\"appRoomId\":\"" + liveId + "\",\"mgId\":\"disco\"}}]}");
        for (int i = 0; i < 20; i++) {
            WatchRoomRun.tick();
        }
        assertTrue(!answered(page[0], "sud72", "onGameIdle"));
        say(page[0], "gameMethods", "", "{\"methods\":[{\"method\":\"switchGame\",\"args\":{\"appRoomId\":\"" + liveId + "\",\"mgId\":\"7201\"}}]}");
        await(() -> WatchRoomRun.tick() && answered(page[0], "sud72", "onGameIdle"));
        // the started game's view joins the room's game container
        assertTrue(container.getChildAt(container.getChildCount() - 1).getClass() == android.widget.FrameLayout.class);
        com.bralefen.Screens.picture(screen.getWindow().getDecorView(), "/tmp/game-disco.png");

        // the page leaves the Agora game: the web view that the engine made for it leaves the room and is destroyed
        say(page[0], "registerGameInfo", "agora72", "{\"action\":\"leaveGame\",\"data\":{}}");
        await(() -> WatchRoomRun.tick() && answered(page[0], "agora72", "\"leaveGame\",\"data\":{\"code\":0}"));
        assertTrue(game[0].getParent() == null && shadowOf(game[0]).wasDestroyCalled());
    }

    /** The room's H5 page that loaded url. */
    public static H5PluginWebView pageOf(View v, String url) {
        if (v instanceof H5PluginWebView && String.valueOf(shadowOf((H5PluginWebView) v).getLastLoadedUrl()).contains(url)) {
            return (H5PluginWebView) v;
        }
        H5PluginWebView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = pageOf(((ViewGroup) v).getChildAt(i), url);
        }
        return found;
    }

    /** The page's last answer went to its callback and holds text. */
    public static boolean answered(WebView page, String callback, String text) {
        String js = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        return js.startsWith(callback + "(") && js.contains(text);
    }

    /** The page calls the app's bridge (its messages reach the app through the console). */
    public static void say(WebView page, String method, String callback, String params) {
        String message = "{\"method\":\"" + method + "\",\"callback\":\"" + callback + "\",\"params\":" + params + "}";
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, "page", 1, ConsoleMessage.MessageLevel.LOG));
    }
}
