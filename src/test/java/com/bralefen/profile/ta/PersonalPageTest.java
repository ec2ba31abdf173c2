package com.bralefen.profile.ta;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.StandInServers;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 80: someone's page shows the name and counts the server has for that user, offers to
 * follow, and the avatar opens the big picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalPageTest {

    @Test
    public void someonesPageShowsTheUserAndTheBigAvatar() throws Exception {
        StandInServers.start();
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        String star = StandInServers.createUser("star80");
        String fan = StandInServers.createUser("fan80");
        FollowsTest.following(fan).add(star);
        StandInServers.signIn("viewer80");

        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                PersonalActivity.createIntent(RuntimeEnvironment.getApplication(), star, "", 0)).setup().get();
        TextView name = page.findViewById(R.id.chc);
        TextView fans = page.findViewById(R.id.b5z).findViewById(R.id.edx);
        await(() -> "star80".contentEquals(name.getText()) && "1".contentEquals(fans.getText()));
        assertEquals(page.getString(R.string.user_follow), ((TextView) page.findViewById(R.id.personal_follow)).getText().toString());

        page.findViewById(R.id.j5).performClick();
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalBigAvatarActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("imgUrl").endsWith("/img/avatar_" + star + ".png"));
        PersonalBigAvatarActivity avatar = Robolectric.buildActivity(PersonalBigAvatarActivity.class, big).setup().get();
        ImageView photo = avatar.findViewById(R.id.cr8);
        await(() -> photo.getDrawable() != null);
    }
}
