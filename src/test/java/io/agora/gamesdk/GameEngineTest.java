package io.agora.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Job 72: a room's game. The engine starts for the user, refuses a game state before a game is
 * loaded, loads the game page into the room's container, passes the room's game state to the page,
 * hands the page's messages to the app (keep-alives stay inside) and leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameEngineTest {
    private final List<String> messages = new ArrayList<>();

    @After
    public void tearDown() {
        GameEngine.destroy();
    }

    @Test
    public void gameLoadsTakesStateAndLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig log = new LogConfig(new File(app.getCacheDir(), "game.log").getPath(), Level.INFO);
        assertEquals(0, GameEngine.init(new GameContext(app, "app1", "10001", "token", log, new IGameEngineEventHandler() {
            @Override
            public void onGetOptionResult(int operationId, String option, boolean result, String outOptions) {
            }

            @Override
            public void onSetOptionResult(int operationId, String option, boolean result, String reason) {
            }

            @Override
            public void onMessage(String messageId, String message) {
                messages.add(messageId + " " + message);
            }
        })));
        GameEngine engine = GameEngine.getInstance();

        // a game state before any game is loaded is refused
        assertEquals(-3, engine.setOption(1, "GAME_STATE", "{\"state\":\"start\"}"));
        assertEquals(-4, engine.getOption(2, "NO_SUCH_OPTION", "{}"));

        FrameLayout container = new FrameLayout(app);
        assertEquals(0, engine.loadGame(new GameOptions("g1", "room9", "10001", "player", "zh", "{}"), container));
        assertEquals(1, container.getChildCount());
        WebView page = (WebView) container.getChildAt(0);

        assertEquals(0, engine.setOption(3, "GAME_STATE", "{\"state\":\"start\"}"));
        assertEquals("javascript:notifyMessage(\"GAME_STATE\",\"{\\\"state\\\":\\\"start\\\"}\")",
                Shadows.shadowOf(page).getLastEvaluatedJavascript());

        GameEngine.safeOnMessage("GAME_STATE", "{\"state\":\"keep_alive\"}");
        GameEngine.safeOnMessage("GAME_STATE", "{\"state\":\"game_over\",\"winner\":\"10001\"}");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains("game_over"));

        assertEquals(0, engine.leaveGame());
        assertEquals(0, container.getChildCount());
        assertEquals(-8, engine.leaveGame());
        assertEquals(0, GameEngine.destroy());
        assertEquals(-8, GameEngine.destroy());
    }
}
