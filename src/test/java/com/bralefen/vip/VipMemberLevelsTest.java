package com.bralefen.vip;

import static com.bralefen.StandInServers.await;
import static com.bralefen.user.UserScreens.open;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.dispatch.ActivityH5Inner;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Membership: on the Me tab a user who is no member is offered to open it ("立即开通"),
 * and the card opens the member page the server names for the user (its hiding privilege's page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipMemberLevelsTest {

    @Test
    public void theMeTabOffersMembership() throws Exception {
        StandInServers.start();
        StandInServers.signIn("member78");
        Activity main = AppStartRun.launch();
        main.findViewById(R.id.p6).performClick();
        await(() -> main.findViewById(R.id.w6) != null);
        View card = main.findViewById(R.id.w6);
        TextView description = card.findViewById(R.id.tv_desc);
        await(() -> "立即开通".contentEquals(description.getText()));
        card.performClick();
        String page = open(ActivityH5Inner.class).getIntent().getStringExtra("URL");
        assertTrue(page, page.endsWith("/web/noble/privilege.html"));

    }
}
