package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.view.ActivitySubscriptH5Inner;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * KTV: the room's KTV page asks for a song and opens the lyric page through the H5 bridge;
 * no copyright token came back for the song, so the lyric page names no song and fetches no lyric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class KtvLyricTest {

    @Test
    public void theKtvPageOpensTheLyricsButAnUnlicensedSongGetsNoLyric() throws Exception {
        String base = StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.init(app, "", "", 1, "", "", "");
        // the operator's web-view allow list takes the pages' host
        com.bralefen.manager.PreferenceManagerLite.putString("h5_white_black_config", "{\"white_list\":[\"127.0.0.1\"]}");
        StandInServers.signIn("ktv singer");
        String page = base + "/web/ktv/index.html";
        JumpUtils.SubscriptH5Inner.newBuilder(page).start(app);
        Intent half = shadowOf(app).getNextStartedActivity();
        ActivitySubscriptH5Inner ktv = Robolectric.buildActivity(ActivitySubscriptH5Inner.class, half).setup().get();
        WebView web = RoomActivityBadgeTest.find(ktv.getWindow().getDecorView(), WebView.class);

        String call = "{\"method\":\"ktvMethods\",\"callback\":\"ktv\",\"params\":{\"methods\":["
                + "{\"method\":\"requestAccompaniment\",\"callback\":\"song\",\"args\":{\"song_id\":\"s-1\",\"mode\":2,"
                + "\"song\":{\"SongName\":\"Moon River\",\"SingerName\":\"Audrey\"}}},"
                + "{\"method\":\"showLyricPage\",\"callback\":\"lyric\"}]}}";
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(call, page, 1, ConsoleMessage.MessageLevel.LOG));
        Intent[] lyricPage = {null};
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        lyricPage[0] = shadowOf(app).getNextStartedActivity();
        assertEquals(KtvLyricActivity.class.getName(), lyricPage[0].getComponent().getClassName());
        KtvLyricActivity lyrics = Robolectric.buildActivity(KtvLyricActivity.class, lyricPage[0]).setup().get();
        // the vendor granted no song: no copyright token, so the page names no song and fetches no lyric
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) lyrics.findViewById(com.qihoo.qchatkit.R.id.tv_music_name)).getText().toString());
        assertTrue("no copyright token, no lyric", KtvManager.getLastLyricToken() == null || KtvManager.getLastLyricToken().isEmpty());
    }
}
