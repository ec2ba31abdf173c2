package com.bralefen.sharelink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.google.gson.JsonParser;
import com.kailintv.xiaotuailiao.R;

import java.util.concurrent.TimeUnit;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared passcodes: a passcode someone made by sharing lies on the clipboard; when the app comes to the
 * foreground it looks the clipboard up and offers the sharer's page.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClipboardPasscodeTest {

    @Test
    public void aPasscodeOnTheClipboardIsOfferedWhenTheAppComesToTheForeground() throws Exception {
        String sharer = StandInServers.createUser("passcode sharer");
        // the sharer's app asks for a passcode share of the profile; its text is what gets copied
        String answer = new OkHttpClient().newCall(new Request.Builder().url(StandInServers.start() + "/Share/content")
                .post(new FormBody.Builder().add("towhere", "cipher").add("author", sharer).add("relateid", "")
                        .add("title", "Come and see").build()).build()).execute().body().string();
        String text = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("content").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // As Android does when the process starts, the app's start-up provider runs (it brings the process's
        // lifecycle, which tells the app it came to the foreground); Robolectric leaves providers until asked for.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        AppStartRun.launch();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent[] offer = new Intent[1];
        StandInServers.await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && ShareLinkCheckDialog.class.getName().equals(next.getComponent().getClassName())) {
                    offer[0] = next;
                }
            }
            return offer[0] != null;
        });
        ShareLinkCheckDialog dialog = Robolectric.buildActivity(ShareLinkCheckDialog.class, offer[0]).setup().get();
        assertEquals("passcode sharer", ((TextView) dialog.findViewById(R.id.dwx)).getText().toString());
        assertEquals("passcode sharer 分享给你", ((TextView) dialog.findViewById(R.id.dww)).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        com.bralefen.Screens.picture(dialog.getWindow().getDecorView(), "/tmp/clubs-passcode.png");
    }
}
