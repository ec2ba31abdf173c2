package com.bralefen.profile.ta;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.user.UserScreens;
import com.bralefen.env.AppEnvLite;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 80: from the Me tab's followings the user opens someone's page; it shows the name and
 * counts the server has for that user and that the user is followed, and the avatar opens the big
 * picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalPageTest {

    @Test
    public void someonesPageShowsTheUserAndTheBigAvatar() throws Exception {
        StandInServers.start();
        String star = StandInServers.createUser("star80");
        String fan = StandInServers.createUser("fan80");
        FollowsTest.following(fan).add(star);
        String me = StandInServers.signIn("viewer80");
        FollowsTest.following(me).add(star);

        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.ic_focusCount) != null);
        main.findViewById(R.id.ic_focusCount).performClick();
        ListView follows = UserScreens.open(FollowsActivity.class).findViewById(R.id.follows_list);
        await(() -> follows.getChildCount() == 1);
        follows.getChildAt(0).performClick();
        PersonalActivity page = UserScreens.open(PersonalActivity.class);
        TextView name = page.findViewById(R.id.chc);
        TextView fans = page.findViewById(R.id.b5z).findViewById(R.id.edx);
        await(() -> "star80".contentEquals(name.getText()) && "2".contentEquals(fans.getText()));
        assertEquals(page.getString(R.string.user_followed), ((TextView) page.findViewById(R.id.personal_follow)).getText().toString());

        page.findViewById(R.id.j5).performClick();
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalBigAvatarActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("imgUrl").endsWith("/img/avatar_" + star + ".png"));
        PersonalBigAvatarActivity avatar = Robolectric.buildActivity(PersonalBigAvatarActivity.class, big).setup().get();
        ImageView photo = avatar.findViewById(R.id.cr8);
        await(() -> photo.getDrawable() != null);
    }
}
