package com.bralefen.imchat.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.audio.view.ImRecordView;
import com.bralefen.imchat.bean.MessageBean;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 89: a finished voice take goes into the conversation at once as a voice message on the
 * recorded file, then points at the server's copy once uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ImVoiceSendTest {

    @Test
    public void finishedTakeIsSentAsVoiceMessage() throws Exception {
        Activity activity = AppStartRun.launch();
        StandInServers.signIn("talker");
        File take = File.createTempFile("take", ".aac");
        Files.write(take.toPath(), new byte[]{1, 2, 3, 4});
        ImRecorderManager recorder = new ImRecorderManager();
        recorder.bindRecordView(new ImRecordView(activity), new View(activity), "500");

        recorder.recordFinish(3200, take.getPath());

        ImApi api = ImApi.getInstance();
        List<MessageBean> stored = api.getMessages("500", 10);
        assertEquals(take.getPath(), stored.get(0).getUrl1());
        StandInServers.await(() -> api.getMessages("500", 10).get(0).getUrl1().startsWith("http"));
        MessageBean voice = api.getMessages("500", 10).get(0);
        assertEquals(2, voice.getType());
        assertEquals("3", voice.getUrl2());
    }
}
