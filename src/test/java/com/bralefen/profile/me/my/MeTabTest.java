package com.bralefen.profile.me.my;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.me.UserRecordVoiceSignActivity;
import com.bralefen.me.voicerecognition.VoiceSignViewModel;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Me tab: a signed-in user taps the tab; the page shows the name, the followings and
 * fans the server counts and the coin balance it holds. The header's entries answer
 * a tap: the click handler names them f12 and dr7, the header first_info_layout and second_info_layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTabTest {

    @Test
    public void theMeTabShowsTheServersCounts() throws Exception {
        StandInServers.start();
        String star = StandInServers.createUser("star82");
        String fan = StandInServers.createUser("fan82");
        String me = StandInServers.signIn("me82");
        Object state = StandInServers.call("get").getClass().getField("state").get(StandInServers.call("get"));
        synchronized (state) {
            ((java.util.Set<String>) state.getClass().getMethod("following", String.class).invoke(state, me)).add(star);
            ((java.util.Set<String>) state.getClass().getMethod("following", String.class).invoke(state, fan)).add(me);
        }
        StandInServers.setBalance(me, 520);

        Activity main = AppStartRun.launch();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.c_v) != null);
        View header = main.findViewById(R.id.c_v);
        TextView name = header.findViewById(R.id.nickname);
        TextView followings = header.findViewById(R.id.ic_focusCount).findViewById(R.id.tv_my_number);
        TextView fans = header.findViewById(R.id.ic_fansCount).findViewById(R.id.tv_my_number);
        TextView balance = main.findViewById(R.id.e_r);
        await(() -> "me82".contentEquals(name.getText()) && "1".contentEquals(followings.getText())
                && "1".contentEquals(fans.getText()) && "520".contentEquals(balance.getText()));

        header.findViewById(R.id.second_info_layout).performClick();
        assertEquals(SetMakingsTagsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the server has no voice signature on file (status 0): the entry opens the recorder for a first one
        // the entry reads the signature that the user's saved data carries
        await(() -> VoiceSignatureManager.getVoiceSignature() != null);
        header.findViewById(R.id.first_info_layout).performClick();
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(UserRecordVoiceSignActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(VoiceSignViewModel.Companion.getFromWhereNew(), record.getIntExtra("fromWhere", 0));
    }
}
